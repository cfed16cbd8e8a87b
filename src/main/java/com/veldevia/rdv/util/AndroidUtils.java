/*
 * Static helpers used across the app: hiding the keyboard, fade animations, a reflective font
 * swap, accent stripping, a live decimal mask for an EditText, version lookup, connectivity and
 * screen checks, municipality lookup, storage-permission requests and a repeating alarm. The
 * nested abstract classes group related static methods and are not instantiated here. State is
 * shared through static fields: PATTERNS is compiled on the first call to removeAcentos, and
 * getSelectedMunicipio writes its match into Globals.selecMunicipio.
 */
package com.veldevia.rdv.util;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veldevia.rdv.models.Municipio;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Pattern;

public class AndroidUtils {
    /**
     * Request code sent with the storage permission request in requisitarPermissaoApp; the
     * activity's result callback must compare against this same value.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    public static final int ALARM_AUTO_UPDATE_ID = 1763517;

    /**
     * Compiled regexes paired by index with REPLACES, so PATTERNS[i] matches the accented forms of
     * REPLACES[i]; null until compilePatterns runs.
     */
    public static Pattern[] PATTERNS;
    public static String[] REPLACES = {
            "a", "e", "i", "o", "u", "c"
    };

    /**
     * Closes the soft keyboard attached to editText's window, then sets the window mode so the
     * keyboard stays hidden when the window gets input focus again.
     */
    public static void hideKeyboard(EditText editText, Context context, Window window){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public abstract static class Animations{
        /**
         * Opacity goes from 0 to 1 over the given milliseconds; the accelerate interpolator starts
         * slowly and speeds up.
         */
        public static Animation FadeIn(int mDurationMillis) {
            AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f);
            fadein.setDuration(mDurationMillis);
            fadein.setInterpolator(new AccelerateInterpolator());
            return fadein;
        }

        /**
         * Mirror of FadeIn, from fully opaque to transparent.
         */
        public static Animation FadeOut(int mDurationMillis) {
            AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.0f);
            fadeout.setDuration(mDurationMillis);
            fadeout.setInterpolator(new AccelerateInterpolator());
            return fadeout;
        }
    }

    /* Este metodo troca a fonte do sistema para ficar padronizada em todo o app. */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        // Loads the asset font and writes it by reflection into the static Typeface field named by
        // defaultFontNameToOverride, so views using that default typeface get the custom font. Any
        // failure, such as a missing asset or an unknown field name, ends in the empty catch and
        // leaves the default as it was.
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
        }
    }

    /**
     * The order here must match REPLACES, because removeAcentos pairs the two arrays by index.
     */
    public static void compilePatterns(){
        PATTERNS = new Pattern[REPLACES.length];
        PATTERNS[0] = Pattern.compile("[âãáàä]",Pattern.CASE_INSENSITIVE);
        PATTERNS[1] = Pattern.compile("[éèêë]",Pattern.CASE_INSENSITIVE);
        PATTERNS[2] = Pattern.compile("[íìîï]",Pattern.CASE_INSENSITIVE);
        PATTERNS[3] = Pattern.compile("[óòôõö]",Pattern.CASE_INSENSITIVE);
        PATTERNS[4] = Pattern.compile("[úùûü]",Pattern.CASE_INSENSITIVE);
        PATTERNS[5] = Pattern.compile("[ç]",Pattern.CASE_INSENSITIVE);
    }

    /**
     * Replaces accented vowels and ç with the plain letter, then uppercases: "ação" becomes
     * "acao", then "ACAO". A null str throws NullPointerException from the matcher.
     */
    public static String removeAcentos(String str) {
        if (PATTERNS == null){
            compilePatterns();
        }
        for (int i=0; i<PATTERNS.length; i++) {
            str = PATTERNS[i].matcher(str).replaceAll(REPLACES[i]);
        }

        return str.toUpperCase();
    }

    /**
     * Makes edit a two-decimal field with a comma separator that shifts digits left as they are
     * typed: typing 1, 5, 3, 4 shows 0,01, then 0,15, then 1,53, then 15,34. The length filter
     * caps input at 20 characters.
     */
    public static void formatDecimalEdit(final EditText edit ) {
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        edit.addTextChangedListener(new TextWatcher() {
            // Re-entry guard: setTextKeepState below fires afterTextChanged again, and this flag
            // turns that nested call into a no-op.
            private boolean editando = false;
            private int tamVelho = 0;
            private String valor;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!editando){
                    // suas variaveis iniciais;
                    valor = edit.getText().toString().replace(".", "").toString();
                    // avisamos que vamos editar o texto
                    editando = true;
                    // remove o prefixo zero ("0,0" ou "0,") antes de reformatar o valor
                    if(valor.length() < 6 && (valor.startsWith("0,0") || valor.startsWith("0,"))){
                        // Strips the zero prefix so only typed digits remain, e.g. "0,015" becomes
                        // "15". Strings shorter than 6 cover the 0,0d and 0,dd forms plus one new
                        // digit.
                        valor = valor.replace("0,0", "");
                        valor = valor.replace("0,", "");
                    }
                    // valor is now the bare digit string, and its length picks the layout below.
                    valor = valor.replace(",", "");
                    tamVelho = valor.length();                    // agora que estamos com o valor pronto, vamos formatando
                    // One or two digits are padded into cents: "7" becomes "0,07" and "42" becomes
                    // "0,42".
                    if(tamVelho == 1){
                        valor = "0,0"+valor;
                        edit.setTextKeepState(valor, TextView.BufferType.EDITABLE);
                        // Puts the cursor at the end so the next digit is appended.
                        edit.setSelection(valor.length());
                    }else if(tamVelho == 2){
                        valor ="0,"+valor;
                        edit.setTextKeepState(valor, TextView.BufferType.EDITABLE);
                        edit.setSelection(valor.length());
                    }
                    else if(tamVelho == 3){
                        // From 3 digits on, the last two become the decimals: "153" becomes
                        // "1,53". For 6 to 9 digits the pieces join back with no thousands
                        // separator, so "123456" becomes "1234,56".
                        valor = valor.substring(0,1)+","+valor.substring(1,3);
                        edit.setTextKeepState(valor, TextView.BufferType.EDITABLE);
                        edit.setSelection(valor.length());
                    }else if(tamVelho == 4){

                        valor = valor.substring(0,2)+","+valor.substring(2,4);
                        edit.setTextKeepState(valor, TextView.BufferType.EDITABLE);
                        edit.setSelection(valor.length());
                    }else if(tamVelho == 5){
                        valor = valor.substring(0,3)+","+valor.substring(3,5);
                        edit.setTextKeepState(valor, TextView.BufferType.EDITABLE);
                        edit.setSelection(valor.length());
                    }else if(tamVelho == 6){
                        valor = valor.substring(0,1)+valor.substring(1,4)+","+valor.substring(4,6);
                        edit.setTextKeepState(valor, TextView.BufferType.EDITABLE);
                        edit.setSelection(valor.length());
                    }else if(tamVelho == 7){
                        valor = valor.substring(0,2)+valor.substring(2,5)+","+valor.substring(5,7);
                        edit.setTextKeepState(valor, TextView.BufferType.EDITABLE);
                        edit.setSelection(valor.length());
                    }else if(tamVelho == 8){
                        valor = valor.substring(0,3)+valor.substring(3,6)+","+valor.substring(6,8);
                        edit.setTextKeepState(valor, TextView.BufferType.EDITABLE);
                        edit.setSelection(valor.length());
                    }else if(tamVelho == 9){
                        valor = valor.substring(0,1)+valor.substring(1,4)+valor.substring(4,7)+","+valor.substring(7,9);
                        edit.setTextKeepState(valor, TextView.BufferType.EDITABLE);
                        edit.setSelection(valor.length());
                    }
                    // Empty input and 10 or more digits match no branch, so the text stays as
                    // typed.
                    editando = false;
                    // avisamos que terminamos de editar o texto
                }
            }
        });
    }

    /**
     * Reads versionName of this app's own package; returns null when the lookup throws
     * NameNotFoundException, which is also logged.
     */
    public static String getVersionName(Context context){
        PackageInfo packageInfo;
        String version;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("RDV", "Erro getVersionName: "+e.getMessage());
            version = null;
        }
        return version;
    }

    public abstract static class Network {

        /**
         * True if any network the system reports is connected; false otherwise, including when the
         * array is empty.
         */
        public static boolean haveConnection(Context context){
            for (NetworkInfo info : getNetworkInfo(context)){
                if (info.isConnected()){
                    return true;
                }
            }
            return false;
        }

        /**
         * Compares the type name with "WIFI", ignoring case, and also requires the network to be
         * connected.
         */
        public static boolean haveWifiConnection(Context context){
            for (NetworkInfo info : getNetworkInfo(context)){
                if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()){
                    return true;
                }
            }
            return false;
        }

        /**
         * Same check as above, for "MOBILE".
         */
        public static boolean haveMobileConnection(Context context){
            for (NetworkInfo info : getNetworkInfo(context)){
                if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()){
                    return true;
                }
            }
            return false;
        }

        /**
         * Source for all three checks above: every network the ConnectivityManager reports,
         * whatever its state.
         */
        private static NetworkInfo[] getNetworkInfo(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getAllNetworkInfo();
        }
    }

    public abstract static class Device{

        public static boolean isOrientationLandscape(Context context){
            return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
        }

        public static boolean isOrientationPortrait(Context context){
            return Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation;
        }

        /**
         * screenLayout packs several flags; masking with SCREENLAYOUT_SIZE_MASK leaves only the
         * size bucket, which the size checks here compare against one constant.
         */
        public static boolean isSmall(Context context){
            return Configuration.SCREENLAYOUT_SIZE_SMALL == (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK);
        }

        public static boolean isNormal(Context context){
            return Configuration.SCREENLAYOUT_SIZE_NORMAL == (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK);
        }

        public static boolean isLarge(Context context){
            return Configuration.SCREENLAYOUT_SIZE_LARGE == (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK);
        }

        public static boolean isXLarge(Context context){
            return Configuration.SCREENLAYOUT_SIZE_XLARGE == (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK);
        }

    }

    /**
     * Parses a "Name / UF" label, the form CarregaDados builds for Globals.municipios, and returns
     * the code of the first matching Municipio whose code is not "00000000". That match is also
     * stored in Globals.selecMunicipio. With no usable match it returns null and leaves the field
     * unchanged. Input without "/" throws ArrayIndexOutOfBoundsException.
     */
    public static String getSelectedMunicipio(String selectedMunicipio ){

        String cod_municipio;
        String desc_municipio;
        String uf_municipio;
        String[] mMunicipiosSelecionados;
        // "Alfa / MG" splits into "Alfa " and " MG", which are trimmed to "Alfa" and "MG".
        mMunicipiosSelecionados = selectedMunicipio.split("/");
        desc_municipio = mMunicipiosSelecionados[0].trim();
        uf_municipio = mMunicipiosSelecionados[1].trim();

        // Seleciona o Municipio com a descricao Municipio e a sua UF respectivamente
        List<Municipio> municipiosEncontradosBanco =
                Municipio.find(Municipio.class, "DESC_MUNICIPIO = ? AND UF_MUNICIPIO = ?", desc_municipio, uf_municipio);
        // Testa os municipios encontrados, ignorando o codigo "00000000"
        if(municipiosEncontradosBanco.size() > 0){
            for (Municipio municipio:municipiosEncontradosBanco) {
                if(!municipio.getCodMunicipio().equals("00000000")) {
                    cod_municipio = municipio.getCodMunicipio();
                    Globals.selecMunicipio = municipio;
                    return cod_municipio;
                }
            }
        }
        return null;
    }

    /**
     * OK runs okListener; Cancelar only closes the dialog.
     */
    private static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancelar", null)
                .create()
                .show();
    }

    /**
     * Below Android 6.0, permissions are granted at install time, so the result is true. Otherwise
     * the result is true only when WRITE_EXTERNAL_STORAGE is currently granted.
     */
    public static boolean appTemPermissao (Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * On Android 6.0 and later, shows an explanation dialog whose OK button requests
     * WRITE_EXTERNAL_STORAGE. It also sends the same request straight away without waiting for the
     * dialog. Does nothing on older versions.
     */
    public static void requisitarPermissaoApp(final Activity activity, Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        String message = "É necessário dar permissão para acessar os diretórios do dispositivo. " +
                "\nCofigurações > Aplicativos > Relatório de Viagem > Permissões "+
                "\nHabilite \"Armazenamento\".";
        showMessageOKCancel(context, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_ASK_PERMISSIONS);
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    public abstract static class AlarmManager{
        /**
         * Schedules a repeating broadcast to clasz. stop must pass the same class and requestCode
         * to match it.
         */
        public static void start(Context context, Class clasz, int requestCode, long timeStart, long interval){
            Log.i("RDV", "aLARMmaNAGER: mTimeStart = "+timeStart+"  mInterval = "+interval);
            // Together with requestCode, this explicit intent to clasz identifies the
            // PendingIntent, so calling start again with the same pair replaces the earlier alarm.
            Intent intent = new Intent(context, clasz);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, requestCode, intent, 0);
            android.app.AlarmManager alarmManager =
                    (android.app.AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Because of RTC_WAKEUP, timeStart is wall-clock epoch milliseconds and the alarm
            // wakes the device; interval is the repeat period in milliseconds.
            alarmManager.setRepeating(
                    android.app.AlarmManager.RTC_WAKEUP, timeStart, interval, pendingIntent);
        }

        public static void stop(Context context, Class clasz, int requestCode){
            // cancel finds alarms by PendingIntent equality, which is why rebuilding an equal one
            // here reaches the alarm set by start.
            Intent intent = new Intent(context, clasz);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, requestCode, intent, 0);
            android.app.AlarmManager
                    alarmManager=(android.app.AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }
}
