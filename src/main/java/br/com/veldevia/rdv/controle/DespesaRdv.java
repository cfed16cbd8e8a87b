package br.com.veldevia.rdv.controle;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Classe que representa uma despesa a ser lançada
 */
@SuppressWarnings("ucd")
@Entity
@Table(name = "despesa_rdv")
public class DespesaRdv implements Serializable
{

    /**
     * UID Serial 
     */
    private static final long serialVersionUID = 1L;

    /**
     * Código da despesa
     */
    @Id
    @Column(name = "cod_despesa")
    private Integer codDespesa;
    
    /**
     * Código do usuário
     */
    @Id
    @Column(name = "cod_usuario")
    private Integer codUsuario;
    
    /**
     * Data na qual a despesa acabou sendo lançada.
     */
    @Column(name = "data_lancamento")
    private String dataLancamento;
    
    /**
     * Código da conta
     */
    @Column(name = "cod_conta")
    private int codConta;
    
    /**
     * Data da despesa
     */
    @Column(name = "data_despesa")
    private String dataDespesa;
    
    /**
     * Código municipio
     */
    @Column(name = "cod_municipio")
    private String codMunicipio;
    
    /**
     * Descrição da justificativa
     */
    @Column(name = "desc_justidicativa")
    private String descJustidicativa;
    
    /**
     * Código do cliente
     */
    @Column(name = "cod_cliente")
    private String codCliente;
    
    /**
     * Valor total gasto
     */
    @Column(name = "valor_despesa")
    private BigDecimal valorDespesa;
    
    /**
     * Status atual da despesa enviada pelo usuário.
     */
    @Column(name = "status_despesa")
    private String statusDespesa;
    
    /**
     * Campo DOC da Despesa
     */
    @Column(name = "doc_despesa")
    private String docDespesa;
    
    /**
     * Campo da data de envio
     */
    @Column(name = "data_envio")
    private String dataEnvio;
    
    /**
     * Caminho até o arquivo da despesa
     */
    @Column(name = "caminho_arquivo_rdv")
    private String caminhoArquivoRdv;
    
    /**
     * Código do UF
     */
    @Column(name = "cod_uf")
    private String codUf;
    
    /**
     * Id da despesa de lançamento
     */
    @Column(name = "id_rdv_lancamento")
    private Integer idRdvLancamento;
    
    /**
     * Nome do arquivo (não persistido)
     */
    @Transient
    private String arquivo;
    
    /**
     * Quantidade de pessoas envolvidas (não persistida)
     */
    @Transient
    private int nrPessoas;
    
    /**
     * Justificativa de validação
     */
    @Column(name = "ds_justvalidacao")
    private String dsJustvalidacao;
    
    /**
     * Justificativa de validação da supervisão
     */
    @Column(name = "ds_justvalidacao_sup")
    private String dsJustvalidacaoSup;

    /**
     * @return O código da despesa
     */
    public Integer getCodDespesa()
    {
        // Boxed Integer, so it is null on an instance built with the default constructor until it
        // is set.
        return codDespesa;
    }

    /**
     * @param codDespesa O código da despesa a ser setado
     */
    public void setCodDespesa(Integer codDespesa)
    {
        // Changes identity: equals and hashCode depend on this field, so change it only while the
        // instance is not held in a HashSet or used as a HashMap key.
        this.codDespesa = codDespesa;
    }

    /**
     * @return O código do usuário
     */
    public Integer getCodUsuario()
    {
        return codUsuario;
    }

    /**
     * @param codUsuario O código do usuário a ser setado
     */
    public void setCodUsuario(Integer codUsuario)
    {
        this.codUsuario = codUsuario;
    }

    /**
     * @return A data de lançamento da despesa
     */
    public String getDataLancamento()
    {
        return dataLancamento;
    }

    /**
     * @param dataLancamento A data de lançamento a ser setada
     */
    public void setDataLancamento(String dataLancamento)
    {
        this.dataLancamento = dataLancamento;
    }

    /**
     * @return O código da conta
     */
    public int getCodConta()
    {
        // Primitive, so an entity whose setter never ran reads 0 here.
        return codConta;
    }

    /**
     * @param codConta O código da conta a ser setado
     */
    public void setCodConta(int codConta)
    {
        this.codConta = codConta;
    }

    /**
     * @return A data da despesa
     */
    public String getDataDespesa()
    {
        return dataDespesa;
    }

    /**
     * @param dataDespesa A data a ser setada
     */
    public void setDataDespesa(String dataDespesa)
    {
        this.dataDespesa = dataDespesa;
    }

    /**
     * @return O código do município
     */
    public String getCodMunicipio()
    {
        return codMunicipio;
    }

    /**
     * @param codMunicipio O código do município a ser setado
     */
    public void setCodMunicipio(String codMunicipio)
    {
        this.codMunicipio = codMunicipio;
    }

    /**
     * @return A descrição da justificativa
     */
    public String getDescJustidicativa()
    {
        return descJustidicativa;
    }

    /**
     * @param descJustidicativa A descrição da justificativa a ser setada
     */
    public void setDescJustidicativa(String descJustidicativa)
    {
        this.descJustidicativa = descJustidicativa;
    }

    /**
     * @return O código do cliente
     */
    public String getCodCliente()
    {
        return codCliente;
    }

    /**
     * @param codCliente O código do cliente a ser setado
     */
    public void setCodCliente(String codCliente)
    {
        this.codCliente = codCliente;
    }

    /**
     * @return O valor da despesa
     */
    public BigDecimal getValorDespesa()
    {
        // Null until set. Not part of equals or hashCode, so two entities with the same key but
        // different values compare equal.
        return valorDespesa;
    }

    /**
     * @param valorDespesa O valor da despesa a ser setado
     */
    public void setValorDespesa(BigDecimal valorDespesa)
    {
        // Stored as given; no scale or rounding is applied.
        this.valorDespesa = valorDespesa;
    }

    /**
     * @return O status da despesa
     */
    public String getStatusDespesa()
    {
        return statusDespesa;
    }

    /**
     * @param statusDespesa O status da despesa a ser setado
     */
    public void setStatusDespesa(String statusDespesa)
    {
        this.statusDespesa = statusDespesa;
    }

    /**
     * @return O documento da despesa
     */
    public String getDocDespesa()
    {
        return docDespesa;
    }

    /**
     * @param docDespesa O documento da despesa a ser setado
     */
    public void setDocDespesa(String docDespesa)
    {
        this.docDespesa = docDespesa;
    }

    /**
     * @return A data de envio
     */
    public String getDataEnvio()
    {
        return dataEnvio;
    }

    /**
     * @param dataEnvio A data de envio a ser setada
     */
    public void setDataEnvio(String dataEnvio)
    {
        this.dataEnvio = dataEnvio;
    }

    /**
     * @return O caminho até o arquivo da RDV
     */
    public String getCaminhoArquivoRdv()
    {
        return caminhoArquivoRdv;
    }

    /**
     * @param caminhoArquivoRdv O caminho até o arquivo da RDV a ser setado
     */
    public void setCaminhoArquivoRdv(String caminhoArquivoRdv)
    {
        this.caminhoArquivoRdv = caminhoArquivoRdv;
    }

    /**
     * @return O código do UF
     */
    public String getCodUf()
    {
        return codUf;
    }

    /**
     * @param codUf O código do UF a ser setado
     */
    public void setCodUf(String codUf)
    {
        this.codUf = codUf;
    }

    /**
     * @return O id da despesa de lançamento
     */
    public Integer getIdRdvLancamento()
    {
        return idRdvLancamento;
    }

    /**
     * @param idRdvLancamento O id da despesa de lançamento a ser setado
     */
    public void setIdRdvLancamento(Integer idRdvLancamento)
    {
        this.idRdvLancamento = idRdvLancamento;
    }

    /**
     * @return O nome do arquivo
     */
    public String getArquivo()
    {
        // Transient: an entity reloaded from the database returns null here until it is set again.
        return arquivo;
    }

    /**
     * @param arquivo O nome do arquivo a ser setado
     */
    public void setArquivo(String arquivo)
    {
        this.arquivo = arquivo;
    }

    /**
     * @return A quantidade de pessoas
     */
    public int getNrPessoas()
    {
        // Transient: an entity reloaded from the database returns 0 here until it is set again.
        return nrPessoas;
    }

    /**
     * @param nrPessoas A quantidade de pessoas a ser setada
     */
    public void setNrPessoas(int nrPessoas)
    {
        this.nrPessoas = nrPessoas;
    }

    /**
     * @return A justificativa de validação da supervisão
     */
    public String getDsJustvalidacaoSup()
    {
        return dsJustvalidacaoSup;
    }

    /**
     * @param dsJustvalidacaoSup A justificativa de validação da supervisão a ser setada
     */
    public void setDsJustvalidacaoSup(String dsJustvalidacaoSup)
    {
        this.dsJustvalidacaoSup = dsJustvalidacaoSup;
    }

    /**
     * @return A justificativa de validação
     */
    public String getDsJustvalidacao()
    {
        return dsJustvalidacao;
    }

    /**
     * @param dsJustvalidacao A justificativa de validação a ser setada
     */
    public void setDsJustvalidacao(String dsJustvalidacao)
    {
        this.dsJustvalidacao = dsJustvalidacao;
    }

    /**
     * Hash over the two key fields only, matching the fields compared in equals.
     */
    @Override
    public int hashCode()
    {
        int hash = 5;
        // A null key adds 0, as equals accepts null keys.
        // Example: codDespesa 10 and codUsuario 3 give 61*5+10 = 315, then 61*315+3 = 19218.
        hash = 61 * hash + (this.codDespesa != null ? this.codDespesa.hashCode() : 0);
        hash = 61 * hash + (this.codUsuario != null ? this.codUsuario.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object objeto)
    {
        if (this == objeto)
        {
            return true;
        }
        
        // Required by the equals contract: no instance equals null.
        if (objeto == null)
        {
            return false;
        }
        
        // Exact class match, so an instance of a subclass never equals an instance of this class.
        if (getClass() != objeto.getClass())
        {
            return false;
        }
        
        DespesaRdv outro = (DespesaRdv) objeto;
        // Null-safe comparison: two null codDespesa values count as matching, but a null on one
        // side only does not. Integer.equals compares by value, not by reference.
        if ((this.codDespesa == null) ? (outro.codDespesa != null) : !this.codDespesa.equals(outro.codDespesa))
        {
            return false;
        }
        
        // Same rule for codUsuario. equals returns true only when both key fields match.
        if ((this.codUsuario == null) ? (outro.codUsuario != null) : !this.codUsuario.equals(outro.codUsuario))
        {
            return false;
        }
        
        return true;
    }
}
