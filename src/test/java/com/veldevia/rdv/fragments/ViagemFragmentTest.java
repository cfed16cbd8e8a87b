/*
 * Covers the trips screen that PrincipalActivity's btAtividades button opens. The tests create,
 * reopen and close a trip through AddViagemDialog, add activities in AtividadeActivity, correct a
 * refused trip from the home prompt, record a justification, filter the list and rebind recycled
 * cards. Helpers pick dates in DatePickerDialog, with escolherData returning the picked day at
 * midnight, and pick the single suggestion of an AutoCompleteTextView. Others lay out the
 * RecyclerView and read one field from every card through cartoes. Most steps idle the main looper
 * after a click, so posted work and fragment transactions finish before views or tables are read.
 */
package com.veldevia.rdv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import com.veldevia.rdv.AtividadeActivity;
import com.veldevia.rdv.MainActivity;
import com.veldevia.rdv.PrincipalActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.StubTestSupport;
import com.veldevia.rdv.dao.ViagemDAO;
import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.dialogs.AddViagemDialog;
import com.veldevia.rdv.models.Atividade;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.enumerators.StatusViagem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Trips screen (PrincipalActivity's button → MainActivity → ViagemFragment) and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ViagemFragmentTest extends StubTestSupport {

    @Test
    public void novaViagemEditadaComAtividades() throws Exception {
        usuarioImportado();
        MainActivity main = telaViagens(entrar().get());
        main.findViewById(R.id.btNovaViagem).performClick();
        View form = formViagem(main);

        // Over diasRetroativo (30) + 1 days before the server date: refused, nothing stored.
        escolherData(form.findViewById(R.id.btDtTrip), dia(-40));
        ((EditText) form.findViewById(R.id.edKmInicial)).setText("1000");
        // The city has to be picked from the suggestions; the saved trip shows the pick stored as
        // code 3509502.
        escolher(form.findViewById(R.id.edCidadeInicial), "CAMPINAS");
        form.findViewById(R.id.btSave).performClick();
        assertEquals(main.getString(R.string.dtTripBefore2Days, 30), ((TextView) form.findViewById(R.id.tvDtTripError)).getText().toString());
        assertEquals(0, Viagem.count(Viagem.class));

        // The fields stay filled from the refused attempt, so only the date changes. dtViagem must
        // equal the midnight value escolherData returns.
        long dia = escolherData(form.findViewById(R.id.btDtTrip), dia(-2));
        form.findViewById(R.id.btSave).performClick();
        ShadowLooper.idleMainLooper();
        Viagem viagem = Viagem.first(Viagem.class);
        assertEquals(1, viagem.getIdViagem());
        assertEquals(dia, viagem.getDtViagem());
        // With no end km the trip is saved open ("A") and shown as EM ANDAMENTO.
        assertEquals("A", viagem.getStatus());
        assertEquals("3509502", viagem.getCidadeInicial());
        assertEquals(Arrays.asList("EM ANDAMENTO"), cartoes(main, R.id.tvStatus));

        // Open it again: two activities added, one deleted, the other stored with the trip.
        lista(main).getChildAt(0).performClick();
        form = formViagem(main);
        // The stored city code is shown again as a name and state.
        assertEquals("CAMPINAS / SP", ((TextView) form.findViewById(R.id.edCidadeInicial)).getText().toString());
        form.findViewById(R.id.btOpenActivity).performClick();
        // The activities button starts AtividadeActivity for a result. Robolectric only records
        // the intent, so the activity is built from it.
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        AtividadeActivity atividades = Robolectric.buildActivity(AtividadeActivity.class, pedido.intent).setup().get();
        novaAtividade(atividades, "20001", "PRIMEIRA");
        atividades.findViewById(R.id.btNewActivity).performClick();
        // A client typed but not picked from the list is refused, not taken from the earlier pick.
        EditText cliente = atividades.findViewById(R.id.edClientActivity);
        cliente.setText("20002");
        ((EditText) atividades.findViewById(R.id.edObsActivity)).setText("SEGUNDA");
        atividades.findViewById(R.id.btAddActivity).performClick();
        assertEquals(atividades.getString(R.string.clienteIsNull), cliente.getError().toString());
        novaAtividade(atividades, "20002", "SEGUNDA");
        RecyclerView listaAtividades = atividades.findViewById(R.id.recycler_view_activity);
        medir(listaAtividades);
        // Both entries are listed, and the second row shows the client picked for "20002".
        assertEquals(2, listaAtividades.getChildCount());
        assertEquals("DISTRIBUIDORA PAULISTA SA", ((TextView) listaAtividades.getChildAt(1).findViewById(R.id.tvClientActivity)).getText().toString());
        // Deleting the first entry asks for confirmation, which btPositive accepts.
        listaAtividades.getChildAt(0).findViewById(R.id.btDeleteSelected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        // Saving from the menu finishes AtividadeActivity.
        shadowOf(atividades).clickMenuItem(R.id.action_save);
        assertTrue(atividades.isFinishing());
        // The result comes back as canceled, yet the remaining activity "SEGUNDA" is already
        // stored against trip 1, and the form's button counts it.
        shadowOf(main).receiveResult(pedido.intent, Activity.RESULT_CANCELED, null);
        List<Atividade> salvas = Atividade.listAll(Atividade.class);
        assertEquals(1, salvas.size());
        assertEquals("SEGUNDA", salvas.get(0).getObservacao());
        assertEquals(1, salvas.get(0).getCdViagem());
        assertEquals("Atividades: 1", ((TextView) form.findViewById(R.id.btOpenActivity)).getText().toString());

        // The end km below the start is refused; then the trip is closed under its own number.
        ((EditText) form.findViewById(R.id.edKmEnd)).setText("900");
        form.findViewById(R.id.btSave).performClick();
        // 900 is below the start km of 1000, so the field gets the error and the stored trip keeps
        // end km 0.
        assertEquals(main.getString(R.string.kmFinalSmallerInitial), ((EditText) form.findViewById(R.id.edKmEnd)).getError().toString());
        assertEquals(0, Viagem.first(Viagem.class).getKmFinal());
        ((EditText) form.findViewById(R.id.edKmEnd)).setText("1150");
        // Backspace typed in the dialog reaches the field.
        EditText justificativa = form.findViewById(R.id.edJustificativa);
        justificativa.setText("VISITA A CLIENTESX");
        apagar(((AddViagemDialog) main.getSupportFragmentManager().findFragmentByTag("viagem")).getDialog(), justificativa);
        assertEquals("VISITA A CLIENTES", justificativa.getText().toString());
        // A city picked, then changed by typing without picking again, is refused.
        AutoCompleteTextView cidadeFim = form.findViewById(R.id.edCidadeFim);
        escolher(cidadeFim, "CAMPINAS");
        cidadeFim.setText("BELO HORIZONTE / MG");
        form.findViewById(R.id.btSave).performClick();
        assertEquals(main.getString(R.string.selectedCidadeIniIsNull), cidadeFim.getError().toString());
        assertEquals(0, Viagem.first(Viagem.class).getKmFinal());
        // A fresh pick of the suggestion for "BELO" is accepted and stores code 3106200 with state
        // MG.
        escolher(cidadeFim, "BELO");
        form.findViewById(R.id.btSave).performClick();
        ShadowLooper.idleMainLooper();
        // Closing updates the same row: one trip, numbered 1, with its original date, status "C"
        // and end km 1150. The card shows 1150 - 1000 = 150 km.
        List<Viagem> viagens = Viagem.listAll(Viagem.class);
        assertEquals(1, viagens.size());
        viagem = viagens.get(0);
        assertEquals(1, viagem.getIdViagem());
        assertEquals(dia, viagem.getDtViagem());
        assertEquals("C", viagem.getStatus());
        assertEquals(1150, viagem.getKmFinal());
        assertEquals("3106200", viagem.getCidadeFinal());
        assertEquals("MG", viagem.getUfFinal());
        assertEquals(Arrays.asList("CONCLUÍDA"), cartoes(main, R.id.tvStatus));
        assertEquals(Arrays.asList("150"), cartoes(main, R.id.tvTotalKmRodado));
    }

    @Test
    public void correcaoDeViagemRecusada() throws Exception {
        usuarioImportado();
        // Past trips as the import stores them: trip 3 was refused.
        viagensImportadas();
        // Kept so the correction's date can be compared with the refused trip's.
        Viagem recusada = new ViagemDAO().findViagemByIdViagem(3);

        // The home prompt's "Corrigir agora" opens the trips screen with the refused trip only.
        PrincipalActivity principal = entrar().get();
        // The intent that PrincipalActivity recorded for the prompt's positive button builds
        // MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(principal).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("10360"), cartoes(main, R.id.tvKmInicial));
        assertEquals(Arrays.asList("RECUSADA"), cartoes(main, R.id.tvEnviado));

        lista(main).getChildAt(0).performClick();
        View form = formViagem(main);
        ((EditText) form.findViewById(R.id.edKmEnd)).setText("10900");
        ((EditText) form.findViewById(R.id.edJustificativa)).setText("ROTEIRO CORRIGIDO");
        // Only the end km and justification were entered. The correction keeps the refused trip's
        // date, and the test expects end city 3106200 on it.
        form.findViewById(R.id.btSave).performClick();
        ShadowLooper.idleMainLooper();

        // Saving creates trip 4 and leaves the original row as trip 3. The new trip is pending,
        // trip 3 turns CORRIGIDA and its refusal points to 4, so no uncorrected refusal remains.
        Viagem correcao = new ViagemDAO().findViagemByIdViagem(4);
        assertEquals(10900, correcao.getKmFinal());
        assertEquals(recusada.getDtViagem(), correcao.getDtViagem());
        assertEquals("3106200", correcao.getCidadeFinal());
        assertEquals(StatusViagem.PENDENTE, correcao.getStatusViagem());
        assertEquals(StatusViagem.CORRIGIDA, new ViagemDAO().findViagemByIdViagem(3).getStatusViagem());
        assertEquals(Long.valueOf(4), new ViagemRecusadaDAO().findViagemRecusada(3).getIdViagemCorrigida());
        assertTrue(new ViagemRecusadaDAO().findViagensRecusadasSemCorrecao().isEmpty());
        // The refreshed list now shows the corrected trip among the others instead of the refused
        // one alone.
        assertEquals(Arrays.asList("LIBERADA", "LIBERADA", "CORRIGIDA"), cartoes(main, R.id.tvEnviado).subList(0, 3));
    }

    @Test
    public void justificativa() throws Exception {
        usuarioImportado();
        MainActivity main = telaViagens(entrar().get());
        main.findViewById(R.id.btJustificativa).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edJustificativa)).setText("SEM VEICULOX");
        // apagar removes the trailing X, leaving "SEM VEICULO".
        apagar(dialog, dialog.findViewById(R.id.edJustificativa));

        // More than three days back is refused.
        escolherData(dialog.findViewById(R.id.btDtJustification), dia(-4));
        dialog.findViewById(R.id.btSave).performClick();
        assertEquals(main.getString(R.string.dtJustificationBefore2Days), ((TextView) dialog.findViewById(R.id.tvErroDtJust)).getText().toString());
        assertEquals(0, Viagem.count(Viagem.class));

        // One day back is accepted. The dialog closes after saving a closed ("C") row of type "J",
        // dated at that day's midnight.
        long dia = escolherData(dialog.findViewById(R.id.btDtJustification), dia(-1));
        dialog.findViewById(R.id.btSave).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        Viagem justificativa = Viagem.first(Viagem.class);
        assertEquals("J", justificativa.getTipo());
        assertEquals("C", justificativa.getStatus());
        assertEquals(dia, justificativa.getDtViagem());
        assertEquals("SEM VEICULO", justificativa.getJustificativa());
        assertEquals(Arrays.asList("JUSTIFICATIVA"), cartoes(main, R.id.tvStatus));
        // A justification has no km, so the card shows " - " in place of the start km.
        assertEquals(Arrays.asList(" - "), cartoes(main, R.id.tvKmInicial));
    }

    @Test
    public void filtro() throws Exception {
        usuarioImportado();
        // mes is midnight on the 1st of this month, and antes is the 15th at 10:00 two months
        // earlier. MONTH - 2 can drop below 0; the lenient Calendar then moves into the previous
        // year, so January (0) - 2 becomes November.
        Calendar mes = Calendar.getInstance(), antes = Calendar.getInstance();
        mes.set(mes.get(Calendar.YEAR), mes.get(Calendar.MONTH), 1, 0, 0, 0);
        mes.set(Calendar.MILLISECOND, 0);   // the dialogs store trip dates at midnight
        antes.set(mes.get(Calendar.YEAR), mes.get(Calendar.MONTH) - 2, 15, 10, 0, 0);
        viagem(1, 100, System.currentTimeMillis(), StatusViagem.PENDENTE);
        viagem(2, 200, mes.getTimeInMillis(), StatusViagem.PENDENTE);
        viagem(3, 300, antes.getTimeInMillis(), StatusViagem.PENDENTE);
        // Trip 4 falls five days after trip 3, on the 20th, is refused, and has a refusal row
        // saved for it.
        viagem(4, 400, antes.getTimeInMillis() + 5 * 86400000L, StatusViagem.RECUSADA);
        new ViagemRecusadaDAO().saveViagemRecusada(4);
        MainActivity main = telaViagens(entrar().get());

        Dialog filtro = abrirFiltro(main);
        filtro.findViewById(R.id.btFilterByMonth).performClick();
        AlertDialog meses = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) meses.findViewById(R.id.date_picker)).updateDate(antes.get(Calendar.YEAR), antes.get(Calendar.MONTH), 1);
        meses.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        filtro.findViewById(R.id.btFilter).performClick();
        // Month filter on antes' month, newest first: trip 4 (400) before trip 3 (300).
        assertEquals(Arrays.asList("400", "300"), cartoes(main, R.id.tvKmInicial));

        filtro = abrirFiltro(main);
        // escolherData also resets antes to midnight. The day filter still matches trip 3, stored
        // at 10:00 that day, and leaves out trip 4.
        escolherData(filtro.findViewById(R.id.btFilterByDate), antes);
        filtro.findViewById(R.id.btFilter).performClick();
        assertEquals(Arrays.asList("300"), cartoes(main, R.id.tvKmInicial));

        // No date: this month, and the order button turns it ascending.
        filtro = abrirFiltro(main);
        filtro.findViewById(R.id.btOrderBy).performClick();
        filtro.findViewById(R.id.btFilter).performClick();
        // No date means this month. Ascending order puts trip 2 on the 1st (200) before trip 1 at
        // now (100).
        assertEquals(Arrays.asList("200", "100"), cartoes(main, R.id.tvKmInicial));

        filtro = abrirFiltro(main);
        ((CheckBox) filtro.findViewById(R.id.chkSomenteRecusados)).setChecked(true);
        // The refused-only box leaves trip 4 alone.
        filtro.findViewById(R.id.btFilter).performClick();
        assertEquals(Arrays.asList("400"), cartoes(main, R.id.tvKmInicial));
    }

    @Test
    public void cartaoRecicladoDeViagemAberta() throws Exception {
        usuarioImportado();
        // Twelve closed trips make the list taller than the 600 pixels laid out below, so cards
        // get recycled.
        for (int i = 1; i <= 12; i++)
            viagem(i, 100 * i, System.currentTimeMillis(), StatusViagem.PENDENTE);
        // Trip 13 is open ("A") with start km 5000 and end km 0; the test expects it listed first.
        new Viagem(13, 101, System.currentTimeMillis(), System.currentTimeMillis(), 5000, 0, "", "A", "N", "", 0,
                "3550308", "", "SP", "", "N", "", StatusViagem.PENDENTE).save();
        MainActivity main = telaViagens(entrar().get());

        // Scrolled down and back, the open trip (listed first) is bound to a card of a closed one.
        RecyclerView rv = main.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // A short viewport keeps only a few cards alive. Scrolling to the end and back rebinds the
        // first position onto a card that last showed a closed trip.
        rv.layout(0, 0, 1080, 600);
        rv.scrollBy(0, 100000);
        rv.scrollBy(0, -100000);
        assertEquals("5000", ((TextView) rv.getChildAt(0).findViewById(R.id.tvKmInicial)).getText().toString());
        // The open trip's end km must show empty, not the value left from the closed trip that
        // card displayed before.
        assertEquals("", ((TextView) rv.getChildAt(0).findViewById(R.id.tvKmFinal)).getText().toString());
    }

    /** Presses backspace at the end of the field, as a key event sent to the dialog's window. */
    private static void apagar(Dialog dialog, EditText campo) {
        // Idles so the dialog and field are ready. Focus and a cursor at the end make DEL remove
        // the last character, and the key is dispatched to the dialog's window as typing would be.
        ShadowLooper.idleMainLooper();
        campo.requestFocus();
        campo.setSelection(campo.length());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    private static void viagem(long id, int km, long dtViagem, StatusViagem statusViagem) {
        // A closed trip with end km km + 50; the start km alone tells the cards apart in the
        // filter assertions.
        new Viagem(id, 101, System.currentTimeMillis(), dtViagem, km, km + 50, "", "C", "N", "", 0,
                "3550308", "3509502", "SP", "SP", "N", "", statusViagem).save();
    }

    private static Dialog abrirFiltro(MainActivity main) {
        main.findViewById(R.id.btFiltrar).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static MainActivity telaViagens(PrincipalActivity principal) {
        principal.findViewById(R.id.btAtividades).performClick();
        // MainActivity is built from the intent PrincipalActivity recorded for the button.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(principal).getNextStartedActivity()).setup().get();
    }

    private static View formViagem(MainActivity main) {
        ShadowLooper.idleMainLooper();
        // Idles first, so the AddViagemDialog tagged "viagem" is attached and has a view.
        return ((AddViagemDialog) main.getSupportFragmentManager().findFragmentByTag("viagem")).getView();
    }

    static Calendar dia(int dias) {
        // Keeps the current time of day; only the day moves.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c;
    }

    /** Picks the day in the date picker the button opens; returns that day at midnight. */
    static long escolherData(View botao, Calendar c) {
        botao.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // This also changes the caller's Calendar to midnight, so a Calendar reused after this
        // call no longer holds its old time.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Types the text and picks the only suggestion left, as the user does. */
    static void escolher(AutoCompleteTextView campo, String texto) throws Exception {
        campo.setText(texto);
        // Waits for exactly one suggestion so that position 0 is the intended one. The dropdown is
        // then shown, and its first row is clicked through the private mPopup field, reached by
        // reflection.
        esperar(() -> campo.getAdapter().getCount() == 1);
        campo.showDropDown();
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(campo)).getListView().performItemClick(null, 0, 0);
    }

    private static void novaAtividade(AtividadeActivity atividades, String cliente, String obs) throws Exception {
        // The client must be picked from the suggestions. The representative, sale value and note
        // are typed, then the add button adds the entry to the list.
        escolher(atividades.findViewById(R.id.edClientActivity), cliente);
        ((EditText) atividades.findViewById(R.id.edRepre)).setText("R1");
        ((EditText) atividades.findViewById(R.id.edSaleValue)).setText("15000");
        ((EditText) atividades.findViewById(R.id.edObsActivity)).setText(obs);
        atividades.findViewById(R.id.btAddActivity).performClick();
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView lista(Activity activity) {
        return medir(activity.findViewById(R.id.recycler_view));
    }

    private static RecyclerView medir(RecyclerView rv) {
        // 1080 by 8000 pixels, so every card of these tests is created in one layout pass.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    /** The text of one field on each card of the trip list, top to bottom. */
    static List<String> cartoes(Activity activity, int campo) {
        RecyclerView rv = lista(activity);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            textos.add(((TextView) rv.getChildAt(i).findViewById(campo)).getText().toString());
        return textos;
    }
}
