/*
 * Both tests start from the imported user and reach PrincipalActivity through entrar(). The first
 * clicks every button. Each screen button must start MainActivity hosting its fragment in
 * R.id.container, import must show a SincronismoDialog, and declining the exit dialog must keep
 * the activity alive. The second removes cities to get the no-cities notice, then imports trips
 * and resumes to get the refused-trip prompt. That prompt is checked first for a single trip,
 * naming its date and route, and then for two, where it gives a count.
 */
package com.veldevia.rdv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;


import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.dialogs.ExitDialog;
import com.veldevia.rdv.dialogs.SincronismoDialog;
import com.veldevia.rdv.fragments.DadosUsuarioFragment;
import com.veldevia.rdv.fragments.DespesasFragment;
import com.veldevia.rdv.fragments.ExportacaoFragment;
import com.veldevia.rdv.fragments.ViagemFragment;
import com.veldevia.rdv.models.Municipio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Home: its buttons, the trips button's city rule, the refused-trip prompt and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest extends StubTestSupport {

    /**
     * Reads the text of a TextView inside a dialog, such as R.id.tvMessage.
     */
    private static String texto(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void botoesAbremSuasTelas() throws Exception {
        usuarioImportado();
        PrincipalActivity principal = entrar().get();
        assertEquals("Versão 1.0", ((TextView) principal.findViewById(R.id.tvVersaoApp)).getText().toString());

        // Each pair is a button id and the fragment class that MainActivity must show for it.
        Object[][] telas = {{R.id.btDespesas, DespesasFragment.class}, {R.id.btAtividades, ViagemFragment.class},
                {R.id.btDadosUsuario, DadosUsuarioFragment.class}, {R.id.btSincronismo, ExportacaoFragment.class}};
        for (Object[] tela : telas) {
            principal.findViewById((int) tela[0]).performClick();
            Intent intent = shadowOf(principal).getNextStartedActivity();
            // Each recorded intent is built into its own MainActivity, since Robolectric does not
            // launch it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            assertEquals(tela[1], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }

        principal.findViewById(R.id.btImport).performClick();
        Dialog importacao = ShadowDialog.getLatestDialog();
        assertTrue(importacao instanceof SincronismoDialog && importacao.isShowing());
        // Closed before the exit click, so the next latest dialog is the exit dialog.
        importacao.dismiss();

        principal.findViewById(R.id.btExit).performClick();
        Dialog sair = ShadowDialog.getLatestDialog();
        assertTrue(sair instanceof ExitDialog);
        assertEquals(principal.getString(R.string.questionSystemExit), texto(sair, R.id.tvMessage));
        // Declining must close the dialog without finishing the activity.
        sair.findViewById(R.id.btNegative).performClick();
        assertFalse(sair.isShowing());
        assertFalse(principal.isFinishing());
    }

    @Test
    public void viagensRecusadasEPoucasCidades() throws Exception {
        usuarioImportado();
        // Deletes every city with an id above 100, so the trips button shows noCities and starts
        // no activity.
        Municipio.deleteAll(Municipio.class, "id > 100");
        ActivityController<PrincipalActivity> controller = entrar();
        PrincipalActivity principal = controller.get();
        principal.findViewById(R.id.btAtividades).performClick();
        assertEquals(principal.getString(R.string.noCities), texto(ShadowDialog.getLatestDialog(), R.id.tvMessage));
        assertNull(shadowOf(principal).getNextStartedActivity());

        // Employee 1001's trips from the web service: trip 3 (10 days ago, São Paulo to Belo Horizonte) is refused.
        viagensImportadas();
        // The refused-trip check runs when the activity resumes, so pausing and resuming brings up
        // the prompt for the trips just imported.
        controller.pause().resume();
        Dialog aviso = ShadowDialog.getLatestDialog();
        // The expected date is today minus 10 days in dd/MM/yy, the form the message uses.
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, -10);
        assertEquals("A viagem do dia " + new SimpleDateFormat("dd/MM/yy").format(dia.getTime())
                + " de SÃO PAULO/SP para BELO HORIZONTE/MG foi recusada, deseja corrigi-la agora?", texto(aviso, R.id.tvMessage));
        // Accepting must start MainActivity with the somenteRecusadasPeriodo extra set to true.
        aviso.findViewById(R.id.btPositive).performClick();
        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("somenteRecusadasPeriodo", false));

        // Records another refusal; with two of them, the prompt changes from the single-trip
        // wording with date and route to a wording with the count.
        new ViagemRecusadaDAO().saveViagemRecusada(2);
        controller.pause().resume();
        assertEquals("Existem 2 lançamentos de viagens recusados, deseja corrigi-los agora?",
                texto(ShadowDialog.getLatestDialog(), R.id.tvMessage));
    }
}
