package com.veldevia.rdv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veldevia.rdv.R;
import com.veldevia.rdv.adapters.DespesasRecyclerViewAdapter;
import com.veldevia.rdv.dialogs.AddDespesaDialog;
import com.veldevia.rdv.dialogs.FilterDialog;
import com.veldevia.rdv.dialogs.enumerators.Tela;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Expense list: a tap opens the expense read-only, the button adds one and the filter narrows the
 * list. Static like ExportarDespesaFragment, so the dialogs can refresh it without an instance.
 */
public class DespesasFragment extends Fragment {

    private static RecyclerView mRecyclerView;
    private static FragmentActivity activity;
    private static ArrayList<Despesa> listaDespesas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_despesas, container, false);

        activity = getActivity();
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        FloatingActionButton btNovaDespesa = view.findViewById(R.id.btNovaDespesa);
        btNovaDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globals.selectedDespesa = null;
                Globals.listaPessoas = new ArrayList<>();
                new AddDespesaDialog().show(activity.getSupportFragmentManager(), "despesa");
            }
        });

        view.findViewById(R.id.btFiltrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FilterDialog(activity, Tela.DESPESA).show();
            }
        });

        retornaDespesasMes("order by dt_lancto desc", Calendar.getInstance(), "dt_lancto");

        return view;
    }

    /**
     * Lists the expenses matching the given SQL tail, e.g. "where ... order by dt_despesa desc"
     * or just "order by dt_lancto desc".
     */
    public static void updateView(String whereOrOrder) {
        listaDespesas = (ArrayList<Despesa>) Despesa.findWithQuery(Despesa.class, "Select * from Despesa " + whereOrOrder);
        DespesasRecyclerViewAdapter adapter = new DespesasRecyclerViewAdapter(activity, activity, listaDespesas, "LISTAR");
        adapter.setOnItemClickListener(new DespesasRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A set selectedDespesa makes the dialog show the expense read-only.
                Globals.selectedDespesa = listaDespesas.get(position);
                new AddDespesaDialog().show(activity.getSupportFragmentManager(), "despesa");
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Lists the expenses whose dateField falls in the month of the given calendar, in the given
     * order ("order by ...").
     */
    public static void retornaDespesasMes(String order, Calendar month, String dateField) {
        updateView("where " + dateField + " between " + Utils.getPeriodMonthInMillis(month, false)
                + " and " + Utils.getPeriodMonthInMillis(month, true) + " " + order);
    }
}
