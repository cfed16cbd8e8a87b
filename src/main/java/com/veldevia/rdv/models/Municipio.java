/*
 * A Sugar ORM record for a city, holding a code, a description and a state. Each field is a String
 * with a getter and a setter, and the object is created empty and then filled.
 */
package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * A city imported from /ws/municipios.
 */
public class Municipio extends SugarRecord {

    private String codMunicipio;
    private String descMunicipio;
    private String ufMunicipio;

    /**
     * Required by the ORM and by callers that fill the fields through setters.
     */
    public Municipio() {
    }

    public String getCodMunicipio() {
        return codMunicipio;
    }

    public void setCodMunicipio(String codMunicipio) {
        this.codMunicipio = codMunicipio;
    }

    public String getDescMunicipio() {
        return descMunicipio;
    }

    public void setDescMunicipio(String descMunicipio) {
        this.descMunicipio = descMunicipio;
    }

    public String getUfMunicipio() {
        return ufMunicipio;
    }

    public void setUfMunicipio(String ufMunicipio) {
        this.ufMunicipio = ufMunicipio;
    }
}
