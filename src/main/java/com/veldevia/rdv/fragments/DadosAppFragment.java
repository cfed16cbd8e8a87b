/*
 * Shows app and user status by inflating a layout, filling user code and name from shared
 * preferences, and filling date and version fields from stored Resumo records. Every other field
 * starts as a dash and is overwritten only when a record holds a positive timestamp. With several
 * records, the last record with a positive value for a field wins. All of this happens once, in
 * onCreateView.
 */
package com.veldevia.rdv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veldevia.rdv.R;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.util.SharedPreferencesManager;
import com.veldevia.rdv.util.Utils;

import java.util.Date;
import java.util.List;

public class DadosAppFragment extends Fragment {

    private TextView tvDtFirstAccess, tvDtLastAccess, tvDtLastExport, tvDtCompleteUpdate, tvAppVersion, tvDtLastAppUpdate,
                        tvAppCurrentVersion, tvUserCod, tvUserName, tvDtUpdateDados, tvDtUpdateClientes, tvDtUpdateConfigs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dados_aplicativo, container, false);

        tvDtFirstAccess = view.findViewById(R.id.tvPrimAcesso);
        tvDtLastAccess = view.findViewById(R.id.tvUltimoAcesso);
        tvDtLastExport = view.findViewById(R.id.tvUltExpDados);
        tvDtCompleteUpdate = view.findViewById(R.id.tvUltAtuBase);
        tvAppVersion = view.findViewById(R.id.tvVersaoApp);
        tvDtLastAppUpdate = view.findViewById(R.id.tvUltAtuApp);
        tvAppCurrentVersion = view.findViewById(R.id.tvVersaoAtual);
        tvUserCod = view.findViewById(R.id.tvCodUsuario);
        tvUserName = view.findViewById(R.id.tvNomeUsuario);
        tvDtUpdateDados = view.findViewById(R.id.tvUltAtuDados);
        tvDtUpdateClientes = view.findViewById(R.id.tvUltAtuClientes);
        tvDtUpdateConfigs = view.findViewById(R.id.tvUltAtuConfig);

        // These are placeholders, so a field with no recorded value shows a dash rather than the
        // layout's default text. User code and name are left out because they are set right after.
        tvDtFirstAccess.setText("-");
        tvDtLastAccess.setText("-");
        tvDtLastExport.setText("-");
        tvDtCompleteUpdate.setText("-");
        tvAppVersion.setText("-");
        tvDtLastAppUpdate.setText("-");
        tvAppCurrentVersion.setText("-");
        tvDtUpdateDados.setText("-");
        tvDtUpdateClientes.setText("-");
        tvDtUpdateConfigs.setText("-");

        tvUserCod.setText(SharedPreferencesManager.getStringPreference(getActivity(), "codeKey"));
        tvUserName.setText(SharedPreferencesManager.getStringPreference(getActivity(), "userKey"));

        // listAll loads every Resumo row. The null check guards a null result, and an empty list
        // skips the loop, leaving every placeholder in place.
        List<Resumo> listaResumo = Resumo.listAll(Resumo.class);

        if(listaResumo != null){
            for(Resumo r : listaResumo){

                // Timestamps are epoch milliseconds. Zero or negative means not recorded and keeps
                // the dash, while a positive value such as 1000 becomes a Date formatted by
                // convertDateHourtoString.
                if(r.getDtPrimeiroAcesso() > 0){
                    tvDtFirstAccess.setText(Utils.convertDateHourtoString(new Date(r.getDtPrimeiroAcesso())));
                }
                if(r.getDtUltimoAcesso() > 0) {
                    tvDtLastAccess.setText(Utils.convertDateHourtoString(new Date(r.getDtUltimoAcesso())));
                }
                if(r.getDtUltExportacao() > 0) {
                    tvDtLastExport.setText(Utils.convertDateHourtoString(new Date(r.getDtUltExportacao())));
                }
                if(r.getDtUltAtuBD() > 0) {
                    tvDtCompleteUpdate.setText(Utils.convertDateHourtoString(new Date(r.getDtUltAtuBD())));
                }

                // The version text does not depend on the record, so each iteration sets the same
                // value. It stays a dash only when there are no records.
                tvAppVersion.setText(getString(R.string.appVersion, Utils.getVersionName(getContext())));

                if(r.getDtUltAtuDados() > 0) {
                    tvDtUpdateDados.setText(Utils.convertDateHourtoString(new Date(r.getDtUltAtuDados())));
                }
                if(r.getDtAtuClientes() > 0){
                    tvDtUpdateClientes.setText(Utils.convertDateHourtoString(new Date(r.getDtAtuClientes())));
                }
                if(r.getDtAtuConfig() > 0){
                    tvDtUpdateConfigs.setText(Utils.convertDateHourtoString(new Date(r.getDtAtuConfig())));
                }
                // This uses the same format string and version name as tvAppVersion, so both
                // fields show identical text whenever at least one record exists.
                tvAppCurrentVersion.setText(getString(R.string.appVersion, Utils.getVersionName(getContext())));
                // The app-update date is a fixed literal rather than a value read from the record.
                tvDtLastAppUpdate.setText("17/11/2017 08:50:11");
            }
        }

        return view;
    }

}
