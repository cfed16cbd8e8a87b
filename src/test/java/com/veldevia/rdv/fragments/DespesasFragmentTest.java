/*
 * Checks the expense list that DespesasFragment shows when PrincipalActivity's expenses button
 * opens MainActivity. It also covers the read-only dialog an existing card opens, the empty dialog
 * the new-expense button opens, and FilterDialog's month, day and order choices.
 * despesasEListaAberta seeds four expenses and opens the screen into main. lista lays out the
 * RecyclerView so that valores can read the card amounts in display order.
 */
package com.veldevia.rdv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.rdv.MainActivity;
import com.veldevia.rdv.PrincipalActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.StubTestSupport;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.util.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The expense list (home → MainActivity → DespesasFragment) and its FilterDialog. */
@RunWith(RobolectricTestRunner.class)
public class DespesasFragmentTest extends StubTestSupport {

    /**
     * Set by despesasEListaAberta and read by every helper, so each test must call that method
     * first.
     */
    private MainActivity main;

    /** Four pending expenses: two this month (now and the 1st), two last month (the 15th and the 20th). */
    private void despesasEListaAberta() throws Exception {
        usuarioImportado();
        // dia1 is hour 0 of the 1st but keeps the current minutes and seconds, which still places
        // it inside the current month.
        Calendar agora = Calendar.getInstance(), dia1 = Calendar.getInstance();
        dia1.set(Calendar.DAY_OF_MONTH, 1);
        dia1.set(Calendar.HOUR_OF_DAY, 0);
        Calendar[] datas = {agora, dia1, mesPassado(15), mesPassado(20)};
        // Amounts line up with datas: 45,90 now, 12,00 on the 1st, and 210,00 and 7,50 on the 15th
        // and 20th of the previous month. Expense i+1 is also on account i+1.
        double[] valores = {45.9, 12, 210, 7.5};
        for (int i = 0; i < 4; i++) {
            long data = datas[i].getTimeInMillis();
            new Despesa(i + 1, 101, data, i + 1, data, "3550308", "SP", "", null, valores[i], "P", null, null, 0L, 0L, "", "", "N").save();
        }
        // Tied to expense 1, which is why that expense's dialog reports one person on its people
        // button.
        new Pessoa(1, 1, "ANA LIMA", "GERENTE", CRACHA, "N").save();
        PrincipalActivity principal = entrar().get();
        principal.findViewById(R.id.btDespesas).performClick();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(principal).getNextStartedActivity()).setup().get();
    }

    private static Calendar mesPassado(int dia) {
        // Moves to the 1st before stepping back a month, so today's day plays no part in the month
        // step. It then sets the wanted day at noon, clear of midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, dia);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c;
    }

    private RecyclerView lista() {
        RecyclerView rv = main.findViewById(R.id.recycler_view);
        // A RecyclerView has no child cards until it is measured and laid out. A height of 5000
        // pixels leaves room for every card.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    /** The values shown on the cards, top to bottom (the currency format puts a no-break space after R$). */
    private List<String> valores() {
        // Card order on screen is list order, so the amounts come out newest first unless the
        // filter asked for ascending.
        RecyclerView rv = lista();
        List<String> valores = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            valores.add(texto(rv.getChildAt(i), R.id.tvVlDesp).replace('\u00a0', ' '));
        return valores;
    }

    /** The expense dialog the list opened. */
    private View dialogoDespesa() {
        // Lets the fragment transaction run, so the dialog tagged "despesa" exists before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("despesa")).getView();
    }

    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listaDoMesAbreUmaSomenteLeituraENovaVazia() throws Exception {
        despesasEListaAberta();
        // By default only the current month is listed, newest first: now (45,90) before the 1st
        // (12,00).
        assertEquals(List.of("R$ 45,90", "R$ 12,00"), valores());
        View card = lista().getChildAt(0);
        assertEquals("ALIMENTACAO", texto(card, R.id.tvDescDesp));
        assertEquals("PENDENTE", texto(card, R.id.tvStatus));

        card.performClick();
        View aberta = dialogoDespesa();
        // Opening a card records it in Globals.selectedDespesa and fills the fields disabled, with
        // the amount using a decimal comma.
        assertEquals(1, Globals.selectedDespesa.getIdDespesa());
        assertEquals("45,90", texto(aberta, R.id.edValorDespesa));
        assertFalse(aberta.findViewById(R.id.edValorDespesa).isEnabled());
        assertFalse(aberta.findViewById(R.id.spTiposDespesas).isEnabled());
        assertEquals("SÃO PAULO / SP", texto(aberta, R.id.edCidadeInative));
        assertEquals(main.getString(R.string.personIncluded, 1), texto(aberta, R.id.btPeople));
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("despesa")).dismiss();

        // The previous dialog was dismissed first. The new one must carry over neither the
        // selected expense nor its people.
        main.findViewById(R.id.btNovaDespesa).performClick();
        View nova = dialogoDespesa();
        assertNull(Globals.selectedDespesa);
        assertTrue(Globals.listaPessoas.isEmpty());
        assertEquals("", texto(nova, R.id.edValorDespesa));
        assertEquals("", texto(nova, R.id.btDtDespesa));
        assertTrue(nova.findViewById(R.id.spTiposDespesas).isEnabled());
    }

    /** Opens the filter, picks a month or a day, the order, and filters. */
    private void filtrar(Calendar mes, Calendar dia, boolean crescente) {
        // The order button is clicked only for ascending; without the click the list comes out
        // descending. Each picker is confirmed and the looper idled before the next step, and the
        // filter dialog must be closed once the filter is applied.
        main.findViewById(R.id.btFiltrar).performClick();
        Dialog filtro = ShadowDialog.getLatestDialog();
        if (crescente)
            filtro.findViewById(R.id.btOrderBy).performClick();
        if (mes != null) {
            filtro.findViewById(R.id.btFilterByMonth).performClick();
            AlertDialog seletor = (AlertDialog) ShadowDialog.getLatestDialog();
            ((DatePicker) seletor.findViewById(R.id.date_picker)).updateDate(mes.get(Calendar.YEAR), mes.get(Calendar.MONTH), 1);
            seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        if (dia != null) {
            filtro.findViewById(R.id.btFilterByDate).performClick();
            DatePickerDialog seletor = (DatePickerDialog) ShadowDialog.getLatestDialog();
            seletor.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
            seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        filtro.findViewById(R.id.btFilter).performClick();
        assertFalse(filtro.isShowing());
    }

    @Test
    public void filtroPorMesDiaEOrdem() throws Exception {
        despesasEListaAberta();
        // Previous month, descending by date: the 20th (7,50) comes before the 15th (210,00). The
        // next call, with ascending order, reverses them.
        filtrar(mesPassado(1), null, false);
        assertEquals(List.of("R$ 7,50", "R$ 210,00"), valores());
        filtrar(mesPassado(1), null, true);
        assertEquals(List.of("R$ 210,00", "R$ 7,50"), valores());
        // A single day leaves only the expense of the 15th.
        filtrar(null, mesPassado(15), false);
        assertEquals(List.of("R$ 210,00"), valores());
        // With no month or day the filter returns to the current month, here ascending: the 1st
        // (12,00) before now (45,90).
        filtrar(null, null, true);
        assertEquals(List.of("R$ 12,00", "R$ 45,90"), valores());
    }
}
