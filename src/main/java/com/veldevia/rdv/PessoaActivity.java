/*
 * Shows the people tied to an expense and lets the user add new ones to the shared
 * Globals.listaPessoas list. onCreate binds the views, stores this instance in static fields and
 * calls updateView, which rebuilds the list adapter from the global list. The "new" button opens
 * an inline form, and addPerson validates it, appends a Pessoa and rebinds the list through
 * updateView. When Globals.selectedDespesa is set the add button is hidden, and the save menu item
 * only closes the screen, since additions already live in the global list.
 */
package com.veldevia.rdv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veldevia.rdv.adapters.PersonRecyclerViewAdapter;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.SharedPreferencesManager;

public class PessoaActivity extends AppCompatActivity {

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * These fields are static so the static updateView can reach them. They point at whichever
     * instance ran onCreate last, so updateView needs onCreate to have run at least once, and
     * onDestroy clears them.
     */
    private static RecyclerView.Adapter mAdapter;
    private static RecyclerView mRecyclerView;
    private FloatingActionButton btNew;
    private static Activity activity;
    private static Context context;
    private Button btAddPerson;
    private LinearLayout newPersonLayout;
    private EditText edName, edResponsability;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_view_pessoa);

        newPersonLayout = findViewById(R.id.layoutNewPerson);
        btNew = findViewById(R.id.btNewPerson);
        mRecyclerView = findViewById(R.id.recycler_view_person);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        btAddPerson = findViewById(R.id.btAddPerson);
        edName = findViewById(R.id.edName);
        edResponsability = findViewById(R.id.edResponsability);

        // Sets the static context and activity before updateView, which passes both to the new
        // adapter.
        context = this;
        activity = PessoaActivity.this;

        updateView();

        // Opens the form with empty fields and hides this button until addPerson closes the form
        // again.
        btNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPersonLayout.setVisibility(View.VISIBLE);
                edName.setText("");
                edResponsability.setText("");
                btNew.setVisibility(View.GONE);
            }
        });

        btAddPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPerson();
            }
        });

        // An existing expense's people are only shown, so the add button stays hidden.
        if(Globals.selectedDespesa != null){
            btNew.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen's views; a newer instance that already took the fields keeps them.
        if (activity == this) {
            activity = null;
            context = null;
            mRecyclerView = null;
            mAdapter = null;
        }
    }

    /**
     * Builds a new adapter over Globals.listaPessoas on every call instead of notifying the old
     * one, so each row is bound again; mRecyclerView must already be set by onCreate.
     */
    public static void updateView(){
        mAdapter = new PersonRecyclerViewAdapter(activity, context, Globals.listaPessoas);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Checks the name first, then the responsibility, and marks only the first empty one with an
     * error and focus; a value made only of spaces does not count as empty here.
     */
    public boolean validateFields(){
        if(edName.getText().toString().equals("")){
            edName.setError(getString(R.string.nameIsNull));
            edName.requestFocus();
            return false;
        } else if(edResponsability.getText().toString().equals("")){
            edResponsability.setError(getString(R.string.responsabilityIsNull));
            edResponsability.requestFocus();
            return false;
        } else{
            return true;
        }
    }

    public void addPerson(){
        if(validateFields()){
            // The id is the list size plus one: with three people in the list the new person gets
            // id 4.
            long id = Globals.listaPessoas.size() + 1;
            // The stored "codeKey" preference is recorded as the person's user.
            String user = SharedPreferencesManager.getStringPreference(this,"codeKey");

            try {
                // Name and responsibility are saved in upper case.
                Pessoa pessoa = new Pessoa(id, 0L, edName.getText().toString().toUpperCase(), edResponsability.getText().toString().toUpperCase(), user, "N" );
                Globals.listaPessoas.add(pessoa);
                newPersonLayout.setVisibility(View.GONE);
                btNew.setVisibility(View.VISIBLE);
                // Rebinds the adapter so the new person shows (re-running onCreate throws "Already
                // attached" on androidx).
                updateView();
            } catch (Exception e){
                // Exceptions are only logged; if one happens before the add, the form stays open
                // with the typed text.
                Log.e("ERRO", "PersonActivity.addPerson()" + e.getMessage());
            }


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_atividade, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Saving only closes the screen, because addPerson already put each new person in the
            // global list.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // The back key is not passed to super.onKeyDown and returns false; every other key gets
        // the default handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                result = false;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }
}
