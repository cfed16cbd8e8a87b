/*
 * A Sugar ORM record for a person linked to an expense through codDespesa. It can be built by the
 * six-argument constructor or created empty and filled through setters. status can be written but
 * not read through this class.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * A person involved in an expense. status: N not sent yet, E sent.
 */
public class Pessoa extends SugarRecord {

    private long codPessoa;
    /**
     * A long, the same type as Despesa.idDespesa; nothing in this class checks that the expense
     * exists.
     */
    private long codDespesa;
    private String nomePessoa;
    private String cargoPessoa;
    /**
     * A String here, while Despesa.codUsuario is an int.
     */
    private String codUsuario;
    private String status;

    public Pessoa() {
    }

    /**
     * The six arguments are assigned one to one to the fields, in declaration order.
     */
    public Pessoa(long codPessoa, long codDespesa, String nomePessoa, String cargoPessoa,
                  String codUsuario, String status) {
        this.codPessoa = codPessoa;
        this.codDespesa = codDespesa;
        this.nomePessoa = nomePessoa;
        this.cargoPessoa = cargoPessoa;
        this.codUsuario = codUsuario;
        this.status = status;
    }

    public long getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(long codPessoa) {
        this.codPessoa = codPessoa;
    }

    public long getCodDespesa() {
        return codDespesa;
    }

    public void setCodDespesa(long codDespesa) {
        this.codDespesa = codDespesa;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }

    public String getCargoPessoa() {
        return cargoPessoa;
    }

    public void setCargoPessoa(String cargoPessoa) {
        this.cargoPessoa = cargoPessoa;
    }

    public String getCodUsuario() {
        return codUsuario;
    }

    public void setCodUsuario(String codUsuario) {
        this.codUsuario = codUsuario;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
