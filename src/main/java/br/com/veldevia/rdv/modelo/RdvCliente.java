package br.com.veldevia.rdv.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Client row keyed by the string cliCnpj; equals and hashCode rest on cliCnpj alone.
 */
@Entity
@Table(name = "cliente")
public class RdvCliente implements Serializable {

	@Id
	@Column(name = "cli_cnpj")
	private String cliCnpj;

	@Column(name = "cli_razsocial")
	private String cliRazsocial;

	@Column(name = "cli_codigo")
	private String cliCodigo;

	@Column(name = "cli_uf")
	private String cliUf;

	public String getCliCnpj() {
		return cliCnpj;
	}

	public void setCliCnpj(String cliCnpj) {
		this.cliCnpj = cliCnpj;
	}

	public String getCliRazsocial() {
		return cliRazsocial;
	}

	public void setCliRazsocial(String cliRazsocial) {
		this.cliRazsocial = cliRazsocial;
	}

	public String getCliCodigo() {
		return cliCodigo;
	}

	public void setCliCodigo(String cliCodigo) {
		this.cliCodigo = cliCodigo;
	}

	public String getCliUf() {
		return cliUf;
	}

	public void setCliUf(String cliUf) {
		this.cliUf = cliUf;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null cliCnpj hashes to 0, which matches equals treating two null keys as equal.
		hash += (this.cliCnpj != null ? this.cliCnpj.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof RdvCliente)) {
			return false;
		}
		// Reached only for a RdvCliente or a subclass of it; a null argument already failed the
		// instanceof test.
		RdvCliente other = (RdvCliente) object;
		if ((this.cliCnpj == null && other.cliCnpj != null) || (this.cliCnpj != null && !this.cliCnpj.equals(other.cliCnpj))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "br.com.veldevia.rdv.modelo.Cliente[ cliCnpj=" + cliCnpj + " ]";
	}

}
