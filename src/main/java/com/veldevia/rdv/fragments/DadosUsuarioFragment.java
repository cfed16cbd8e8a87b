/*
 * Builds the two-tab user data screen. onCreateView adds the tabs and a selection listener, and
 * each selection swaps a newly created child fragment into R.id.containerDados through the child
 * fragment manager. The first tab's child is added by hand only on first creation; after a
 * recreation the child fragment manager restores the child that was showing.
 */
package com.veldevia.rdv.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.veldevia.rdv.R;

/**
 * User data screen: one tab with the app data (DadosAppFragment) and one with the month's
 * expenses and km (DadosDespesasFragment).
 */
public class DadosUsuarioFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dados_usuario, container, false);

        TabLayout tabLayout = view.findViewById(R.id.tabsDados);
        // Tab order matters: mostraAba maps position 0 to DadosAppFragment and any other position
        // to DadosDespesasFragment.
        tabLayout.addTab(tabLayout.newTab().setText("APLICATIVO"));
        tabLayout.addTab(tabLayout.newTab().setText("DESPESAS"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mostraAba(tab.getPosition());
            }

            // A tab that is reselected keeps its current child.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The listener is attached after the tabs are added, so the initial selection of tab 0
        // produced no callback and the first child has to be put in here.
        if (savedInstanceState == null)
            mostraAba(0);

        return view;
    }

    private void mostraAba(int position) {
        // A new instance is created on each switch, so a tab's child does not keep its state
        // between switches.
        Fragment fragment = (position == 0) ? new DadosAppFragment() : new DadosDespesasFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.containerDados, fragment).commit();
    }

    /**
     * Implemented by the host activity; ExportacaoFragment requires it on attach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
