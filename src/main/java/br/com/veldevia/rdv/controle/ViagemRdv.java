package br.com.veldevia.rdv.controle;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of viagem_rdv keyed by the pair codUsuario and codViagem. equals and hashCode read exactly
 * these two fields, so any other field can change without moving the object inside a hash set.
 */
@Entity
@Table(name = "viagem_rdv")
public class ViagemRdv implements Serializable {
	
	/**
	 * codUsuario is a nullable Integer; equals and hashCode treat null as a value of its own
	 * rather than failing.
	 */
	@Id
	@Column(name = "cod_usuario", length=12)
	private Integer codUsuario;
	
	@Id
	@Column(name = "cod_viagem")
	private int codViagem;
	
	/**
	 * Both dates are kept as strings of up to 14 characters; this class neither parses nor checks
	 * their format.
	 */
	@Column(name = "data_lancamento", length=14)
	private String dataLancamento;
	@Column(name = "data_viagem", length=14)
	private String dataViagem;
	
	/**
	 * In JPA, length applies only to string columns, so these length values do not limit the
	 * integers.
	 */
	@Column(name = "km_inicial", length=50)
	private Integer kmInicial;
	@Column(name = "km_final", length=50)
	private Integer kmFinal;
		
	@Column(name = "desc_justificativa", length=255)
	private String descJustificativa;
	
	@Column(name = "status_viagem", length=1)
	private String statusViagem;
	
	@Column(name = "tipo", length=1)
	private String tipo;
	
	@Column(name = "id_rdv_func_atividade")
	private int idRdvFuncAtividade;
	
	@Column(name = "mun_codigo_ini")
	private String munCodigoIni;
	@Column(name = "mun_codigo_fim")
	private String munCodigoFim;
	
	@Column(name = "uf_ini")
	private String ufIni;
	@Column(name = "uf_fim")
	private String ufFim;
	
	@Column(name = "status_atividade")
	private String statusAtividade;
	
	@Column(name = "desc_justificativa_recusa")
	private String descJustificativaRecusa;
	
	public int getCodViagem() {
		return codViagem;
	}

	public void setCodViagem(int codViagem) {
		this.codViagem = codViagem;
	}

	public Integer getCodUsuario() {
		return codUsuario;
	}

	public void setCodUsuario(Integer codUsuario) {
		this.codUsuario = codUsuario;
	}

	public String getDataLancamento() {
		return dataLancamento;
	}

	public void setDataLancamento(String dataLancamento) {
		this.dataLancamento = dataLancamento;
	}

	public String getDataViagem() {
		return dataViagem;
	}

	public void setDataViagem(String dataViagem) {
		this.dataViagem = dataViagem;
	}

	public Integer getKmInicial() {
		return kmInicial;
	}

	public void setKmInicial(Integer kmInicial) {
		this.kmInicial = kmInicial;
	}

	public Integer getKmFinal() {
		return kmFinal;
	}

	public void setKmFinal(Integer kmFinal) {
		this.kmFinal = kmFinal;
	}

	public String getDescJustificativa() {
		return descJustificativa;
	}

	public void setDescJustificativa(String descJustificativa) {
		this.descJustificativa = descJustificativa;
	}

	public String getStatusViagem() {
		return statusViagem;
	}

	public void setStatusViagem(String statusViagem) {
		this.statusViagem = statusViagem;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getIdRdvFuncAtividade() {
		return idRdvFuncAtividade;
	}

	public void setIdRdvFuncAtividade(int idRdvFuncAtividade) {
		this.idRdvFuncAtividade = idRdvFuncAtividade;
	}

	public String getMunCodigoIni() {
		return munCodigoIni;
	}

	public void setMunCodigoIni(String munCodigoIni) {
		this.munCodigoIni = munCodigoIni;
	}

	public String getMunCodigoFim() {
		return munCodigoFim;
	}

	public void setMunCodigoFim(String munCodigoFim) {
		this.munCodigoFim = munCodigoFim;
	}

	public String getUfIni() {
		return ufIni;
	}

	public void setUfIni(String ufIni) {
		this.ufIni = ufIni;
	}

	public String getUfFim() {
		return ufFim;
	}

	public void setUfFim(String ufFim) {
		this.ufFim = ufFim;
	}

	public String getStatusAtividade() {
		return statusAtividade;
	}

	public void setStatusAtividade(String statusAtividade) {
		this.statusAtividade = statusAtividade;
	}

	public String getDescJustificativaRecusa() {
		return descJustificativaRecusa;
	}

	public void setDescJustificativaRecusa(String descJustificativaRecusa) {
		this.descJustificativaRecusa = descJustificativaRecusa;
	}

	@Override
	public int hashCode() {
		// Example: codViagem 10 and codUsuario 7 give 53*3+10 = 169, then 53*169+7 = 8964. A null
		// codUsuario adds 0.
		int hash = 3;
		hash = 53 * hash + this.codViagem;
		hash = 53 * hash + (this.codUsuario != null ? this.codUsuario.hashCode() : 0);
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
		// Because this compares getClass, an instance of a subclass never equals a ViagemRdv, even
		// with the same key.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ViagemRdv other = (ViagemRdv) obj;
		if (this.codViagem != other.codViagem) {
			return false;
		}
		// A null codUsuario equals only another null codUsuario.
		if (this.codUsuario == null ? other.codUsuario != null : !this.codUsuario.equals(other.codUsuario)) {
			return false;
		}
		return true;
	}
	
}
