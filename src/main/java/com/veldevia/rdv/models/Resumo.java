/*
 * A Sugar ORM record of per-install bookkeeping: nine timestamps and two version strings, created
 * empty and updated through setters. Every date is a long, so a new Resumo reads 0 for each date
 * until it is set. cdUsuario and both version fields can only be written through this class.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * Access, update and export dates of this install, epoch milliseconds (0 = never).
 */
public class Resumo extends SugarRecord {

    private String cdUsuario;
    private long dtPrimeiroAcesso;
    private long dtUltimoAcesso;
    /**
     * Kept apart from dtUltimoAcesso, so a caller that moves the current access into the last
     * access has to read this value before overwriting it.
     */
    private long dtAcessoAtual;
    private long dtUltExportacao;
    private long dtUltAtuBD;
    private long dtUltAtuDados;
    private long dtAtuClientes;
    private long dtAtuConfig;
    /**
     * The two versions are plain Strings, so equals finds only exact matches, and text order is
     * not version order: "1.10" sorts before "1.9".
     */
    private String versaoAtual;
    private String versaoInstalada;

    /**
     * Required by the ORM to rebuild the row.
     */
    public Resumo() {
    }

    public void setCdUsuario(String cdUsuario) {
        this.cdUsuario = cdUsuario;
    }

    public long getDtPrimeiroAcesso() {
        return dtPrimeiroAcesso;
    }

    public void setDtPrimeiroAcesso(long dtPrimeiroAcesso) {
        this.dtPrimeiroAcesso = dtPrimeiroAcesso;
    }

    public long getDtUltimoAcesso() {
        return dtUltimoAcesso;
    }

    public void setDtUltimoAcesso(long dtUltimoAcesso) {
        this.dtUltimoAcesso = dtUltimoAcesso;
    }

    public long getDtAcessoAtual() {
        return dtAcessoAtual;
    }

    public void setDtAcessoAtual(long dtAcessoAtual) {
        this.dtAcessoAtual = dtAcessoAtual;
    }

    public long getDtUltExportacao() {
        return dtUltExportacao;
    }

    public void setDtUltExportacao(long dtUltExportacao) {
        this.dtUltExportacao = dtUltExportacao;
    }

    public long getDtUltAtuBD() {
        return dtUltAtuBD;
    }

    public void setDtUltAtuBD(long dtUltAtuBD) {
        this.dtUltAtuBD = dtUltAtuBD;
    }

    public long getDtUltAtuDados() {
        return dtUltAtuDados;
    }

    public void setDtUltAtuDados(long dtUltAtuDados) {
        this.dtUltAtuDados = dtUltAtuDados;
    }

    public long getDtAtuClientes() {
        return dtAtuClientes;
    }

    public void setDtAtuClientes(long dtAtuClientes) {
        this.dtAtuClientes = dtAtuClientes;
    }

    public long getDtAtuConfig() {
        return dtAtuConfig;
    }

    public void setDtAtuConfig(long dtAtuConfig) {
        this.dtAtuConfig = dtAtuConfig;
    }

    public void setVersaoAtual(String versaoAtual) {
        this.versaoAtual = versaoAtual;
    }

    public void setVersaoInstalada(String versaoInstalada) {
        this.versaoInstalada = versaoInstalada;
    }
}
