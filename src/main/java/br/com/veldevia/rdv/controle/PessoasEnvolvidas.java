package br.com.veldevia.rdv.controle;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entidade JPA de pessoas envolvidas
 */
@SuppressWarnings("ucd")
@Entity
@Table(name = "pessoas_envolvidas")
public class PessoasEnvolvidas implements Serializable
{
    /**
     * codPessoa, codDespesa and codUsuario together form the key. equals and hashCode use exactly
     * these three fields, so the key and both methods must change together.
     */
    @Id
    @Column(name="cod_pessoa")
    private int codPessoa;
    
    @Id
    @Column(name="cod_despesa")
    private int codDespesa;
    
    @Id
    @Column(name="cod_usuario", length=12)
    private String codUsuario;
    
    @Column(name="nome_pessoa", length=100)
    private String nomePessoa;
    
    @Column(name="desc_cargo", length=100)
    private String descCargo;

    /**
     * JPA needs this no-argument constructor to create instances when loading rows.
     */
    public PessoasEnvolvidas()
    {
    }

    public PessoasEnvolvidas(int codPessoa, int codDespesa, String codUsuario, String nomePessoa, String descCargo)
    {
        this.codPessoa = codPessoa;
        this.codDespesa = codDespesa;
        this.codUsuario = codUsuario;
        this.nomePessoa = nomePessoa;
        this.descCargo = descCargo;
    }
    
    /**
     * @return O código da pessoa
     */
    public int getCodPessoa()
    {
        return codPessoa;
    }

    /**
     * @param codPessoa O código da pessoa a ser setado
     */
    public void setCodPessoa(int codPessoa)
    {
        this.codPessoa = codPessoa;
    }

    /**
     * @return O código da despesa
     */
    public int getCodDespesa()
    {
        return codDespesa;
    }

    /**
     * @param codDespesa O código da despesa a ser setado
     */
    public void setCodDespesa(int codDespesa)
    {
        this.codDespesa = codDespesa;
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
     * @return O nome da pessoa
     */
    public String getNomePessoa()
    {
        return nomePessoa;
    }

    /**
     * @param nomePessoa O nome da pessoa a ser setado
     */
    public void setNomePessoa(String nomePessoa)
    {
        this.nomePessoa = nomePessoa;
    }

    /**
     * @return A descrição do cargo
     */
    public String getDescCargo()
    {
        return descCargo;
    }

    /**
     * @param descCargo A descrição do cargo a ser setado
     */
    public void setDescCargo(String descCargo)
    {
        this.descCargo = descCargo;
    }
    
    @Override
    public int hashCode()
    {
        // Multiplier 29 per key field. For codPessoa 1, codDespesa 2 and a null codUsuario: 29*7+1
        // = 204, 29*204+2 = 5918, 29*5918+0 = 171622.
        int hash = 7;
        hash = 29 * hash + this.codPessoa;
        hash = 29 * hash + this.codDespesa;
        // A null codUsuario adds 0 and never throws.
        hash = 29 * hash + (this.codUsuario != null ? this.codUsuario.hashCode() : 0);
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

        final PessoasEnvolvidas outro = (PessoasEnvolvidas) objeto;
        if (this.codPessoa != outro.codPessoa)
        {
            return false;
        }

        if (this.codDespesa != outro.codDespesa)
        {
            return false;
        }

        // Null-safe comparison: both null counts as equal, but a null on one side only does not.
        if ((this.codUsuario == null) ? (outro.codUsuario != null) : !this.codUsuario.equals(outro.codUsuario))
        {
            return false;
        }

        return true;
    }
}
