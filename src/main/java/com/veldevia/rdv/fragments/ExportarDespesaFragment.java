/*
 * Shows the pending expenses on the first tab of the export screen. updateView is static and works
 * on static fields set by the latest instance, so ExportacaoFragment can refresh it through
 * Globals; it rebuilds Globals.despesasPendentes from every 'P' expense and gives them to a new
 * adapter in "EXPORTAR" mode. It needs onCreateView to have run once so that mRecyclerView is set.
 */
package com.veldevia.rdv.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.rdv.R;
import com.veldevia.rdv.adapters.DespesasRecyclerViewAdapter;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.util.Globals;

import java.util.ArrayList;

public class ExportarDespesaFragment extends Fragment {
    /**
     * Static so the static updateView can reach the view and host of the last created instance.
     */
    private static RecyclerView mRecyclerView;
    private static RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private static Activity activity;
    private static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields hold the same host activity, which the adapter receives in both roles.
        context = getActivity();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_export_desp, container, false);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Loads the list only after the layout manager is set.
        updateView();

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the RecyclerView's own handling, such as
                // scrolling.
                return false;
            }
        });


        return rootView;
    }

    public static void updateView() {
        Globals.despesasPendentes = new ArrayList<>();
        String QUERY = "Select * from Despesa where status_despesa = 'P'";
        // Replaces the empty list made above; the cast requires findWithQuery's result to be an
        // ArrayList.
        Globals.despesasPendentes = (ArrayList<Despesa>) Despesa.findWithQuery(Despesa.class, QUERY);
        // A new adapter is built on every refresh, so item state lives in the database rows, not
        // in the adapter.
        mAdapter = new DespesasRecyclerViewAdapter(activity, context, Globals.despesasPendentes, "EXPORTAR");
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Sets an empty item click listener on whichever adapter updateView created last; adapters
     * made by later refreshes do not get it.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((DespesasRecyclerViewAdapter)mAdapter).setOnItemClickListener(new DespesasRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }
        });
    }
}
