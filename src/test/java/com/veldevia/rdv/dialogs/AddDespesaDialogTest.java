/*
 * Exercises the new-expense dialog end to end, against the stub server, after a real login.
 * abrirDespesas logs in and opens the expense list. novaDespesa opens the dialog fragment tagged
 * "despesa" and picks the account and city. data sets the date through the picker. iniciada and
 * devolver play the activities the dialog starts for a result, such as the camera, client list and
 * people screen. The tests cover an account that needs a photo, an account that needs a client and
 * takes people, a missing city or client, and the date limits against today and the user's closing
 * date.
 */
package com.veldevia.rdv.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.rdv.ClientesActivity;
import com.veldevia.rdv.MainActivity;
import com.veldevia.rdv.PessoaActivity;
import com.veldevia.rdv.PrincipalActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.StubTestSupport;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.util.Globals;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/** New expense from the list's button: account, date rules, client, city, value, photo, people; then viewed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // native decoding needs java.io opened to Robolectric on Java 17
public class AddDespesaDialogTest extends StubTestSupport {

    /**
     * main is the expense list activity. form is the root view of the dialog now open, and it is
     * replaced whenever a dialog is opened again.
     */
    private MainActivity main;
    private View form;

    /**
     * Needs usuarioImportado first, because login uses the stored badge and the home screen needs
     * the imported data.
     */
    private void abrirDespesas() {
        PrincipalActivity principal = entrar().get();
        principal.findViewById(R.id.btDespesas).performClick();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(principal).getNextStartedActivity()).setup().get();
    }

    private void novaDespesa(String conta, String cidade) {
        main.findViewById(R.id.btNovaDespesa).performClick();
        // Idling lets the fragment transaction commit; without it findFragmentByTag would return
        // null.
        ShadowLooper.idleMainLooper();
        form = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("despesa")).getView();
        MaterialSpinner contas = form.findViewById(R.id.spTiposDespesas);
        // Position 0 is never selected, and the account is chosen by matching its item text.
        for (int i = 1; i < contas.getAdapter().getCount(); i++)
            if (contas.getAdapter().getItem(i).equals(conta))
                contas.setSelection(i);
        AutoCompleteTextView edCidade = form.findViewById(R.id.edCidade);
        // A tap on the suggestion: its text replaces the typed one, then the listener runs (no popup here).
        // A city that is no suggestion is only typed.
        int sugestao = ((ArrayAdapter<String>) edCidade.getAdapter()).getPosition(cidade);
        edCidade.setText(cidade);
        if (sugestao >= 0)
            edCidade.getOnItemClickListener().onItemClick(null, null, sugestao, sugestao);
    }

    private void data(int dias) {
        // The date is relative to today: data(-1) picks yesterday and data(1) picks tomorrow.
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, dias);
        form.findViewById(R.id.btDtDespesa).performClick();
        DatePickerDialog seletor = (DatePickerDialog) ShadowDialog.getLatestDialog();
        seletor.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, so the dialog holds the new date before the next
        // save.
        ShadowLooper.idleMainLooper();
    }

    private void escrever(int id, String texto) {
        ((TextView) form.findViewById(id)).setText(texto);
    }

    private String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Builds the activity the dialog started for a result; devolver hands its result back. */
    private <T extends Activity> T iniciada(Class<T> classe) {
        // Only peeks at the request, which stays queued for devolver to consume; the check makes
        // sure the dialog started the expected screen.
        ShadowActivity.IntentForResult pedido = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(classe.getName(), pedido.intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, pedido.intent).setup().get();
    }

    private void devolver(int resultado) {
        // Delivers the result with the original intent and null data. The tests pass
        // RESULT_CANCELED even after a choice was made and still expect the choice in the form.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, resultado, null);
        ShadowLooper.idleMainLooper();
    }

    private List<String> clientes(ClientesActivity tela, String busca) {
        // A null search lists the clients without pressing search.
        if (busca != null) {
            ((TextView) tela.findViewById(R.id.edDadoCliente)).setText(busca);
            tela.findViewById(R.id.btSearchCliente).performClick();
        }
        ListView lista = tela.findViewById(R.id.lvClientes);
        // Waits until the latest dialog is gone or hidden, because the client search runs in the
        // background.
        esperar(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        List<String> itens = new ArrayList<>();
        // A null adapter gives an empty list.
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++)
            itens.add(lista.getAdapter().getItem(i).toString());
        return itens;
    }

    @Test
    public void despesaComFotoEDespesaComClienteEPessoas() throws Exception {
        usuarioImportado();
        // Registers a fake camera activity for ACTION_IMAGE_CAPTURE so that the attachment button
        // finds an app to start.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera", "camera.Captura"));
        IntentFilter captura = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captura.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName("camera", "camera.Captura"), captura);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        abrirDespesas();

        // ALIMENTACAO asks for a photo: refused without one (also once the camera was left without
        // a photo), saved once the camera has written the file.
        novaDespesa("ALIMENTACAO", "SÃO PAULO / SP");
        data(0);
        // A comma is the decimal mark here; the stored value is checked as 45.9 below.
        escrever(R.id.edValorDespesa, "45,90");
        form.findViewById(R.id.btSave).performClick();
        assertEquals(main.getString(R.string.attachmentIsNull), texto(form, R.id.tvErroAttachment));
        form.findViewById(R.id.btAttachment).performClick();
        // Cancelling the camera leaves no photo, so the save below must still store nothing.
        devolver(Activity.RESULT_CANCELED);
        form.findViewById(R.id.btSave).performClick();
        assertEquals(0, Despesa.count(Despesa.class));
        form.findViewById(R.id.btAttachment).performClick();
        // The capture intent's output URI must come from the app's FileProvider and name the file
        // at Globals.caminhoDoc.
        Intent camera = shadowOf(main).peekNextStartedActivityForResult().intent;
        Uri foto = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.veldevia.rdv.fileprovider", foto.getAuthority());
        File criado = new File(Globals.caminhoDoc);
        assertEquals(criado.getName(), foto.getLastPathSegment());
        // Writes a real 64x64 JPEG where the camera would, so the saved path later points to a
        // file with bytes in it.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", criado);
        devolver(Activity.RESULT_OK);
        form.findViewById(R.id.btSave).performClick();
        assertEquals(main.getString(R.string.saveDespesaDone), ShadowToast.getTextOfLatestToast());
        // The first expense is stored as pending (P), with account 1 and the code of the chosen
        // city.
        Despesa comFoto = Despesa.first(Despesa.class);
        assertEquals("P", comFoto.getStatusDespesa());
        assertEquals(1, comFoto.getCodConta());
        assertEquals("3550308", comFoto.getCodMunicipio());
        assertEquals(45.9, comFoto.getValorDespesa(), 0.001);
        assertTrue(new File(comFoto.getCaminhoArquivo()).length() > 0);

        // REFEICAO COM CLIENTE asks for a justification and a client of the city's UF, and takes people.
        novaDespesa("REFEICAO COM CLIENTE", "CAMPINAS / SP");
        data(-1);
        escrever(R.id.edJustificativa, "ALMOCO");
        escrever(R.id.edValorDespesa, "120,00");
        form.findViewById(R.id.btOpenClientes).performClick();
        ClientesActivity telaClientes = iniciada(ClientesActivity.class);
        // Without a search the list shows 3 clients; the check on the next line shows the list is
        // limited to the city's UF.
        assertEquals(3, clientes(telaClientes, null).size());
        assertEquals(List.of("20002 - DISTRIBUIDORA PAULISTA SA"), clientes(telaClientes, "20002"));
        assertEquals(List.of(), clientes(telaClientes, "SUPERMERCADO")); // a client of MG only
        assertEquals("Não foi encontrado nenhum cliente com os dados informados", ShadowToast.getTextOfLatestToast());
        // A lowercase search finds AGRO CAMPINAS, so the search ignores case.
        assertEquals(List.of("20003 - AGRO CAMPINAS LTDA"), clientes(telaClientes, "agro"));
        ListView lista = telaClientes.findViewById(R.id.lvClientes);
        lista.performItemClick(null, 0, 0);
        devolver(Activity.RESULT_CANCELED);
        assertEquals("20003 - AGRO CAMPINAS LTDA", texto(form, R.id.edCliente));

        form.findViewById(R.id.btPeople).performClick();
        PessoaActivity telaPessoas = iniciada(PessoaActivity.class);
        // Names and roles are typed in lowercase, and the list is expected to show them in upper
        // case.
        for (String[] pessoa : new String[][]{{"carlos pereira", "comprador"}, {"ana lima", "gerente"}}) {
            telaPessoas.findViewById(R.id.btNewPerson).performClick();
            ((TextView) telaPessoas.findViewById(R.id.edName)).setText(pessoa[0]);
            ((TextView) telaPessoas.findViewById(R.id.edResponsability)).setText(pessoa[1]);
            telaPessoas.findViewById(R.id.btAddPerson).performClick();
        }
        RecyclerView pessoas = telaPessoas.findViewById(R.id.recycler_view_person);
        ShadowLooper.idleMainLooper();
        assertEquals(2, pessoas.getChildCount());
        assertEquals("CARLOS PEREIRA", texto(pessoas.getChildAt(0), R.id.tvName));
        pessoas.getChildAt(0).findViewById(R.id.btDeleteSelected).performClick();
        // Deleting a person asks for confirmation first; the confirmation dialog's positive button
        // removes CARLOS PEREIRA.
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pessoas.getChildCount());
        assertEquals("ANA LIMA", texto(pessoas.getChildAt(0), R.id.tvName));
        shadowOf(telaPessoas).clickMenuItem(R.id.action_save);
        devolver(Activity.RESULT_CANCELED);
        // The people button's text shows how many people were kept, here 1.
        assertEquals(main.getString(R.string.personIncluded, 1), texto(form, R.id.btPeople));

        form.findViewById(R.id.btSave).performClick();
        // Searches by account 5, because two expenses exist at this point.
        Despesa comCliente = Despesa.find(Despesa.class, "cod_conta = ?", "5").get(0);
        assertEquals("P", comCliente.getStatusDespesa());
        assertEquals("20003", comCliente.getCdCliente());
        assertEquals("ALMOCO", comCliente.getDescJustificativa());
        assertEquals("3509502", comCliente.getCodMunicipio());
        assertNull(comCliente.getCaminhoArquivo());
        List<Pessoa> envolvidas = Pessoa.find(Pessoa.class, "cod_despesa = ?", String.valueOf(comCliente.getIdDespesa()));
        assertEquals(1, envolvidas.size());
        assertEquals("ANA LIMA", envolvidas.get(0).getNomePessoa());

        // The photo expense, opened from the list, shows its stored photo and is not saved again.
        RecyclerView despesas = main.findViewById(R.id.recycler_view);
        // Measuring and laying out the RecyclerView makes it create its child views; without this
        // getChildCount stays 0.
        despesas.measure(0, 0);
        despesas.layout(0, 0, 1000, 5000);
        for (int i = 0; i < despesas.getChildCount(); i++)
            if (texto(despesas.getChildAt(i), R.id.tvDescDesp).equals("ALIMENTACAO"))
                despesas.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
        // Opening an expense from the list shows a new dialog, so form must be looked up again.
        form = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("despesa")).getView();
        form.findViewById(R.id.btAttachment).performClick();
        ViewDocumentDialog documento = (ViewDocumentDialog) ShadowDialog.getLatestDialog();
        assertEquals(comFoto.getDocDespesa(), texto(documento.getWindow().getDecorView(), R.id.tvDocumentName));
        Bitmap mostrada = ((BitmapDrawable) ((ImageView) documento.findViewById(R.id.ivDocument)).getDrawable()).getBitmap();
        // The shadow bitmap's description names its source file, which proves the image was
        // decoded from the stored path.
        assertTrue(shadowOf(mostrada).getDescription().startsWith("Bitmap for file:" + comFoto.getCaminhoArquivo()));
        // An expense opened from the list cannot be saved again.
        assertFalse(form.findViewById(R.id.btSave).isEnabled());
    }

    @Test
    public void semCidadeOuClienteEscolhidosNadaSalva() throws Exception {
        usuarioImportado();
        abrirDespesas();

        // A city typed without taking its suggestion asks for the city.
        novaDespesa("ESTACIONAMENTO", "CAMPINAS");
        data(0);
        escrever(R.id.edValorDespesa, "15,00");
        form.findViewById(R.id.btSave).performClick();
        // The error shows on the city field itself, and no expense is stored.
        assertEquals(main.getString(R.string.municipioIsNull), String.valueOf(((TextView) form.findViewById(R.id.edCidade)).getError()));

        // A client picked, then the list reopened and left without a choice, asks for the client.
        novaDespesa("REFEICAO COM CLIENTE", "CAMPINAS / SP");
        data(0);
        escrever(R.id.edJustificativa, "ALMOCO");
        escrever(R.id.edValorDespesa, "80,00");
        form.findViewById(R.id.btOpenClientes).performClick();
        ClientesActivity telaClientes = iniciada(ClientesActivity.class);
        clientes(telaClientes, null);
        ((ListView) telaClientes.findViewById(R.id.lvClientes)).performItemClick(null, 0, 0);
        devolver(Activity.RESULT_CANCELED);
        // Opening the list again and leaving it without picking must clear the client chosen
        // before.
        form.findViewById(R.id.btOpenClientes).performClick();
        devolver(Activity.RESULT_CANCELED);
        form.findViewById(R.id.btSave).performClick();
        assertEquals(main.getString(R.string.clienteIsNull), String.valueOf(((TextView) form.findViewById(R.id.edCliente)).getError()));
        assertEquals(0, Despesa.count(Despesa.class));
    }

    @Test
    public void regrasDaData() throws Exception {
        usuarioImportado();
        // The closing day is set to midnight ten days ago.
        Calendar fechamento = Calendar.getInstance();
        fechamento.add(Calendar.DAY_OF_MONTH, -10);
        fechamento.set(Calendar.HOUR_OF_DAY, 0);
        fechamento.set(Calendar.MINUTE, 0);
        fechamento.set(Calendar.SECOND, 0);
        fechamento.set(Calendar.MILLISECOND, 0);
        Usuario usuario = Usuario.first(Usuario.class);
        usuario.setDtFechamento(fechamento.getTimeInMillis());
        usuario.save();
        abrirDespesas();
        novaDespesa("ESTACIONAMENTO", "SÃO PAULO / SP");
        escrever(R.id.edValorDespesa, "15,00");

        // Each case pairs a day offset with its expected error: -40 is over the 30-day limit, +1
        // is in the future and -10 is on the closing day itself. No case may store an expense.
        Object[][] recusadas = {{-40, main.getString(R.string.dtDespesaBefore2Days, 30)},
                {1, main.getString(R.string.dtDespesaAfterToday)}, {-10, main.getString(R.string.dtDespesaBeforeClosingDay)}};
        for (Object[] caso : recusadas) {
            data((int) caso[0]);
            form.findViewById(R.id.btSave).performClick();
            assertEquals(caso[1], texto(form, R.id.tvErroDtDesp));
            assertEquals(0, Despesa.count(Despesa.class));
        }
        // Nine days ago, one day after the closing day and within 30 days of today, is accepted
        // and stores exactly one expense.
        data(-9);
        form.findViewById(R.id.btSave).performClick();
        assertEquals(1, Despesa.count(Despesa.class));
    }
}
