/*
 * A Sugar ORM record for one activity of a trip. Its fields are set only by the full constructor,
 * and getters read them back. No setters exist, and status has no getter. The no-argument
 * constructor is there so the ORM can build instances when it reads rows.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * An activity (client visit) of a trip; cdViagem is the trip's idViagem. dtLancto is epoch
 * milliseconds.
 */
public class Atividade extends SugarRecord {

    private long nrAtividade;
    /**
     * Holds the trip's idViagem value, so its type matches Viagem.idViagem (long).
     */
    private long cdViagem;
    private String cnpjCliente;
    private double vlVenda;
    private String observacao;
    private String codRepre;
    private String codUser;
    private long dtLancto;
    private String status;

    /**
     * Required by Sugar ORM, which creates an instance first and then fills the fields from the
     * row.
     */
    public Atividade() {
    }

    /**
     * The nine arguments are assigned one to one, in declaration order. Same-typed neighbours such
     * as codRepre and codUser can be swapped without any compile error.
     */
    public Atividade(long nrAtividade, long cdViagem, String cnpjCliente, double vlVenda,
                     String observacao, String codRepre, String codUser, long dtLancto,
                     String status) {
        this.nrAtividade = nrAtividade;
        this.cdViagem = cdViagem;
        this.cnpjCliente = cnpjCliente;
        this.vlVenda = vlVenda;
        this.observacao = observacao;
        this.codRepre = codRepre;
        this.codUser = codUser;
        this.dtLancto = dtLancto;
        this.status = status;
    }

    public long getNrAtividade() {
        return nrAtividade;
    }

    public long getCdViagem() {
        return cdViagem;
    }

    public String getCnpjCliente() {
        return cnpjCliente;
    }

    public double getVlVenda() {
        return vlVenda;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getCodRepre() {
        return codRepre;
    }

    public String getCodUser() {
        return codUser;
    }

    public long getDtLancto() {
        return dtLancto;
    }
}
