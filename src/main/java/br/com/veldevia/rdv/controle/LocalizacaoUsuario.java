package br.com.veldevia.rdv.controle;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe para controle da localização do usuário
 */
@SuppressWarnings("ucd")
@Entity(name="controle.localizacaoUsuario")
@Table(name = "localizacao_usuario")
public class LocalizacaoUsuario implements Serializable
{
    /**
     * codUsuario and dataHora together form the key. equals and hashCode use exactly these two
     * fields, so they must change together with the key.
     */
    @Id
    @Column(name="cod_usuario", length=12)
    private String codUsuario;
    
    @Id
    @Column(name="data_hora", length=14)
    private String dataHora;
    
    @Column(name="longitude", length=15)
    private String longitude;
    
    @Column(name="latitude", length=15)
    private String latitude;
    
    /**
     * Single-character text column rather than a boolean.
     */
    @Column(name="exportado", length=1)
    private String exportado;

    /**
     * JPA needs this no-argument constructor to create instances when loading rows.
     */
    public LocalizacaoUsuario()
    {}
    
    public LocalizacaoUsuario(String codUsuario, String dataHora, String longitude, String latitude, String exportado)
    {
        this.codUsuario = codUsuario;
        this.dataHora = dataHora;
        this.longitude = longitude;
        this.latitude = latitude;
        this.exportado = exportado;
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
     * @return A data e hora
     */
    public String getDataHora()
    {
        return dataHora;
    }

    /**
     * @param dataHora A data e hora a ser setada
     */
    public void setDataHora(String dataHora)
    {
        this.dataHora = dataHora;
    }

    /**
     * @return A longitude
     */
    public String getLongitude()
    {
        return longitude;
    }

    /**
     * @param longitude A longitude a ser setada
     */
    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    /**
     * @return A latitude
     */
    public String getLatitude()
    {
        return latitude;
    }

    /**
     * @param latitude A latitude a ser setada
     */
    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    /**
     * @return Se já foi exportado ou não
     */
    public String getExportado()
    {
        return exportado;
    }

    /**
     * @param exportado Se já foi exportado ou não
     */
    public void setExportado(String exportado)
    {
        this.exportado = exportado;
    }
    
    @Override
    public int hashCode()
    {
        // Nulls contribute 0, so hashing never throws. With both key fields null: 29*3+0 = 87,
        // then 29*87+0 = 2523.
        int hash = 3;
        hash = 29 * hash + (this.codUsuario != null ? this.codUsuario.hashCode() : 0);
        hash = 29 * hash + (this.dataHora != null ? this.dataHora.hashCode() : 0);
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

        final LocalizacaoUsuario outro = (LocalizacaoUsuario) objeto;
        // Null-safe comparison: both null counts as equal, but a null on one side only does not.
        if ((this.codUsuario == null) ? (outro.codUsuario != null) : !this.codUsuario.equals(outro.codUsuario))
        {
            return false;
        }

        if ((this.dataHora == null) ? (outro.dataHora != null) : !this.dataHora.equals(outro.dataHora))
        {
            return false;
        }

        return true;
    }
}
