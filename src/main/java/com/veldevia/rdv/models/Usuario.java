/*
 * A Sugar ORM record for the employee, created empty and filled through setters. matricula can
 * only be written through this class. idFunc has the same type as Viagem.idFunc.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * The signed-in employee. Dates are epoch milliseconds.
 */
public class Usuario extends SugarRecord {

    private int idFunc;
    private String matricula;
    private String nome;
    private String email;
    private String senha;
    /**
     * Stays 0 until it is set.
     */
    private long dtFechamento;
    /**
     * A count of days, while the dates are milliseconds. For example, 5 days is 5 × 86 400 000 =
     * 432 000 000 ms.
     */
    private int diasRetroativo;

    public Usuario() {
    }

    public int getIdFunc() {
        return idFunc;
    }

    public void setIdFunc(int idFunc) {
        this.idFunc = idFunc;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public long getDtFechamento() {
        return dtFechamento;
    }

    public void setDtFechamento(long dtFechamento) {
        this.dtFechamento = dtFechamento;
    }

    public int getDiasRetroativo() {
        return diasRetroativo;
    }

    public void setDiasRetroativo(int diasRetroativo) {
        this.diasRetroativo = diasRetroativo;
    }
}
