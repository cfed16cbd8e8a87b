/*
 * Runs first-run setup and login against the stub server. abreSetup takes a fresh install up to
 * the setup dialog and points its hidden server field at the stub, and preenche fills in badge and
 * CPF and saves. The setup tests check what a successful save stores: preferences, the Usuario,
 * one Resumo and a 30-minute sync alarm. They also check that an invalid CPF or a refused badge
 * stores nothing. The login tests use an imported user and check the move to PrincipalActivity,
 * that a screen recreated during loading starts nothing, and the errors shown on the button.
 */
package com.veldevia.rdv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.veldevia.rdv.models.DadosServidor;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.services.SincronismoServiceReceiver;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/** First-run setup (welcome dialog → SetupDialog) and login (LoginActivity → PrincipalActivity). */
@RunWith(RobolectricTestRunner.class)
public class SetupLoginTest extends StubTestSupport {

    /** Fresh install: welcome dialog, Ok, the setup dialog with the stub as its hidden server. */
    private Dialog abreSetup() {
        SharedPreferencesManager.saveStringPreference(context, "serverKey", ""); // the setup stores it
        Robolectric.buildActivity(LoginActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btOk).performClick();
        Dialog setup = ShadowDialog.getLatestDialog();
        EditText edServer = setup.findViewById(R.id.edServer);
        // The field is hidden on first run but prefilled with server_default, so the test
        // overwrites it to reach the stub.
        assertEquals(View.GONE, edServer.getVisibility());
        assertEquals(context.getString(R.string.server_default), edServer.getText().toString());
        edServer.setText(server());
        return setup;
    }

    /**
     * Fills both fields and presses save; a CPF that passes the local check goes on to the
     * server's access check.
     */
    private static void preenche(Dialog setup, String cracha, String cpf) {
        ((EditText) setup.findViewById(R.id.edCracha)).setText(cracha);
        ((EditText) setup.findViewById(R.id.edCpf)).setText(cpf);
        setup.findViewById(R.id.btSave).performClick();
    }

    @Test
    public void firstRunSetupStoresUserPrefsResumoAndSyncAlarm() {
        Dialog setup = abreSetup();
        preenche(setup, CRACHA, CPF);
        // The save completes off the main thread, and the dialog closing marks that it succeeded.
        esperar(() -> !setup.isShowing());

        assertEquals(server(), SharedPreferencesManager.getStringPreference(context, "serverKey"));
        assertEquals(CRACHA, SharedPreferencesManager.getStringPreference(context, "codeKey"));
        assertEquals(CPF, SharedPreferencesManager.getStringPreference(context, "passwordKey"));
        assertEquals("JOAO DA SILVA", SharedPreferencesManager.getStringPreference(context, "userKey"));
        Usuario usuario = Usuario.find(Usuario.class, "matricula = ?", CRACHA).get(0);
        // The stored password must equal SENHA, the value the login screen later prefills.
        assertEquals(SENHA, usuario.getSenha());
        assertEquals(1, Resumo.count(Resumo.class));
        assertTrue(Resumo.first(Resumo.class).getDtPrimeiroAcesso() > 0);
        // 30 * 60 * 1000 = 1,800,000 ms, matching the default "30 Minutos" label.
        assertEquals(30 * 60 * 1000L, SharedPreferencesManager.getLongPreference(context, "auto_update_sync"));
        ShadowAlarmManager alarmes = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarme = alarmes.getNextScheduledAlarm();
        assertEquals(30 * 60 * 1000L, alarme.interval);
        assertEquals(SincronismoServiceReceiver.class.getName(),
                shadowOf(alarme.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void setupRefusesInvalidCpfAndRefusedBadge() {
        Dialog setup = abreSetup();
        EditText edCpf = setup.findViewById(R.id.edCpf);
        // This CPF fails the local check, so the field shows cpf_incorrect and the dialog stays
        // open for the next attempt.
        preenche(setup, CRACHA, "52998224724");
        assertEquals(context.getString(R.string.cpf_incorrect), edCpf.getError().toString());

        // The stub refuses this badge, so the access check fails and a separate message dialog
        // reports it.
        preenche(setup, "9999", CPF);
        // Waits for a different dialog that is showing and has a tvMessage, which is the error
        // message rather than the setup dialog itself.
        esperar(() -> ShadowDialog.getLatestDialog() != setup && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
        TextView mensagem = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        assertTrue(mensagem.getText().toString().startsWith("Não foi possível validar o acesso"));
        assertTrue(setup.isShowing());
        // A refusal stores nothing: codeKey stays empty and no Usuario row exists.
        assertEquals("", SharedPreferencesManager.getStringPreference(context, "codeKey"));
        assertEquals(0, Usuario.count(Usuario.class));
    }

    @Test
    public void loginReachesPrincipalWithCitiesAndServerDate() throws Exception {
        usuarioImportado();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(CRACHA, ((EditText) login.findViewById(R.id.edUser)).getText().toString());
        assertEquals(SENHA, ((EditText) login.findViewById(R.id.edPassword)).getText().toString());
        login.findViewById(R.id.btLogin).performClick();
        // Runs the main-looper tasks scheduled up to 11 seconds ahead, letting the login's delayed
        // steps proceed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        esperar(login::isFinishing);

        Intent intent = shadowOf(login).getNextStartedActivity();
        // Intents without a component are skipped until the explicit one for PrincipalActivity.
        while (intent.getComponent() == null) // the permission request comes first
            intent = shadowOf(login).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), intent.getComponent().getClassName());
        // The login must leave 120 cities in Globals.municipios.
        assertEquals(120, Globals.municipios.size());
        // Only the yyyy-MM-dd prefix is compared, so the stored server time needs to fall on
        // today's date, not match the clock.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                DadosServidor.first(DadosServidor.class).getDataHoraServidor().substring(0, 10));
    }

    @Test
    public void loginRotatedWhileLoadingLeavesTheOldScreenAlone() throws Exception {
        usuarioImportado();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.btLogin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        controller.recreate(); // rotated while CarregaDados loads
        AtomicBoolean carregou = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> carregou.set(true)); // runs after CarregaDados' task
        esperar(carregou::get);
        // Drains every recorded start; any intent with a component would be a screen the old
        // activity opened after being recreated.
        for (Intent intent; (intent = shadowOf(login).getNextStartedActivity()) != null; )
            assertNull(intent.getComponent()); // permission requests only
    }

    @Test
    public void loginMessagesOnTheButton() throws Exception {
        usuarioImportado();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText edUser = login.findViewById(R.id.edUser);
        EditText edPassword = login.findViewById(R.id.edPassword);
        ActionProcessButton btLogin = login.findViewById(R.id.btLogin);

        // Each row holds badge, password and the expected button text: an empty badge, an empty
        // password, a wrong badge and a wrong password each have their own message.
        String[][] casos = {
                {"", SENHA, login.getString(R.string.user_is_null)},
                {CRACHA, "", login.getString(R.string.password_is_null)},
                {"1002", SENHA, login.getString(R.string.user_incorrect)},
                {CRACHA, "123456", login.getString(R.string.password_incorrect)},
        };
        for (String[] caso : casos) {
            edUser.setText(caso[0]);
            edPassword.setText(caso[1]);
            btLogin.performClick();
            // The error is read from the button's own text after each click.
            assertEquals(caso[2], btLogin.getText().toString());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Even after the delay has passed, no case has finished the activity, so none of them
        // reached PrincipalActivity.
        assertFalse(login.isFinishing());
    }
}
