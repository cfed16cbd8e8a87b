/*
 * Lists the activities (Atividade) of a trip and adds new ones through an on-screen form. New
 * entries collect in the shared in-memory Globals.listaAtividades, and the screen redraws them
 * through the static updateView. Nothing is written to the database until the save menu action
 * runs saveAtividade, which inserts entries not yet stored and then closes the screen. The client
 * field autocompletes "code - name" labels built from every Cliente row. A client picked there is
 * stored in selectedCliente, which validateFields requires and getSelectedCliente maps back to a
 * CNPJ by code.
 */
package com.veldevia.rdv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orm.query.Select;
import com.veldevia.rdv.adapters.AtividadeRecyclerViewAdapter;
import com.veldevia.rdv.models.Atividade;
import com.veldevia.rdv.models.Cliente;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.SharedPreferencesManager;
import com.veldevia.rdv.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AtividadeActivity extends AppCompatActivity{

    /**
     * Static references, set in onCreate, that let the static updateView build its adapter;
     * updateView needs them, and mRecyclerView, assigned before it runs.
     */
    private static Activity activity;
    private static Context context;
    private FloatingActionButton btNew;
    private LinearLayout newAtividadeLayout;
    private EditText edRepre;
    private EditText edSaleValue;
    private AutoCompleteTextView edClient;
    private EditText edObs;
    private Button btAddAtividade;
    private static RecyclerView mRecyclerView;
    private static RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<Cliente> allClients;
    private List<String> cnpjClients;
    private String selectedCliente;
    /**
     * Today at midnight, fixed in onCreate and used as the date of every activity added while the
     * screen is open.
     */
    private static Calendar currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_view_atividade);

        newAtividadeLayout = findViewById(R.id.layoutNewActivity);
        btNew = findViewById(R.id.btNewActivity);
        mRecyclerView = findViewById(R.id.recycler_view_activity);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // FORMULARIO DE NOVA ATIVIDADE
        btAddAtividade = findViewById(R.id.btAddActivity);
        edRepre = findViewById(R.id.edRepre);
        edSaleValue = findViewById(R.id.edSaleValue);
        edClient = findViewById(R.id.edClientActivity);
        edObs = findViewById(R.id.edObsActivity);

        context = this;
        activity = this;

        // Hour, minute, second and millisecond are zeroed so that activities entered at different
        // times of the day carry the same day value.
        currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);

        // Called only after mRecyclerView, context and activity are assigned above, and it binds
        // whatever Globals.listaAtividades holds at this point.
        updateView();

        AndroidUtils.formatDecimalEdit(edSaleValue);

        // With existing activities the list shows and the form waits behind the new button; with a
        // null or empty list the form opens at once and the list is hidden.
        if (Globals.listaAtividades != null && Globals.listaAtividades.size() > 0) {
            newAtividadeLayout.setVisibility(View.GONE);
            btNew.setVisibility(View.VISIBLE);
        } else {
            newAtividadeLayout.setVisibility(View.VISIBLE);
            btNew.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        // Every client is loaded once; allClients is reused by getSelectedCliente to turn a picked
        // label back into a CNPJ.
        allClients = Cliente.listAll(Cliente.class);

        List <String> nomesClientes = new ArrayList<>();
        cnpjClients = new ArrayList<>();
        if(allClients.size() > 0 || allClients != null) {
            for (Cliente cliente : allClients) {
                // The "code - name" label format is what getSelectedCliente splits on to recover
                // the code.
                nomesClientes.add(cliente.getCodCliente()+" - "+cliente.getRazaoCliente());
                cnpjClients.add(cliente.getCnpjCliente());
            }
        }else{
            Log.e("ERRO", "AtividadeActivity: NÃO FOI ENCONTRADO CLIENTES");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nomesClientes);
        edClient.setAdapter(adapter);
        // A threshold of 1 makes suggestions appear after the first typed character.
        edClient.setThreshold(1);

        btNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newAtividade();
            }
        });

        btAddAtividade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAtividade();
            }
        });

        edClient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                // Keeps the label exactly as picked; typing afterwards changes the field text, so
                // validateFields rejects it until a suggestion is picked again.
                selectedCliente = edClient.getText().toString();
            }
        });
        if(Globals.selectedViagem != null) {
            // A selected trip with status "E" hides the new-activity button.
            if (Globals.selectedViagem.getStatus().equals("E")) {
                btNew.setVisibility(View.GONE);
            }
        }
    }

    public void limparCampos(){
        edRepre.setText("");
        edSaleValue.setText("");
        edClient.setText("");
        edObs.setText("");
    }

    /**
     * Builds a fresh adapter over Globals.listaAtividades on each call rather than notifying the
     * old one, so any change to the list shows after this runs.
     */
    public static void updateView(){
        mAdapter = new AtividadeRecyclerViewAdapter(activity, context, Globals.listaAtividades);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void newAtividade(){
        newAtividadeLayout.setVisibility(View.VISIBLE);

        // On normal and small screens the new button is hidden while the form is open; on larger
        // screens it stays visible.
        if (AndroidUtils.Device.isNormal(this) || AndroidUtils.Device.isSmall(this)) {
            btNew.setVisibility(View.GONE);
        }

        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * All spaces are removed before the split on "-", so "123 - ACME LTDA" becomes "123-ACMELTDA"
     * and part 0 is "123". That part is compared with each client's code, and the first match's
     * CNPJ is returned. Null input or no matching code gives null.
     */
    public String getSelectedCliente (String clienteSelecionado) {
        if(clienteSelecionado != null) {
            String[] clienteRazao = clienteSelecionado.replace(" ", "").split("-");
            for (Cliente cliente : allClients) {
                if (cliente.getCodCliente().equals(clienteRazao[0])) {
                    return cliente.getCnpjCliente();
                }
            }
        }
        return null;
    }

    public void addAtividade(){
        if(validateFields()) {
            // One past the last number (the list is in nr_atividade order): after a delete the
            // count would repeat a number still in use, and saveAtividade would skip the new one.
            long id =  Globals.listaAtividades.isEmpty() ? 1 : Globals.listaAtividades.get(Globals.listaAtividades.size() - 1).getNrAtividade() + 1;
            // The trip id is the selected trip's id, or the Viagem row count plus 1 when no trip
            // is selected.
            long cdViagem =  Globals.selectedViagem != null ? Globals.selectedViagem.getIdViagem() : (Select.from(Viagem.class).count() + 1);
            String user = SharedPreferencesManager.getStringPreference(this, "codeKey");
            try {
                // Commas in the sale value become dots before parsing, so "12,50" gives 12.5. A
                // value that can't be parsed throws and lands in the catch below, and nothing is
                // added to the list.
                Atividade atividade = new Atividade(id, cdViagem, getSelectedCliente(selectedCliente), Double.parseDouble(Utils.changeCaracter(edSaleValue.getText().toString(), ",", ".")), edObs.getText().toString(), edRepre.getText().toString(), user, currentDate.getTimeInMillis(), "N");
                Globals.listaAtividades.add(atividade);
                newAtividadeLayout.setVisibility(View.GONE);
                updateView();
            }catch (Exception e){
                Log.e("ERRO", "AtividadeLayout.addAtividade()"+e.getMessage());
                edSaleValue.setError(getString(R.string.valueInvalid));
                edSaleValue.requestFocus();
                return;
            }

            // Reached only after a successful add: the list and new button come back and the form
            // fields are emptied.
            mRecyclerView.setVisibility(View.VISIBLE);
            btNew.setVisibility(View.VISIBLE);
            limparCampos();
        }
    }

    /**
     * Checks run in order and stop at the first failure, which puts an error and the focus on that
     * field; the sale value is checked only by the parse in addAtividade.
     */
    public boolean validateFields() {
        if (edClient.getText().toString().equals("")) {
            edClient.setError(getString(R.string.clientIsNull));
            edClient.requestFocus();
            return false;
        }

        // Only a client picked from the list, and still shown as picked, is accepted.
        if (selectedCliente == null || !selectedCliente.equals(edClient.getText().toString())) {
            edClient.setError(getString(R.string.clienteIsNull));
            edClient.requestFocus();
            return false;
        }

        if (edObs.getText().toString().equals("")) {
            edObs.setError(getString(R.string.observationIsNull));
            edObs.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Each in-memory activity is looked up by trip, activity number and CNPJ, and it is inserted
     * only when no row matches, so rows already stored are left as they are. finish then closes
     * the screen whether or not anything was inserted.
     */
    public void saveAtividade(){
        for (Atividade a : Globals.listaAtividades) {
            long cd_viagem = a.getCdViagem();
            long nr_atividade = a.getNrAtividade();
            String cnpj = a.getCnpjCliente();
            String sql_att = "Select * from Atividade where cd_viagem = ? and nr_atividade = ? and cnpj_cliente = ?";
            List<Atividade> exist = Atividade.findWithQuery(Atividade.class, sql_att, String.valueOf(cd_viagem), String.valueOf(nr_atividade), String.valueOf(cnpj));
            if (exist.size() == 0) {
                a.save();//NÃO EXISTE. INSERIR
            }
        }
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_atividade, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The save item comes from menu_add_atividade, inflated in onCreateOptionsMenu.
        if (id == R.id.action_save) {
            saveAtividade();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
