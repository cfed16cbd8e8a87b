/*
 * A Sugar ORM record for one expense. It can be built whole by the full constructor or created
 * empty and filled through setters. rdvLancamento, dsJustValidacao and dsJustSup have setters
 * only. DespesasFragment reads these rows with raw SQL, so each field is also a snake-case column
 * name, e.g. dtLancto becomes dt_lancto and dtDespesa becomes dt_despesa; renaming a field changes
 * the column that those queries must name.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * An expense. Dates are epoch milliseconds. statusDespesa: P pending, E sent, L released,
 * R refused. stEnviar "S" marks it for the export screen.
 */
public class Despesa extends SugarRecord {

    /**
     * This is a field of its own and is separate from the id that Sugar ORM assigns on save.
     */
    private long idDespesa;
    /**
     * An int here, while Pessoa.codUsuario is a String, so values passed between the two need a
     * conversion.
     */
    private int codUsuario;
    /**
     * The expense list's default month window is applied to this column, as dt_lancto.
     */
    private long dtLancto;
    /**
     * A long here, while Conta.codConta is an int.
     */
    private long codConta;
    /**
     * The filter can pass dt_despesa as the date column for the month window instead of dt_lancto.
     */
    private long dtDespesa;
    private String codMunicipio;
    private String codUf;
    private String descJustificativa;
    private String cdCliente;
    /**
     * Stored as a double, so sums can carry binary error; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double valorDespesa;
    private String statusDespesa;
    private String docDespesa;
    private String caminhoArquivo;
    /**
     * Stays 0 until it is set, since that is the default for a long field.
     */
    private long dtEnvio;
    private long rdvLancamento;
    private String dsJustValidacao;
    private String dsJustSup;
    private String stEnviar;

    /**
     * Required by Sugar ORM, which creates the instance and then fills it from the row.
     */
    public Despesa() {
    }

    /**
     * The 18 arguments are assigned one to one, in declaration order. Swapping two same-typed
     * arguments, such as the long dates dtLancto and dtDespesa or the strings codMunicipio and
     * codUf, compiles without any error.
     */
    public Despesa(long idDespesa, int codUsuario, long dtLancto, long codConta, long dtDespesa,
                   String codMunicipio, String codUf, String descJustificativa, String cdCliente,
                   double valorDespesa, String statusDespesa, String docDespesa, String caminhoArquivo,
                   long dtEnvio, long rdvLancamento, String dsJustValidacao, String dsJustSup,
                   String stEnviar) {
        this.idDespesa = idDespesa;
        this.codUsuario = codUsuario;
        this.dtLancto = dtLancto;
        this.codConta = codConta;
        this.dtDespesa = dtDespesa;
        this.codMunicipio = codMunicipio;
        this.codUf = codUf;
        this.descJustificativa = descJustificativa;
        this.cdCliente = cdCliente;
        this.valorDespesa = valorDespesa;
        this.statusDespesa = statusDespesa;
        this.docDespesa = docDespesa;
        this.caminhoArquivo = caminhoArquivo;
        this.dtEnvio = dtEnvio;
        this.rdvLancamento = rdvLancamento;
        this.dsJustValidacao = dsJustValidacao;
        this.dsJustSup = dsJustSup;
        this.stEnviar = stEnviar;
    }

    public long getIdDespesa() {
        return idDespesa;
    }

    public void setIdDespesa(long idDespesa) {
        this.idDespesa = idDespesa;
    }

    public int getCodUsuario() {
        return codUsuario;
    }

    public void setCodUsuario(int codUsuario) {
        this.codUsuario = codUsuario;
    }

    public long getDtLancto() {
        return dtLancto;
    }

    public void setDtLancto(long dtLancto) {
        this.dtLancto = dtLancto;
    }

    public long getCodConta() {
        return codConta;
    }

    public void setCodConta(long codConta) {
        this.codConta = codConta;
    }

    public long getDtDespesa() {
        return dtDespesa;
    }

    public void setDtDespesa(long dtDespesa) {
        this.dtDespesa = dtDespesa;
    }

    public String getCodMunicipio() {
        return codMunicipio;
    }

    public void setCodMunicipio(String codMunicipio) {
        this.codMunicipio = codMunicipio;
    }

    public String getCodUf() {
        return codUf;
    }

    public void setCodUf(String codUf) {
        this.codUf = codUf;
    }

    public String getDescJustificativa() {
        return descJustificativa;
    }

    public void setDescJustificativa(String descJustificativa) {
        this.descJustificativa = descJustificativa;
    }

    public String getCdCliente() {
        return cdCliente;
    }

    public void setCdCliente(String cdCliente) {
        this.cdCliente = cdCliente;
    }

    public double getValorDespesa() {
        return valorDespesa;
    }

    public void setValorDespesa(double valorDespesa) {
        this.valorDespesa = valorDespesa;
    }

    public String getStatusDespesa() {
        return statusDespesa;
    }

    public void setStatusDespesa(String statusDespesa) {
        this.statusDespesa = statusDespesa;
    }

    public String getDocDespesa() {
        return docDespesa;
    }

    public void setDocDespesa(String docDespesa) {
        this.docDespesa = docDespesa;
    }

    public String getCaminhoArquivo() {
        return caminhoArquivo;
    }

    public void setCaminhoArquivo(String caminhoArquivo) {
        this.caminhoArquivo = caminhoArquivo;
    }

    public long getDtEnvio() {
        return dtEnvio;
    }

    public void setDtEnvio(long dtEnvio) {
        this.dtEnvio = dtEnvio;
    }

    public void setRdvLancamento(long rdvLancamento) {
        this.rdvLancamento = rdvLancamento;
    }

    public void setDsJustValidacao(String dsJustValidacao) {
        this.dsJustValidacao = dsJustValidacao;
    }

    public void setDsJustSup(String dsJustSup) {
        this.dsJustSup = dsJustSup;
    }

    public String getStEnviar() {
        return stEnviar;
    }

    public void setStEnviar(String stEnviar) {
        this.stEnviar = stEnviar;
    }
}
