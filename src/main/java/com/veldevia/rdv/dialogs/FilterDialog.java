/*
 * Builds a filter dialog for either the expense list or the trip list, chosen by the Tela passed
 * in, and turns the user's choices into a SQL where and order by text that it hands to the
 * matching fragment. The constructor wires the buttons. The order button toggles the order field.
 * The date and month buttons open pickers whose callbacks store selectedDate or selectedMonth and
 * write a label. The filter button calls filter and then closes the dialog. The two button labels
 * also act as state: filter checks whether each label is empty to decide which period clause to
 * add, and each picker blanks the other label so only one period applies.
 */
package com.veldevia.rdv.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veldevia.rdv.R;
import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.dialogs.enumerators.Tela;
import com.veldevia.rdv.fragments.DespesasFragment;
import com.veldevia.rdv.fragments.ViagemFragment;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class FilterDialog extends Dialog implements DatePickerDialog.OnDateSetListener{
    private TextView tvTitle;
    private Button btOrder, btFilterDate, btFilterMonth, btFilter;
    private MaterialSpinner spFilter;
    /**
     * Static, so the last date picked survives across instances and the next dialog's date picker
     * opens on it; it is set to now only when still null.
     */
    private static Calendar selectedDate;
    /**
     * Null until the month picker is opened; filter reads it only when the month label is
     * non-empty, and the picker's Ok handler sets that label right after assigning this field.
     */
    private Calendar selectedMonth;
    private TextView tvOrderBy;
    /**
     * Holds the month picker so its Ok and Cancel handlers can dismiss it.
     */
    private AlertDialog alerta;
    private CheckBox chkSomenteRecusados;

    private ViagemRecusadaDAO viagemRecusadaDAO = new ViagemRecusadaDAO();

    private String filterDate;
    /**
     * Either "asc" or "desc", appended as is to the order by clause; starts as "desc".
     */
    private String order;

    public FilterDialog(final Context context, final Tela tela) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filter);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // The dialog takes 90% of the display width, e.g. a 1080 px wide display gives 972 px.
        params.width = (int)(display.getWidth() * 0.90);

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        tvTitle = findViewById(R.id.tvTitleFilter);

        btFilter = findViewById(R.id.btFilter);
        btOrder = findViewById(R.id.btOrderBy);
        btFilterDate = findViewById(R.id.btFilterByDate);
        btFilterMonth = findViewById(R.id.btFilterByMonth);

        spFilter = findViewById(R.id.spFiltro);
        tvOrderBy = findViewById(R.id.tvOrderBy);
        chkSomenteRecusados = findViewById(R.id.chkSomenteRecusados);

        // The button names the order a tap switches to, while tvOrderBy names the current order,
        // so the dialog starts descending with a "Crescente" button.
        btOrder.setText("Crescente");
        order = "desc";
        tvOrderBy.setText(context.getString(R.string.orderBy, "Decrescente"));

        ArrayAdapter<CharSequence> adapter;

        // Each screen gets its own spinner entries; filter later matches the selected label text
        // to choose the date column.
        if(tela == Tela.DESPESA) {
            adapter = ArrayAdapter.createFromResource(context,
                    R.array.filtroDespesa, android.R.layout.simple_spinner_item);

            tvTitle.setText(R.string.filterDespesa);
        }else {
            adapter = ArrayAdapter.createFromResource(context,
                    R.array.tripFilter, android.R.layout.simple_spinner_item);

            tvTitle.setText(R.string.filterTrip);
        }

        if(selectedDate == null)
            selectedDate = Calendar.getInstance();

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFilter.setAdapter(adapter);

        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable upImg = getContext().getResources().getDrawable( R.drawable.ic_up_white);
                Drawable downImg = getContext().getResources().getDrawable( R.drawable.ic_down_white);

                // The button text is the toggle state: "Crescente" means the list is descending
                // now, so a tap switches to asc and relabels the button for the way back.
                if(btOrder.getText().toString().equals("Crescente")) {
                    btOrder.setText("Decrescente");
                    tvOrderBy.setText(context.getString(R.string.orderBy, "Crescente"));
                    order = "asc";
                    btOrder.setCompoundDrawablesRelativeWithIntrinsicBounds(downImg, null, null,null);
                } else {
                    btOrder.setText("Crescente");
                    order = "desc";
                    btOrder.setCompoundDrawablesRelativeWithIntrinsicBounds(upImg, null, null,null);
                    tvOrderBy.setText(context.getString(R.string.orderBy, "Decrescente"));
                }
            }
        });

        btFilterDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate();
            }
        });

        btFilterMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPickerDialog();
            }
        });

        // The query is built and sent before the dialog closes, while the views still hold the
        // chosen values.
        btFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(tela);
                dismiss();
            }
        });

        // Closes the dialog on BACK.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                }

                return true;
            }
        });
    }

    /**
     * Opens the system date picker at selectedDate with this dialog as listener, so onDateSet
     * receives the pick.
     */
    public void changeDate() {
        new DatePickerDialog(getContext(), this, selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Stores the pick with the time zeroed and shows it on the date button. It blanks the month
     * button, which leaves the day as the only period filter.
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

        btFilterDate.setText(Utils.convertDatetoString(selectedDate.getTime()));

        btFilterMonth.setText("");
    }

    public void filter(Tela tela) {
        // Starts with an always-true condition so each later clause can be appended with a leading
        // and, whichever ones apply.
        String queryWhere = "where 1 = 1 ";
        String queryOrder = "";
        String dtField = "";

        Log.i("RDV", "SELECIONOU: " + spFilter.getSelectedItem());

        // Any spinner item other than the event-date label falls back to the entry date column
        // dt_lancto; the same column serves both the period clauses and the ordering.
        if(tela == Tela.DESPESA) {
            if(spFilter.getSelectedItem().equals("Data da Despesa"))
                dtField = "dt_despesa";
            else
                dtField = "dt_lancto";
        }else {
            if(spFilter.getSelectedItem().equals("Data da Viagem"))
                dtField = "dt_viagem";
            else
                dtField = "dt_lancto";
        }

        queryOrder = "order by " + dtField + " " + order;

        // Both the month and the date clause are guarded by their button labels; since each picker
        // blanks the other label, normally at most one of them is added.
        if (!btFilterMonth.getText().toString().equals(""))
            queryWhere += " and " + dtField + " between " + Utils.getPeriodMonthInMillis(selectedMonth, false) + " and " + Utils.getPeriodMonthInMillis(selectedMonth, true);

        if(!btFilterDate.getText().toString().equals(""))
            queryWhere += " and " + dtField + " between " + Utils.getPeriodDateInMillis(selectedDate, false) + " and " + Utils.getPeriodDateInMillis(selectedDate, true);

        // Only on the trip screen does the checkbox narrow the results to refused or corrected
        // statuses.
        if(tela != Tela.DESPESA) {
            if(chkSomenteRecusados.isChecked())
                queryWhere += " and status_viagem in ('" + StatusViagem.RECUSADA + "', '" + StatusViagem.CORRIGIDA + "') ";
        }

        // Without a month or date filter, default to the current month or to the refused trips not yet corrected
        if(btFilterMonth.getText().toString().equals("") && btFilterDate.getText().toString().equals("")) {
            // Unchecked: the range of the current month is used, so a run in March bounds dtField
            // to March.
            if(!chkSomenteRecusados.isChecked())
                queryWhere += " and " + dtField + " between " + Utils.getPeriodMonthInMillis(Calendar.getInstance(), false) + " and " + Utils.getPeriodMonthInMillis(Calendar.getInstance(), true);
            else {
                // Checked: the whole where is replaced by the ids of refused trips not yet
                // corrected, which drops the status clause added above.
                List<ViagemRecusada> listaViagensRecusadas = viagemRecusadaDAO.findViagensRecusadasSemCorrecao();

                // An empty or null list falls back to id_viagem is null rather than building an
                // empty in list.
                if(listaViagensRecusadas != null && !listaViagensRecusadas.isEmpty()) {
                    // Builds an id list with a trailing comma, then cuts it off: ids 4 and 7 give
                    // " where id_viagem in (4,7," and then "(4,7) " after the substring.
                    queryWhere = " where id_viagem in (";

                    for (ViagemRecusada viagemRecusada : listaViagensRecusadas)
                        queryWhere += viagemRecusada.getIdViagemRecusada() + ",";

                    queryWhere = queryWhere.substring(0, queryWhere.length() - 1) + ") ";
                } else
                    queryWhere = " where id_viagem is null";
            }
        }

        // Trip results also sort by status after the date column; expense results get the order
        // clause alone.
        if(tela ==  Tela.DESPESA) {
            if(!queryWhere.equals(""))
                DespesasFragment.updateView(queryWhere + " " + queryOrder);
            else
                DespesasFragment.retornaDespesasMes(queryOrder, selectedMonth, dtField);
        } else
            ViagemFragment.updateView(queryWhere + " " + queryOrder + ", status");
    }

    // Hides the day spinner of a date picker dialog through reflection
    private DatePickerDialog createDialogWithoutDateField() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), null, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        try {
            for (Field datePickerDialogField : datePickerDialog.getClass().getDeclaredFields()) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(datePickerDialog);
                    Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();

                    for (Field datePickerField : datePickerFields) {
                        Log.i("test", datePickerField.getName());
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        return datePickerDialog;
    }

    /**
     * Opens a month and year picker starting at the current month. Any earlier month choice is
     * overwritten with now each time, and only Ok stores a new one and labels the month button.
     */
    public void showMonthPickerDialog() {
        selectedMonth = Calendar.getInstance();

        final View dialogView = View.inflate(getContext(), R.layout.date_picker_month, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        DatePicker dp = dialogView.findViewById(R.id.date_picker);
        // No change listener is set; the values are read back from the picker when Ok is pressed.
        dp.init(selectedMonth.get(Calendar.YEAR), selectedMonth.get(Calendar.MONTH), selectedMonth.get(Calendar.DAY_OF_MONTH), null) ;

        // Hide the day column so only month and year can be picked
        LinearLayout pickerChild = (LinearLayout) ((LinearLayout) dp.getChildAt(0)).getChildAt(0);
        // The day spinner is reached by child position inside the picker's layout, so this depends
        // on that internal arrangement.
        View dayPickerView = pickerChild.getChildAt(0);
        dayPickerView.setVisibility(View.GONE);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                DatePicker dp = dialogView.findViewById(R.id.date_picker);
                selectedMonth = new GregorianCalendar(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());

                // Calendar months run from 0, so +1 gives 1 to 12 for retornaMes: March is stored
                // as 2 and passed as 3. Clearing the date label leaves the month as the only
                // period filter.
                btFilterMonth.setText(Utils.retornaMes(selectedMonth.get(Calendar.MONTH) + 1) + "/" +  selectedMonth.get(Calendar.YEAR));
                btFilterDate.setText("");

                alerta.dismiss();
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alerta.dismiss();
            }
        });

        builder.setView(dialogView);
        // Kept in alerta so both button handlers can close it.
        alerta = builder.create();
        alerta.show();
    }
}
