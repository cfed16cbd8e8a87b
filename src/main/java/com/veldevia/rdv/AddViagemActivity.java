/*
 * Screen for entering or editing one trip record (Viagem), with its date, start and end odometer
 * km, start and end municipality and a justification. onCreate binds the views and either fills
 * them from Globals.selectedViagem through loadViagem or, for a new trip, pre-fills the start km
 * and city from the latest tipo 'N' trip. The menu's save action runs validateFields and then
 * save. save builds a fresh Viagem, removes or closes the record it replaces, refreshes
 * ViagemFragment and finishes. State is shared through Globals (selectedViagem, listaAtividades,
 * selecMunicipio, municipios) and through the static selectedDate.
 */
package com.veldevia.rdv;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.veldevia.rdv.dao.ViagemDAO;
import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.fragments.ViagemFragment;
import com.veldevia.rdv.models.Atividade;
import com.veldevia.rdv.models.Municipio;
import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AddViagemActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private Button btTripDate;
    private Button btOpenAtividade;
    private EditText edInitialKm;
    private EditText edEndKm;
    private RelativeLayout header;
    private TextView tvDtLancto;
    private TextView tvDtTripError;
    private AutoCompleteTextView edCidadeIni;
    private AutoCompleteTextView edCidadeFim;
    private EditText edJustificativa;
    /**
     * Static, so it outlives this activity: it is created only when null, and a later opening of
     * the screen starts the date picker at the date picked last time.
     */
    private static Calendar selectedDate;
    /**
     * Reset on every onCreate; save uses its time as the entry date (dtLancto) of a brand-new
     * trip.
     */
    private static Calendar currentDate;
    /**
     * Text of the last dropdown pick for each city field. Typing alone never sets it, and
     * validateFields demands that it equals the field's current text. save overwrites it with the
     * municipality code.
     */
    private String selectedCidadeIni = "";
    private String selectedCidadeFim = "";

    private Usuario dadosUsuario;

    /**
     * Used by save only when the edited trip was refused (RECUSADA).
     */
    private ViagemRecusadaDAO viagemRecusadaDAO = new ViagemRecusadaDAO();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trip);

        btTripDate = findViewById(R.id.btDtTrip);
        tvDtLancto = findViewById(R.id.tvDtLanctoTrip);
        header = findViewById(R.id.headerTrip);
        tvDtTripError = findViewById(R.id.tvDtTripError);
        edInitialKm = findViewById(R.id.edKmInicial);
        edEndKm = findViewById(R.id.edKmEnd);
        btOpenAtividade = findViewById(R.id.btOpenActivity);
        edJustificativa = findViewById(R.id.edJustificativa);
        edCidadeIni = findViewById(R.id.edCidadeInicial);
        edCidadeFim = findViewById(R.id.edCidadeFim);

        header.setVisibility(View.GONE);
        tvDtTripError.setVisibility(View.GONE);

        if(selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }

        currentDate = Calendar.getInstance();

        tvDtLancto.setText(getString(R.string.dateTitle, Utils.convertDatetoString(new Date())));

        btOpenAtividade.setText(getString(R.string.title_activity_add_atividade));

        // Enabled only by loadViagem, so activities can be opened only for an existing trip.
        btOpenAtividade.setEnabled(false);

        btTripDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate();
            }
        });

        btOpenAtividade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddViagemActivity.this, AtividadeActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // With a trip selected the form shows that trip; otherwise it is prefilled from history.
        if(Globals.selectedViagem != null) {
            loadViagem();
        }
        else {
            // The subquery yields the single highest id among tipo 'N' rows, so the loop below
            // runs at most once and does nothing when no such trip exists.
            List<Viagem> lastViagem = Viagem.findWithQuery(Viagem.class, "Select * from Viagem where id in (Select max(id) from Viagem where tipo = 'N')");

            for (Viagem lastViag : lastViagem) {
                // The new trip starts where the last one ended: its final km becomes the initial
                // km.
                edInitialKm.setText(String.valueOf(lastViag.getKmFinal()));

                // Looks the last end city up by code and state, skipping any row whose code is
                // "00000000". The text "name / UF" is also stored as the pick, so it passes
                // validateFields unchanged.
                Iterator it = Municipio.find(Municipio.class, "COD_MUNICIPIO = ? AND UF_MUNICIPIO = ?", lastViag.getCidadeFinal(), lastViag.getUfFinal()).iterator();
                while (it.hasNext()) {
                    Municipio lastCidadeFim = (Municipio) it.next();
                    if (!lastCidadeFim.getCodMunicipio().equals("00000000")) {
                        edCidadeIni.setText(lastCidadeFim.getDescMunicipio() + " / " + lastCidadeFim.getUfMunicipio());
                        selectedCidadeIni = edCidadeIni.getText().toString();
                        break;
                    }
                }
            }
        }

        // One adapter over Globals.municipios serves both city fields, and the threshold of 1
        // shows suggestions after the first typed character.
        ArrayAdapter adapter = new ArrayAdapter<>
                (this,android.R.layout.simple_list_item_1, Globals.municipios);

        edCidadeIni.setAdapter(adapter);
        edCidadeIni.setThreshold(1); //start searching from 1 character
        edCidadeFim.setAdapter(adapter);
        edCidadeFim.setThreshold(1); //start searching from 1 character
        // Only a dropdown pick records the chosen city. Free-typed text stays unrecorded and fails
        // validation.
        edCidadeIni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCidadeIni = edCidadeIni.getText().toString();
            }
        });
        edCidadeFim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCidadeFim = edCidadeFim.getText().toString();
            }
        });

        // Provides getDiasRetroativo, which sets the back-dating window checked in validateFields.
        dadosUsuario = Usuario.first(Usuario.class);

    }

    /**
     * Fills every field from Globals.selectedViagem and reloads its activities into
     * Globals.listaAtividades. It also sets selectedDate to the trip date so the picker and save
     * start from it.
     */
    public void loadViagem() {

        tvDtLancto.setText(getString(R.string.dateTitle, Utils.convertDatetoString(new Date(Globals.selectedViagem.getDtLancto()))));

        btTripDate.setText(Utils.convertDatetoString(new Date(Globals.selectedViagem.getDtViagem())));
        selectedDate.setTimeInMillis(Globals.selectedViagem.getDtViagem());

        edInitialKm.setText(String.valueOf(Globals.selectedViagem.getKmInicial()));

        if (Globals.selectedViagem.getCidadeInicial() != null && Globals.selectedViagem.getUfInicial() != null) {
            Iterator it = Municipio.find(Municipio.class, "COD_MUNICIPIO = ? AND UF_MUNICIPIO = ?", Globals.selectedViagem.getCidadeInicial(), Globals.selectedViagem.getUfInicial()).iterator();
            while (it.hasNext()) {
                Municipio m = (Municipio) it.next();
                if (!m.getCodMunicipio().equals("00000000")) {
                    edCidadeIni.setText(m.getDescMunicipio() + " / " + m.getUfMunicipio());
                    selectedCidadeIni = edCidadeIni.getText().toString();
                    break;
                }
            }
        }

        Globals.listaAtividades = new ArrayList<>();

        String idViagem = String.valueOf(Globals.selectedViagem.getIdViagem());

        // Replaces the shared list with this trip's activities ordered by nr_atividade;
        // onActivityResult reads its size again after AtividadeActivity returns.
        Globals.listaAtividades = (ArrayList<Atividade>) Atividade.findWithQuery(Atividade.class, "Select * from Atividade where cd_viagem = " + idViagem + " order by nr_atividade");

        if (Globals.listaAtividades.size() > 0) {
            btOpenAtividade.setText(getString(R.string.activitysIncluded, Globals.listaAtividades.size()));
        }
        btOpenAtividade.setEnabled(true);

        // A final km of 0 leaves the field empty, so a resave treats the trip as open (tipo "A")
        // and skips the end-of-trip checks.
        if (Globals.selectedViagem.getKmFinal() > 0) {
            edEndKm.setText(String.valueOf(Globals.selectedViagem.getKmFinal()));
        }

        if (Globals.selectedViagem.getCidadeFinal() != null && Globals.selectedViagem.getUfFinal() != null) {
            Iterator it = Municipio.find(Municipio.class, "COD_MUNICIPIO = ? AND UF_MUNICIPIO = ?", Globals.selectedViagem.getCidadeFinal(), Globals.selectedViagem.getUfFinal()).iterator();
            while (it.hasNext()) {
                Municipio m = (Municipio) it.next();
                if (!m.getCodMunicipio().equals("00000000")) {
                    edCidadeFim.setText(m.getDescMunicipio() + " / " + m.getUfMunicipio());
                    selectedCidadeFim = edCidadeFim.getText().toString();
                    break;
                }
            }
        }

        // instanceof is false for null, so a missing justification leaves the field empty.
        if (Globals.selectedViagem.getJustificativa() instanceof String) {
            edJustificativa.setText(Globals.selectedViagem.getJustificativa());
        }

        // Status "E" that is not refused locks the date button and both km fields; save also
        // refuses to store such a trip.
        if (Globals.selectedViagem.getStatus().equals("E") && Globals.selectedViagem.getStatusViagem() != StatusViagem.RECUSADA) {
            btTripDate.setClickable(false);
            edInitialKm.setFocusable(false);
            edEndKm.setFocusable(false);
        }
    }

    /**
     * Opens the picker at selectedDate; the choice comes back through onDateSet.
     */
    public void changeDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(AddViagemActivity.this, this,
                selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the picked day matters. Time is zeroed, so save stores midnight of that day.
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, monthOfYear);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        tvDtTripError.setVisibility(View.GONE);
        btTripDate.setText(Utils.convertDatetoString(selectedDate.getTime()));
        btTripDate.setError(null);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which sets an error on that
     * field, usually focuses it, and returns false.
     */
    public boolean validateFields() {

        if (btTripDate.getText().toString().equals("")) {
            btTripDate.setError(getString(R.string.dtAtividadeIsNull));
            tvDtTripError.setText(getString(R.string.dtAtividadeIsNull));
            tvDtTripError.setVisibility(View.VISIBLE);
            btTripDate.requestFocus();
            return false;
        }
        else {
            // The +1 widens the window by a day. Example: diasRetroativo 2 on the 10th at 14:00
            // gives a limit of the 7th at 14:00, so a trip on the 6th is rejected and one on the
            // 8th passes.
            int diasRetroativo = dadosUsuario.getDiasRetroativo()+1;
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(new Date());
            startDate.add(Calendar.DAY_OF_MONTH, -diasRetroativo);
            // Parses the date from the button text rather than from selectedDate.
            Date dtViagem = Utils.convertStringToDate(btTripDate.getText().toString());
            if (dtViagem.before(startDate.getTime())) {
                btTripDate.setError(getString(R.string.dtTripBefore2Days, dadosUsuario.getDiasRetroativo()));
                tvDtTripError.setText(getString(R.string.dtTripBefore2Days, dadosUsuario.getDiasRetroativo()));
                tvDtTripError.setVisibility(View.VISIBLE);
                btTripDate.requestFocus();
                return false;
            }
        }


        if (edInitialKm.getText().toString().equals("")) {
            edInitialKm.setError(getString(R.string.kmInicialIsNull));
            edInitialKm.requestFocus();
            return false;
        }

        if (edCidadeIni.getText().toString().equals("")) {
            edCidadeIni.setError(getString(R.string.inicialCityIsNull));
            edCidadeIni.requestFocus();
            return false;
        }
        else {
            // Passes only when a city was picked from the dropdown and the field still shows
            // exactly that text. Editing after the pick, even by one character, fails.
            if (selectedCidadeIni.equals("") || !(selectedCidadeIni.length() > 0) || !selectedCidadeIni.equals(edCidadeIni.getText().toString())) {
                edCidadeIni.setError(getString(R.string.selectedCidadeIniIsNull));
                edCidadeIni.requestFocus();
                return false;
            }

        }

        // End-of-trip checks run only when a final km is entered: final km not below initial,
        // justification present, and end city picked. Commas become dots, so "1500,5" parses;
        // initial 1500 with final 1450 is rejected.
        if (!edEndKm.getText().toString().equals("")) {

            double kmIni =  Double.parseDouble(Utils.changeCaracter(edInitialKm.getText().toString(), ",", "."));
            double kmFinal =  Double.parseDouble(Utils.changeCaracter(edEndKm.getText().toString(), ",", "."));

            if (kmFinal < kmIni) {
                edEndKm.setError(getString(R.string.kmFinalSmallerInitial));
                edEndKm.requestFocus();
                return false;
            }

            if (edJustificativa.getText().toString().equals("")) {
                edJustificativa.setError(getString(R.string.justificativaObrigatorio));
                return false;
            }

            if (edCidadeFim.getText().toString().equals("")) {
                edCidadeFim.setError(getString(R.string.finalCityIsNull));
                edCidadeFim.requestFocus();
                return false;
            }
            else {
                if (selectedCidadeFim.equals("") || !(selectedCidadeFim.length() > 0) || !selectedCidadeFim.equals(edCidadeFim.getText().toString())) {
                    edCidadeFim.setError(getString(R.string.selectedCidadeIniIsNull));
                    edCidadeFim.requestFocus();
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Saves only after validateFields passes. Any exception after the lock check is caught, logged
     * and reported with a toast, and the activity stays open.
     */
    public void save() {

        if (validateFields()) {

            if (Globals.selectedViagem != null) {
                // Same lock rule as loadViagem: a sent, non-refused trip is never rewritten.
                if (Globals.selectedViagem.getStatus().equals("E") && Globals.selectedViagem.getStatusViagem() != StatusViagem.RECUSADA) {
                    Toast.makeText(AddViagemActivity.this, getString(R.string.dontSaveTrip), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The picked names, put back if saving fails after they were turned into codes below.
            String cidadeIni = selectedCidadeIni, cidadeFim = selectedCidadeFim;
            try {
                String tipo = "A";
                long cdAtividade = 0;

                // A trip with a final km is closed ("C"), otherwise it stays open ("A")
                if (!edEndKm.getText().toString().equals("")
                        && Double.parseDouble(Utils.changeCaracter(edEndKm.getText().toString(), ",", ".")) > 0) {
                    tipo = "C";
                }

                String ufViagemIni = "";
                if (!selectedCidadeIni.equals("")) {
                    // The call leaves its result in Globals.selecMunicipio, which the next two
                    // lines read, so the order matters.
                    AndroidUtils.getSelectedMunicipio(selectedCidadeIni);
                    ufViagemIni = Globals.selecMunicipio.getUfMunicipio();
                    selectedCidadeIni = Globals.selecMunicipio.getCodMunicipio();
                }

                String ufViagemFim = "";
                if (!selectedCidadeFim.equals("")) {
                    AndroidUtils.getSelectedMunicipio(selectedCidadeFim);
                    ufViagemFim = Globals.selecMunicipio.getUfMunicipio();
                    selectedCidadeFim = Globals.selecMunicipio.getCodMunicipio();
                }

                // The trip date is read from selectedDate (set by loadViagem, or by onDateSet to
                // midnight), not from the button text checked in validateFields.
                long dtViagem = selectedDate.getTimeInMillis();

                int kmFim = 0;

                if (!edEndKm.getText().toString().equals("")) {
                    // Integer.parseInt, unlike the Double parsing above: a final km with a decimal
                    // part throws here and ends in the catch block.
                    kmFim = Integer.parseInt(edEndKm.getText().toString());
                }

                Viagem novaViagem;
                Viagem lastViagem = new ViagemDAO().lastViagem();

                long cdViagem = 1;
                long dtLancto = 0L;

                // Three cases pick the id and entry date. A new trip gets the last id plus 1 (1
                // when none exists; 41 gives 42) and the current time. A refused trip is
                // resubmitted under a new id but keeps its original entry date. Any other edit
                // keeps both its id and entry date.
                if (Globals.selectedViagem == null) {

                    if (lastViagem != null) {
                        cdViagem += lastViagem.getIdViagem();
                    }

                    dtLancto = currentDate.getTimeInMillis();
                }
                else if (Globals.selectedViagem != null && Globals.selectedViagem.getStatusViagem() == StatusViagem.RECUSADA) {
                    cdViagem = lastViagem.getIdViagem() + 1L;
                    dtLancto = Globals.selectedViagem.getDtLancto();
                }
                else {
                    cdViagem = Globals.selectedViagem.getIdViagem();
                    dtLancto = Globals.selectedViagem.getDtLancto();
                }

                // cdAtividade is always 0 here, and every saved trip starts as PENDENTE whatever
                // its previous status.
                novaViagem = new Viagem(cdViagem, Utils.getIdUser(AddViagemActivity.this), dtLancto, dtViagem,
                        Integer.parseInt(edInitialKm.getText().toString()),
                        kmFim, edJustificativa.getText().toString(), tipo, "N", "", cdAtividade,
                        selectedCidadeIni, selectedCidadeFim, ufViagemIni, ufViagemFim, "N", "",
                        StatusViagem.PENDENTE);

                // Saved before the old record is touched, so a failed save leaves the previous
                // record in place.
                novaViagem.save();

                // A normal edit replaces the old row: the new row carries the same idViagem and
                // the old one is deleted.
                if (Globals.selectedViagem != null && Globals.selectedViagem.getStatusViagem() != StatusViagem.RECUSADA) {
                    Globals.selectedViagem.delete();
                }

                // A refused trip keeps its old row. Both records are passed to fechaViagemRecusada
                // instead.
                if (Globals.selectedViagem != null && Globals.selectedViagem.getStatusViagem() == StatusViagem.RECUSADA) {
                    viagemRecusadaDAO.fechaViagemRecusada(Globals.selectedViagem, novaViagem);
                }

                Toast.makeText(AddViagemActivity.this, getString(R.string.saveTripDone), Toast.LENGTH_LONG).show();

                // Refreshes the trip list before closing so it shows the saved record.
                ViagemFragment.updateView("");
                AddViagemActivity.this.finish();

            } catch (Exception ex) {
                // Catches parse and database errors alike. Restoring the picked names lets a retry
                // pass validateFields, which compares them with the field text.
                Log.e("ERRO", "AddViagemDialog.save()"+ex.getMessage());
                selectedCidadeIni = cidadeIni;
                selectedCidadeFim = cidadeFim;
                Toast.makeText(AddViagemActivity.this, "Não foi possível salvar a viagem.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode,  int resultCode, Intent data) {
        if (Globals.listaAtividades.size() > 0) {
            // Uses a literal label here, while loadViagem uses the activitysIncluded string
            // resource for the same count.
            btOpenAtividade.setText("Atividades: " + Globals.listaAtividades.size());
        }
        else {
            btOpenAtividade.setText(getString(R.string.title_activity_add_atividade));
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

        // The save item is the only menu action handled here; any other item goes to the
        // superclass.
        if (id == R.id.action_save) {
            save();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
