/*
 * Logs in as the imported user, opens MainActivity from the home screen's user-data button and
 * uses its options menu to reach the setup dialog. That dialog must show the stored server, badge
 * and CPF, with the server field visible. Moving the seek bar to 45 and saving must store 45
 * minutes in milliseconds and schedule a repeating alarm with that interval that targets
 * SincronismoServiceReceiver.
 */
package com.veldevia.rdv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldevia.rdv.services.SincronismoServiceReceiver;
import com.veldevia.rdv.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's options menu: the configuration (SetupDialog in its edit mode). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubTestSupport {

    @Test
    public void configuracaoSalvaNovoIntervalo() throws Exception {
        usuarioImportado();
        PrincipalActivity principal = entrar().get();
        principal.findViewById(R.id.btDadosUsuario).performClick();
        // The intent the home screen started is built by hand, because Robolectric only records
        // started activities and does not launch them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(principal).getNextStartedActivity()).setup().get();

        shadowOf(main).clickMenuItem(R.id.action_configuracao);
        Dialog setup = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.edServer).getVisibility());
        assertEquals(server(), texto(setup, R.id.edServer));
        assertEquals(CRACHA, texto(setup, R.id.edCracha));
        assertEquals(CPF, texto(setup, R.id.edCpf));
        assertEquals("30 Minutos", texto(setup, R.id.tvTempoSinc));

        ((SeekBar) setup.findViewById(R.id.seekBar)).setProgress(45);
        setup.findViewById(R.id.btSave).performClick();
        esperar(() -> !setup.isShowing());   // closes only once the stub accepted the access

        // 45 * 60000 = 2,700,000 ms.
        assertEquals(45 * 60000L, SharedPreferencesManager.getLongPreference(context, "auto_update_sync"));
        ShadowAlarmManager alarmes = shadowOf(context.getSystemService(AlarmManager.class));
        // The alarm is found by its interval rather than taken as the next one, because other
        // repeating alarms can be scheduled at the same time.
        ShadowAlarmManager.ScheduledAlarm alarme = alarmes.getScheduledAlarms().stream()
                .filter(a -> a.interval == 45 * 60000L).findFirst().get();
        assertEquals(SincronismoServiceReceiver.class.getName(),
                shadowOf(alarme.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Returns the text of the TextView with this id inside the dialog.
     */
    private static String texto(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
