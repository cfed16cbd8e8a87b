/*
 * Exercises the import and export that SincronismoDialog runs, driven through the real activities
 * against the StubServer behind server(). usuarioConfigurado stores the login preferences, sets
 * the ConnectionFactory parameters, saves the validated user and one blank Resumo. pendentes adds
 * local records that are waiting to be sent. Each test opens the dialog from PrincipalActivity or
 * from MainActivity's export menu and reads the final message through concluido. It then checks
 * table counts, Resumo dates, the JSON bodies StubServer recorded and the status flags left on
 * each record.
 */
package com.veldevia.rdv.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.veldevia.rdv.controle.ViagemRecusadaRdv;

import com.google.gson.JsonObject;
import com.veldevia.rdv.MainActivity;
import com.veldevia.rdv.PrincipalActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.StubTestSupport;
import com.veldevia.rdv.dao.GenericDAO;
import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.dialogs.enumerators.Tela;
import com.veldevia.rdv.models.Cliente;
import com.veldevia.rdv.models.Conta;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Municipio;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.sincronismo.ConnectionFactory;
import com.veldevia.rdv.sincronismo.UsuarioUpdater;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

/** SincronismoDialog: the import ("IMP") and the export of everything pending ("EXP"). */
@RunWith(RobolectricTestRunner.class)
public class SincronismoDialogTest extends StubTestSupport {

    /** The state right after first-run setup: prefs, the user and one Resumo, nothing imported. */
    private void usuarioConfigurado() {
        SharedPreferencesManager.saveStringPreference(context, "codeKey", CRACHA);
        SharedPreferencesManager.saveStringPreference(context, "passwordKey", CPF);
        // Set before the UsuarioUpdater validation on the next line runs.
        ConnectionFactory.setParameter(server(), CRACHA, SENHA);
        new GenericDAO().saveUsuario(new UsuarioUpdater(context, CPF).validaUsuarioAcesso());
        // One Resumo row with its dates at 0. The tests read it back with Resumo.first and take a
        // nonzero date as proof that a step finished.
        new Resumo().save();
    }

    private Dialog abreImport() {
        // With firstLogin "S", setting up PrincipalActivity shows the import dialog by itself,
        // which firstLoginImportsEveryGroup relies on. With "N" the dialog comes only from the
        // btImport click below.
        Globals.firstLogin = "N";
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        principal.findViewById(R.id.btImport).performClick();
        // The dialog the click opened is the most recent one Robolectric tracked.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The message is read only once the OK button is enabled and the title reads the completed
     * string. It is returned so callers can assert on failure text, or pass it as an assertion
     * message as the export test does.
     */
    private static String concluido(Dialog dialog) {
        esperar(() -> ((TextView) dialog.findViewById(R.id.btOk)).isEnabled()
                && ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString()
                .equals(dialog.getContext().getString(R.string.completed)));
        return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void firstLoginImportsEveryGroup() {
        usuarioConfigurado();
        // "S" marks the first access, so the import runs with no group ticked and fetches every
        // group.
        Globals.firstLogin = "S";
        Robolectric.buildActivity(PrincipalActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        concluido(dialog);

        // One assertion per imported group; a group left out of the first import would leave its
        // table at 0.
        assertEquals(12, Cliente.count(Cliente.class));
        assertEquals(6, Conta.count(Conta.class));
        assertEquals(120, Municipio.count(Municipio.class));
        assertEquals(4, Despesa.count(Despesa.class));
        assertEquals(2, Pessoa.count(Pessoa.class));
        assertEquals(3, Viagem.count(Viagem.class));
        // The import keeps trip 3 with its refused status and also writes exactly one
        // ViagemRecusada row pointing at it.
        assertEquals(StatusViagem.RECUSADA, Viagem.find(Viagem.class, "id_viagem = ?", "3").get(0).getStatusViagem());
        List<ViagemRecusada> recusadas = ViagemRecusada.listAll(ViagemRecusada.class);
        assertEquals(1, recusadas.size());
        assertEquals(Long.valueOf(3), recusadas.get(0).getIdViagemRecusada());
        // A successful first import stamps the database update date and turns firstLogin to "N".
        // In refusedFirstImportRecordsNoDateAndKeepsFirstLogin neither happens.
        assertTrue(Resumo.first(Resumo.class).getDtUltAtuBD() > 0);
        assertEquals("N", Globals.firstLogin);
    }

    @Test
    public void importWithOneGroupFetchesOnlyThatGroup() {
        usuarioConfigurado();
        Dialog dialog = abreImport();
        ((CheckBox) dialog.findViewById(R.id.cbClientes)).setChecked(true);
        // Only the clients box was ticked before OK, so only that group is fetched.
        dialog.findViewById(R.id.btOk).performClick();
        concluido(dialog);

        assertEquals(12, Cliente.count(Cliente.class));
        // The six other tables are summed, so one assertion shows that none of them received rows.
        assertEquals(0, Conta.count(Conta.class) + Municipio.count(Municipio.class) + Despesa.count(Despesa.class)
                + Pessoa.count(Pessoa.class) + Viagem.count(Viagem.class) + ViagemRecusada.count(ViagemRecusada.class));
        Resumo resumo = Resumo.first(Resumo.class);
        assertTrue(resumo.getDtAtuClientes() > 0);
        // Only the clients date moves; the database, data and config dates still add up to 0.
        assertEquals(0, resumo.getDtUltAtuBD() + resumo.getDtUltAtuDados() + resumo.getDtAtuConfig());
    }

    /** A pending expense with its photo and person, a closed trip that corrects a refused one. */
    private void pendentes() throws Exception {
        // A real 16x16 JPEG on disk gives the export file bytes to send. The assertion on
        // "arquivo" decodes them from Base64 and needs at least one byte.
        File foto = new File(context.getFilesDir(), "10_1001_despesa.jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        long agora = System.currentTimeMillis();
        // Status "P" together with the photo's name and path. After a successful export the test
        // expects "E" and a send date; after a failed one it expects "P" still.
        new Despesa(10, 101, agora, 1, agora, "3550308", "SP", "", null, 45.5, "P", foto.getName(),
                foto.getPath(), 0, 0, null, null, null).save();
        // Status "N" is what the failing export must leave unchanged, and what a successful one
        // turns into "E".
        new Pessoa(1, 10, "CARLOS PEREIRA", "COMPRADOR", CRACHA, "N").save();

        // The refused trip and its refusal as the import stores them, then the correction.
        Viagem recusada = new Viagem(3, 101, agora, agora, 10360, 10950, "", "E", "N", null, 7003,
                "3550308", "3106200", "SP", "MG", null, "KM", StatusViagem.RECUSADA);
        recusada.save();
        ViagemRecusadaRdv rdv = new ViagemRecusadaRdv();
        rdv.setCodViagemRecusada(3L);
        rdv.setDataRegistro(agora);
        // The refusal is written from a ViagemRecusadaRdv that carries only the trip code 3 and a
        // registration date.
        new ViagemRecusadaDAO().saveViagensRecusada(Arrays.asList(rdv));
        // Trip 4 is closed ("C") and pending. It is the only trip the export sends, and its status
        // turns to "E" afterwards.
        Viagem correcao = new Viagem(4, 101, agora, agora, 10360, 10900, "", "C", "N", null, 0,
                "3550308", "3106200", "SP", "MG", null, null, StatusViagem.PENDENTE);
        correcao.save();
        // Links refusal 3 to trip 4. The export then reports codViagemCorrigida 4 and leaves no
        // refusal with sincronizado = 0.
        new ViagemRecusadaDAO().fechaViagemRecusada(recusada, correcao);
    }

    @Test
    public void exportFromMenuSendsEverythingPending() throws Exception {
        usuarioConfigurado();
        pendentes();
        // MainActivity opens on the sync screen, whose menu holds action_exportar.
        Globals.selectedViewInitial = Tela.SINCRONISMO;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_exportar);
        // The menu item first shows a confirmation dialog. Its btPositive starts the export, and
        // the sync dialog then becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        String mensagem = concluido(ShadowDialog.getLatestDialog());

        List<JsonObject> despesas = stub.getRecebidos(StubServer.DESPESAS);
        // The final message is used as the assertion text, so a failed export shows why nothing
        // arrived.
        assertEquals(mensagem, 1, despesas.size());
        assertEquals(10, despesas.get(0).get("codDespesa").getAsInt());
        assertTrue(Base64.getDecoder().decode(despesas.get(0).get("arquivo").getAsString()).length > 0);
        assertEquals("CARLOS PEREIRA", stub.getRecebidos(StubServer.PESSOAS).get(0).get("nomePessoa").getAsString());
        List<JsonObject> viagens = stub.getRecebidos(StubServer.VIAGENS);
        // Only trip 4 is in the trip batch. Refused trip 3 reaches the server only as the refusal
        // that trip 4 corrects.
        assertEquals(1, viagens.size());
        assertEquals(4, viagens.get(0).get("codViagem").getAsInt());
        List<JsonObject> recusadas = stub.getRecebidos(StubServer.VIAGENS_RECUSADAS);
        assertEquals(1, recusadas.size());
        assertEquals(4, recusadas.get(0).get("codViagemCorrigida").getAsInt());
        assertEquals(0, ViagemRecusada.count(ViagemRecusada.class, "sincronizado = 0", null));

        // Local records are marked after sending: the expense gets "E" and a send date, the person
        // and trip 4 get "E", and Resumo records the export time.
        Despesa despesa = Despesa.first(Despesa.class);
        assertEquals("E", despesa.getStatusDespesa());
        assertTrue(despesa.getDtEnvio() > 0);
        assertEquals(1, Pessoa.count(Pessoa.class, "status = 'E'", null));
        assertEquals("E", Viagem.find(Viagem.class, "id_viagem = 4").get(0).getStatus());
        assertTrue(Resumo.first(Resumo.class).getDtUltExportacao() > 0);
    }

    @Test
    public void stubDownImportAndExportSaySoAndChangeNothing() throws Exception {
        usuarioConfigurado();
        pendentes();
        // StubServer is stopped before any request is made. Both the import and the export must
        // then end with the access failure message and leave the local data as pendentes stored
        // it.
        stub.stop();
        Dialog dialog = abreImport();
        ((CheckBox) dialog.findViewById(R.id.cbClientes)).setChecked(true);
        dialog.findViewById(R.id.btOk).performClick();
        assertTrue(concluido(dialog).contains("Falha validar acesso: Falha ao comunicar com o servidor."));
        assertEquals(0, Cliente.count(Cliente.class));

        Globals.selectedViewInitial = Tela.SINCRONISMO;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_exportar);
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        assertTrue(concluido(ShadowDialog.getLatestDialog()).contains("Falha validar acesso: Falha ao comunicar com o servidor."));
        // "P", "N" and "C" are the statuses pendentes saved, so nothing was marked as sent.
        assertEquals("P", Despesa.first(Despesa.class).getStatusDespesa());
        assertEquals(1, Pessoa.count(Pessoa.class, "status = 'N'", null));
        assertEquals("C", Viagem.find(Viagem.class, "id_viagem = 4").get(0).getStatus());
    }

    @Test
    public void refusedFirstImportRecordsNoDateAndKeepsFirstLogin() {
        usuarioConfigurado();
        // The user was saved with the working badge; replacing the stored badge and CPF afterwards
        // makes the import's access check fail.
        SharedPreferencesManager.saveStringPreference(context, "codeKey", "1003"); // inactive
        SharedPreferencesManager.saveStringPreference(context, "passwordKey", "39053344705");
        Globals.firstLogin = "S";
        Robolectric.buildActivity(PrincipalActivity.class).setup();
        assertTrue(concluido(ShadowDialog.getLatestDialog()).contains("Falha validar acesso"));
        // A refused first import leaves the update date at 0 and firstLogin at "S", unlike
        // firstLoginImportsEveryGroup.
        assertEquals(0, Resumo.first(Resumo.class).getDtUltAtuBD());
        assertEquals("S", Globals.firstLogin);
    }
}
