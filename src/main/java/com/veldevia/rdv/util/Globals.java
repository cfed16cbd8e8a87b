/*
 * App-wide mutable state kept in static fields that screens and helpers read and write directly,
 * such as the open trip, current selections, pending lists and the municipality lists that
 * CarregaDados fills. getInstance returns one instance from a private constructor, but every field
 * is static and needs no instance. Also sends a fixed set of runtime permissions as one batch
 * request.
 */
package com.veldevia.rdv.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.veldevia.rdv.dialogs.enumerators.Tela;
import com.veldevia.rdv.fragments.ExportarDespesaFragment;
import com.veldevia.rdv.fragments.ExportarViagemFragment;
import com.veldevia.rdv.models.Atividade;
import com.veldevia.rdv.models.Cliente;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Municipio;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.models.Viagem;

import java.util.ArrayList;
import java.util.List;

public class Globals {

    public static ArrayList<Viagem> viagensPendentes;
    public static ArrayList<Despesa> despesasPendentes;
    public static String caminhoDoc;
    public static String docAnexado;
    public static ArrayList<Pessoa> listaPessoas;
    public static ArrayList<Atividade> listaAtividades;
    public static Viagem openViagem;
    public static Cliente selectedCliente;
    public static Tela selectedViewInitial;
    public static Despesa selectedDespesa;
    public static Viagem selectedViagem;
    public static Atividade selectedAtividade;
    /**
     * The full Municipio list and its "desc / uf" labels, both replaced by CarregaDados on each
     * load.
     */
    public static List<Municipio> allMunicipios;
    /**
     * These counters start at zero and nothing here resets them, so they keep their values for the
     * life of the process.
     */
    public static int position = 0;
    public static long newCodigo = 0;
    public static int controle = 0;

    public static List<String> municipios = new ArrayList<String>();


    /**
     * Set by AndroidUtils.getSelectedMunicipio to the last matched municipality.
     */
    public static Municipio selecMunicipio;

    private static Globals ourInstance = new Globals();
    public static String firstLogin;

    public static Globals getInstance() {
        return ourInstance;
    }

    private Globals() {
    }

    public static double totalRealizadoMes;
    public static ExportarDespesaFragment exportarDespFragment;
    public static ExportarViagemFragment exportarViagemFragment;

    /**
     * Request runtime permissions. Android 6.0 and above
     *
     * @param activity The Activity
     */
    public static void requestPermissions(Activity activity) {
        if (null == activity) {
            return;
        }

        // Check runtime permissions.
        // If runtime permissions are not granted, request permissions.
        String[] permissions = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.ACCESS_MEDIA_LOCATION,
                Manifest.permission.MANAGE_DOCUMENTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MEDIA_CONTENT_CONTROL,
                Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
        };
        boolean allGranted = true;
        // The loop stops at the first entry that trips the check.
        for (String permission: permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && Environment.isExternalStorageManager())) {
                allGranted = false;
                break;
            }
        }

        if (!allGranted) {
            // Requests the whole array together, including entries that are already granted; the
            // result comes back with request code 2211.
            ActivityCompat.requestPermissions(activity,
                    permissions,
                    2211);
        }
    }

}
