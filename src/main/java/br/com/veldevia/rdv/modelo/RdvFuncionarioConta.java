/*
 * Maps rows of rdv_funcionario_conta, pairing idFunc and idConta, both marked as identifier
 * columns, with a decimal vlParam and an int tpParam. The all-args constructor fills every field
 * in one step, and equals compares only the two ids.
 */
package br.com.veldevia.rdv.modelo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "rdv_funcionario_conta")
public class RdvFuncionarioConta implements Serializable {

    @Id
    @Column(name = "id_func")
    private int idFunc;
    @Id
    @Column(name = "id_conta")
    private int idConta;
    @Column(name = "vl_param")
    private BigDecimal vlParam;
    @Column(name = "tp_param")
    private int tpParam;

    public RdvFuncionarioConta() {
    }

    public RdvFuncionarioConta(int idFunc, int idConta, BigDecimal vlParam,
            int tpParam) {
        super();
        this.idFunc = idFunc;
        this.idConta = idConta;
        this.vlParam = vlParam;
        this.tpParam = tpParam;
    }

    public BigDecimal getVlParam() {
        return vlParam;
    }

    public void setVlParam(BigDecimal vlParam) {
        this.vlParam = vlParam;
    }

    public int getTpParam() {
        return tpParam;
    }

    public void setTpParam(int tpParam) {
        this.tpParam = tpParam;
    }

    public int getIdFunc() {
        return idFunc;
    }

    public void setIdFunc(int idFunc) {
        this.idFunc = idFunc;
    }

    /**
     * Reads idConta; the accessor pair carries the name IdContagrupo but reads and writes the same
     * idConta field that equals compares.
     */
    public int getIdContagrupo() {
        return idConta;
    }

    public void setIdContagrupo(int idConta) {
        this.idConta = idConta;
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
        final RdvFuncionarioConta other = (RdvFuncionarioConta) obj;
        // Same class plus the same idFunc and idConta make two instances equal. vlParam and
        // tpParam are ignored, so rows that differ only in value or type compare equal.
        if (this.idFunc != other.idFunc) {
            return false;
        }
        if (this.idConta != other.idConta) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Returns 7 for every instance, which stays consistent with equals whatever the ids hold.
        // Hash-based collections then tell entries apart by equals alone.
        int hash = 7;
        return hash;
    }

}
