package br.com.veldevia.rdv.controle;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Keyed by codViagemRecusada, and equals compares only that key, so two refusals registered at the
 * same dataRegistro stay distinct.
 */
@Entity
@Table(name = "viagem_recusada_rdv")
public class ViagemRecusadaRdv implements Serializable {
	
	@Id
	@Column(name = "cod_viagem_recusada")
	private Long codViagemRecusada;
	
	@Column(name = "cod_viagem_corrigida")
	private Long codViagemCorrigida;

	@Column(name = "cod_usuario")
	private Integer codUsuario;
	
	@Column(name = "data_registro")
	private Long dataRegistro;

	public Long getCodViagemRecusada() {
		return codViagemRecusada;
	}

	public void setCodViagemRecusada(Long codViagemRecusada) {
		this.codViagemRecusada = codViagemRecusada;
	}

	public Long getCodViagemCorrigida() {
		return codViagemCorrigida;
	}

	public void setCodViagemCorrigida(Long codViagemCorrigida) {
		this.codViagemCorrigida = codViagemCorrigida;
	}

	public Integer getCodUsuario() {
		return codUsuario;
	}

	public void setCodUsuario(Integer codUsuario) {
		this.codUsuario = codUsuario;
	}

	public Long getDataRegistro() {
		return dataRegistro;
	}

	public void setDataRegistro(Long dataRegistro) {
		this.dataRegistro = dataRegistro;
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
		final ViagemRecusadaRdv other = (ViagemRecusadaRdv) obj;
		// The reference test covers two nulls; otherwise equals decides. A null on only one side
		// gives false.
		if (this.codViagemRecusada != other.codViagemRecusada && (this.codViagemRecusada == null || !this.codViagemRecusada.equals(other.codViagemRecusada))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Every instance returns 5, which keeps hashCode consistent with equals whatever
		// codViagemRecusada holds.
		int hash = 5;
		return hash;
	}
	
}
