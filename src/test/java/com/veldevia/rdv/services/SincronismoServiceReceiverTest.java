/*
 * Checks the automatic sync that SincronismoServiceReceiver runs, against the server object stub.
 * pendentes seeds a Resumo row, one expense with status 'P' and one trip with
 * StatusViagem.PENDENTE, and each test fires the receiver through alarme. The first test expects
 * each pending record to reach the server once, local statuses to become 'E', the refusal to be
 * marked synced, and last_sync and the export date to be set. The second expects nothing sent
 * while sync is limited to Wi-Fi and only mobile is connected.
 */
package com.veldevia.rdv.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldevia.rdv.StubTestSupport;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The automatic sync, as the alarm SetupDialog sets wakes it: a broadcast to the receiver. */
@RunWith(RobolectricTestRunner.class)
public class SincronismoServiceReceiverTest extends StubTestSupport {

    @Before
    public void pendentes() throws Exception {
        usuarioImportado();
        // The first test reads Resumo.first for the export date, so a Resumo row must exist before
        // the sync runs.
        new Resumo().save();
        long agora = System.currentTimeMillis();
        // This expense, with status 'P', and the PENDENTE trip below are what the sync must find
        // and send; the Wi-Fi test reads the 'P' back to show the expense was left untouched.
        new Despesa(10, 101, agora, 4, agora, "3550308", "SP", "", null, 12.5, "P", null, null,
                0, 0, null, null, null).save();
        new Viagem(5, 101, agora, agora, 100, 150, "", "C", "N", null, 0, "3550308", "3509502",
                "SP", "SP", null, null, StatusViagem.PENDENTE).save();
    }

    /**
     * Fires the receiver by an explicit broadcast, as the alarm does, and idles the main looper so
     * onReceive runs. Work it starts elsewhere may still be running afterwards, so callers wait or
     * sleep before they assert.
     */
    private void alarme() {
        context.sendBroadcast(new Intent(context, SincronismoServiceReceiver.class));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sendsPendingAndStoresLastSync() {
        // sincronizado is not set here; after the run no row may have sincronizado = 0, so the
        // sync must have both sent and marked this refusal.
        ViagemRecusada recusada = new ViagemRecusada();
        recusada.setIdViagemRecusada(3L);
        recusada.setIdViagemCorrigida(5L);
        recusada.save();
        alarme();
        // Waits until last_sync is positive, which the test takes as the end of the run, rather
        // than asserting right after the broadcast.
        esperar(() -> SharedPreferencesManager.getLongPreference(context, "last_sync") > 0);

        assertEquals(1, stub.getRecebidos(StubServer.DESPESAS).size());
        assertEquals(1, stub.getRecebidos(StubServer.VIAGENS).size());
        assertEquals(1, stub.getRecebidos(StubServer.VIAGENS_RECUSADAS).size());
        assertEquals(0, ViagemRecusada.count(ViagemRecusada.class, "sincronizado = 0", null));
        assertEquals("E", Despesa.first(Despesa.class).getStatusDespesa());
        assertEquals("E", Viagem.first(Viagem.class).getStatus());
        assertTrue(Resumo.first(Resumo.class).getDtUltExportacao() > 0);
    }

    @Test
    public void wifiOnlyWithoutWifiSendsNothing() throws Exception {
        // With auto_update_only_wifi on, the sync has to look at the network type before it sends
        // anything.
        SharedPreferencesManager.saveBooleanPreference(context, "auto_update_only_wifi", true);
        // Robolectric's default networks (mobile connected, Wi-Fi not) carry no type name.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each NetworkInfo gets the name that matches its type, so a check by type name sees
        // MOBILE connected and WIFI not.
        for (NetworkInfo info : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        alarme();
        // When no sync happens there is no signal to wait for, so a fixed one-second sleep gives
        // any background run time to send before the counts are checked.
        Thread.sleep(1000);

        assertEquals(0, stub.getRecebidos(StubServer.DESPESAS).size() + stub.getRecebidos(StubServer.VIAGENS).size());
        // last_sync still 0 and the expense still 'P' show that the run stopped before any export
        // step.
        assertEquals(0, SharedPreferencesManager.getLongPreference(context, "last_sync"));
        assertEquals("P", Despesa.first(Despesa.class).getStatusDespesa());
    }
}
