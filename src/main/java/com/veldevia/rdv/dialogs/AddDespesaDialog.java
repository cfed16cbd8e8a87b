/*
 * Shows a dialog for entering a new expense (Despesa) or viewing a saved one held in
 * Globals.selectedDespesa. onCreateView binds the views and resets the attachment and city
 * globals. It then works out the next id and the reference date, fills the account spinner with
 * accounts valid on that date, and either loads the saved expense read-only or leaves the form
 * open for input. The chosen account decides which fields enableFields shows, while the city,
 * client, person and camera pickers report back through Globals and onActivityResult. save runs
 * validateFields, builds the Despesa from the fields and those globals, stores it with its persons
 * and refreshes DespesasFragment.
 */
package com.veldevia.rdv.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.veldevia.rdv.ClientesActivity;
import com.veldevia.rdv.PessoaActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.dao.GenericDAO;
import com.veldevia.rdv.fragments.DespesasFragment;
import com.veldevia.rdv.models.Cliente;
import com.veldevia.rdv.models.Conta;
import com.veldevia.rdv.models.DadosServidor;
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
import java.util.Iterator;
import java.util.List;

/**
 * The dialog is its own date-picker listener, so changeDate and onDateSet work on the same
 * selectedDate.
 */
public class AddDespesaDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Client code copied from Globals.selectedCliente in validateFields and passed to the Despesa
     * in save; it stays null when the account needs no client.
     */
    private String selectedCliente;
    private EditText edCliente;
    /**
     * Account picked in the spinner; it is null until a pick, and validateFields rejects the form
     * while it is null.
     */
    private Conta selectedConta;
    private MaterialSpinner spinnerContas;
    private TextView tvDtLancto;
    private TextView tvErroDtDesp;
    private TextView tvErrorAttachment;
    private LinearLayout errorAttachment;

    private GenericDAO dao;

    private Usuario dadosUsuario;

    /**
     * Accounts whose validity range includes currentDate; codContas holds their codes in the same
     * order.
     */
    private List<Conta> allContas;
    private List<String> codContas;
    private List<String> codClientes;

    /**
     * Id the new expense will get; it is also part of the photo file name and is stored on each
     * person, so it is fixed in onCreateView before the camera or save can run.
     */
    private long newCodigo;

    private EditText edValor;
    private EditText edJustificativa;
    private AutoCompleteTextView edMunicipio;
    private EditText edCidadeInative;
    private EditText edClienteInative;

    private Button btDataDespesa;
    private Button btPessoas;

    private ImageButton btSave;
    private ImageButton btAttachment;
    private ImageButton btOpenClientes;

    static final int REQUEST_IMAGE_CAPTURE = 1;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Exact text of the last city suggestion picked; validateFields requires the city field to
     * still equal it.
     */
    private String selectedMunicipio;

    /**
     * Static, so the picked date outlives this dialog and the next dialog opens the picker on it.
     */
    private static Calendar selectedDate;
    /**
     * Static reference "now", rebuilt in each onCreateView; it is the lançamento date and the base
     * for the date limits in validateFields.
     */
    private static Calendar currentDate;

    @Override
    public View onCreateView (LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_add_despesa, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        spinnerContas = view.findViewById(R.id.spTiposDespesas);

        btDataDespesa = view.findViewById(R.id.btDtDespesa);

        tvDtLancto = view.findViewById(R.id.tvDtLanctoDespesa);
        edCliente = view.findViewById(R.id.edCliente);
        edMunicipio = view.findViewById(R.id.edCidade);
        edValor = view.findViewById(R.id.edValorDespesa);
        edJustificativa = view.findViewById(R.id.edJustificativa);

        btPessoas = view.findViewById(R.id.btPeople);

        btSave = view.findViewById(R.id.btSave);
        btAttachment = view.findViewById(R.id.btAttachment);

        tvErroDtDesp = view.findViewById(R.id.tvErroDtDesp);

        errorAttachment = view.findViewById(R.id.layoutErrorAttachment);
        tvErrorAttachment = view.findViewById(R.id.tvErroAttachment);

        btOpenClientes = view.findViewById(R.id.btOpenClientes);

        enableFields(null);

        selectedConta = null;

        tvErroDtDesp.setVisibility(View.GONE);
        errorAttachment.setVisibility(View.GONE);

        //Limpando o Globals
        Globals.docAnexado = null;
        // Without this reset, an attachment or city left by an earlier dialog would satisfy
        // validateFields for this one.
        Globals.caminhoDoc = null;
        Globals.selecMunicipio = null;

        currentDate = Calendar.getInstance();

        dao = new GenericDAO();

        Despesa lastDespesa = dao.lastDespesa();

        //Configurando próximo código (ID) da despesa.
        if (lastDespesa != null) {
            // Ids follow the last stored expense: a last id of 41 gives 42, and an empty table
            // gives 1.
            newCodigo = lastDespesa.getIdDespesa() + 1;
        } else {
            newCodigo = 1;
        }

        //Buscando a data direto do Banco de Dados sqlite
        Iterator<DadosServidor> iterator = DadosServidor.findAll(DadosServidor.class);

        // Only the first stored server row is used.
        List<DadosServidor> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }

        if (!list.isEmpty()) {
            DadosServidor ds = list.get(0);
            // Server time replaces the device clock as "now", so the account validity and date
            // limits follow the server.
            Date dtBase = Utils.convertStringToDateInverted(ds.getDataHoraServidor());
            currentDate.setTime(dtBase);
        } else {
            // Without server data, "now" is today at midnight on the device, so the future-date
            // check compares against midnight.
            currentDate.set(Calendar.HOUR_OF_DAY, 0);
            currentDate.set(Calendar.MINUTE, 0);
            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MILLISECOND, 0);
        }

        //Fim da busca

        allContas = Conta.find(Conta.class, "DT_VIGENCIA_INI <= ? "
                + "AND DT_VIGENCIA_FIM >= ?", String.valueOf(currentDate.getTimeInMillis()), String.valueOf(currentDate.getTimeInMillis()));

        // Listed accounts are those with DT_VIGENCIA_INI ≤ now ≤ DT_VIGENCIA_FIM, bounds
        // inclusive, compared as epoch millis.
        List<String> nomesContas = new ArrayList<>();
        codContas = new ArrayList<>();

        if (allContas != null && allContas.size() > 0) {

            for (Conta c : allContas) {
                nomesContas.add(c.getDescConta());
                codContas.add(String.valueOf(c.getCodConta()));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, nomesContas);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerContas.setAdapter(adapter);

        } else {
            // With no valid account the spinner gets no adapter, so no account can be chosen and
            // selectedConta stays null.
            Log.e("ERRO", "AddDespesaActivity: NÃO FOI ENCONTRADO CONTAS");
        }

        //Configurando cidades autocomplete
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Globals.municipios);
        edMunicipio.setAdapter(adapter);
        // Suggestions appear after the first typed character.
        edMunicipio.setThreshold(1);

        AndroidUtils.formatDecimalEdit(edValor);

        // The date is created only once, so a date picked in an earlier dialog is kept.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }

        // The header shows the lançamento date (currentDate), not the expense date.
        tvDtLancto.setText(getActivity().getString(R.string.dateTitle, Utils.convertDatetoString(currentDate.getTime())));

        btDataDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDate();
            }
        });

        edMunicipio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedMunicipio = edMunicipio.getText().toString();
                getSelectedMunicipio(edMunicipio.getText().toString());
            }
        });

        spinnerContas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position >= 0) {
                    // The item is read one place past the reported position, and loadDespesa
                    // selects i + 1 with the same offset. The label is then mapped back to a Conta
                    // by its description.
                    selectedConta = getSelectedConta(adapterView.getItemAtPosition(position + 1).toString());
                    enableFields(selectedConta);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        btAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A saved expense only shows its document. A new one needs the date first, because
                // the photo file name is built from the date text.
                if (Globals.selectedDespesa != null) {
                    ViewDocumentDialog dialog = new ViewDocumentDialog(getActivity());
                    dialog.show();
                } else {
                    if (btDataDespesa.getText().toString().equals("")) {
                        btDataDespesa.setError(getActivity().getString(R.string.dtDespesaIsNull));
                        tvErroDtDesp.setText(getActivity().getString(R.string.dtDespesaIsNull));
                        tvErroDtDesp.setVisibility(View.VISIBLE);
                        btDataDespesa.requestFocus();
                    } else {
                        int minVersion = Integer.parseInt(android.os.Build.VERSION.RELEASE.substring(0, 1));

                        dispatchTakePictureIntent();
                    }
                }
            }
        });

        btPessoas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (getActivity(), PessoaActivity.class);
                // Request code 2; onActivityResult refreshes the person count when it returns.
                startActivityForResult(intent, 2);
            }
        });

        btOpenClientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClientes();
            }
        });

        //Habilitando
        btSave.setEnabled(Globals.selectedDespesa == null);
        btAttachment.setEnabled(true);

        // An existing expense is shown read-only and not saved again, which would store a copy
        // under a new id. Statuses E, L and R also disable attaching.
        if (Globals.selectedDespesa != null)  {
            // This view is looked up only here, so it exists only while a saved expense is shown;
            // loadDespesa writes the city into it.
            edCidadeInative = view.findViewById(R.id.edCidadeInative);
            loadDespesa(nomesContas);
            if (Globals.selectedDespesa.getStatusDespesa().equals("E")
                    || Globals.selectedDespesa.getStatusDespesa().equals("L")
                    || Globals.selectedDespesa.getStatusDespesa().equals("R")) {
                btSave.setEnabled(false);
                btAttachment.setEnabled(false);
            }
        } else {
            // A new expense gets the editable city field with suggestions.
            edMunicipio.setVisibility(View.VISIBLE);
        }

        // validateFields reads this user's retroactive days and closing date.
        dadosUsuario = Usuario.first(Usuario.class);

        return view;

        }

    public void openClientes() {
        // A city must first be resolved by getSelectedMunicipio. Clearing Globals.selectedCliente
        // before opening the list (request code 3) means that leaving the list without a pick
        // leaves no client.
        if (Globals.selecMunicipio != null) {
            Globals.selectedCliente = null;

            Intent intent = new Intent(getActivity(), ClientesActivity.class);
            startActivityForResult(intent, 3);
        } else {
            Toast.makeText(getActivity(), "Selecione a cidade para selecionar o cliente.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the form from Globals.selectedDespesa and locks it. nomesContas must be the label list
     * given to the spinner, so that the index found here matches the spinner's items.
     */
    public void loadDespesa(List<String> nomesContas) {
        tvDtLancto.setText(getString(R.string.dateTitle, Utils.convertDatetoString(new Date(Globals.selectedDespesa.getDtLancto()))));

        String descConta = "";

        List<Conta> dadosConta = Conta.find(Conta.class, "COD_CONTA = ?", String.valueOf(Globals.selectedDespesa.getCodConta()));
        // The account is looked up by code, not among today's valid accounts, so an expired
        // account still sets the visible fields; with several matches the last one wins.
        for(Conta c : dadosConta) {
            descConta = c.getDescConta();
            enableFields(c);
        }

        // If the account is not among today's valid labels, no selection is made and the spinner
        // keeps its default.
        for (int i=0; i < nomesContas.size(); i++) {
            if (nomesContas.get(i).equals(descConta)) {
                spinnerContas.setSelection(i + 1);
                break;
            }
        }

        spinnerContas.setEnabled(false);

        edJustificativa.setText(Globals.selectedDespesa.getDescJustificativa());
        edJustificativa.setFocusable(false);

        btDataDespesa.setText(Utils.convertDatetoString(new Date(Globals.selectedDespesa.getDtDespesa())));
        btDataDespesa.setClickable(false);

        // The client row is shown only when the stored code matches a Cliente, and only the first
        // match is written.
        if (Globals.selectedDespesa.getCdCliente() instanceof String) {
            List<Cliente> dadosCliente = Cliente.find(Cliente.class, "COD_CLIENTE = ?", Globals.selectedDespesa.getCdCliente());
            if (dadosCliente.size() > 0) {
                edCliente.setVisibility(View.VISIBLE);
            } else {
                edCliente.setVisibility(View.GONE);
            }

            for (Cliente c : dadosCliente) {
                edCliente.setText(c.getCodCliente() + " - " + c.getRazaoCliente());
                break;
            }

        }

        // Cities with code 00000000 are skipped. The first other match is shown as "name / UF" in
        // the read-only field, which replaces the editable one.
        List<Municipio> municipioList = Municipio.find(Municipio.class, "COD_MUNICIPIO = ? " +
                "AND UF_MUNICIPIO = ?", Globals.selectedDespesa.getCodMunicipio(), Globals.selectedDespesa.getCodUf());

        for (Municipio m : municipioList) {
            if (!m.getCodMunicipio().equals("00000000")) {
                edCidadeInative.setVisibility(View.VISIBLE);
                edMunicipio.setVisibility(View.GONE);
                edCidadeInative.setText(m.getDescMunicipio() + " / " + m.getUfMunicipio());
                break;
            }
        }

        //Carregando a lista de pessoas
        String codDespesa = String.valueOf(Globals.selectedDespesa.getIdDespesa());
        // Replaces Globals.listaPessoas with the persons stored under this expense id, so the
        // person count reflects this expense.
        Globals.listaPessoas = (ArrayList<Pessoa>) Pessoa.findWithQuery(Pessoa.class, "Select * from Pessoa where cod_despesa = " + codDespesa);
        if (Globals.listaPessoas.size() > 0) {
            btPessoas.setText(getString(R.string.personIncluded, Globals.listaPessoas.size()));
        } else {
            btPessoas.setText("");
        }

        //Visualizando o documento, caso exista
        if (Globals.selectedDespesa.getDocDespesa() != null) {
            // An existing document name is shown in green in the attachment row.
            tvErrorAttachment.setText(Globals.selectedDespesa.getDocDespesa());
            tvErrorAttachment.setTextColor(getResources().getColor(R.color.green));
            errorAttachment.setVisibility(View.VISIBLE);
        }

        // The stored value is formatted for display and locked against editing.
        edValor.setText(Utils.formatDecimal(Globals.selectedDespesa.getValorDespesa()));
        edValor.setEnabled(false);
        edValor.setFocusable(false);

        btDataDespesa.requestFocus();

    }

    public void changeDate() {
        int ano, mes, dia;

        // The picker opens on selectedDate, which is today at first or the last date picked;
        // onDateSet receives the choice.
        ano = selectedDate.get(Calendar.YEAR);
        mes = selectedDate.get(Calendar.MONTH);
        dia = selectedDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this, ano, mes, dia);

        datePicker.show();

    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based like Calendar.MONTH, so it is stored as given.
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The time is cleared, so save stores the picked day at midnight.
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        // A valid pick clears any earlier date error.
        tvErroDtDesp.setVisibility(View.GONE);
        btDataDespesa.setText(Utils.convertDatetoString(selectedDate.getTime()));
        btDataDespesa.setError(null);
    }

    /**
     * Método para retornar o código do município
     */
    public String getSelectedMunicipio(String selectedMunicipio) {
        // Splits "name / UF" on the slash, trims both parts and queries by name and state. For
        // example, "São Paulo / SP" becomes "São Paulo" and "SP". The first match whose code is
        // not 00000000 is stored in Globals.selecMunicipio and its code is returned. Without such
        // a match it returns null and leaves Globals.selecMunicipio unchanged.
        List<Municipio> dados = null;

        String splitMunicipio[] = selectedMunicipio.split("/");

        dados = Municipio.find(Municipio.class, "DESC_MUNICIPIO = ?" +
                " AND UF_MUNICIPIO = ?", splitMunicipio[0].trim(), splitMunicipio[1].trim());

        if (dados.size() > 0) {
            for (Municipio m : dados) {
                if (!m.getCodMunicipio().equals("00000000")) {
                    Globals.selecMunicipio = m;
                    return m.getCodMunicipio();
                }
            }
        }
        return null;
    }


    /**
     * Método para retornar a conta pela descrição
     */
    public Conta getSelectedConta(String selectedItem) {
        // Returns the first account with exactly this description, or null. The query ignores the
        // validity dates, so accounts sharing a description resolve to whichever the query returns
        // first.
        List<Conta> dados = Conta.find(Conta.class, "DESC_CONTA = ?"
                , selectedItem.trim());

        if (dados.size() > 0) {
            for (Conta c : dados) {
                return c;
            }
        }
        return null;
    }

    public void enableFields(Conta conta) {
        // All four optional controls are hidden first, so a change of account never leaves stale
        // fields visible. Justification shows when StJustificativa is S, and client, client-button
        // and persons show when StClientes is S.
        edJustificativa.setVisibility(View.GONE);
        edCliente.setVisibility(View.GONE);
        btOpenClientes.setVisibility(View.GONE);
        btPessoas.setVisibility(View.GONE);

        if (conta != null) {
            if (conta.getStJustificativa().equals("S")) {
                edJustificativa.setVisibility(View.VISIBLE);
            }
            if (conta.getStClientes().equals("S")) {
                edCliente.setVisibility(View.VISIBLE);
                btOpenClientes.setVisibility(View.VISIBLE);
                btPessoas.setVisibility(View.VISIBLE);
            }
        }

        //Despesa já existente: oculta o botão de clientes
        if (Globals.selectedDespesa != null) {
            btOpenClientes.setVisibility(View.GONE);
        }
    }

    public boolean validateFields() {
        // Checks run in order and stop at the first failure, which marks and focuses the field:
        // account, date present, retroactive limit, future date, closing date, justification,
        // client, city, value, attachment. A spinner label of "despesa", in any letter case,
        // counts as no account.
        if (selectedConta == null || (String.valueOf(spinnerContas.getSelectedItem())
                .toLowerCase().equals("despesa"))) {
            spinnerContas.setError(R.string.contaIsNull);
            spinnerContas.requestFocus();
            return false;
        } else {
            if (btDataDespesa.getText().toString().equals("")) {
                btDataDespesa.setError(getActivity().getString(R.string.dtDespesaIsNull));
                tvErroDtDesp.setText(getActivity().getString(R.string.dtDespesaIsNull));
                tvErroDtDesp.setVisibility(View.VISIBLE);
                btDataDespesa.requestFocus();
                return false;
            } else {
                //Validando dias retroativos
                int dtRetroativo = dadosUsuario.getDiasRetroativo() + 1;
                Calendar calRetroativo = Calendar.getInstance();
                calRetroativo.setTime(currentDate.getTime());
                calRetroativo.add(Calendar.DAY_OF_MONTH, - dtRetroativo);

                // The date comes from the button text, not selectedDate, so the check follows what
                // the user sees.
                Date dtDespesa = Utils.convertStringToDate(btDataDespesa.getText().toString());

                if (dtDespesa.before(calRetroativo.getTime())) {
                    btDataDespesa.setError(getActivity().getString(R.string.dtDespesaBefore2Days, dadosUsuario.getDiasRetroativo()));
                    tvErroDtDesp.setText(getActivity().getString(R.string.dtDespesaBefore2Days, dadosUsuario.getDiasRetroativo()));
                    tvErroDtDesp.setVisibility(View.VISIBLE);
                    btDataDespesa.requestFocus();

                    return false;
                }

                //Validando se a data é maior que a data atual
                Calendar calAtual = Calendar.getInstance();
                // A date after "now" fails; without server data "now" is today's midnight.
                calAtual.setTime(currentDate.getTime());

                Date dtDespesaAfter = Utils.convertStringToDate(btDataDespesa.getText().toString());

                if (dtDespesaAfter.after(calAtual.getTime())) {
                    btDataDespesa.setError(getString(R.string.dtDespesaAfterToday));
                    tvErroDtDesp.setText(getString(R.string.dtDespesaAfterToday));
                    tvErroDtDesp.setVisibility(View.VISIBLE);
                    btDataDespesa.requestFocus();

                    return false;
                }

                //Validando data de fechamento.
                Date dtFechamento = new Date(dadosUsuario.getDtFechamento());
                Calendar dataInicial = Calendar.getInstance();
                dataInicial.setTime(dtFechamento);
                Date dtFechamentoFinal = dataInicial.getTime();

                if (dtDespesa.before(dtFechamentoFinal) || dtDespesa.compareTo(dtFechamentoFinal) == 0) {
                    btDataDespesa.setError(getActivity().getString(R.string.dtDespesaBeforeClosingDay));
                    tvErroDtDesp.setText(getActivity().getString(R.string.dtDespesaBeforeClosingDay));
                    tvErroDtDesp.setVisibility(View.VISIBLE);
                    btDataDespesa.requestFocus();

                    return false;
                }

            }

            // Justification is required only for accounts flagged S.
            if (selectedConta.getStJustificativa().toString().equals("S")) {
                if (edJustificativa.getText().toString().equals("")) {
                    edJustificativa.setError(getActivity().getString(R.string.justificativaIsNull));
                    edJustificativa.requestFocus();
                    return false;
                }
            }

            if (selectedConta.getStClientes().toString().equals("S")) {
                // Text left from an earlier pick does not count once the list was reopened and
                // left without a choice, which clears Globals.selectedCliente.
                if (edCliente.getText().toString().equals("") || Globals.selectedCliente == null) {
                    edCliente.setError(getActivity().getString(R.string.clienteIsNull));
                    edCliente.requestFocus();
                    return false;
                } else {
                    // The code is taken from the global client picked in the list, not parsed from
                    // the field text.
                    selectedCliente = Globals.selectedCliente.getCodCliente();
                }
            }

            // The city must be the suggestion picked, unchanged: typed text alone has no code.
            if (!edMunicipio.getText().toString().equals(selectedMunicipio)) {
                edMunicipio.setError(getActivity().getString(R.string.municipioIsNull));
                edMunicipio.requestFocus();
                return false;
            }

            // Commas become dots before parsing, so "12,50" reads as 12.5; an empty amount, zero
            // or a negative amount fails.
            if (edValor.getText().toString().equals("") || (Double.parseDouble(Utils.changeCaracter(edValor.getText().toString(), ",", ".")) <= 0)) {
                edValor.setError(getActivity().getString(R.string.valueInvalid));
                edValor.requestFocus();
                return false;
            }

            // The attachment is required only for accounts flagged S. Globals.docAnexado is
            // cleared in onActivityResult when the camera returns without a photo.
            if (selectedConta.getAnexo().equals("S")) {
                if (Globals.docAnexado == null) {
                    tvErrorAttachment.setText(getString(R.string.attachmentIsNull));
                    tvErrorAttachment.setTextColor(getResources().getColor(R.color.red_error));
                    errorAttachment.setVisibility(View.VISIBLE);

                    return false;
                }
            }
        }

        return true;
    }

    public void save() {
        if (validateFields()) {
            try {
                    // getSelectedMunicipio sits before Globals.selecMunicipio.getUfMunicipio() in
                    // the argument list, and Java evaluates arguments left to right, so the UF
                    // comes from the city just resolved. The new expense gets status P,
                    // currentDate as lançamento time and selectedDate as expense date; the
                    // trailing values are literals.
                    Despesa despesa  = new Despesa(newCodigo,
                            Utils.getIdUser(getActivity()),
                            currentDate.getTimeInMillis(), selectedConta.getCodConta(),
                            selectedDate.getTimeInMillis(), getSelectedMunicipio(selectedMunicipio),
                            Globals.selecMunicipio.getUfMunicipio(),
                            edJustificativa.getText().toString().trim(), selectedCliente,
                            Double.parseDouble(Utils.changeCaracter(edValor.getText().toString(), ",", ".")),
                            "P", Globals.docAnexado, Globals.caminhoDoc, 0L, 0L, "", "", "N");

                    despesa.save();

                    // Persons collected in the person screen are tied to the new expense by its
                    // id.
                    if (Globals.listaPessoas.size() > 0) {
                        for(Pessoa p : Globals.listaPessoas) {
                            p.setCodDespesa(newCodigo);
                            p.save();
                        }
                    }

                    Toast.makeText(getActivity(), getActivity().getString(R.string.saveDespesaDone), Toast.LENGTH_LONG).show();

                    // The expense list is reloaded with the newest lançamento first.
                    DespesasFragment.updateView("order by dt_lancto desc");

                    dismiss();

            } catch (Exception e) {
                // Any failure is only logged, and the dialog stays open with its input.
                Log.e("ERRO", "AddDespesaDialog.save()" + e.getMessage());
            }
        }
    }

    private void dispatchTakePictureIntent() {

        // On API 23 and later, a missing permission is requested and the method returns, so the
        // camera opens on a later tap once permission is granted. Older versions go through
        // Globals.requestPermissions and continue.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!AndroidUtils.appTemPermissao(getContext())) {
                AndroidUtils.requisitarPermissaoApp(getActivity(), getContext());
            }
        } else {
            Globals.requestPermissions(getActivity());
        }

        if (Build.VERSION.SDK_INT >= 23 && !AndroidUtils.appTemPermissao(getContext())) {
            return;
        }



        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera is started only if some app can handle the capture intent.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

            File photoFile = null;

            try {
                String chaveIdentificadora = SharedPreferencesManager.getStringPreference(getActivity(), "codeKey");
                // The file name is built from the date text with slashes turned into underscores,
                // the stored codeKey preference and newCodigo.
                photoFile = Utils.createImageFile(btDataDespesa.getText().toString().replace("/", "_"), chaveIdentificadora, String.valueOf(newCodigo), getActivity(),
                        getActivity().getApplication());

            } catch (IOException ex) {
                //Sem arquivo, a câmera não é aberta
            }


            // Without a file to write into, the camera is not opened.
            if (photoFile != null) {
                Uri photoURI;
                // Below API 21 a plain file Uri is passed. From 21 on, a FileProvider content Uri
                // under the app's authority lets the camera app write into the file.
                if (Build.VERSION.SDK_INT < 21) {
                    photoURI = Uri.fromFile(photoFile);

                } else {
                    photoURI = FileProvider.getUriForFile(getContext(),
                            "com.veldevia.rdv.fileprovider",
                            photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result comes back to onActivityResult with REQUEST_IMAGE_CAPTURE.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Request code 3 is the client list. Any other result, such as camera 1 or persons 2,
     * refreshes the attachment row and the person count. The attachment appears only on RESULT_OK
     * with a document set; a camera left without a photo clears it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 3) {
            if (Globals.docAnexado != null && resultCode == Activity.RESULT_OK) {
                tvErrorAttachment.setText(Globals.docAnexado);
                tvErrorAttachment.setTextColor(getResources().getColor(R.color.green));
                errorAttachment.setVisibility(View.VISIBLE);
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // The camera was left without a photo: its empty file is no attachment.
                Globals.docAnexado = null;
                Globals.caminhoDoc = null;
                errorAttachment.setVisibility(View.GONE);
            }
            if (Globals.listaPessoas.size() > 0) {
                btPessoas.setText(getString(R.string.personIncluded, Globals.listaPessoas.size()));
            } else {
                btPessoas.setText("");
            }
        } else {
            // Leaving the list without a pick keeps the old field text.
            if (Globals.selectedCliente != null) {
                // Shown as code and razão social, as loadDespesa shows it.
                edCliente.setText(Globals.selectedCliente.getCodCliente() + " - " + Globals.selectedCliente.getRazaoCliente());
            }
        }
    }
}
