/*
 * Fires LocationServiceReceiver by a broadcast under Robolectric, with both location permissions
 * granted and a GPS fix simulated through the shadow LocationManager. It then checks that one
 * Localizacao row holds that fix for the imported user and is not yet exported.
 */
package com.veldevia.rdv.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.veldevia.rdv.StubTestSupport;
import com.veldevia.rdv.models.Localizacao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** The GPS alarm's broadcast stores the position the location service gives as a Localizacao. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceReceiverTest extends StubTestSupport {

    @Test
    public void alarmeGuardaAPosicao() throws Exception {
        // Sets up the imported user first, because the stored row is matched against CRACHA as its
        // cod_usuario.
        usuarioImportado();
        // Robolectric's shadow application grants these at runtime, so permission checks made
        // while the broadcast is handled report them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        Location posicao = new Location(LocationManager.GPS_PROVIDER);
        posicao.setLatitude(-23.55);
        posicao.setLongitude(-46.63);
        // The provider is enabled before the fix is simulated, so the fix becomes the GPS
        // provider's last known location and reaches any listener registered on it.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.simulateLocation(posicao);

        context.sendBroadcast(new Intent(context, LocationServiceReceiver.class));
        // Runs the queued main-thread work, so onReceive has run before the counts are read.
        ShadowLooper.idleMainLooper();

        // A total of one shows a single row was written, and the filtered count ties that row to
        // the badge, the coordinates set above and exportado 'N'.
        assertEquals(1, Localizacao.count(Localizacao.class));
        assertEquals(1, Localizacao.count(Localizacao.class, "cod_usuario = ? and latitude = ? and longitude = ? and exportado = 'N'",
                new String[]{CRACHA, "-23.55", "-46.63"}));
    }
}
