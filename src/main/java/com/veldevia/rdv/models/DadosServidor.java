package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * The server's date as last downloaded from /ws/dadosServidor (text, "yyyy-MM-dd..." form).
 */
public class DadosServidor extends SugarRecord {

    private String dataHoraServidor;

    public DadosServidor() {
    }

    public String getDataHoraServidor() {
        return dataHoraServidor;
    }

    public void setDataHoraServidor(String dataHoraServidor) {
        this.dataHoraServidor = dataHoraServidor;
    }
}
