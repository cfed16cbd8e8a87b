/*
 * Shows monthly expense data: a month filter button, a list of accounts through
 * DespesasListAdapter, the total realized amount, and the kilometers driven on trips in the chosen
 * month. selectedMonth is shared state. onCreateView sets it to now, showMonthPickerDialog
 * replaces it, and createDespesasLayout reads it to rebuild the list and both totals. Each rebuild
 * also resets Globals.totalRealizadoMes to zero.
 */
package com.veldevia.rdv.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.veldevia.rdv.R;
import com.veldevia.rdv.adapters.DespesasListAdapter;
import com.veldevia.rdv.models.Conta;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DadosDespesasFragment extends Fragment {

    private TextView tvTotalKmViagem, tvTotalDespRealizado;
    private ListView lvListaDesp;
    private Button btFilterByMonth;
    private AlertDialog alerta;
    /**
     * This is the month being filtered on. Only month and year drive the labels, but the day is
     * kept and passed back to the picker.
     */
    private Calendar selectedMonth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dados_despesas, container, false);

        tvTotalKmViagem = view.findViewById(R.id.tvTotalKm);
        tvTotalDespRealizado = view.findViewById(R.id.tvTotalDespesas);
        lvListaDesp = view.findViewById(R.id.lvDespesas);

        btFilterByMonth = view.findViewById(R.id.btFilterByMonth);
        selectedMonth = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives the 1–12 number passed to retornaMes;
        // for example, MONTH 2 for March becomes retornaMes(3).
        btFilterByMonth.setText(Utils.retornaMes(selectedMonth.get(Calendar.MONTH) + 1) + "/" + selectedMonth.get(Calendar.YEAR));

        // The kilometer total keeps this dash if the trip query returns null.
        tvTotalKmViagem.setText("-");
        // This must run after selectedMonth is set, because both the adapter and the totals read
        // it.
        createDespesasLayout();

        btFilterByMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonthPickerDialog();
            }
        });

        return view;
    }

    /**
     * Builds a dialog whose DatePicker is preset to selectedMonth. Ok replaces selectedMonth with
     * the picked date and rebuilds the screen, while Cancel changes nothing.
     */
    public void showMonthPickerDialog(){
        final View dialogView = View.inflate(getActivity(), R.layout.date_picker_month, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final DatePicker dpMonth = dialogView.findViewById(R.id.date_picker);

        // The listener is null because the picker's value is read only when Ok is pressed.
        dpMonth.init(selectedMonth.get(Calendar.YEAR),
                selectedMonth.get(Calendar.MONTH), selectedMonth.get(Calendar.DAY_OF_MONTH), null);

        //--- esconde o campo DIA ---
        ((LinearLayout) ((LinearLayout) dpMonth.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
                // DatePicker.getMonth is zero-based like Calendar.MONTH, so it can be passed
                // straight to GregorianCalendar.
                selectedMonth = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                btFilterByMonth.setText(Utils.retornaMes(selectedMonth.get(Calendar.MONTH) + 1) + "/" + selectedMonth.get(Calendar.YEAR));
                // The list and totals are rebuilt for the new month before the dialog closes.
                createDespesasLayout();
                alerta.dismiss();
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alerta.dismiss();
            }
        });

        builder.setView(dialogView);
        // alerta must be assigned before the dialog is shown, because both button handlers call
        // alerta.dismiss on it.
        alerta = builder.create();
        alerta.show();
    }

    public void createDespesasLayout(){
        // The shared monthly total is reset to zero on every rebuild, so it starts fresh for the
        // selected month.
        Globals.totalRealizadoMes = 0;
        double totalDespesas = 0, totalKm = 0;

        List<Conta> listaContas = Conta.listAll(Conta.class);

        if(listaContas != null){
            DespesasListAdapter adapter = new DespesasListAdapter(listaContas, getActivity(), selectedMonth);
            lvListaDesp.setAdapter(adapter);

            for(Conta c : listaContas ){
                // The helper returns a colon-separated string, and only the first part is parsed
                // as this account's realized amount; for example, "150.0:..." adds 150.0. A
                // non-numeric first part makes parseDouble throw.
                String[] realizado = Utils.retornaRealizadoPendente(selectedMonth, String.valueOf(c.getCodConta())).split(":");
                totalDespesas += Double.parseDouble(realizado[0]);
            }
        }
        // This is shown even when listaContas is null, in which case it formats zero.
        tvTotalDespRealizado.setText(Utils.formatMoney(Double.valueOf(totalDespesas)));

        String query = "";
        // retornaQueryMes turns the empty string passed in into a condition on the dt_viagem
        // column for selectedMonth, which is appended after "where".
        query = Utils.retornaQueryMes(query, selectedMonth, "dt_viagem");
        List<Viagem> listaViagens = Viagem.findWithQuery(Viagem.class, "Select * from Viagem where " + query);

        if(listaViagens != null){
            for(Viagem v : listaViagens){
                // Each trip's distance is its final minus initial odometer reading; for example,
                // readings of 12300 and 12450 add 150.
                totalKm += (v.getKmFinal() - v.getKmInicial());
            }
            // With no trips the list is empty, so this shows "0.0 Km" because totalKm is a double.
            tvTotalKmViagem.setText(totalKm + " Km");
        }
    }
}
