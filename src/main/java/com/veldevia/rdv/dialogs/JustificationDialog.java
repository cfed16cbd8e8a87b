/*
 * Shows a form that records a justification for a date. The form is editable for a new entry, or
 * read-only for the trip held in Globals.selectedViagem. In edit mode, the date button opens a
 * picker whose callback stores the date in the static selectedDate. The save button runs
 * validateFields before saveJustificativa writes a new Viagem and refreshes the trip list. Each
 * construction resets the static currentDate to today's midnight, and that value becomes the
 * entry's first timestamp.
 */
package com.veldevia.rdv.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.veldevia.rdv.R;
import com.veldevia.rdv.dao.ViagemDAO;
import com.veldevia.rdv.fragments.ViagemFragment;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.Utils;

import java.util.Calendar;
import java.util.Date;

public class JustificationDialog extends Dialog implements DatePickerDialog.OnDateSetListener{
    private EditText edJustification;
    private TextView tvDtLancto, tvDateError;
    private Button btDate;
    /**
     * Static, so a date picked in one dialog is the picker's start date in the next one.
     */
    private static Calendar selectedDate;
    private static Calendar currentDate;
    private ImageButton btSave;

    public JustificationDialog(Context context) {
        super(context);
        // Outside touches and the default BACK cancel are disabled; the key listener below closes
        // the dialog on BACK instead.
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_justification);


        btSave = findViewById(R.id.btSave);
        tvDtLancto = findViewById(R.id.tvDtLancto);
        btDate = findViewById(R.id.btDtJustification);
        edJustification = findViewById(R.id.edJustificativa);
        tvDateError = findViewById(R.id.tvErroDtJust);
        tvDateError.setVisibility(View.GONE);

        btDate.setEnabled(true);
        edJustification.setEnabled(true);

        if (selectedDate == null)
            selectedDate = Calendar.getInstance();

        currentDate= Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);

        tvDtLancto.setText(getContext().getString(R.string.dateTitle, Utils.convertDatetoString(new Date())));

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveJustificativa();
            }
        });

        btDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDate();
            }
        });

        // With a trip selected, the form shows that trip read-only instead of an empty form.
        if(Globals.selectedViagem != null)
            loadJustificativa();

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK))
                    dismiss();

                // Only BACK stops here; every other key goes on to the justification field.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Fills the form from the selected trip and disables date picking, text editing and saving, so
     * the dialog only displays it.
     */
    public void loadJustificativa() {

        tvDtLancto.setText(getContext().getString(R.string.dateTitle, Utils.convertDatetoString(new Date(Globals.selectedViagem.getDtLancto()))));

        btDate.setText(Utils.convertDatetoString(new Date(Globals.selectedViagem.getDtViagem())));
        edJustification.setText(Globals.selectedViagem.getJustificativa());

        btDate.setClickable(false);
        edJustification.setFocusable(false);
        btSave.setEnabled(false);
    }

    public void saveJustificativa() {
        // Only after validation passes does it store the justification as a closed trip of tipo
        // "J" (next trip code, as AddViagemDialog numbers them), show the saved toast, reload the
        // trip list ordered by status then trip date, and close.
        if(validateFields()) {
            Viagem lastViagem = new ViagemDAO().lastViagem();

            // On failure the error is only logged and the dialog stays open with the user's input.
            try{
                new Viagem(lastViagem == null ? 1 : lastViagem.getIdViagem() + 1, Utils.getIdUser(getContext()),
                        currentDate.getTimeInMillis(), selectedDate.getTimeInMillis(), 0, 0, edJustification.getText().toString(),
                        "C", "J", "", 0, "", "", "", "", "N", "", StatusViagem.PENDENTE).save();
                Toast.makeText(getContext(), getContext().getString(R.string.saveJustification), Toast.LENGTH_LONG).show();

                ViagemFragment.updateView("order by status, dt_viagem");

                dismiss();
            } catch(Exception e){
                Log.e("ERRO", "JustificationDialog.save()" + e.getMessage());
            }
        }
    }

    /**
     * Checks the date first and returns at the first failure, so the text error only appears once
     * the date is valid.
     */
    public boolean validateFields() {
        if(btDate.getText().toString().equals("")) {
            btDate.setError(getContext().getString(R.string.dtJustificationIsNull));
            tvDateError.setText(getContext().getString(R.string.dtJustificationIsNull));
            tvDateError.setVisibility(View.VISIBLE);

            btDate.requestFocus();
            return  false;
        }else {
            // The cut-off is the present moment minus three days, time of day included: with now
            // at the 10th, 14:00, it is the 7th, 14:00, so the 8th passes and the 6th is rejected.
            Calendar dataComp = Calendar.getInstance();
            dataComp.setTime(new Date());
            dataComp.add(Calendar.DAY_OF_MONTH, -3);

            Date date = Utils.convertStringToDate(btDate.getText().toString());

            if(date.before(dataComp.getTime())) {
                btDate.setError(getContext().getString(R.string.dtJustificationBefore2Days));
                tvDateError.setText(getContext().getString(R.string.dtJustificationBefore2Days));
                tvDateError.setVisibility(View.VISIBLE);

                btDate.requestFocus();
                return false;
            }
        }

        if(edJustification.getText().toString().equals("")) {
            edJustification.setError(getContext().getString(R.string.justificativaIsNull));

            edJustification.requestFocus();
            return  false;
        }

        return true;
    }

    /**
     * Opens a date picker at selectedDate that reports back to onDateSet.
     */
    public void changeDate() {
        new DatePickerDialog(getContext(), this, selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Stores the pick with the time zeroed, shows it on the date button and clears both error
     * displays that validateFields may have set.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, monthOfYear);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        tvDateError.setVisibility(View.GONE);
        btDate.setText(Utils.convertDatetoString(selectedDate.getTime()));
        btDate.setError(null);
    }
}
