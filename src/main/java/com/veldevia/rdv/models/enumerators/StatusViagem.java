package com.veldevia.rdv.models.enumerators;

/**
 * Approval state of a sent trip. The identifier is the server's status_atividade value
 * (ViagemRdv.statusAtividade); Sugar stores the constant's name in the status_viagem column.
 */
public enum StatusViagem {

    PENDENTE("P", "PENDENTE"),
    RECUSADA("R", "RECUSADA"),
    LIBERADA("L", "LIBERADA"),
    CORRIGIDA("C", "CORRIGIDA");

    private String identificador;
    private String descricao;

    StatusViagem(String identificador, String descricao) {
        this.identificador = identificador;
        this.descricao = descricao;
    }

    public String getIdentificador() {
        return identificador;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns the status with this identifier, or null for null or an unknown identifier.
     */
    public static StatusViagem parse(String identificador) {
        for (StatusViagem status : values()) {
            if (status.getIdentificador().equals(identificador)) {
                return status;
            }
        }
        return null;
    }
}
