package com.veldevia.rdv.sincronismo;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.veldevia.rdv.exceptions.FalhaComunicacao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and sends the wire types over ConnectionFactory. T is the array type the server answers
 * (e.g. RdvMunicipio[]) and E its element type. Call ConnectionFactory.setParameter first.
 */
public class Updater<T, E> {

    private Context context;

    public Updater(Context context) {
        this.context = context;
    }

    /**
     * GETs path and returns the elements of the JSON array, or null when the server answers null.
     */
    @SuppressWarnings("unchecked")
    public List<E> getEntities(String path, Class<T> classe) {
        String json = ConnectionFactory.executa(context, "GET", path, null);
        T array;

        try {
            array = ConnectionFactory.getGson().fromJson(json, classe);
        } catch (JsonParseException e) {
            throw new FalhaComunicacao();
        }

        if (array == null) {
            return null;
        }
        return new ArrayList<>(Arrays.asList((E[]) array));
    }

    /**
     * POSTs the object as JSON to path.
     */
    public void sendEntities(String path, Object entity) {
        ConnectionFactory.executa(context, "POST", path, ConnectionFactory.getGson().toJson(entity));
    }
}
