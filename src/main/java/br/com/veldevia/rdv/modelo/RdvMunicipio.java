/*
 * Maps rows of the municipio table to an entity keyed by munCodigo and munUf, both marked as
 * identifier columns, with munDescricao as a plain text field. The three-argument constructor
 * fills every field at once. equals compares only the two key strings, treating null as equal only
 * to null.
 */
package br.com.veldevia.rdv.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "municipio")
public class RdvMunicipio implements Serializable {

    @Id
    @Column(name = "mun_codigo")
    private String munCodigo;
    @Id
    @Column(name = "mun_uf")
    private String munUf;
    @Column(name = "mun_descricao")
    private String munDescricao;

    public RdvMunicipio() {
    }

    public RdvMunicipio(String munCodigo, String munUf, String munDescricao) {
        super();
        this.munCodigo = munCodigo;
        this.munUf = munUf;
        this.munDescricao = munDescricao;
    }

    public String getMunCodigo() {
        return munCodigo;
    }

    public void setMunCodigo(String munCodigo) {
        this.munCodigo = munCodigo;
    }

    public String getMunUf() {
        return munUf;
    }

    public void setMunUf(String munUf) {
        this.munUf = munUf;
    }

    public String getMunDescricao() {
        return munDescricao;
    }

    public void setMunDescricao(String munDescricao) {
        this.munDescricao = munDescricao;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RdvMunicipio other = (RdvMunicipio) obj;
        // Each key is compared null-safely: when this side is null the other must be null too;
        // otherwise String.equals decides. So ("10","A") equals ("10","A") whatever the
        // description.
        if ((this.munCodigo == null) ? (other.munCodigo != null) : !this.munCodigo.equals(other.munCodigo)) {
            return false;
        }
        if ((this.munUf == null) ? (other.munUf != null) : !this.munUf.equals(other.munUf)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Returns 7 for every instance, so it agrees with equals for any key values, nulls
        // included.
        int hash = 7;
        return hash;
    }

}
