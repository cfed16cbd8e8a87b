package br.com.veldevia.rdv.modelo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Employee row keyed by id; equals, hashCode and toString read only id.
 */
@Entity
@Table(name = "rdv_funcionario")
public class RdvFuncionario implements Serializable {

	@Id
	@Column(name = "id")
	private Integer id;

	/**
	 * nrMatricula and nrDiaslctoRetroativo are primitive int, so they hold 0 when unset, never
	 * null.
	 */
	@Column(name = "nr_matricula")
	private int nrMatricula;

	@Column(name = "st_ativo")
	private boolean stAtivo;

	@Column(name = "ds_email")
	private String dsEmail;

	/**
	 * The dtVcto fields are DATE columns, so the time of day is not stored.
	 */
	@Column(name = "dt_vctoseguro")
	@Temporal(TemporalType.DATE)
	private Date dtVctoseguro;

	@Column(name = "dt_vctoipva")
	@Temporal(TemporalType.DATE)
	private Date dtVctoipva;

	@Column(name = "dt_vctolic")
	@Temporal(TemporalType.DATE)
	private Date dtVctolic;

	@Column(name = "dt_vctoseg_obr")
	@Temporal(TemporalType.DATE)
	private Date dtVctosegObr;

	@Column(name = "ds_modalidade")
	private String dsModalidade;

	@Transient
	private String cpf;

	@Transient
	private String nome;

	/**
	 * No constructor sets dtFechamento or nrDiaslctoRetroativo; they start as null and 0.
	 */
	@Column(name = "dt_fechamento")
	@Temporal(TemporalType.DATE)
	private Date dtFechamento;

	@Column(name = "nr_diaslcto_retroativo")
	private int nrDiaslctoRetroativo;

	public RdvFuncionario() {
	}

	public RdvFuncionario(Integer id) {
		this.id = id;
	}

	/**
	 * Accepts cpf and nome although they are not persisted. Date arguments are stored without
	 * copying, so later changes made by the caller show here.
	 */
	public RdvFuncionario(Integer id, int nrMatricula, boolean stAtivo, String dsEmail, java.util.Date dtVctoseguro, java.util.Date dtVctoipva, java.util.Date dtVctolic, java.util.Date dtVctosegObr, String dsModalidade, String cpf, String nome) {
		this.id = id;
		this.nrMatricula = nrMatricula;
		this.stAtivo = stAtivo;
		this.dsEmail = dsEmail;
		this.dtVctoseguro = dtVctoseguro;
		this.dtVctoipva = dtVctoipva;
		this.dtVctolic = dtVctolic;
		this.dtVctosegObr = dtVctosegObr;
		this.dsModalidade = dsModalidade;
		this.cpf = cpf;
		this.nome = nome;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getNrMatricula() {
		return nrMatricula;
	}

	public void setNrMatricula(int nrMatricula) {
		this.nrMatricula = nrMatricula;
	}

	public boolean getStAtivo() {
		return stAtivo;
	}

	public void setStAtivo(boolean stAtivo) {
		this.stAtivo = stAtivo;
	}

	public String getDsEmail() {
		return dsEmail;
	}

	public void setDsEmail(String dsEmail) {
		this.dsEmail = dsEmail;
	}

	public Date getDtVctoseguro() {
		return dtVctoseguro;
	}

	public void setDtVctoseguro(Date dtVctoseguro) {
		this.dtVctoseguro = dtVctoseguro;
	}

	public Date getDtVctoipva() {
		return dtVctoipva;
	}

	public void setDtVctoipva(Date dtVctoipva) {
		this.dtVctoipva = dtVctoipva;
	}

	public Date getDtVctolic() {
		return dtVctolic;
	}

	public void setDtVctolic(Date dtVctolic) {
		this.dtVctolic = dtVctolic;
	}

	public Date getDtVctosegObr() {
		return dtVctosegObr;
	}

	public void setDtVctosegObr(Date dtVctosegObr) {
		this.dtVctosegObr = dtVctosegObr;
	}

	public String getDsModalidade() {
		return dsModalidade;
	}

	public void setDsModalidade(String dsModalidade) {
		this.dsModalidade = dsModalidade;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id hashes to 0, matching equals treating two null ids as equal.
		hash += (this.id != null ? this.id.hashCode() : 0);
		return hash;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Date getDtFechamento() {
		return dtFechamento;
	}

	public void setDtFechamento(Date dtFechamento) {
		this.dtFechamento = dtFechamento;
	}

	public int getNrDiaslctoRetroativo() {
		return nrDiaslctoRetroativo;
	}

	public void setNrDiaslctoRetroativo(int nrDiaslctoRetroativo) {
		this.nrDiaslctoRetroativo = nrDiaslctoRetroativo;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof RdvFuncionario)) {
			return false;
		}
		RdvFuncionario other = (RdvFuncionario) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Shows only id, so every instance without an id prints as id=null.
		return "br.com.veldevia.rdv.modelo.RdvFuncionario[ id=" + id + " ]";
	}

}
