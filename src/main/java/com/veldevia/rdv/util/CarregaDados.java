/*
 * Shows a blocking progress dialog and loads every Municipio into Globals. When online, it
 * refreshes server data. It then opens the target activity and finishes the current one.
 * Constructing the object starts the work, so it must be created on the main thread.
 * Globals.municipios receives "desc / uf" labels, the form AndroidUtils.getSelectedMunicipio
 * parses back.
 */
package com.veldevia.rdv.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.veldevia.rdv.dao.GenericDAO;
import com.veldevia.rdv.models.Municipio;

import java.util.ArrayList;

public class CarregaDados {

    private Activity activity;
    private Class<?> classe;

    public CarregaDados(Activity activity, Class<?>  classe ) {
        this.activity = activity;
        this.classe = classe;
        new Carrega().execute();
    }


    class Carrega extends AsyncTask<Void, Void, Void> {

        private ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(activity);
            mProgress.setTitle("Aguarde...");
            mProgress.setMessage("Carregando Dados...");
            mProgress.setCancelable(false);
            mProgress.show();
            // While the background load runs, readers see an empty list rather than one from a
            // previous load.
            Globals.allMunicipios = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Globals.allMunicipios = Municipio.listAll(Municipio.class);
            // Rebuilt on every run, so repeated loads do not append duplicate labels.
            Globals.municipios = new ArrayList<String>();
            if(Globals.allMunicipios != null && Globals.allMunicipios.size() > 0) {
                // Coloca todos os Municipios no List usado pelo combo
                for (Municipio municipio:Globals.allMunicipios) {
                    Globals.municipios.add(municipio.getDescMunicipio() +" / "+ municipio.getUfMunicipio());
                }
            }else {
                Log.e("ERRO", "LoginActivity: NÃO FOI ENCONTRADO MUNICIPIOS");
            }

            // Atualiza os dados do servidor quando houver conexao
            if (AndroidUtils.Network.haveConnection(activity.getApplicationContext())){
                GenericDAO dao = new GenericDAO();

                Context context = activity.getApplicationContext();
                // Server data is updated only when verificaDadosServidor returns false. Any
                // exception is printed and swallowed, so navigation still happens.
                try {

                    if (!Utils.verificaDadosServidor(context)){
                        Utils.atualizaDadosServidor(context, dao);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Rotated or closed while loading: its window and dialog are gone, so nothing is done
            // from it.
            if (activity.isDestroyed()) {
                return;
            }
            mProgress.dismiss();
            // Navigation waits until the background work has finished, including any server
            // update.
            Intent intent = new Intent(activity, classe);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
