/*
 * A Sugar ORM record kept in the viagem_recusada table, one row per refused trip. The automatic
 * sync selects rows with sincronizado = 0, posts each one, then sets the flag and saves, so each
 * row is sent once.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * Links a refused trip (idViagemRecusada) to the trip that corrects it (idViagemCorrigida, null
 * until corrected). sincronizado is stored as 1/0.
 */
public class ViagemRecusada extends SugarRecord {

    private Long idViagemRecusada;
    private Long idViagemCorrigida;
    private Long dataRegistro;
    private boolean sincronizado;

    /**
     * Sugar builds loaded rows through this empty constructor.
     */
    public ViagemRecusada() {
    }

    public Long getIdViagemRecusada() {
        return idViagemRecusada;
    }

    public void setIdViagemRecusada(Long idViagemRecusada) {
        this.idViagemRecusada = idViagemRecusada;
    }

    public Long getIdViagemCorrigida() {
        return idViagemCorrigida;
    }

    public void setIdViagemCorrigida(Long idViagemCorrigida) {
        this.idViagemCorrigida = idViagemCorrigida;
    }

    public Long getDataRegistro() {
        return dataRegistro;
    }

    public void setDataRegistro(Long dataRegistro) {
        this.dataRegistro = dataRegistro;
    }

    public void setSincronizado(boolean sincronizado) {
        this.sincronizado = sincronizado;
    }
}
