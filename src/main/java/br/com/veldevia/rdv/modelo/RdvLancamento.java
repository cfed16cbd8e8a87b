/*
 * Maps each row of rdv_lancamento onto a JPA entity carrying a decimal amount, expense and
 * registration dates, municipality, UF and client codes, a count of people and three justification
 * texts. It also holds idfunc, matricula and conta values as plain ints. The class defines no
 * equals or hashCode, so two instances compare equal only when they are the same object, even if
 * their ids match. The id-only constructor builds an instance that carries just the key.
 */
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

@Entity
@Table(name = "rdv_lancamento")
public class RdvLancamento implements Serializable {

    /**
     * Pins the serialization version instead of letting the JVM compute one from the class shape,
     * so adding a field does not by itself make older serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    @Column(name = "cd_cliente")
    private String cdCliente;
    @Column(name = "cd_municipio")
    private String cdMunicipio;
    @Column(name = "cd_uf")
    private String cdUf;
    /**
     * The ct_ and fu_ values are plain int columns, not entity relations, so no other row is
     * loaded with this one and an unset value reads as 0.
     */
    @Column(name = "ct_idconta")
    private int ctIdconta;
    @Column(name = "ds_justificativa")
    private String dsJustificativa;
    @Column(name = "ds_justvalidacao")
    private String dsJustvalidacao;
    @Column(name = "ds_justvalidacao_sup")
    private String dsJustvalidacaoSup;
    /**
     * Both dates use DATE, so only the day is kept for registration and expense.
     */
    @Column(name = "dt_cadastro")
    @Temporal(TemporalType.DATE)
    private Date dtCadastro;
    @Column(name = "dt_despesa")
    @Temporal(TemporalType.DATE)
    private Date dtDespesa;
    @Column(name = "fu_idfunc")
    private int fuIdfunc;
    @Column(name = "fu_nrmatricula")
    private int fuNrmatricula;
    @Column(name = "nr_pessoas")
    private int nrPessoas;
    /**
     * BigDecimal keeps the amount exact: 10.10 stays 10.10 rather than turning into a binary
     * floating-point approximation.
     */
    @Column(name = "vl_lancamento")
    private BigDecimal vlLancamento;
    /**
     * No generator is declared, so the caller, or the id-only constructor, must supply the key
     * before persisting.
     */
    @Id
    @Column(name = "id")
    private Integer id;

    public RdvLancamento() {
    }

    /**
     * Builds an instance that carries only the key; all other fields stay null or 0 until set.
     */
    public RdvLancamento(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDtDespesa() {
        return dtDespesa;
    }

    public void setDtDespesa(Date dtDespesa) {
        this.dtDespesa = dtDespesa;
    }

    public Date getDtCadastro() {
        return dtCadastro;
    }

    public void setDtCadastro(Date dtCadastro) {
        this.dtCadastro = dtCadastro;
    }

    public String getCdMunicipio() {
        return cdMunicipio;
    }

    public void setCdMunicipio(String cdMunicipio) {
        this.cdMunicipio = cdMunicipio;
    }

    public String getCdUf() {
        return cdUf;
    }

    public void setCdUf(String cdUf) {
        this.cdUf = cdUf;
    }

    public BigDecimal getVlLancamento() {
        return vlLancamento;
    }

    public void setVlLancamento(BigDecimal vlLancamento) {
        this.vlLancamento = vlLancamento;
    }

    public String getDsJustificativa() {
        return dsJustificativa;
    }

    public void setDsJustificativa(String dsJustificativa) {
        this.dsJustificativa = dsJustificativa;
    }

    public int getNrPessoas() {
        return nrPessoas;
    }

    public void setNrPessoas(int nrPessoas) {
        this.nrPessoas = nrPessoas;
    }

    public String getCdCliente() {
        return cdCliente;
    }

    public void setCdCliente(String cdCliente) {
        this.cdCliente = cdCliente;
    }

    public int getFuIdfunc() {
        return fuIdfunc;
    }

    public void setFuIdfunc(int fuIdfunc) {
        this.fuIdfunc = fuIdfunc;
    }

    public int getFuNrmatricula() {
        return fuNrmatricula;
    }

    public void setFuNrmatricula(int fuNrmatricula) {
        this.fuNrmatricula = fuNrmatricula;
    }

    public int getCtIdconta() {
        return ctIdconta;
    }

    public void setCtIdconta(int ctIdconta) {
        this.ctIdconta = ctIdconta;
    }

    public String getDsJustvalidacao() {
        return dsJustvalidacao;
    }

    public void setDsJustvalidacao(String dsJustvalidacao) {
        this.dsJustvalidacao = dsJustvalidacao;
    }

    public String getDsJustvalidacaoSup() {
        return dsJustvalidacaoSup;
    }

    public void setDsJustvalidacaoSup(String dsJustvalidacaoSup) {
        this.dsJustvalidacaoSup = dsJustvalidacaoSup;
    }

}
