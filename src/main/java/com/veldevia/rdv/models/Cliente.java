/*
 * A Sugar ORM record for a client, created empty and filled through setters. Inside this class
 * ufCliente can only be written and fantCliente can only be read, because each has just one
 * accessor.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * A client imported from /ws/clientes.
 */
public class Cliente extends SugarRecord {

    private String cnpjCliente;
    private String codCliente;
    private String razaoCliente;
    private String fantCliente;
    private String ufCliente;

    /**
     * Needed by the ORM to rebuild rows and by callers that fill the fields afterwards.
     */
    public Cliente() {
    }

    public String getCnpjCliente() {
        return cnpjCliente;
    }

    public void setCnpjCliente(String cnpjCliente) {
        this.cnpjCliente = cnpjCliente;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public String getRazaoCliente() {
        return razaoCliente;
    }

    public void setRazaoCliente(String razaoCliente) {
        this.razaoCliente = razaoCliente;
    }

    public String getFantCliente() {
        return fantCliente;
    }

    public void setUfCliente(String ufCliente) {
        this.ufCliente = ufCliente;
    }
}
