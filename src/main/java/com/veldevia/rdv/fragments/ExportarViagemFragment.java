/*
 * Shows the trips in status 'C' on the second tab of the export screen. The static updateView,
 * reached through Globals from ExportacaoFragment, rebuilds Globals.viagensPendentes from the
 * database and gives it to a new adapter in "EXPORTAR" mode, using static fields set by the latest
 * instance. onCreateView must have run once before updateView is called.
 */
package com.veldevia.rdv.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.rdv.R;
import com.veldevia.rdv.adapters.ViagemRecyclerViewAdapter;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.util.Globals;

import java.util.ArrayList;

public class ExportarViagemFragment extends Fragment {
    private static RecyclerView mRecyclerView;
    private static RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private static Activity activity;
    private static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields hold the host activity, passed to the adapter in both roles.
        context = getActivity();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exportar_viagem, container, false);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        updateView();

        return rootView;
    }

    public static void updateView() {
        // The empty list is replaced by the query result on the next lines; the cast requires an
        // ArrayList.
        Globals.viagensPendentes = new ArrayList<>();
        String QUERY = "Select * from Viagem where status = 'C'";
        Globals.viagensPendentes = (ArrayList<Viagem>)Viagem.findWithQuery(Viagem.class, QUERY);
        mAdapter = new ViagemRecyclerViewAdapter(activity, context, Globals.viagensPendentes, "EXPORTAR");
        // Each refresh swaps in a new adapter, so a trip sent by Upload (now 'E') disappears here.
        mRecyclerView.setAdapter(mAdapter);
    }


}
