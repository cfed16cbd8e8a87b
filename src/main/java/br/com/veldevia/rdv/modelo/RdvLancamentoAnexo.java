/*
 * Maps rdv_lancamento_anexo rows that pair an idLcto with an idDocumento, both marked as
 * identifier columns, together with a status text. Two instances are equal when both ids match,
 * and stAnexo plays no part in identity.
 */
package br.com.veldevia.rdv.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "rdv_lancamento_anexo")
public class RdvLancamentoAnexo implements Serializable {

    @Column(name = "st_anexo")
    private String stAnexo;
    @Id
    @Column(name = "id_lcto")
    private int idLcto;
    @Id
    @Column(name = "id_documento")
    private int idDocumento;

    public String getStAnexo() {
        return stAnexo;
    }

    public void setStAnexo(String stAnexo) {
        this.stAnexo = stAnexo;
    }

    public int getIdLcto() {
        return idLcto;
    }

    public void setIdLcto(int idLcto) {
        this.idLcto = idLcto;
    }

    public int getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(int idDocumento) {
        this.idDocumento = idDocumento;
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
        final RdvLancamentoAnexo other = (RdvLancamentoAnexo) obj;
        // Both ids must match for equality: (idLcto 4, idDocumento 9) equals another (4, 9) even
        // if stAnexo differs, but it does not equal (4, 10).
        if (this.idLcto != other.idLcto) {
            return false;
        }
        if (this.idDocumento != other.idDocumento) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Returns 3 for every instance, which agrees with equals however the ids are set.
        int hash = 3;
        return hash;
    }

}
