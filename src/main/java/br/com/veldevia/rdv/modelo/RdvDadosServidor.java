package br.com.veldevia.rdv.modelo;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of rdv_dados_servidor. id has no accessor here, and equals and hashCode use only
 * dataHoraServidor, so rows with different ids but the same string are equal.
 */
@Entity
@Table(name = "rdv_dados_servidor")
public class RdvDadosServidor implements Serializable {

	@Id
	@Column(name = "id")
	private Integer id;
	
	@Column(name = "data_hora_servidor")
	private String dataHoraServidor;

	public String getDataHoraServidor() {
		return dataHoraServidor;
	}

	public void setDataHoraServidor(String dataHoraServidor) {
		this.dataHoraServidor = dataHoraServidor;
	}
	
	@Override
	public int hashCode() {
		int hash = 7;
		// Objects.hashCode maps a null dataHoraServidor to 0, giving 59*7 = 413.
		hash = 59 * hash + Objects.hashCode(this.dataHoraServidor);
		return hash;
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
		final RdvDadosServidor other = (RdvDadosServidor) obj;
		if (!Objects.equals(this.dataHoraServidor, other.dataHoraServidor)) {
			return false;
		}
		return true;
	}

}
