package com.veldevia.rdv.models;

import com.orm.SugarRecord;

/**
 * A position captured by Utils.getLocation. dataHora is epoch milliseconds; exportado "N" until
 * sent.
 */
public class Localizacao extends SugarRecord {

    private String codUsuario;
    private long dataHora;
    private double longitude;
    private double latitude;
    private String exportado;

    public Localizacao() {
    }

    // Longitude comes before latitude.
    public Localizacao(String codUsuario, long dataHora, double longitude, double latitude,
                       String exportado) {
        this.codUsuario = codUsuario;
        this.dataHora = dataHora;
        this.longitude = longitude;
        this.latitude = latitude;
        this.exportado = exportado;
    }
}
