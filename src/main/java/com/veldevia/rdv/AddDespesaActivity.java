/*
 * Builds the form for entering a new expense, or for showing an existing one read-only when
 * Globals.selectedDespesa is set. onCreate loads the accounts valid today into the spinner and the
 * cities into the autocomplete. It then either lets loadDespesa fill and lock the fields or leaves
 * the empty form editable. Choosing an account shows or hides optional fields through
 * enableFields; the save menu item runs validateFields and then save, which writes the Despesa and
 * links the people in Globals.listaPessoas to its id. Chosen city, client, attached document and
 * people live in Globals: onCreate clears them, and onActivityResult, validateFields and save read
 * them back.
 */
package com.veldevia.rdv;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.veldevia.rdv.dao.GenericDAO;
import com.veldevia.rdv.dialogs.ViewDocumentDialog;
import com.veldevia.rdv.models.Cliente;
import com.veldevia.rdv.models.Conta;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Municipio;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.SharedPreferencesManager;
import com.veldevia.rdv.util.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddDespesaActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{

    /**
     * Request code for the camera intent; onActivityResult treats it apart from code 2 (client
     * list) and 2201 (person list).
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    private GenericDAO dao;
    private RelativeLayout header;
    private List<Conta> allContas;
    private List<String> codContas;
    private List<String> codClientes;
    private List<String> codMunicipios;
    private List<Cliente> allClientes;
    /**
     * Static, so shared by every instance: onCreate creates it only when null, and a later opening
     * of the screen starts the picker from the date chosen last.
     */
    private static Calendar selectedDate;
    /**
     * Today at midnight, set in onCreate; it filters the accounts by validity and becomes the
     * launch date of the saved expense.
     */
    private static Calendar currentDate;

    private ImageButton btOpenClientes;

    private MaterialSpinner spinnerContas;
    private Button btDataDespesa;
    private TextView tvDtLancto;
    private EditText edCliente;
    private AutoCompleteTextView edMunicipio;
    private EditText edCidadeInative;//mostra cidade caso o selectedDespesa seja diferente de null
    private EditText edValor;
    private EditText edJustificativa;
    private Button btPessoas;
    private TextView tvErroDtDesp;
    private LinearLayout errorAttachment;
    private TextView tvErrorAttachment;

    /**
     * Id for the expense being created: one more than the id of dao.lastDespesa(), or 1 when there
     * is none. Attached people and the photo file name also use it.
     */
    private long newCodigo;
    private Conta selectedConta ;
    /**
     * Exact text of the city suggestion last tapped; validateFields rejects the city field unless
     * its current text still equals it.
     */
    private String selectedMunicipio;
    /**
     * Client code, filled only inside validateFields when the account requires a client, and then
     * passed to the Despesa in save.
     */
    private String selectedCliente;
    private Usuario dadosUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_despesa);

        header = findViewById(R.id.headerDespesas);
        header.setVisibility(RelativeLayout.GONE);

        spinnerContas = findViewById(R.id.spTiposDespesas);
        btDataDespesa = findViewById(R.id.btDtDespesa);
        tvDtLancto = findViewById(R.id.tvDtLanctoDespesa);
        edCliente = findViewById(R.id.edCliente);
        edMunicipio = findViewById(R.id.edCidade);
        edValor = findViewById(R.id.edValorDespesa);
        edJustificativa = findViewById(R.id.edJustificativa);
        btPessoas = findViewById(R.id.btPeople);
        tvErroDtDesp = findViewById(R.id.tvErroDtDesp);
        errorAttachment = findViewById(R.id.layoutErrorAttachment);
        tvErrorAttachment = findViewById(R.id.tvErroAttachment);
        errorAttachment.setVisibility(LinearLayout.GONE);
        btOpenClientes = findViewById(R.id.btOpenClientes);


        // Clears state left by an earlier expense, so an old document or city cannot carry over
        // into this form.
        Globals.docAnexado = null;
        Globals.caminhoDoc = null;
        Globals.selecMunicipio = null;
        // With no account chosen yet, this hides the justification, client and people controls.
        enableFields(null);
        selectedConta = null;
        tvErroDtDesp.setVisibility(View.GONE);
        currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);

        //Instanciando a DAO
        dao = new GenericDAO();

        // The new id is fixed once here; two screens open at the same time would compute the same
        // value.
        Despesa d = dao.lastDespesa();
        if (d != null) {
            newCodigo = d.getIdDespesa() + 1;
        } else {
            newCodigo = 1;
        }

        //region Carrega o codigo das contas de despesas
        allContas = Conta.find(Conta.class, "DT_VIGENCIA_INI <= ? AND DT_VIGENCIA_FIM >= ?",
                String.valueOf(currentDate.getTimeInMillis()),
                String.valueOf(currentDate.getTimeInMillis()));
        // Labels and codContas are filled in the same order, so index i of each refers to the same
        // account from the validity query above.
        List<String> itens =  new ArrayList<>();//itens do spinner
        codContas =  new ArrayList<>();        //codigo da conta
        ArrayAdapter<String> itensAdapter;

        if (allContas != null && allContas.size() > 0) {
            for (Conta item: allContas) {
                itens.add(item.getDescConta());
                codContas.add(String.valueOf(item.getCodConta()));
            }

            itensAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, itens);
            itensAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
            spinnerContas.setAdapter( itensAdapter );
        } else{
            Log.e("ERRO", "AddDespesaActivity: NÃO FOI ENCONTRADO CONTAS");
        }
        //endregion

        //Carrega todos os municipios
        ArrayAdapter<String> municipioAdapter;

        // The suggestions come from Globals.municipios; an empty list just gives no suggestions.
        municipioAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, Globals.municipios);
        edMunicipio.setAdapter(municipioAdapter);
        // Suggestions appear from the first typed character.
        edMunicipio.setThreshold(1);


    AndroidUtils.formatDecimalEdit(edValor);

        // Only the first instance creates the calendar; onDateSet later zeroes its time of day.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }
        // The launch date label always shows today for a new expense; loadDespesa overwrites it
        // with the stored launch date.
        tvDtLancto.setText(getString(R.string.dateTitle, Utils.convertDatetoString(new Date())));

        btDataDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate();
            }
        });

        edMunicipio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped suggestion's text is kept so that validateFields can detect later
                // free typing in the field.
                selectedMunicipio = edMunicipio.getText().toString();
                // The return value is not kept here; save calls the same method again with
                // selectedMunicipio to get the code it stores.
                AndroidUtils.getSelectedMunicipio(edMunicipio.getText().toString());
            }
        });

        spinnerContas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    // The adapter is read at position + 1, the same offset loadDespesa uses when
                    // it selects i + 1 for label i. The account is then looked up by its trimmed
                    // description.
                    selectedConta = getSelectedConta(parent.getItemAtPosition(position + 1).toString());
                    enableFields(selectedConta);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btPessoas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the person list under request code 2201, so its result goes through the
                // general branch of onActivityResult that refreshes the people count.
                buildActivity(AddDespesaActivity.this, PessoaActivity.class, 2201);
            }
        });

        btOpenClientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClientes();
            }
        });


        //region Editando uma despesa
        if (Globals.selectedDespesa != null) {
            // The read-only city field is only looked up in edit mode, and loadDespesa is the only
            // method that uses it.
            edCidadeInative = findViewById(R.id.edCidadeInative);
            loadDespesa(itens);
        } else {

            // A new expense uses the editable city autocomplete.
            edMunicipio.setVisibility(AutoCompleteTextView.VISIBLE);
        }
        //endregion

        dadosUsuario = Usuario.first(Usuario.class);
    }


    /**
     * Opens the client list under request code 2 only once Globals.selecMunicipio is set, and
     * clears any earlier client first. That way, coming back without a choice leaves
     * validateFields rejecting the client.
     */
    public void openClientes() {
        if (Globals.selecMunicipio != null) {
            Globals.selectedCliente = null;
            buildActivity(this, ClientesActivity.class, 2);
        } else {
            Toast.makeText(this, "Selecione a cidade para selecionar o cliente.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens the picker at selectedDate; this activity receives the chosen day in onDateSet.
     */
    public void changeDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this,
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Time fields are zeroed so that save stores midnight of the chosen day. The button text
        // set below is what validateFields parses, so a new expense must pass through here before
        // it can be saved.
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);
        tvErroDtDesp.setVisibility(View.GONE);
        btDataDespesa.setText(Utils.convertDatetoString(selectedDate.getTime()));
        btDataDespesa.setError(null);
    }

    /**
     * Returns the first account with this description. If descriptions repeat, later matches are
     * ignored, and if none match the result is null, which validateFields treats as no account
     * chosen.
     */
    public Conta getSelectedConta(String selectedItem) {
        List<Conta> dados;
        dados = Conta.find(Conta.class, "DESC_CONTA = ?", selectedItem.trim());

        if (dados.size() > 0) {
            for(Conta c : dados) {
                return c;
            }
        }

        return null;
    }

    /**
     * Everything optional is hidden first, and then shown again only by the "S" flags of the
     * account. Switching to an account without those flags therefore hides the fields again.
     */
    public void enableFields(Conta conta) {
        //resetando os campos
        edJustificativa.setVisibility(EditText.GONE);
        edCliente.setVisibility(EditText.GONE);
        btOpenClientes.setVisibility(ImageButton.GONE);
        btPessoas.setVisibility(Button.GONE);
        edValor.setEnabled(true);

        if (conta != null) {
            if (conta.getStJustificativa().equals("S")) {
                edJustificativa.setVisibility(EditText.VISIBLE);
            }
            if (conta.getStClientes().equals("S")) {
                edCliente.setVisibility(EditText.VISIBLE);
                btOpenClientes.setVisibility(ImageButton.VISIBLE);
                btPessoas.setVisibility(Button.VISIBLE);
            }
        }

        // In edit mode the client cannot be changed, so the client list button stays hidden
        // whatever the account says.
        if (Globals.selectedDespesa != null) {
            btOpenClientes.setVisibility(ImageButton.GONE);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets the error and focus.
     * An account must be chosen and its label must not be "despesa" in any case; otherwise only
     * the spinner error is shown.
     */
    public boolean validateFields() {
        if (selectedConta != null  && !String.valueOf(spinnerContas.getSelectedItem()).toLowerCase().equals("despesa")) {
            //validando data da despesa
            if (btDataDespesa.getText().toString().equals("")) {
                btDataDespesa.setError(getString(R.string.dtDespesaIsNull));
                tvErroDtDesp.setText(getString(R.string.dtDespesaIsNull));
                tvErroDtDesp.setVisibility(View.VISIBLE);
                btDataDespesa.requestFocus();
                return false;
            } else{

                // The limit is diasRetroativo + 1 days before now. For a date that parses to
                // midnight, with diasRetroativo 2 at 15:00 on the 10th the limit is 15:00 on the
                // 7th, so the 7th fails and the 8th passes.
                int dias = dadosUsuario.getDiasRetroativo()+ 1;
                Calendar dtMinima = Calendar.getInstance();
                dtMinima.setTime(new Date());

                dtMinima.add(Calendar.DATE, -dias);

                Date dtDespesa = Utils.convertStringToDate(btDataDespesa.getText().toString());

                if (dtDespesa.before(dtMinima.getTime())) {

                    btDataDespesa.setError(getString(R.string.dtDespesaBefore2Days, dadosUsuario.getDiasRetroativo()));
                    tvErroDtDesp.setText(getString(R.string.dtDespesaBefore2Days, dadosUsuario.getDiasRetroativo()));
                    tvErroDtDesp.setVisibility(View.VISIBLE);
                    btDataDespesa.requestFocus();
                    return false;
                }

                // The upper bound is now, so today at midnight passes and any later day fails.
                Calendar dtMaxima = Calendar.getInstance();
                dtMaxima.setTime(new Date());

                dtDespesa = Utils.convertStringToDate(btDataDespesa.getText().toString());
                if (dtDespesa.after(dtMaxima.getTime())) {
                    btDataDespesa.setError(getString(R.string.dtDespesaAfterToday));
                    tvErroDtDesp.setText(getString(R.string.dtDespesaAfterToday));
                    tvErroDtDesp.setVisibility(View.VISIBLE);
                    btDataDespesa.requestFocus();
                    return false;
                }

                // The closing instant itself is also rejected, because equality fails the check as
                // well as an earlier date.
                Date fechamento = new Date(dadosUsuario.getDtFechamento());
                dtMinima = Calendar.getInstance();
                dtMinima.setTime(fechamento);
                if (dtDespesa.before(dtMinima.getTime()) || dtDespesa.compareTo(dtMinima.getTime()) == 0) {
                    btDataDespesa.setError(getString(R.string.dtDespesaBeforeClosingDay));
                    tvErroDtDesp.setText(getString(R.string.dtDespesaBeforeClosingDay));
                    tvErroDtDesp.setVisibility(View.VISIBLE);
                    btDataDespesa.requestFocus();
                    return false;
                }
            }
            //validando justificativa da despesa caso seja exigido
            if (selectedConta.getStJustificativa().toString().equals("S") && edJustificativa.getText().toString().equals("")) {
                edJustificativa.setError(getString(R.string.justificativaIsNull));
                edJustificativa.requestFocus();
                return false;
            }
            //region Validando campo cliente caso seja exigido
            if (selectedConta.getStClientes().toString().equals("S")) {
                // Text left from an earlier pick does not count once the list was reopened and
                // left without a choice, which clears Globals.selectedCliente.
                if (edCliente.getText().toString().equals("") || Globals.selectedCliente == null) {
                    edCliente.setError(getString(R.string.clienteIsNull));
                    edCliente.requestFocus();
                    return false;
                } else {
                    selectedCliente = Globals.selectedCliente.getCodCliente();
                }
            }
            //endregion

            //region Validando municipio da despesa
            // The city must be the suggestion picked, unchanged: typed text alone has no code.
            if (!edMunicipio.getText().toString().equals(selectedMunicipio)) {
                edMunicipio.setError(getString(R.string.municipioIsNull));
                edMunicipio.requestFocus();
                return false;
            }
            //endregion

            //region Valor da Despesa invalido
            if (edValor.getText().toString().equals("") || Double.parseDouble(Utils.changeCaracter(edValor.getText().toString(),",",".")) <= 0) {
                edValor.setError(getString(R.string.valueInvalid));
                edValor.requestFocus();
                return false;
            }
            //endregion

            //region Validando Attachment
            if (selectedConta.getAnexo().equals("S")) {

                if (Globals.docAnexado == null) {

                    tvErrorAttachment.setText(getString(R.string.attachmentIsNull));
                    tvErrorAttachment.setTextColor(getResources().getColor(R.color.red_error));
                    errorAttachment.setVisibility(LinearLayout.VISIBLE);
                    return false;
                }
            }
            //endregion
        } else {
            spinnerContas.setError(R.string.contaIsNull);
            spinnerContas.requestFocus();
            return false;
        }

        return true;//se tudo ok, pode salvar a despesa
    }

    /**
     * Fills every field from Globals.selectedDespesa and locks it; itens must be in the same order
     * as the spinner labels built in onCreate.
     */
    public void loadDespesa(List<String> itens) {
        tvDtLancto.setText(getString(R.string.dateTitle, Utils.convertDatetoString(new Date(Globals.selectedDespesa.getDtLancto()))));

        // Gets the account description from the stored code; if several rows match, the loop keeps
        // the last one.
        List<Conta> dadosConta = Conta.find(Conta.class, "COD_CONTA = ?", String.valueOf(Globals.selectedDespesa.getCodConta()));
        String descConta = "";
        for(Conta c : dadosConta) {

            descConta = c.getDescConta();
        }

        for(int i= 0; i< itens.size(); i++) {
            if (itens.get(i).equals(descConta)) {

                // Selects i + 1 for label i, the same offset the spinner listener reads back. The
                // selection change also runs that listener, which calls enableFields for the
                // account.
                spinnerContas.setSelection(i+1);
                break;
            }
        }
        spinnerContas.setEnabled(false);

        edJustificativa.setText(Globals.selectedDespesa.getDescJustificativa());
        edJustificativa.setFocusable(false);

        btDataDespesa.setText(Utils.convertDatetoString(new Date(Globals.selectedDespesa.getDtDespesa())));
        btDataDespesa.setClickable(false);

        // Also false for a null client code, so expenses without a client skip the lookup.
        if (Globals.selectedDespesa.getCdCliente() instanceof String) {

            List<Cliente> clienteSel = Cliente.find(Cliente.class, "COD_CLIENTE = ?", Globals.selectedDespesa.getCdCliente());

            if (clienteSel.size() > 0 ) {
                edCliente.setVisibility(EditText.VISIBLE);
            } else {
                edCliente.setVisibility(EditText.GONE);
            }

            for(Cliente cs :clienteSel) {
                edCliente.setText(cs.getCodCliente() + " - " + cs.getRazaoCliente());
                break;
            }
        }

        //region Carregando os dados do municipio
        List<Municipio> municipioList = Municipio.find(Municipio.class, "COD_MUNICIPIO = ? AND UF_MUNICIPIO = ?", Globals.selectedDespesa.getCodMunicipio(), Globals.selectedDespesa.getCodUf());
        for (Municipio mun : municipioList) {
            // A row whose code is 00000000 is passed over, which leaves the editable autocomplete
            // in view.
            if (!mun.getCodMunicipio().equals("00000000")) {//exibe apenas o campo desabilitado e esconde o combo de municipio
                edCidadeInative.setVisibility(EditText.VISIBLE);
                edMunicipio.setVisibility(AutoCompleteTextView.GONE);
                edCidadeInative.setText(mun.getDescMunicipio() + " / " + mun.getUfMunicipio());
                break;
            }
        }
        //endregion

        String idDespesa = String.valueOf(Globals.selectedDespesa.getIdDespesa());
        // Replaces the shared person list with the people stored for this expense; the button
        // shows their count.
        Globals.listaPessoas = (ArrayList<Pessoa>) Pessoa.findWithQuery(Pessoa.class, "Select * from Pessoa where cod_despesa = " + idDespesa);
        if (Globals.listaPessoas.size() > 0) {
            btPessoas.setText(getString(R.string.personIncluded, Globals.listaPessoas.size()));
        } else {
            btPessoas.setText("");
        }

        // The stored document name is shown in green as an attachment that is present.
        if (Globals.selectedDespesa.getDocDespesa() != null) {
            tvErrorAttachment.setText(Globals.selectedDespesa.getDocDespesa());
            tvErrorAttachment.setTextColor(getResources().getColor(R.color.green));
            errorAttachment.setVisibility(LinearLayout.VISIBLE);
        }

        edValor.setText(Utils.formatDecimal(Globals.selectedDespesa.getValorDespesa()));
        edValor.setFocusable(false);

        btDataDespesa.requestFocus();
    }

    /**
     * Saves nothing unless validateFields passes. Any exception while building or saving is only
     * logged, so the screen stays open with its values.
     */
    public void save() {
        if (validateFields()) {
            try {
                // Stores today as the launch date, the picked day as the expense date, status "P",
                // and the document name and path from Globals.
                Despesa despesa = new Despesa(newCodigo, Utils.getIdUser(this), currentDate.getTimeInMillis(),
                        selectedConta.getCodConta(), selectedDate.getTimeInMillis(), AndroidUtils.getSelectedMunicipio(selectedMunicipio),
                        Globals.selecMunicipio.getUfMunicipio(), edJustificativa.getText().toString().trim(), selectedCliente, Double.parseDouble(Utils.changeCaracter(edValor.getText().toString(),",",".")), "P",
                         Globals.docAnexado,
                        Globals.caminhoDoc, 0L, 0L,"", "","N");
                despesa.save();

                // Each person gathered on the person screen is linked to the new id and saved.
                if (Globals.listaPessoas.size() > 0) {
                    for (Pessoa p : Globals.listaPessoas) {
                        p.setCodDespesa(newCodigo);
                        p.save();
                    }
                }

                Toast.makeText(this, getString(R.string.saveDespesaDone), Toast.LENGTH_LONG).show();
                finish();

            } catch (Exception e) {
                Log.e("ERRO", "AddDespesaDialog.save()" + e.getMessage());
            }
        }

    }

    /**
     * Permission is checked again after the request, and the camera only starts if access is
     * granted at that point.
     */
    private void dispatchTakePictureIntent() {

        //verificando se o app tem acesso a storage
        if (!AndroidUtils.appTemPermissao(this)) {
            AndroidUtils.requisitarPermissaoApp(this, this);
        }
        if (!AndroidUtils.appTemPermissao(this)) {//segunda verificacao, caso o usuario tenha rejeitado a primeira
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                String codeKey = SharedPreferencesManager.getStringPreference(this, "codeKey");
                // Slashes in the date text become underscores so it can be part of the file name,
                // together with codeKey and the new id.
                photoFile = Utils.createImageFile(btDataDespesa.getText().toString().replace("/","_"), codeKey, String.valueOf(newCodigo), this, this.getApplication());
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e("RDV", "Erro: addDespesaActivity: " + ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI;

                // Before API 21 a file URI is passed; from 21 on, FileProvider gives a content
                // URI, whose authority must match the provider declared for the app.
                if (Build.VERSION.SDK_INT < 21) {

                    photoURI = Uri.fromFile(photoFile);
                } else{
                    photoURI = FileProvider.getUriForFile(this, "com.veldevia.rdv.fileprovider", photoFile);
                }

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the client list. Every other code, the camera (1) and the person list
        // (2201), goes through the attachment and people refresh.
        if (requestCode != 2) {
            // A returned document name shows in green whatever screen returned, as long as the
            // result is RESULT_OK.
            if (Globals.docAnexado != null && resultCode == RESULT_OK) {
                tvErrorAttachment.setText(Globals.docAnexado);
                tvErrorAttachment.setTextColor(getResources().getColor(R.color.green));
                errorAttachment.setVisibility(LinearLayout.VISIBLE);
            } else if (requestCode == REQUEST_IMAGE_CAPTURE){//usuário escolheu não enviar um arquivo
                // Only the camera's own result clears the photo; returning from the person list
                // keeps it.
                Globals.docAnexado = null;//resetando os valores
                Globals.caminhoDoc = null;
            }

            // The count is refreshed after any non-client return because the person screen edits
            // Globals.listaPessoas.
            if (Globals.listaPessoas.size() > 0) {
                btPessoas.setText(getString(R.string.personIncluded, Globals.listaPessoas.size()));
            } else {
                btPessoas.setText("");
            }
        } else if (requestCode == 2 && Globals.selectedCliente != null) {
            edCliente.setText(Globals.selectedCliente.getCodCliente() + " - " +  Globals.selectedCliente.getRazaoCliente());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_despesa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // Saving is allowed for a new expense only: an existing one is shown read-only, and
            // saving it would store a copy under a new id.
            if (Globals.selectedDespesa == null) {
                save();
            }
            return true;
        }
        else if (id == R.id.action_attachment) {

            // In edit mode the attachment action only shows the stored document.
            if (Globals.selectedDespesa != null) {//Visualizando o documento anexado
                ViewDocumentDialog dialog = new ViewDocumentDialog(this);
                dialog.show();
            } else { //anexando um documento

                // A new photo needs the expense date first, because dispatchTakePictureIntent uses
                // the date text in the file name.
                if (btDataDespesa.getText().toString().equals("") && Globals.selectedDespesa == null) {//se data despesa vazia
                    btDataDespesa.setError(getString(R.string.dtDespesaIsNull));
                    tvErroDtDesp.setText(getString(R.string.dtDespesaIsNull));
                    tvErroDtDesp.setVisibility(View.VISIBLE);
                    btDataDespesa.requestFocus();
                } else
                    if (Globals.selectedDespesa == null || (Globals.selectedDespesa != null && Globals.selectedDespesa.getStatusDespesa().equals("P"))) {
                    int version = Integer.parseInt(Build.VERSION.RELEASE.substring(0, 1));

                        dispatchTakePictureIntent();
                    }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts an activity for a result; on API 30+ the intent carries the "All Files" access actions.
     *
     * @param activity                     the instance of {@link Activity} making the request
     * @param intentTo                     the {@link Class} representing the next {@link Activity}
     * @param onActivityResultRequestCode  the request code used in {@code onActivityResult()}
     *
     * @return the instance of {@link Intent} that builds the {@link Activity}
     */

    public Intent buildActivity(Activity activity, Class<?> intentTo, int onActivityResultRequestCode) {

        // From API 30 the intent also carries the all-files access action and the package URI.
        // setClass still makes it explicit, so the requested activity is the one started.
        if (Build.VERSION.SDK_INT >= 30) {
            Intent intent;
            try {
                intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setClass(activity, intentTo);
                intent.setData(Uri.parse(String.format("package:%s", activity.getPackageName())));
                // If starting fails, the catch builds a plain intent for the same class with the
                // other access action and no data.
                startActivityForResult(intent, onActivityResultRequestCode);
            } catch (Exception exception) { // tenta novamente sem os dados do pacote
                exception.printStackTrace();
                intent = new Intent();
                intent.setClass(activity, intentTo);
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, onActivityResultRequestCode);
            }

            // The intent has already been started; the callers in this class ignore the returned
            // value.
            return intent;
        } else {
            Intent intent = new Intent(activity, intentTo);
            startActivityForResult(intent, onActivityResultRequestCode);
            return intent;
        }
    }
}
