/*
 * Maps each row of the rdv_funcionario_atividade table onto a JPA entity whose fields match the
 * annotated columns one to one. The fields hold start and end km readings, start and end
 * municipality and UF codes, two dates and free-text fields. The persistence provider fills the
 * fields from the named columns, and callers read and write them through plain getters and
 * setters. Identity rests on the id column alone: equals, hashCode and toString read only that
 * field, so the other columns never affect comparisons.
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
@Table(name = "rdv_funcionario_atividade")
public class RdvFuncionarioAtividade implements Serializable {

    @Column(name = "cd_municipiofinal")
    private String cdMunicipiofinal;
    @Column(name = "cd_municipioinicial")
    private String cdMunicipioinicial;
    @Column(name = "cd_uffinal")
    private String cdUffinal;
    @Column(name = "cd_ufinicial")
    private String cdUfinicial;
    @Column(name = "ds_atividade")
    private String dsAtividade;
    @Column(name = "ds_justificativa")
    private String dsJustificativa;
    /**
     * Stored as DATE, so only the calendar day is kept and any time of day set here does not
     * survive the round trip.
     */
    @Column(name = "dt_atividade")
    @Temporal(TemporalType.DATE)
    private Date dtAtividade;
    /**
     * Stored as TIMESTAMP, so unlike dtAtividade the time of day is kept as well.
     */
    @Column(name = "dt_registro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dtRegistro;
    /**
     * No generator is declared, so the caller must assign this value before the entity is
     * persisted; until then it is null.
     */
    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "id_func")
    private Integer idFunc;
    /**
     * Both km readings are primitive ints, so a new instance reports 0 for each until a setter
     * runs.
     */
    @Column(name = "nr_kmfinal")
    private int nrKmfinal;
    @Column(name = "nr_kminicial")
    private int nrKminicial;
    @Column(name = "st_atividade")
    private String stAtividade;

    public RdvFuncionarioAtividade() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDtAtividade() {
        return dtAtividade;
    }

    public void setDtAtividade(Date dtAtividade) {
        this.dtAtividade = dtAtividade;
    }

    public Date getDtRegistro() {
        return dtRegistro;
    }

    public void setDtRegistro(Date dtRegistro) {
        this.dtRegistro = dtRegistro;
    }

    public int getNrKminicial() {
        return nrKminicial;
    }

    public void setNrKminicial(int nrKminicial) {
        this.nrKminicial = nrKminicial;
    }

    public int getNrKmfinal() {
        return nrKmfinal;
    }

    public void setNrKmfinal(int nrKmfinal) {
        this.nrKmfinal = nrKmfinal;
    }

    public String getDsAtividade() {
        return dsAtividade;
    }

    public void setDsAtividade(String dsAtividade) {
        this.dsAtividade = dsAtividade;
    }

    public Integer getIdFunc() {
        return idFunc;
    }

    public void setIdFunc(Integer idFunc) {
        this.idFunc = idFunc;
    }

    public String getCdMunicipioinicial() {
        return cdMunicipioinicial;
    }

    public void setCdMunicipioinicial(String cdMunicipioinicial) {
        this.cdMunicipioinicial = cdMunicipioinicial;
    }

    public String getCdUfinicial() {
        return cdUfinicial;
    }

    public void setCdUfinicial(String cdUfinicial) {
        this.cdUfinicial = cdUfinicial;
    }

    public String getCdMunicipiofinal() {
        return cdMunicipiofinal;
    }

    public void setCdMunicipiofinal(String cdMunicipiofinal) {
        this.cdMunicipiofinal = cdMunicipiofinal;
    }

    public String getCdUffinal() {
        return cdUffinal;
    }

    public void setCdUffinal(String cdUffinal) {
        this.cdUffinal = cdUffinal;
    }

    public String getDsJustificativa() {
        return dsJustificativa;
    }

    public void setDsJustificativa(String dsJustificativa) {
        this.dsJustificativa = dsJustificativa;
    }

    public String getStAtividade() {
        return stAtividade;
    }

    public void setStAtividade(String stAtividade) {
        this.stAtividade = stAtividade;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses only the id's hash, and an Integer hashes to its own value: id 42 gives 42 and a
        // null id gives 0. This keeps it in step with equals, which also looks only at id.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RdvFuncionarioAtividade)) {
            return false;
        }
        RdvFuncionarioAtividade other = (RdvFuncionarioAtividade) object;
        // Returns false only when the ids differ; every other field may differ. Example: ids 7 and
        // 7 match, but 7 and null do not.
        if ((this.id == null && other.id != null)
                || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the fully qualified class name plus the id, for example
        // ...RdvFuncionarioAtividade[ id=5 ], or id=null before a key is assigned.
        return "br.com.veldevia.rdv.modelo.RdvFuncionarioAtividade[ id=" + id + " ]";
    }

}
