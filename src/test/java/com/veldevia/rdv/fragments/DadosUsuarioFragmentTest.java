/*
 * Walks from PrincipalActivity's user data button into MainActivity and checks both tabs of
 * DadosUsuarioFragment. The data is a seeded Resumo plus four expenses and two trips spread over
 * the current and the previous month. The first tab shows the user code, access times and app
 * version. The second lists each account with its allowed, realized, pending and remaining values
 * plus the month's totals, and its month filter recomputes them for an earlier month.
 */
package com.veldevia.rdv.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.veldevia.rdv.MainActivity;
import com.veldevia.rdv.PrincipalActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.StubTestSupport;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** User data screen: PrincipalActivity's button → MainActivity → DadosUsuarioFragment's two tabs. */
@RunWith(RobolectricTestRunner.class)
public class DadosUsuarioFragmentTest extends StubTestSupport {

    @Test
    public void dadosDoAppEDespesasDoMes() throws Exception {
        usuarioImportado();
        Resumo resumo = new Resumo();
        // Calendar months start at 0, so month 2 is shown as 03. momento leaves milliseconds as
        // they were, which the display to whole seconds hides.
        resumo.setDtPrimeiroAcesso(momento(2026, 2, 5, 10, 20, 30));
        resumo.setDtAcessoAtual(momento(2026, 2, 6, 8, 0, 0));
        resumo.save();
        Calendar mes = Calendar.getInstance(), anterior = Calendar.getInstance();
        // Midnight on the 1st of the current month with milliseconds cleared, so every seeded date
        // falls inside the month whatever today is.
        mes.set(mes.get(Calendar.YEAR), mes.get(Calendar.MONTH), 1, 0, 0, 0);
        mes.set(Calendar.MILLISECOND, 0);
        anterior.setTimeInMillis(mes.getTimeInMillis());
        // Starting from the 1st, one month back always lands on the 1st of the previous month.
        anterior.add(Calendar.MONTH, -1);
        // Worked numbers for the current month: account 1 has 100 "L" (realized) and 30 "P"
        // (pending). ALIMENTACAO therefore reads allowed 1.500,00, realized 100,00, pending 30,00
        // and remaining 1.500 - 100 = 1.400,00. Account 2's 50 "E" lands in pending, which leaves
        // COMBUSTIVEL at 2.000,00 remaining.
        despesa(1, 1, mes, 100, "L");
        despesa(2, 1, mes, 30, "P");
        despesa(3, 2, mes, 50, "E");
        // After filtering to the previous month this is the only expense counted: realized 200,00
        // and remaining 1.300,00.
        despesa(4, 1, anterior, 200, "L");
        // Kilometres are end minus start: 1150 - 1000 = 150 for this month and 600 - 500 = 100 for
        // the previous one.
        viagem(1, mes, 1000, 1150);
        viagem(2, anterior, 500, 600);

        // Logging in moves the current access to the last one.
        PrincipalActivity principal = entrar().get();
        principal.findViewById(R.id.btDadosUsuario).performClick();
        // PrincipalActivity only records the intent it started, so MainActivity is built from that
        // intent here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(principal).getNextStartedActivity()).setup().get();
        // Runs the posted work so the fragment's views are filled before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("1001", texto(main, R.id.tvCodUsuario));
        assertEquals("05/03/2026 10:20:30", texto(main, R.id.tvPrimAcesso));
        assertEquals("06/03/2026 08:00:00", texto(main, R.id.tvUltimoAcesso));
        assertEquals("Versão 1.0", texto(main, R.id.tvVersaoApp));

        TabLayout abas = main.findViewById(R.id.tabsDados);
        abas.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(
                "ALIMENTACAO R$ 1.500,00 R$ 100,00 R$ 30,00 R$ 1.400,00",
                "COMBUSTIVEL R$ 2.000,00 R$ 0,00 R$ 50,00 R$ 2.000,00"), contas(main).subList(0, 2));
        // The total is the realized sum alone (100), not realized plus pending.
        assertEquals("R$ 100,00", texto(main, R.id.tvTotalDespesas));
        assertEquals(100, Globals.totalRealizadoMes, 0.001); // rows drawn again count once
        assertEquals("150.0 Km", texto(main, R.id.tvTotalKm));

        main.findViewById(R.id.btFilterByMonth).performClick();
        AlertDialog meses = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) meses.findViewById(R.id.date_picker)).updateDate(anterior.get(Calendar.YEAR), anterior.get(Calendar.MONTH), 1);
        // Confirming the picker, whose day was fixed at 1, reloads the second tab for the previous
        // month.
        meses.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ALIMENTACAO R$ 1.500,00 R$ 200,00 R$ 0,00 R$ 1.300,00", contas(main).get(0));
        assertEquals("R$ 200,00", texto(main, R.id.tvTotalDespesas));
        assertEquals("100.0 Km", texto(main, R.id.tvTotalKm));
    }

    private static long momento(int ano, int mes, int dia, int hora, int minuto, int segundo) {
        Calendar c = Calendar.getInstance();
        c.set(ano, mes, dia, hora, minuto, segundo);
        return c.getTimeInMillis();
    }

    private static void despesa(long id, long conta, Calendar dia, double valor, String status) {
        new Despesa(id, 101, dia.getTimeInMillis(), conta, dia.getTimeInMillis(), "3550308", "SP", "", null,
                valor, status, "", "", 0, 0, null, null, "N").save();
    }

    private static void viagem(long id, Calendar dia, int kmInicial, int kmFinal) {
        new Viagem(id, 101, dia.getTimeInMillis(), dia.getTimeInMillis(), kmInicial, kmFinal, "", "C", "N", "", 0,
                "3550308", "3509502", "SP", "SP", "N", "", StatusViagem.PENDENTE).save();
    }

    /**
     * Replaces the no-break spaces that formatting puts into these texts, so the expected strings
     * can use plain spaces.
     */
    private static String texto(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    /** Each account row of the list: name, allowed, realized, pending and remaining. */
    private static List<String> contas(MainActivity main) {
        ListView lista = main.findViewById(R.id.lvDespesas);
        List<String> linhas = new ArrayList<>();
        // Each row's view comes from the adapter instead of the on-screen children, so every row
        // is read with no layout pass. The five fields are joined with single spaces.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View linha = lista.getAdapter().getView(i, null, lista);
            String texto = "";
            for (int id : new int[] {R.id.tvDescDesp, R.id.tvVlrPerm, R.id.tvVlrRealizado, R.id.tvVlrPendente, R.id.tvVlrRestante})
                texto += (texto.isEmpty() ? "" : " ") + ((TextView) linha.findViewById(id)).getText();
            linhas.add(texto.replace('\u00a0', ' '));
        }
        return linhas;
    }
}
