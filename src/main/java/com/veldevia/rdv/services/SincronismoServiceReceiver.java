package com.veldevia.rdv.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veldevia.rdv.dao.ReturnObjects;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.sincronismo.ConnectionFactory;
import com.veldevia.rdv.sincronismo.Updater;
import com.veldevia.rdv.sincronismo.UsuarioUpdater;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.SharedPreferencesManager;

import java.io.File;
import java.util.List;

/**
 * Woken by the repeating alarm SetupDialog starts. With a connection (Wi-Fi only when
 * auto_update_only_wifi is set) it sends what is pending, as SincronismoDialog's "EXP" Upload
 * does, on a background thread, and stores the time in last_sync.
 */
public class SincronismoServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AndroidUtils.Network.haveConnection(context))
            return;
        if (SharedPreferencesManager.getBooleanPreference(context, SharedPreferencesManager.KEY_AUTO_UPDATE_ONLY_WIFI)
                && !AndroidUtils.Network.haveWifiConnection(context))
            return;

        final Context appContext = context.getApplicationContext();
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    envia(appContext);
                } catch (Throwable e) {
                    Log.e("RDV", "Sincronismo automático: " + e.getMessage());
                } finally {
                    // Null when onReceive is called directly rather than through a broadcast.
                    if (pendingResult != null)
                        pendingResult.finish();
                }
            }
        }).start();
    }

    /**
     * Same selections, calls and status changes as the "EXP" Upload; a failed record stops the
     * rest of its list only.
     */
    private void envia(Context context) {
        String password = SharedPreferencesManager.getStringPreference(context, "passwordKey");
        ConnectionFactory.setParameter(SharedPreferencesManager.getStringPreference(context, "serverKey"),
                SharedPreferencesManager.getStringPreference(context, "codeKey"), password.substring(0, 6));

        try {
            if (new UsuarioUpdater(context, password).validaUsuarioAcesso() == null)
                return;
        } catch (Throwable e) {
            Log.e("RDV", "Sincronismo automático: falha validar acesso: " + e.getMessage());
            return;
        }

        long agora = System.currentTimeMillis();
        Updater updater = new Updater<>(context);

        try {
            for (Despesa despesa : Despesa.findWithQuery(Despesa.class, "Select * from Despesa where status_despesa = 'P'")) {
                // Without its attached file the expense stays pending, as in the export.
                if (despesa.getCaminhoArquivo() != null && !new File(despesa.getCaminhoArquivo()).exists())
                    continue;
                despesa.setDtEnvio(agora);
                despesa.setStatusDespesa("E");
                updater.sendEntities("/ws/sendDespesa", ReturnObjects.getDespesaRDV(despesa, context));
                despesa.save();
            }
        } catch (Throwable e) {
            Log.e("RDV", "Sincronismo automático: falha enviando despesas: " + e.getMessage());
        }

        try {
            for (Pessoa pessoa : Pessoa.findWithQuery(Pessoa.class, "Select * from Pessoa where status = 'N'")) {
                pessoa.setStatus("E");
                updater.sendEntities("/ws/sendPessoaEnvolvida", ReturnObjects.getPessoas(pessoa));
                pessoa.save();
            }
        } catch (Throwable e) {
            Log.e("RDV", "Sincronismo automático: falha enviando pessoas: " + e.getMessage());
        }

        try {
            // As in the export, a refusal sent is marked sincronizado so it is not sent again.
            for (ViagemRecusada viagemRecusada : ViagemRecusada.findWithQuery(ViagemRecusada.class, "select * from viagem_recusada where sincronizado = 0 ")) {
                updater.sendEntities("/ws/sendViagemRecusada", ReturnObjects.getViagemRecusada(context, viagemRecusada));
                viagemRecusada.setSincronizado(true);
                viagemRecusada.save();
            }
        } catch (Throwable e) {
            Log.e("RDV", "Sincronismo automático: falha enviando viagens recusadas: " + e.getMessage());
        }

        List<Viagem> viagens = Viagem.findWithQuery(Viagem.class, "Select * from Viagem where status = 'C'");
        for (Viagem viagem : viagens) {
            try {
                viagem.setStatus("E");
                updater.sendEntities("/ws/sendViagem", ReturnObjects.getViagem(viagem));
                viagem.save();
            } catch (Throwable e) {
                Log.e("RDV", "Sincronismo automático: falha enviando viagens: " + e.getMessage());
                viagem.setStatus("C");
                viagem.save();
                break;
            }
        }

        // Only the first Resumo row gets the export date, as in the export.
        Resumo resumo = Resumo.first(Resumo.class);
        if (resumo != null) {
            resumo.setDtUltExportacao(agora);
            resumo.save();
        }

        SharedPreferencesManager.saveLongPreference(context, SharedPreferencesManager.KEY_LAST_SYNC, agora);
    }
}
