/*
 * A Sugar ORM record for a trip or a justification. It can be built whole by the 18-argument
 * constructor or created empty and filled through setters. observacao is set only by the
 * constructor, and rdvAtividade and justificativaRecusa have setters only. ViagemFragment queries
 * this table with raw SQL on id_viagem, dt_viagem and status, and it chooses a dialog from getTipo
 * and getStatusViagem.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;
import com.veldevia.rdv.models.enumerators.StatusViagem;

/**
 * A trip or justification. Dates are epoch milliseconds. status: A open, C closed (to send),
 * E sent. tipo: N normal, J justification. stEnviar "S" marks it for the export screen.
 * statusViagem is the server's approval state.
 */
public class Viagem extends SugarRecord {

    /**
     * ViagemFragment's refused-only list matches this column, id_viagem, against ids from
     * ViagemRecusada. Atividade.cdViagem holds this same value.
     */
    private long idViagem;
    private int idFunc;
    private long dtLancto;
    /**
     * The default list sorts by dt_viagem within each status.
     */
    private long dtViagem;
    /**
     * The distance is kmFinal minus kmInicial; for example, 1250 − 1100 = 150 km. Nothing here
     * keeps kmFinal at or above kmInicial.
     */
    private int kmInicial;
    private int kmFinal;
    private String justificativa;
    /**
     * A String code that is separate from the statusViagem enum; setting one does not change the
     * other.
     */
    private String status;
    private String tipo;
    private String observacao;
    private long rdvAtividade;
    private String cidadeInicial;
    private String cidadeFinal;
    private String ufInicial;
    private String ufFinal;
    private String stEnviar;
    private String justificativaRecusa;
    /**
     * ViagemFragment compares this by identity with StatusViagem.RECUSADA, so a null here counts
     * as not refused.
     */
    private StatusViagem statusViagem;

    /**
     * Required by the ORM and by callers that fill the fields through setters.
     */
    public Viagem() {
    }

    /**
     * The arguments are assigned one to one, in declaration order. Same-typed neighbours, such as
     * kmInicial/kmFinal, the two city names or the two state codes, can be swapped without any
     * compile error.
     */
    public Viagem(long idViagem, int idFunc, long dtLancto, long dtViagem, int kmInicial, int kmFinal,
                  String justificativa, String status, String tipo, String observacao,
                  long rdvAtividade, String cidadeInicial, String cidadeFinal, String ufInicial,
                  String ufFinal, String stEnviar, String justificativaRecusa,
                  StatusViagem statusViagem) {
        this.idViagem = idViagem;
        this.idFunc = idFunc;
        this.dtLancto = dtLancto;
        this.dtViagem = dtViagem;
        this.kmInicial = kmInicial;
        this.kmFinal = kmFinal;
        this.justificativa = justificativa;
        this.status = status;
        this.tipo = tipo;
        this.observacao = observacao;
        this.rdvAtividade = rdvAtividade;
        this.cidadeInicial = cidadeInicial;
        this.cidadeFinal = cidadeFinal;
        this.ufInicial = ufInicial;
        this.ufFinal = ufFinal;
        this.stEnviar = stEnviar;
        this.justificativaRecusa = justificativaRecusa;
        this.statusViagem = statusViagem;
    }

    public long getIdViagem() {
        return idViagem;
    }

    public void setIdViagem(long idViagem) {
        this.idViagem = idViagem;
    }

    public int getIdFunc() {
        return idFunc;
    }

    public void setIdFunc(int idFunc) {
        this.idFunc = idFunc;
    }

    public long getDtLancto() {
        return dtLancto;
    }

    public void setDtLancto(long dtLancto) {
        this.dtLancto = dtLancto;
    }

    public long getDtViagem() {
        return dtViagem;
    }

    public void setDtViagem(long dtViagem) {
        this.dtViagem = dtViagem;
    }

    public int getKmInicial() {
        return kmInicial;
    }

    public void setKmInicial(int kmInicial) {
        this.kmInicial = kmInicial;
    }

    public int getKmFinal() {
        return kmFinal;
    }

    public void setKmFinal(int kmFinal) {
        this.kmFinal = kmFinal;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setRdvAtividade(long rdvAtividade) {
        this.rdvAtividade = rdvAtividade;
    }

    public String getCidadeInicial() {
        return cidadeInicial;
    }

    public void setCidadeInicial(String cidadeInicial) {
        this.cidadeInicial = cidadeInicial;
    }

    public String getCidadeFinal() {
        return cidadeFinal;
    }

    public void setCidadeFinal(String cidadeFinal) {
        this.cidadeFinal = cidadeFinal;
    }

    public String getUfInicial() {
        return ufInicial;
    }

    public void setUfInicial(String ufInicial) {
        this.ufInicial = ufInicial;
    }

    public String getUfFinal() {
        return ufFinal;
    }

    public void setUfFinal(String ufFinal) {
        this.ufFinal = ufFinal;
    }

    public String getStEnviar() {
        return stEnviar;
    }

    public void setStEnviar(String stEnviar) {
        this.stEnviar = stEnviar;
    }

    public void setJustificativaRecusa(String justificativaRecusa) {
        this.justificativaRecusa = justificativaRecusa;
    }

    public StatusViagem getStatusViagem() {
        return statusViagem;
    }

    public void setStatusViagem(StatusViagem statusViagem) {
        this.statusViagem = statusViagem;
    }
}
