package com.veldevia.rdv.sincronismo;

import android.content.Context;

import br.com.veldevia.rdv.modelo.RdvFuncionario;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veldevia.rdv.exceptions.FalhaComunicacao;

/**
 * The access check: POST /ws/usuario with {"cpf": full CPF}, authenticated as set in
 * ConnectionFactory (badge, first 6 CPF digits). The server answers the employee, or 401/403
 * (AcessoNegado) for an unknown badge, a wrong CPF or an inactive employee.
 */
public class UsuarioUpdater {

    private Context context;
    private String password;

    public UsuarioUpdater(Context context, String password) {
        this.context = context;
        this.password = password;
    }

    public RdvFuncionario validaUsuarioAcesso() {
        JsonObject corpo = new JsonObject();
        corpo.addProperty("cpf", password);

        String json = ConnectionFactory.executa(context, "POST", "/ws/usuario", corpo.toString());

        try {
            return ConnectionFactory.getGson().fromJson(json, RdvFuncionario.class);
        } catch (JsonParseException e) {
            throw new FalhaComunicacao();
        }
    }
}
