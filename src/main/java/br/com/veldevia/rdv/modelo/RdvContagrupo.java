package br.com.veldevia.rdv.modelo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Row of rdv_contagrupo keyed by id; equals and hashCode read only id.
 */
@Entity
@Table(name = "rdv_contagrupo")
public class RdvContagrupo implements Serializable {

	@Id
	@Column(name = "id")
	private Integer id;

	/**
	 * TIMESTAMP keeps both the date and the time of dtRegistro, unlike the DATE columns of
	 * RdvConta.
	 */
	@Column(name = "dt_registro")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dtRegistro;

	@Column(name = "st_ativo")
	private boolean stAtivo;

	@Column(name = "ds_contagrupo")
	private String dsContagrupo;

	/**
	 * No constructor sets cdCategoria, so it stays null until setCdCategoria is called.
	 */
	@Column(name = "cd_categoria")
	private Integer cdCategoria;

	/**
	 * stAtivo is primitive, so instances from this or the id-only constructor start with false.
	 */
	public RdvContagrupo() {
	}

	public RdvContagrupo(Integer id) {
		this.id = id;
	}

	public RdvContagrupo(Integer id, Date dtRegistro, boolean stAtivo, String dsContagrupo) {
		this.id = id;
		this.dtRegistro = dtRegistro;
		this.stAtivo = stAtivo;
		this.dsContagrupo = dsContagrupo;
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

	public boolean getStAtivo() {
		return stAtivo;
	}

	public void setStAtivo(boolean stAtivo) {
		this.stAtivo = stAtivo;
	}

	public String getDsContagrupo() {
		return dsContagrupo;
	}

	public void setDsContagrupo(String dsContagrupo) {
		this.dsContagrupo = dsContagrupo;
	}

	public Integer getCdCategoria() {
		return cdCategoria;
	}

	public void setCdCategoria(Integer cdCategoria) {
		this.cdCategoria = cdCategoria;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id hashes to 0, consistent with equals treating two null ids as equal.
		hash += (this.id != null ? this.id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof RdvContagrupo)) {
			return false;
		}
		RdvContagrupo other = (RdvContagrupo) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

}
