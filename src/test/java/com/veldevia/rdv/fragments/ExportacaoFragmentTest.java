/*
 * Drives ExportacaoFragment, which MainActivity shows for Tela.SINCRONISMO, and reads what
 * StubServer received. abrir waits until Globals.exportarDespFragment has a view. exportar marks
 * everything and presses export, and concluido waits for the completed title. The tests cover
 * sending only the marked expenses, the mark-all box, a cleared stored password, and the activity
 * being destroyed while the export is still sending.
 */
package com.veldevia.rdv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldevia.rdv.MainActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.StubTestSupport;
import com.veldevia.rdv.dialogs.enumerators.Tela;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

/** The export screen: MainActivity for Tela.SINCRONISMO → ExportacaoFragment. */
@RunWith(RobolectricTestRunner.class)
public class ExportacaoFragmentTest extends StubTestSupport {

    /**
     * Reads the row fresh from the database, so flags written by the screen are seen; get(0)
     * throws if the id is absent.
     */
    private static Despesa despesa(long id) {
        return Despesa.find(Despesa.class, "id_despesa = ?", String.valueOf(id)).get(0);
    }

    @Test
    public void sendsOnlyMarkedAndMarkAllMarksEveryPending() throws Exception {
        usuarioImportado();
        despesasPendentes();
        long agora = System.currentTimeMillis();
        // A closed trip ("C") left unmarked. It shows that only the marked expense is sent, and
        // that mark-all also covers trips.
        new Viagem(5, 101, agora, agora, 100, 150, "", "C", "N", null, 0, "3550308", "3509502",
                "SP", "SP", null, null, StatusViagem.PENDENTE).save();

        MainActivity main = abrir().get();
        RecyclerView lista = Globals.exportarDespFragment.getView().findViewById(R.id.recycler_view);
        // Two rows for the two expenses; the trip is not a row in this list.
        assertEquals(2, lista.getAdapter().getItemCount());
        // Position 0 is expense 10, and its box writes "S" to StEnviar at once.
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbEnviar).performClick();
        assertEquals("S", despesa(10).getStEnviar());

        main.findViewById(R.id.btExportar).performClick();
        concluido(main.findViewById(R.id.tvTitulo));

        List<JsonObject> enviadas = stub.getRecebidos(StubServer.DESPESAS);
        assertEquals(1, enviadas.size());
        assertEquals(10, enviadas.get(0).get("codDespesa").getAsInt());
        // Unmarked records stay behind: no trip is sent, expense 11 is still "P" and the trip is
        // still "C".
        assertEquals(0, stub.getRecebidos(StubServer.VIAGENS).size());
        assertEquals("E", despesa(10).getStatusDespesa());
        assertEquals("P", despesa(11).getStatusDespesa());
        assertEquals("C", Viagem.first(Viagem.class).getStatus());

        // Mark-all marks what is still pending, expense 11 and the trip, but not expense 10, which
        // was already sent.
        main.findViewById(R.id.cbMarcarTodos).performClick();
        assertTrue(((CheckBox) main.findViewById(R.id.cbMarcarTodos)).isChecked());
        assertEquals("S", despesa(11).getStEnviar());
        assertEquals("", despesa(10).getStEnviar());
        assertEquals("S", Viagem.first(Viagem.class).getStEnviar());
    }

    private static void despesasPendentes() {
        long agora = System.currentTimeMillis();
        for (long id = 10; id <= 11; id++)
            new Despesa(id, 101, agora, 4, agora, "3550308", "SP", "", null, 12.5, "P", null, null,
                    0, 0, null, null, null).save();
    }

    private static ActivityController<MainActivity> abrir() {
        Globals.selectedViewInitial = Tela.SINCRONISMO;
        // Cleared first, so the wait can only succeed on the fragment this new MainActivity
        // creates and not on one left from an earlier activity.
        Globals.exportarDespFragment = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        esperar(() -> Globals.exportarDespFragment != null && Globals.exportarDespFragment.getView() != null);
        return controller;
    }

    private static ActivityController<MainActivity> exportar() {
        ActivityController<MainActivity> controller = abrir();
        controller.get().findViewById(R.id.cbMarcarTodos).performClick();
        controller.get().findViewById(R.id.btExportar).performClick();
        return controller;
    }

    private static void concluido(TextView titulo) {
        esperar(() -> titulo.getText().toString().equals(titulo.getContext().getString(R.string.completed)));
    }

    @Test
    public void passwordNotStoredEndsAsAccessFailure() throws Exception {
        usuarioImportado();
        // With the stored password cleared, the export still reaches the completed title but sends
        // no expense.
        SharedPreferencesManager.saveStringPreference(context, "passwordKey", "");
        concluido(exportar().get().findViewById(R.id.tvTitulo));
        assertEquals(0, stub.getRecebidos(StubServer.DESPESAS).size());
    }

    @Test
    public void leavingWhileSendingStillSendsAll() throws Exception {
        usuarioImportado();
        despesasPendentes();
        ActivityController<MainActivity> controller = exportar();
        // The reference is taken before the activity is destroyed. The title view still changes
        // afterwards, and that change is what concluido waits for.
        TextView titulo = controller.get().findViewById(R.id.tvTitulo);
        // Sending goes on after the activity is paused, stopped and destroyed: both expenses
        // arrive and expense 11 is marked "E".
        controller.pause().stop().destroy();
        concluido(titulo);
        assertEquals(2, stub.getRecebidos(StubServer.DESPESAS).size());
        assertEquals("E", despesa(11).getStatusDespesa());
    }
}
