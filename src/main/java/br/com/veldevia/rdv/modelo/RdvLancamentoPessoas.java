/*
 * Maps rows of rdv_lancamento_pessoas, each holding a name, a cargo text, a registration date and
 * an idLcto value. Identity for equals and hashCode rests on the id field alone.
 */
package br.com.veldevia.rdv.modelo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "rdv_lancamento_pessoas")
public class RdvLancamentoPessoas implements Serializable {

    @Column(name = "ds_cargo")
    private String dsCargo;
    @Column(name = "ds_nome")
    private String dsNome;
    /**
     * Stored as DATE, so any time of day set here is not kept.
     */
    @Column(name = "dt_registro")
    @Temporal(TemporalType.DATE)
    private Date dtRegistro;
    /**
     * No generator is declared, so the id has to be assigned before persisting; until then it is
     * null.
     */
    @Id
    @Column(name = "id")
    private Integer id;
    /**
     * Held as an Integer column rather than a mapped relation, so the link is only a raw number
     * and may be null.
     */
    @Column(name = "id_lcto")
    private Integer idLcto;

    public RdvLancamentoPessoas() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDtRegistro() {
        return dtRegistro;
    }

    public void setDtRegistro(Date dtRegistro) {
        this.dtRegistro = dtRegistro;
    }

    public String getDsNome() {
        return dsNome;
    }

    public void setDsNome(String dsNome) {
        this.dsNome = dsNome;
    }

    public String getDsCargo() {
        return dsCargo;
    }

    public void setDsCargo(String dsCargo) {
        this.dsCargo = dsCargo;
    }

    public Integer getIdLcto() {
        return idLcto;
    }

    public void setIdLcto(Integer idLcto) {
        this.idLcto = idLcto;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // An Integer hashes to its own value, so id 15 gives 15 and a null id gives 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RdvLancamentoPessoas)) {
            return false;
        }
        RdvLancamentoPessoas other = (RdvLancamentoPessoas) object;
        // Compares ids only: 15 against 15 is equal, 15 against null is not, and the other fields
        // never matter.
        if ((this.id == null && other.id != null)
                || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

}
