package br.com.veldevia.rdv.modelo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Row of rdv_conta keyed by id. Equality and hash use only id, so the validity dates, flags and
 * values can change freely.
 */
@Entity
@Table(name = "rdv_conta")
public class RdvConta implements Serializable {

	@Id
	@Column(name = "id")
	private Integer id;

	/**
	 * dtVigini and dtVigfin are DATE columns, so any time of day held in the Date is not kept in
	 * the column.
	 */
	@Column(name = "dt_vigini")
	@Temporal(TemporalType.DATE)
	private Date dtVigini;

	@Column(name = "dt_vigfin")
	@Temporal(TemporalType.DATE)
	private Date dtVigfin;

	@Column(name = "ds_conta")
	private String dsConta;

	@Column(name = "ds_contaraz")
	private String dsContaraz;

	@Column(name = "tp_conta")
	private int tpConta;

	/**
	 * The st fields are primitive boolean: they start false in a new instance and cannot represent
	 * null.
	 */
	@Column(name = "st_anexo")
	private boolean stAnexo;

	@Column(name = "st_justificativa")
	private boolean stJustificativa;

	@Column(name = "st_qtde")
	private boolean stQtde;

	@Column(name = "st_vlrfixo")
	private boolean stVlrfixo;

	@Column(name = "st_variacao")
	private boolean stVariacao;

	/**
	 * vlVariacao and vlConta stay null when the instance comes from the no-argument or id-only
	 * constructor.
	 */
	@Column(name = "vl_variacao")
	private BigDecimal vlVariacao;

	@Column(name = "ds_uf")
	private String dsUf;

	@Column(name = "vl_conta")
	private BigDecimal vlConta;

	/**
	 * JPA needs a no-argument constructor to build loaded entities.
	 */
	public RdvConta() {
	}

	/**
	 * Holds only the key, which is enough for equals and hashCode because they read nothing else.
	 */
	public RdvConta(Integer id) {
		this.id = id;
	}

	/**
	 * Stores each argument as given, so the Date and BigDecimal objects are shared with the
	 * caller, and later changes to the Dates show here.
	 */
	public RdvConta(Integer id, Date dtVigini, Date dtVigfin, int tpConta, String dsConta, String dsContaraz, boolean stAnexo, boolean stJustificativa, boolean stQtde, boolean stVlrfixo, boolean stVariacao, BigDecimal vlVariacao, String dsUf, java.math.BigDecimal vlConta) {
		this.id = id;
		this.dtVigini = dtVigini;
		this.dtVigfin = dtVigfin;
		this.tpConta = tpConta;
		this.dsConta = dsConta;
		this.dsContaraz = dsContaraz;
		this.stAnexo = stAnexo;
		this.stJustificativa = stJustificativa;
		this.stQtde = stQtde;
		this.stVlrfixo = stVlrfixo;
		this.stVariacao = stVariacao;
		this.vlVariacao = vlVariacao;
		this.dsUf = dsUf;
		this.vlConta = vlConta;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getDtVigini() {
		return dtVigini;
	}

	public void setDtVigini(Date dtVigini) {
		this.dtVigini = dtVigini;
	}

	public Date getDtVigfin() {
		return dtVigfin;
	}

	public void setDtVigfin(Date dtVigfin) {
		this.dtVigfin = dtVigfin;
	}

	public String getDsConta() {
		return dsConta;
	}

	public void setDsConta(String dsConta) {
		this.dsConta = dsConta;
	}

	public String getDsContaraz() {
		return dsContaraz;
	}

	public void setDsContaraz(String dsContaraz) {
		this.dsContaraz = dsContaraz;
	}

	public boolean getStAnexo() {
		return stAnexo;
	}

	public void setStAnexo(boolean stAnexo) {
		this.stAnexo = stAnexo;
	}

	public boolean getStJustificativa() {
		return stJustificativa;
	}

	public void setStJustificativa(boolean stJustificativa) {
		this.stJustificativa = stJustificativa;
	}

	public boolean getStQtde() {
		return stQtde;
	}

	public void setStQtde(boolean stQtde) {
		this.stQtde = stQtde;
	}

	public boolean getStVlrfixo() {
		return stVlrfixo;
	}

	public void setStVlrfixo(boolean stVlrfixo) {
		this.stVlrfixo = stVlrfixo;
	}

	public boolean getStVariacao() {
		return stVariacao;
	}

	public void setStVariacao(boolean stVariacao) {
		this.stVariacao = stVariacao;
	}

	public BigDecimal getVlVariacao() {
		return vlVariacao;
	}

	public void setVlVariacao(BigDecimal vlVariacao) {
		this.vlVariacao = vlVariacao;
	}

	public String getDsUf() {
		return dsUf;
	}

	public void setDsUf(String dsUf) {
		this.dsUf = dsUf;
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
		if (!(object instanceof RdvConta)) {
			return false;
		}
		RdvConta other = (RdvConta) object;
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	public int getTpConta() {
		return tpConta;
	}

	public void setTpConta(int tpConta) {
		this.tpConta = tpConta;
	}

	public BigDecimal getVlConta() {
		return vlConta;
	}

	public void setVlConta(BigDecimal vlConta) {
		this.vlConta = vlConta;
	}
}
