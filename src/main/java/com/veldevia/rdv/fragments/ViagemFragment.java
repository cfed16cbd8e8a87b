/*
 * Shows the trip list and sends each tap to the matching dialog. onCreateView stores the activity
 * and the RecyclerView in static fields, wires the three buttons and fills the list once through
 * updateView. Other code can later call updateView to requery with its own SQL tail. The dialogs
 * find the trip to work on through Globals.selectedViagem and Globals.listaAtividades, which the
 * handlers clear or set before showing a dialog. updateView reads the static fields, so it needs
 * onCreateView to have run at least once.
 */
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
import com.veldevia.rdv.adapters.ViagemRecyclerViewAdapter;
import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.dialogs.AddViagemDialog;
import com.veldevia.rdv.dialogs.FilterDialog;
import com.veldevia.rdv.dialogs.JustificationDialog;
import com.veldevia.rdv.dialogs.enumerators.Tela;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.Globals;

import java.util.ArrayList;

/**
 * Trip list: a tap opens the trip (a justification in JustificationDialog), the buttons add a trip
 * or a justification and the filter narrows the list. With the extra "somenteRecusadasPeriodo" it
 * starts with only the refused trips not yet corrected.
 */
public class ViagemFragment extends Fragment {

    /**
     * Static so that updateView works without an instance; it holds the view from the latest
     * onCreateView.
     */
    private static RecyclerView mRecyclerView;
    private static FragmentActivity activity;
    /**
     * Kept so that the click listener can map an adapter position to the trip shown at that
     * position.
     */
    private static ArrayList<Viagem> listaViagens;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viagem, container, false);

        activity = getActivity();
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        FloatingActionButton btNovaViagem = view.findViewById(R.id.btNovaViagem);
        btNovaViagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that the dialog opens with no trip selected and an empty activity
                // list, rather than data from the last trip opened.
                Globals.selectedViagem = null;
                Globals.listaAtividades = new ArrayList<>();
                // Always false here; a tap on a refused trip passes true instead.
                AddViagemDialog.newInstance(false).show(activity.getSupportFragmentManager(), "viagem");
            }
        });

        view.findViewById(R.id.btJustificativa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that JustificationDialog does not receive the last trip that was
                // tapped.
                Globals.selectedViagem = null;
                new JustificationDialog(activity).show();
            }
        });

        view.findViewById(R.id.btFiltrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FilterDialog(activity, Tela.ATIVIDADE).show();
            }
        });

        // The extra is read from the intent that started the host activity, so it applies every
        // time this fragment is created in that activity.
        if (activity.getIntent().getBooleanExtra("somenteRecusadasPeriodo", false)) {
            // The same refused trips FilterDialog's refused-only box picks; "in ()" lists nothing.
            String ids = "";
            for (ViagemRecusada viagemRecusada : new ViagemRecusadaDAO().findViagensRecusadasSemCorrecao())
                ids += (ids.equals("") ? "" : ",") + viagemRecusada.getIdViagemRecusada();
            updateView("where id_viagem in (" + ids + ") order by dt_viagem");
        } else {
            // The default order groups the trips by status, then by date within each status.
            updateView("order by status, dt_viagem");
        }

        return view;
    }

    /**
     * Lists the trips matching the given SQL tail ("where ... order by ..."); "" lists them all.
     */
    public static void updateView(String whereOrOrder) {
        // The tail is appended to the SQL unchanged, so it must be empty or start with "where" or
        // "order by".
        listaViagens = (ArrayList<Viagem>) Viagem.findWithQuery(Viagem.class, "Select * from Viagem " + whereOrOrder);
        ViagemRecyclerViewAdapter adapter = new ViagemRecyclerViewAdapter(activity, activity, listaViagens, "LISTAR");
        adapter.setOnItemClickListener(new ViagemRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Set before the dialog is shown so that the dialog can read the trip that was
                // tapped.
                Globals.selectedViagem = listaViagens.get(position);
                // ViagemFragment calls equals on getTipo, so every stored trip needs a non-null
                // tipo. Justifications have their own dialog. Every other trip opens in
                // AddViagemDialog, with the flag set only when the server refused it.
                if (Globals.selectedViagem.getTipo().equals("J"))
                    new JustificationDialog(activity).show();
                else
                    AddViagemDialog.newInstance(Globals.selectedViagem.getStatusViagem() == StatusViagem.RECUSADA)
                            .show(activity.getSupportFragmentManager(), "viagem");
            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
