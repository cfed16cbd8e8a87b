/*
 * A Sugar ORM record for an expense account, created empty and filled through setters. Some fields
 * are write-only here: the two validity dates, dsContaRaz, stValorFixo, stVariacao, vlVariacao and
 * estadosConta have setters but no getters. Callers can read back only the code, descConta, anexo,
 * stJustificativa, stClientes and valorConta.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;

import java.math.BigDecimal;

/**
 * An expense account imported from /ws/contas. Validity dates are epoch milliseconds; the flags
 * are "S" or "N".
 */
public class Conta extends SugarRecord {

    /**
     * An int here, while Despesa.codConta is a long, so comparisons between the two widen this
     * value.
     */
    private int codConta;
    private long dtVigenciaIni;
    private long dtVigenciaFim;
    private String descConta;
    private String dsContaRaz;
    private String anexo;
    private String stJustificativa;
    private String stValorFixo;
    private String stVariacao;
    private String stClientes;
    /**
     * BigDecimal keeps decimal amounts exact, unlike the double used for Despesa.valorDespesa.
     */
    private BigDecimal vlVariacao;
    private String estadosConta;
    private BigDecimal valorConta;

    /**
     * Required by the ORM and by callers, which then fill the fields through setters.
     */
    public Conta() {
    }

    public int getCodConta() {
        return codConta;
    }

    public void setCodConta(int codConta) {
        this.codConta = codConta;
    }

    public void setDtVigenciaIni(long dtVigenciaIni) {
        this.dtVigenciaIni = dtVigenciaIni;
    }

    public void setDtVigenciaFim(long dtVigenciaFim) {
        this.dtVigenciaFim = dtVigenciaFim;
    }

    public String getDescConta() {
        return descConta;
    }

    public void setDescConta(String descConta) {
        this.descConta = descConta;
    }

    public void setDsContaRaz(String dsContaRaz) {
        this.dsContaRaz = dsContaRaz;
    }

    public String getAnexo() {
        return anexo;
    }

    public void setAnexo(String anexo) {
        this.anexo = anexo;
    }

    public String getStJustificativa() {
        return stJustificativa;
    }

    public void setStJustificativa(String stJustificativa) {
        this.stJustificativa = stJustificativa;
    }

    public void setStValorFixo(String stValorFixo) {
        this.stValorFixo = stValorFixo;
    }

    public void setStVariacao(String stVariacao) {
        this.stVariacao = stVariacao;
    }

    public String getStClientes() {
        return stClientes;
    }

    public void setStClientes(String stClientes) {
        this.stClientes = stClientes;
    }

    public void setVlVariacao(BigDecimal vlVariacao) {
        this.vlVariacao = vlVariacao;
    }

    public void setEstadosConta(String estadosConta) {
        this.estadosConta = estadosConta;
    }

    public BigDecimal getValorConta() {
        return valorConta;
    }

    public void setValorConta(BigDecimal valorConta) {
        this.valorConta = valorConta;
    }
}
