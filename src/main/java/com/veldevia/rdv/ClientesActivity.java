/*
 * Lets the user pick a client among those in the state (UF) of Globals.selecMunicipio, then stores
 * it in Globals.selectedCliente and closes. On open, every client of that UF is loaded.
 * searchCliente narrows the list by a code prefix or a name prefix. Each load runs
 * CarregaClientes, which blocks the screen with a progress dialog, queries in the background and
 * fills the ListView. It also replaces allClientes in the same order as the rows, which is how a
 * tapped position maps back to a Cliente.
 */
package com.veldevia.rdv;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.veldevia.rdv.models.Cliente;
import com.veldevia.rdv.util.Globals;

import java.util.ArrayList;
import java.util.List;

public class ClientesActivity extends AppCompatActivity{

    private EditText edCliente;
    private List<Cliente> allClientes;
    private ListView lvClientes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);

        edCliente = findViewById(R.id.edDadoCliente);
        lvClientes = findViewById(R.id.lvClientes);

        // The where arguments go to the constructor and the where clause to execute, so the number
        // of "?" placeholders must match the argument array.
        CarregaClientes carregaClientes = new CarregaClientes(this,
                new String[]{Globals.selecMunicipio.getUfMunicipio()}
        );
        carregaClientes.execute(new String[]{"UF_CLIENTE = ?"});

        lvClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes allClientes, which the latest load rebuilt in the same order as
                // the displayed labels.
                Globals.selectedCliente = allClientes.get(position);
                finish();
            }
        });
    }

    public void searchCliente(View view){
        if(!edCliente.getText().toString().equals("")){
            try {
                // Input that parses as a whole number is searched as a code prefix; parseInt drops
                // leading zeros, so "012" becomes the pattern "12%".
                int codCliente = Integer.parseInt(edCliente.getText().toString().trim());
                CarregaClientes carregaClientesCod = new CarregaClientes(this,
                        new String[]{String.valueOf(codCliente)+"%", Globals.selecMunicipio.getUfMunicipio()}
                );
                carregaClientesCod.execute(new String[]{"COD_CLIENTE LIKE ? AND UF_CLIENTE = ?"});

            }catch (Exception e){

                // Any input that isn't a whole number makes parseInt throw, and the search falls
                // back to a name prefix, such as "ACME" becoming "ACME%".
                CarregaClientes carregaClientesRazao = new CarregaClientes(this,
                        new String[]{edCliente.getText().toString().trim()+"%", Globals.selecMunicipio.getUfMunicipio()}
                );
                carregaClientesRazao.execute(new String[]{"RAZAO_CLIENTE LIKE ? AND UF_CLIENTE = ?"});
            }
        }else{
            Snackbar.make(view, "Informe o código ou o nome do cliente.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    class CarregaClientes extends AsyncTask<String, Void, Void> {
        private ProgressDialog mProgress;
        private ArrayList <String> clientes;
        private String msgValidacao;
        final Context context;
        private String[] whereArgs;

        public CarregaClientes (Context context, String[] whereArgs){
            this.context = context;
            this.whereArgs = whereArgs;
        }
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            mProgress = new ProgressDialog(context);
            mProgress.setTitle("Aguarde...");
            mProgress.setMessage("Carregando Clientes...");
            mProgress.setCancelable(false);
            mProgress.show();
            clientes = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the where clause handed to execute; its values come from whereArgs.
            String whereClause = params[0];
            allClientes = new ArrayList<>();
            // allClientes is replaced from the background thread and is read on the UI thread by
            // the item click once the results are shown.
            allClientes = Cliente.find(Cliente.class, whereClause, whereArgs);
            if(allClientes.size() > 0 || allClientes != null){
                for(Cliente cli : allClientes){
                    clientes.add(cli.getCodCliente()+" - "+cli.getRazaoCliente());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgress.dismiss();
            // Rows are shown only when the query returned clients; an empty result clears the list
            // and explains why.
            if(clientes.size() > 0){
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, clientes);
                lvClientes.setAdapter(adapter);
            }else{
                // allClientes is now empty: a tap on the previous results would read past its end.
                lvClientes.setAdapter(null);
                Toast.makeText(context, "Não foi encontrado nenhum cliente com os dados informados", Toast.LENGTH_LONG).show();
            }
        }
    }
}
