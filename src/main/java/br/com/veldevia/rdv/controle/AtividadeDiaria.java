package br.com.veldevia.rdv.controle;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entidade JPA atividade diária
 *
 */
@SuppressWarnings("ucd")
@Entity
@Table(name = "atividade_diaria")
public class AtividadeDiaria implements Serializable
{
    /**
     * numAtividade, codViagem and codUsuario together form the key. equals and hashCode use
     * exactly these three fields, so any change to the key must be made in both methods as well.
     */
    @Id
    @Column(name = "num_atividade")
    private int numAtividade;
    
    @Id
    @Column(name = "cod_viagem")
    private int codViagem;
    
    @Id
    @Column(name = "cod_usuario", length = 12)
    private String codUsuario;
    
    /**
     * Kept as text of at most 14 characters, unlike criacao, which is mapped as a timestamp.
     */
    @Column(name = "data_lancamento", length = 14)
    private String dataLancamento;
    
    @Column(name = "cnpj_cliente", length = 14)
    private String cnpjCliente;
    
    @Column(name = "obs_atividade", length = 255)
    private String obsAtividade;
    
    @Column(name = "cod_representante", length = 12)
    private String codRepresentante;
    
    @Column(name = "criacao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date criacao;

    /**
     * JPA needs this no-argument constructor to create instances when loading rows.
     */
    public AtividadeDiaria()
    {
    }

    /**
     * Values are stored exactly as given; nothing is checked, trimmed or defaulted.
     */
    public AtividadeDiaria(int numAtividade, int codViagem, String codUsuario, String dataLancamento, String cnpjCliente,
            String obsAtividade, String codRepresentante, Date criacao)
    {
        this.numAtividade = numAtividade;
        this.codViagem = codViagem;
        this.codUsuario = codUsuario;
        this.dataLancamento = dataLancamento;
        this.cnpjCliente = cnpjCliente;
        this.obsAtividade = obsAtividade;
        this.codRepresentante = codRepresentante;
        this.criacao = criacao;
    }

    /**
     * @return O número da atividade
     */
    public int getNumAtividade()
    {
        return numAtividade;
    }

    /**
     * @param numAtividade O número da atividade a ser setado
     */
    public void setNumAtividade(int numAtividade)
    {
        this.numAtividade = numAtividade;
    }

    /**
     * @return O código da viagem
     */
    public int getCodViagem()
    {
        return codViagem;
    }

    /**
     * @param codViagem O código da viagem a ser setado
     */
    public void setCodViagem(int codViagem)
    {
        this.codViagem = codViagem;
    }

    /**
     * @return O código do usuário
     */
    public String getCodUsuario()
    {
        return codUsuario;
    }

    /**
     * @param codUsuario O código do usuário a ser setado
     */
    public void setCodUsuario(String codUsuario)
    {
        this.codUsuario = codUsuario;
    }

    /**
     * @return A data de lançamento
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
     * @return O CNPJ do cliente
     */
    public String getCnpjCliente()
    {
        return cnpjCliente;
    }

    /**
     * @param cnpjCliente O CNPJ do cliente a ser setado
     */
    public void setCnpjCliente(String cnpjCliente)
    {
        this.cnpjCliente = cnpjCliente;
    }

    /**
     * @return A observação da atividade
     */
    public String getObsAtividade()
    {
        return obsAtividade;
    }

    /**
     * @param obsAtividade A observação da atividade a ser setada
     */
    public void setObsAtividade(String obsAtividade)
    {
        this.obsAtividade = obsAtividade;
    }

    /**
     * @return O código do Representante
     */
    public String getCodRepresentante()
    {
        return codRepresentante;
    }

    /**
     * @param codRepresentante O código do representante a ser setado
     */
    public void setCodRepresentante(String codRepresentante)
    {
        this.codRepresentante = codRepresentante;
    }

    /**
     * @return A criação da atividade
     */
    public Date getCriacao()
    {
        return criacao;
    }

    /**
     * @param criacao A criacao da atividade a ser setada
     */
    public void setCriacao(Date criacao)
    {
        this.criacao = criacao;
    }

    @Override
    public int hashCode()
    {
        // Each key field is folded in with multiplier 67. For numAtividade 1, codViagem 2 and a
        // null codUsuario: 67*5+1 = 336, 67*336+2 = 22514, 67*22514+0 = 1508438. Larger values
        // overflow int and wrap silently.
        int hash = 5;
        hash = 67 * hash + this.numAtividade;
        hash = 67 * hash + this.codViagem;
        // A null codUsuario adds 0, consistent with equals treating two null codUsuario values as
        // equal.
        hash = 67 * hash + (this.codUsuario != null ? this.codUsuario.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object objeto)
    {
        if (this == objeto)
        {
            return true;
        }
        
        if (objeto == null)
        {
            return false;
        }
        
        // Exact class match, so an instance of a subclass never equals an instance of this class.
        if (getClass() != objeto.getClass())
        {
            return false;
        }
        
        AtividadeDiaria other = (AtividadeDiaria) objeto;
        if (this.numAtividade != other.numAtividade)
        {
            return false;
        }
        
        if (this.codViagem != other.codViagem)
        {
            return false;
        }
        
        // True when both codUsuario values are null or equal by String.equals; a null on only one
        // side gives false.
        return !((this.codUsuario == null) ? (other.codUsuario != null) : !this.codUsuario.equals(other.codUsuario));
    }
}
