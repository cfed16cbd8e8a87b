package br.com.veldevia.rdv.controle;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entidade que representa um resumo 
 */
@SuppressWarnings("ucd")
@Entity
@Table(name = "resumo")
public class Resumo implements Serializable
{

    /**
     * UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Número do crachá
     */
    @Id
    @Basic(optional = false)
    @Column(name = "nr_cracha")
    private Integer nrCracha;
    
    /**
     * Data do primeiro acesso
     */
    @Column(name = "dt_primeiro_acesso")
    private String dtPrimeiroAcesso;
    
    /**
     * Data do último acesso
     */
    @Column(name = "dt_ultimo_acesso")
    private String dtUltimoAcesso;
    
    /**
     * Data da última exportação
     */
    @Column(name = "dt_ultima_exportacao")
    private String dtUltimaExportacao;
    
    /**
     * Data da última atualização do banco
     */
    @Column(name = "dt_ultima_atu_bd")
    private String dtUltimaAtuBd;
    
    /**
     * Data da última atualização de dados
     */
    @Column(name = "dt_ultima_atu_dados")
    private String dtUltimaAtuDados;
    
    /**
     * Data da última atualização de configuração
     */
    @Column(name = "dt_ultima_atu_config")
    private String dtUltimaAtuConfig;
    
    /**
     * Data da última atualização dos clientes
     */
    @Column(name = "dt_ultima_atu_clientes")
    private String dtUltimaAtuClientes;
    
    /**
     * Total em KM percorridos
     */
    @Column(name = "total_km_percorridos")
    private BigDecimal totalKmPercorridos;
    
    /**
     * Versão instalada
     */
    @Column(name = "versao_instalada")
    private String versaoInstalada;
    
    /**
     * Data da última atualização da aplicação
     */
    @Column(name = "dt_ultima_atua_app")
    private String dtUltimaAtuaApp;
    
    /**
     * Construtor Padrão
     */
    public Resumo()
    {
    }

    /**
     * Construtor parâmetrizado
     * @param nrCracha Número do crachá do usuário
     */
    public Resumo(Integer nrCracha)
    {
        // Only the key is set; the dates, the km total and the version stay null. The key column
        // is mapped as non-optional, so nrCracha must be non-null by the time the entity is
        // persisted.
        this.nrCracha = nrCracha;
    }

    /**
     * @return O número do crachá
     */
    public Integer getNrCracha()
    {
        return nrCracha;
    }

    /**
     * @param nrCracha o número do crachá a ser setado
     */
    public void setNrCracha(Integer nrCracha)
    {
        // Changes identity: equals and hashCode depend only on nrCracha. Changing it while the
        // instance sits in a HashSet or is used as a HashMap key leaves the entry filed under the
        // old hash.
        this.nrCracha = nrCracha;
    }

    /**
     * @return A data do primeiro acesso
     */
    public String getDtPrimeiroAcesso()
    {
        return dtPrimeiroAcesso;
    }

    /**
     * @param dtPrimeiroAcesso A data do primeiro acesso
     */
    public void setDtPrimeiroAcesso(String dtPrimeiroAcesso)
    {
        this.dtPrimeiroAcesso = dtPrimeiroAcesso;
    }

    /**
     * @return A data do último acesso
     */
    public String getDtUltimoAcesso()
    {
        return dtUltimoAcesso;
    }

    /**
     * @param dtUltimoAcesso A data do último acesso
     */
    public void setDtUltimoAcesso(String dtUltimoAcesso)
    {
        this.dtUltimoAcesso = dtUltimoAcesso;
    }

    /**
     * @return A data da última exportação
     */
    public String getDtUltimaExportacao()
    {
        return dtUltimaExportacao;
    }

    /**
     * @param dtUltimaExportacao A data da última exportação
     */
    public void setDtUltimaExportacao(String dtUltimaExportacao)
    {
        this.dtUltimaExportacao = dtUltimaExportacao;
    }

    /**
     * @return A data da última atualização do banco
     */
    public String getDtUltimaAtuBd()
    {
        return dtUltimaAtuBd;
    }

    /**
     * @param dtUltimaAtuBd A data da última atualização do banco
     */
    public void setDtUltimaAtuBd(String dtUltimaAtuBd)
    {
        this.dtUltimaAtuBd = dtUltimaAtuBd;
    }

    /**
     * @return A data da última atualização de dados
     */
    public String getDtUltimaAtuDados()
    {
        return dtUltimaAtuDados;
    }

    /**
     * @param dtUltimaAtuDados A data da última atualização de dados
     */
    public void setDtUltimaAtuDados(String dtUltimaAtuDados)
    {
        this.dtUltimaAtuDados = dtUltimaAtuDados;
    }

    /**
     * @return A data da última atualização de configuração
     */
    public String getDtUltimaAtuConfig()
    {
        return dtUltimaAtuConfig;
    }

    /**
     * @param dtUltimaAtuConfig A data da última atualização de configuração
     */
    public void setDtUltimaAtuConfig(String dtUltimaAtuConfig)
    {
        this.dtUltimaAtuConfig = dtUltimaAtuConfig;
    }

    /**
     * @return A data da última atualização dos clientes
     */
    public String getDtUltimaAtuClientes()
    {
        return dtUltimaAtuClientes;
    }

    /**
     * @param dtUltimaAtuClientes A data da última atualização dos clientes
     */
    public void setDtUltimaAtuClientes(String dtUltimaAtuClientes)
    {
        this.dtUltimaAtuClientes = dtUltimaAtuClientes;
    }

    /**
     * @return Total de KM percorridos
     */
    public BigDecimal getTotalKmPercorridos()
    {
        // Null until set; not part of equals or hashCode.
        return totalKmPercorridos;
    }

    /**
     * @param totalKmPercorridos Total de KM percorridos
     */
    public void setTotalKmPercorridos(BigDecimal totalKmPercorridos)
    {
        // Stored as given; no scale or rounding is applied.
        this.totalKmPercorridos = totalKmPercorridos;
    }

    /**
     * @return A versão instalada
     */
    public String getVersaoInstalada()
    {
        return versaoInstalada;
    }

    /**
     * @param versaoInstalada A versão instalada
     */
    public void setVersaoInstalada(String versaoInstalada)
    {
        this.versaoInstalada = versaoInstalada;
    }

    /**
     * @return A data de última atualização da aplicação
     */
    public String getDtUltimaAtuaApp()
    {
        return dtUltimaAtuaApp;
    }

    /**
     * @param dtUltimaAtuaApp A data da última atualização da aplicação
     */
    public void setDtUltimaAtuaApp(String dtUltimaAtuaApp)
    {
        this.dtUltimaAtuaApp = dtUltimaAtuaApp;
    }
    
    @Override
    public int hashCode()
    {
        // Integer.hashCode is the int value itself, so badge 1234 hashes to 1234 and a null badge
        // hashes to 0. Every Resumo without a badge shares that hash, which is consistent with
        // equals treating them as equal.
        int hash = 0;
        hash += (nrCracha != null ? nrCracha.hashCode() : 0);
        return hash;
    }

    /**
     * There is no identity shortcut. instanceof rejects null, so a null argument returns false.
     * Subclass instances pass the check and are compared by badge.
     */
    @Override
    public boolean equals(Object object)
    {
        // Dois resumos sem número de crachá são considerados iguais
        if (!(object instanceof Resumo))
        {
            return false;
        }
        
        Resumo other = (Resumo) object;
        
        // Together with the next check: null and null falls through to true, null against non-null
        // gives false, and non-null values are compared by value.
        if (this.nrCracha == null && other.nrCracha != null)
        {
            return false;
        }
        
        // Integer.equals compares values, so two distinct Integer objects holding 1234 match. A
        // null other.nrCracha gives false.
        if (this.nrCracha != null && !this.nrCracha.equals(other.nrCracha)) return false;
        return true;
    }
}
