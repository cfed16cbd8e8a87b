/*
 * Gathers static helpers used across the app: date conversion through four shared SimpleDateFormat
 * instances, millisecond bounds for a day or a month and an SQL between clause built from them,
 * money and decimal formatting, image file creation and bitmap-to-bytes conversion, generic
 * dialogs, location capture, CPF check-digit validation and checks against the server. Several
 * methods read the logged-in user's code, server and password from SharedPreferencesManager under
 * codeKey, serverKey and passwordKey. createImageFile writes its result into Globals for later
 * use. retornaQueryMes turns a Calendar into a between clause, which retornaRealizadoPendente
 * appends to its expense query. atualizaDadosServidor and verificaDadosServidor call
 * conectaUsuario first, which sets the ConnectionFactory parameters and validates the user, and
 * only then fetch /ws/dadosServidor through Updater.
 */
package com.veldevia.rdv.util;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.veldevia.rdv.modelo.RdvDadosServidor;
import br.com.veldevia.rdv.modelo.RdvFuncionario;

import com.veldevia.rdv.R;
import com.veldevia.rdv.dao.GenericDAO;
import com.veldevia.rdv.models.DadosServidor;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Localizacao;
import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.sincronismo.ConnectionFactory;
import com.veldevia.rdv.sincronismo.Updater;
import com.veldevia.rdv.sincronismo.UsuarioUpdater;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.InputMismatchException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members; the date formats are shared by every caller, so their default locale
 * and time zone are fixed when the class loads.
 */
public class Utils {

    /**
     * Day-first date with no time; backs convertDatetoString, convertStringToDate and therefore
     * comparerBetweenDates.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Year-first date with a 24-hour time to the second, used only by convertDateAndroid.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Year-first date with no time; used for export strings and for the same-day comparison in
     * verificaDadosServidor.
     */
    private static SimpleDateFormat dateInvertedFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Day-first date plus a 24-hour time to the second, shared by convertDateHourtoString and
     * convertStringToDateHour.
     */
    private static SimpleDateFormat dateHourFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Opens the raw resource through the application context's Resources. The caller owns the
     * returned stream and must close it, and a missing resource surfaces as
     * Resources.NotFoundException.
     */
    public static InputStream getArquivoCertificado(Context context)
            throws Exception {
        Resources resources = null;
        resources = context.getApplicationContext().getResources();
        InputStream certificado = resources.openRawResource(R.raw.prati);
        return certificado;
    }

    /**
     * Null in gives null out instead of an exception; any other date is printed day first with no
     * time.
     */
    public static String convertDatetoString(Date date) {
        if (date == null) {
            return null;
        } else {
            return dateFormat.format(date);
        }
    }

    public static String convertDateHourtoString(Date date){
        if (date == null) {
            return null;
        }
        else{
            return dateHourFormat.format(date);
        }
    }


    /**
     * Parsing is lenient by SimpleDateFormat default, so an out-of-range day such as 32 rolls into
     * the next month rather than failing; only a ParseException is turned into null.
     */
    public static Date convertStringToDate(String data) {
        try {

            return dateFormat.parse(data);
        } catch (ParseException ex) {

            return null;
        }
    }

    /**
     * Applies the same null-on-ParseException rule with the year-first pattern; parse stops at the
     * end of the pattern, so text after the day part, such as a time, is ignored.
     */
    public static Date convertStringToDateInverted(String data) {
        try {

            return dateInvertedFormat.parse(data);
        } catch (ParseException ex) {

            return null;
        }
    }

    /**
     * Formats with the year-first pattern and no null guard, so the argument must be a non-null
     * Date.
     */
    public static String convertDateToDateInverted(Date data) {

            return dateInvertedFormat.format(data);

    }

    /**
     * Expects a day-first date followed by a full HH:mm:ss time; text that does not match returns
     * null.
     */
    public static Date convertStringToDateHour(String data) {
        try {

            return dateHourFormat.parse(data);
        } catch (ParseException ex) {

            return null;
        }
    }

    /**
     * Works on a copy, so mes is unchanged. The result is either day 1 at 00:00:00 or the last day
     * (getActualMaximum, so 28 to 31) at 23:59:59 in the default time zone. The start's
     * millisecond is 0, so a date stored at midnight of day 1 is inside.
     */
    public static long getPeriodMonthInMillis(Calendar mes, boolean finalMes) {
        Calendar dataPeriod = Calendar.getInstance();
        dataPeriod.setTime(mes.getTime());

        if (finalMes) {
            dataPeriod.set(Calendar.DAY_OF_MONTH, dataPeriod.getActualMaximum(Calendar.DAY_OF_MONTH));
            dataPeriod.set(Calendar.HOUR_OF_DAY, 23);
            dataPeriod.set(Calendar.MINUTE, 59);
            // The end branch leaves MILLISECOND as copied from mes, so this bound lands somewhere
            // within the 23:59:59 second.
            dataPeriod.set(Calendar.SECOND, 59);
        } else {
            dataPeriod.set(Calendar.DAY_OF_MONTH, 1);
            dataPeriod.set(Calendar.HOUR_OF_DAY, 0);
            dataPeriod.set(Calendar.MINUTE, 0);
            dataPeriod.set(Calendar.SECOND, 0);
            dataPeriod.set(Calendar.MILLISECOND, 0);
        }

        return dataPeriod.getTimeInMillis();
    }

    /**
     * Moves a copy of dia to 00:00:00 or 23:59:59 on the same day, leaving the day itself
     * unchanged. MILLISECOND keeps dia's value in both branches.
     */
    public static long getPeriodDateInMillis(Calendar dia, boolean finalDia) {
        Calendar dataPeriod = Calendar.getInstance();
        dataPeriod.setTime(dia.getTime());

        if (finalDia) {

            dataPeriod.set(Calendar.HOUR_OF_DAY, 23);
            dataPeriod.set(Calendar.MINUTE, 59);
            dataPeriod.set(Calendar.SECOND, 59);
        } else {

            dataPeriod.set(Calendar.HOUR_OF_DAY, 0);
            dataPeriod.set(Calendar.MINUTE, 0);
            dataPeriod.set(Calendar.SECOND, 0);
        }

        return dataPeriod.getTimeInMillis();
    }

    /**
     * Null-safe output, year first, with a 24-hour time to the second.
     */
    public static String convertDateAndroid(Date date) {
        if (date == null) {
            return null;
        } else {
            return dateTimeFormat.format(date);
        }
    }

    /**
     * Null-safe output of the date part only, year first.
     */
    public static String convertExportDateTime(Date date) {
        if (date == null) {
            return null;
        } else {
            return dateInvertedFormat.format(date);
        }
    }

    /**
     * Uses the Brazilian Portuguese currency format: grouping with '.', two decimals after ',',
     * and the currency sign first. A new NumberFormat is built on each call.
     */
    public static String formatMoney(Double valor) {
        String str = null;
        NumberFormat numberFormat = NumberFormat
                .getCurrencyInstance(new Locale("pt", "BR"));

        str = numberFormat.format(valor);

        return str;

    }

    /**
     * The pattern forces at least one integer digit and exactly two decimals, grouped every three
     * digits. Separators come from the default locale, so 1234.5 prints as 1,234.50 under an
     * English locale and 1.234,50 under Brazilian Portuguese; rounding is half-even.
     */
    public static String formatDecimal(Double valor) {
        String decimal = null;

        DecimalFormat df = new DecimalFormat("###,###,##0.00");
        decimal = df.format(valor);

        return decimal;

    }

    /**
     * Works like formatDecimal but with one decimal place, so 8.0 prints as 8.0 and 7.25 becomes
     * 7.2 under half-even rounding.
     */
    public static String formatNota(Double valor) {
        String decimal = null;

        DecimalFormat df = new DecimalFormat("###,###,##0.0");
        decimal = df.format(valor);

        return decimal;

    }

    /**
     * Returns true when data1 is on or before data2, both read as day-first dates. Before gives
     * true, after gives false, and the equal case falls to the last branch, also true. Both
     * strings must parse: an unparseable one becomes null, and the before call then throws
     * NullPointerException.
     */
    public static boolean comparerBetweenDates(String data1, String data2) {

        boolean resultado = false;

        Date objectData1 = convertStringToDate(data1);
        Date objectData2 = convertStringToDate(data2);

        if (objectData1.before(objectData2)) {
            resultado = true;
        } else if (objectData1.after(objectData2)) {
            resultado = false;
        } else {
            resultado = true;
        }

        return resultado;
    }

    /**
     * An empty input is first replaced with "0", so ("", ",", ".") yields "0" while ("1,5", ",",
     * ".") yields "1.5". Every occurrence of replace is swapped, not just the first.
     */
    public static String changeCaracter(String porReplace, String replace,
                                        String porCaract) {

        String retorno = null;

        if (porReplace.equals("")) {
            porReplace = "0";
        }

        retorno = porReplace.replace(replace, porCaract);

        return retorno;

    }

    /**
     * Builds a JPEG file in a folder chosen per db_path and records its name and path in Globals.
     * Any exception, including a null folder, is logged and turned into a null return, so callers
     * must check the result.
     */
    public static File createImageFile(String db_path, String campo, String prefixFile, Context context,
                                       Application application) throws IOException {
        File folder = null;

        try {
            // Create an image file name
            String path = null;
            // From Android 11 on, the app-specific external files directories are used; older
            // releases go through getDirFromSDCard, which builds the folder under the shared
            // external storage root.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                File[] externalStorage = ContextCompat.getExternalFilesDirs(application.getBaseContext(), null);
                File externalSd = null;

                // getExternalFilesDirs lists primary storage first, so the second entry, when
                // present, is a secondary volume and is preferred.
                if (externalStorage.length > 1) {
                    externalSd = externalStorage[1];
                } else {
                    externalSd = externalStorage[0];
                }

                // Three fixed folder levels plus db_path give one subfolder for each db_path
                // value.
                path = externalSd.getPath() + File.separator + "EmpresaExemplo" + File.separator + "RDV"
                        + File.separator + "Documentos" + File.separator + db_path;
                folder = new File(path);

            }else {
                folder = getDirFromSDCard("EmpresaExemplo" + File.separator + "RDV" + File.separator + "Documentos"
                        + File.separator + db_path);
            }

            // getDirFromSDCard already creates its folder, so this mkdirs matters mainly on the
            // Android 11 path. On older releases, unmounted storage yields null here, and the
            // resulting NullPointerException is caught below.
            if (!folder.exists()) {

                folder.mkdirs();

            }
            // The base name is prefix, field and the time to the minute, so two calls in the same
            // minute share a base name.
            String nomeImg = prefixFile + "_" + campo + "_" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
            // createTempFile inserts a generated string between the base name and .jpg, which
            // keeps files from the same minute distinct.
            File file = File.createTempFile(nomeImg, ".jpg", folder);
            // docAnexado therefore holds the base name plus .jpg, while caminhoDoc holds the real
            // path including the generated part.
            Globals.docAnexado = nomeImg + ".jpg";
            Globals.caminhoDoc = file.getAbsolutePath();

            Log.i("RDV", "FILE: " + file.getAbsolutePath());

            return file;
        } catch (Exception e) {
            Log.e("RDV", "Erro createImageFile: " + e.getMessage());
            return null;
        }

    }

    /**
     * Returns null when external storage is not mounted. Otherwise it creates the folder if needed
     * and returns it whether or not mkdirs succeeded.
     */
    private static File getDirFromSDCard(String pathside) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcard = Environment.getExternalStorageDirectory().getAbsoluteFile();
            File mediaStorageDir = new File(sdcard, pathside);

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            return mediaStorageDir;
        }
        return null;
    }

    /**
     * Takes both bounds as millisecond counts from midnight and reports whether the current local
     * time lies strictly between them, at minute precision. For 30600000 the hours are 8, the
     * minutes 510 - 480 = 30 and the seconds 0, giving 08:30:00, of which the HH:mm parse keeps
     * 08:30.
     */
    public static boolean comparerTime(String horaInicio, String horaFim) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        Date d1 = null;
        Date d2 = null;

        // Each unit subtracts the larger units already counted, so only the remainder within the
        // hour and the minute is printed; the hour is not wrapped at 24.
        String hrInicio = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(Long.parseLong(horaInicio)),
                TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(horaInicio)) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(horaInicio))),
                TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(horaInicio)) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(horaInicio)))
        );

        String hrFim = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(Long.parseLong(horaFim)),
                TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(horaFim)) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(horaFim))),
                TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(horaFim)) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(horaFim)))
        );

        Calendar now = Calendar.getInstance();


        boolean response = false;

        try {
            d1 = sdf.parse(hrInicio);
            d2 = sdf.parse(hrFim);
            // The time now goes through the same pattern, so all three fall on the same day.
            Date agora = sdf.parse(sdf.format(now.getTime()));
            // Both comparisons are strict, so a current time in the same minute as either bound
            // returns false; a ParseException also leaves the default false.
            if (agora.after(d1) && agora.before(d2)) {
                response = true;
            } else {
                response = false;
            }

        } catch (ParseException e) {

            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads one fix from GPSTracker and stores it as a Localizacao tagged with the codeKey user
     * and the current time in epoch milliseconds. Without a usable provider it shows the settings
     * prompt instead, and any exception is only logged.
     */
    public static void getLocation(Context context) {
        try {

            GPSTracker gps = new GPSTracker(context);

            SharedPreferencesManager.getStringPreference(context, "start_gps");
            SharedPreferencesManager.getStringPreference(context, "stop_gps");

            // checking for GPS enabled
            if (gps.canGetLocation()) {

                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();

                String codKey = SharedPreferencesManager.getStringPreference(context, "codeKey");

                Localizacao localizacao = new Localizacao(codKey,
                        new Date().getTime(), longitude, latitude, "N");

                localizacao.save();

                Log.i("RDV", "Salvou a localizacao: LONG" + longitude + "  LAT: " + latitude);


            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }

        } catch (Exception e) {
            Log.e("ERROR", "LocationService(): " + e.getMessage());
        }
    }

    /**
     * Shows a one-button, non-cancelable message on the shared dialog_generic layout. With the
     * negative button hidden and back dismissal off, the Ok button is the only way to close the
     * dialog.
     */
    public static void mensagemErro(String titulo, String mensagem, Context context) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater li = LayoutInflater.from(context);
        View confirmView = li.inflate(R.layout.dialog_generic, null);

        dialog.setCancelable(false);

        TextView tvTitle = confirmView.findViewById(R.id.tvTitle);
        Button btPositive = confirmView.findViewById(R.id.btPositive);
        Button btNegative = confirmView.findViewById(R.id.btNegative);
        TextView tvMessage = confirmView.findViewById(R.id.tvMessage);

        tvTitle.setText(titulo);
        tvMessage.setText(mensagem);

        btNegative.setVisibility(View.GONE);

        btPositive.setText("Ok");

        btPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.setView(confirmView);
        dialog.show();
    }

    /**
     * Fills a caller-supplied Dialog with dialog_generic and two buttons; requestWindowFeature has
     * to run before setContentView, as Android requires. The dialog is not cancelable and this
     * method adds no dismiss, so the given listeners must close it.
     */
    public static void showDialogOptions(Dialog dialogOptions, String title, String message, String textNegative, String textPositive
            , View.OnClickListener listenerNegative, View.OnClickListener listenerPositive) {
        dialogOptions.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogOptions.setCancelable(false);

        dialogOptions.setContentView(R.layout.dialog_generic);

        TextView tvTitle = dialogOptions.findViewById(R.id.tvTitle);
        TextView tvMessage = dialogOptions.findViewById(R.id.tvMessage);
        Button btnNegative = dialogOptions.findViewById(R.id.btNegative);
        Button btnPositive = dialogOptions.findViewById(R.id.btPositive);

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnNegative.setText(textNegative);
        btnPositive.setText(textPositive);

        btnNegative.setOnClickListener(listenerNegative);
        btnPositive.setOnClickListener(listenerPositive);

        dialogOptions.show();
    }

    /**
     * Looks up the local Usuario whose MATRICULA equals the stored codeKey and returns its idFunc.
     * A result of -1 means no match, and only the first match is used.
     */
    public static int getIdUser(Context context) {
        //Retorna id do usuário logado
        String matricula = SharedPreferencesManager.getStringPreference(context, "codeKey");
        int idFunc = -1;
        Iterator<Usuario> usuarios = Usuario.find(Usuario.class, "MATRICULA = ?",
                String.valueOf(matricula)).iterator();
        if (usuarios.hasNext()) {
            Usuario usuario = usuarios.next();
            idFunc = usuario.getIdFunc();
        }
        return idFunc;

    }

    /**
     * Compresses to JPEG at quality 20, then encodes with the package's Base64 helper; on any
     * exception it logs and returns null.
     */
    public static String getBase64Imagem(Bitmap bitmap) {

        String base64Image = null;

        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();

        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20,
                    byteArrayBitmapStream);
            base64Image = Base64.encodeBytes(byteArrayBitmapStream.toByteArray());
        } catch (Exception e) {
            Log.e("RCPD", "getBase64: " + e.getMessage());
            e.printStackTrace();
        }
        return base64Image;
    }

    /**
     * Uses the same quality-20 JPEG compression as getBase64Imagem but returns the raw bytes, or
     * null on failure.
     */
    public static byte[] getByteArray(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();

        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20,
                    byteArrayBitmapStream);
            return byteArrayBitmapStream.toByteArray();
        } catch (Exception e) {
            Log.e("RCPD", "getBase64: " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded, so callers get null
     * in that case as well as after a caught exception; context is not used.
     */
    public static Bitmap getBitmap(Context context, String photoPath){

        Bitmap bitmap = null;

        try {
           bitmap = BitmapFactory.decodeFile(photoPath);
            return (bitmap);

        } catch (Exception e) {
            Log.e("RDV", "getBitmap: " + e.getMessage());
            e.printStackTrace();
        }

        return (null);
    }

    /**
     * Returns null when the file does not exist; the FileNotFoundException is only logged.
     */
    public static byte[] getFileImage(String pathImg) {
        File file = new File(pathImg);
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // The buffer is sized from file.length cast to int, filled by a single read, and the
        // stream is then closed. Read and close errors are only logged, and the array is still
        // returned.
        byte[] bFile = new byte[(int) file.length()];

        try {
            fileInputStream.read(bFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (bFile);
    }

    /**
     * Returns versionName from the installed package info, or null if the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("RDV","Erro getVersionName: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the integer version from the same package info, or -1 if the package is not found.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("RDV","Erro getVersionCode: " + e.getMessage());
            return -1;
        }
    }

    /**
     * This changes the Calendar passed in: afterwards it points at 23:59:59.999 on the last day of
     * its month. Bounds are epoch milliseconds, and filtro is appended verbatim as trailing SQL
     * text, so pass "" when there is no extra clause.
     */
    public static String retornaQueryMes(final String filtro, Calendar dataPeriod, final String field) {
        String param = "";

        dataPeriod.set(Calendar.YEAR, dataPeriod.get(Calendar.YEAR));
        dataPeriod.set(Calendar.MONTH, dataPeriod.get(Calendar.MONTH));
        dataPeriod.set(Calendar.DAY_OF_MONTH, 1);
        dataPeriod.set(Calendar.HOUR_OF_DAY, 0);
        dataPeriod.set(Calendar.MINUTE, 0);
        dataPeriod.set(Calendar.SECOND, 0);
        dataPeriod.set(Calendar.MILLISECOND, 0);

        // startDT has to be read here, before the same Calendar is moved to the month's end below.
        long startDT = dataPeriod.getTimeInMillis();

        dataPeriod.set(Calendar.YEAR, dataPeriod.get(Calendar.YEAR));
        dataPeriod.set(Calendar.MONTH, dataPeriod.get(Calendar.MONTH));
        // getActualMaximum gives the real last day, 28 to 31, for the Calendar's own month and
        // year.
        dataPeriod.set(Calendar.DAY_OF_MONTH, dataPeriod.getActualMaximum(Calendar.DAY_OF_MONTH));
        dataPeriod.set(Calendar.HOUR_OF_DAY, 23);
        dataPeriod.set(Calendar.MINUTE, 59);
        dataPeriod.set(Calendar.SECOND, 59);
        dataPeriod.set(Calendar.MILLISECOND, 999);

        long endDT = dataPeriod.getTimeInMillis();

        // For field "dt_despesa" and filtro "" this gives "dt_despesa between <startMs> and
        // <endMs> " with a trailing space.
        param = field + " between " + String.valueOf(startDT) + " and " + String.valueOf(endDT) + " " + filtro;

        return param;
    }

    /**
     * Sums the account's expenses dated within dataPeriod's month and returns them as
     * "realizado:pendente". retornaQueryMes moves the Calendar; cod_conta is bound as a query
     * argument, while the date range is appended as text.
     */
    public static String retornaRealizadoPendente(Calendar dataPeriod, String cod_conta) {
        String param = retornaQueryMes("",dataPeriod,"dt_despesa");
        List<Despesa> despesaList =  Despesa.findWithQuery(Despesa.class, "Select * from Despesa where cod_conta = ?"
                + " and " + param, String.valueOf(cod_conta));
        double totalRealizado = 0.00, totalPendente= 0.00;

        if(despesaList != null || despesaList.size()>0)
            for(Despesa des: despesaList){
                // Status L counts as realizado, and P or E as pendente; any other status adds to
                // neither. With L 50.0, P 20.0 and E 5.0 the result is "50.0:25.0", each total
                // printed as Double's default text.
                if(des.getStatusDespesa().equals("L")){
                    totalRealizado = totalRealizado + des.getValorDespesa();
                }
                else if(des.getStatusDespesa().equals("P") || des.getStatusDespesa().equals("E")){
                    totalPendente = totalPendente + des.getValorDespesa();
                }
            }

        return totalRealizado + ":" + totalPendente;

    }

    /**
     * Validates an 11-character CPF by its two check digits. Strings of one repeated digit are
     * rejected up front, even though their check digits would pass the calculation below.
     */
    public static boolean isCPF(String cpf) {

        if (cpf.equals("00000000000") || cpf.equals("11111111111")
                || cpf.equals("22222222222") || cpf.equals("33333333333")
                || cpf.equals("44444444444") || cpf.equals("55555555555")
                || cpf.equals("66666666666") || cpf.equals("77777777777")
                || cpf.equals("88888888888") || cpf.equals("99999999999")
                || (cpf.length() != 11))
            return false;

        char dig10, dig11;
        int sm, i, r, num, peso;

        try {
            // Calculo do 1o. Digito Verificador
            sm = 0;
            peso = 10;
            // First digit: the nine leading digits are weighted 10 down to 2. If sm is 295, then
            // 295 % 11 is 9 and r is 2, so the tenth character must be '2'; an r of 10 or 11 maps
            // to '0'.
            for (i = 0; i < 9; i++) {
                // converte o i-esimo caractere do CPF em um numero:
                // por exemplo, transforma o caractere '0' no inteiro 0
                // (48 eh a posicao de '0' na tabela ASCII)
                num = cpf.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig10 = '0';
            else
                dig10 = (char) (r + 48); // converte no respectivo caractere
            // numerico

            // Calculo do 2o. Digito Verificador
            sm = 0;
            peso = 11;
            // The second digit repeats the rule over ten characters, now including the tenth, with
            // weights 11 down to 2.
            for (i = 0; i < 10; i++) {
                num = cpf.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig11 = '0';
            else
                dig11 = (char) (r + 48);

            // Verifica se os digitos calculados conferem com os digitos
            // informados.
            if ((dig10 == cpf.charAt(9)) && (dig11 == cpf.charAt(10)))
                return true;
            else
                return false;
        } catch (InputMismatchException erro) {
            return false;
        }
    }

    /**
     * Reads the server, user code and password from preferences and returns null when there is no
     * network connection. ConnectionFactory receives only the first six password characters while
     * UsuarioUpdater gets the whole password, so a stored password shorter than six characters
     * throws StringIndexOutOfBoundsException. Returns the validated RdvFuncionario or null, and
     * validation errors propagate to the caller.
     */
    public static RdvFuncionario conectaUsuario(Context context) {

        String server = SharedPreferencesManager.getStringPreference(context, "serverKey");
        String usuario = SharedPreferencesManager.getStringPreference(context, "codeKey");
        String password = SharedPreferencesManager.getStringPreference(context, "passwordKey");

        try {

            if (!AndroidUtils.Network.haveConnection(context))
                return null;

            ConnectionFactory.setParameter(server, usuario, password.substring(0, 6));

            RdvFuncionario response = new UsuarioUpdater(context, password).validaUsuarioAcesso();

            if(response != null)
                return response;

        } catch (Throwable e) {
            throw e;
        }

        return null;

    }

    /**
     * Fetches the server data list and saves only its first element; an empty list makes get(0)
     * throw, and a null response saves nothing.
     */
    public static void downloadDadosServidor(Context context, GenericDAO genericDAO) throws Exception {

        Updater<RdvDadosServidor[], RdvDadosServidor> updater = new Updater<>(context);

        try {

            List<RdvDadosServidor> response = updater.getEntities("/ws/dadosServidor",
                    RdvDadosServidor[].class);

            if(response != null)
                genericDAO.saveDadosServidor(response.get(0));

        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Validates the user first and downloads the server data only when that returns a user.
     * Download errors are logged here, while errors from conectaUsuario propagate.
     */
    public static void atualizaDadosServidor(Context context, GenericDAO genericDAO){

        List<DadosServidor> dadosServidorList;

        try {

            RdvFuncionario usuario = conectaUsuario(context);

            if (usuario != null) {

                try {
                    downloadDadosServidor(context, genericDAO);

                    Iterator<DadosServidor> sincIterator = DadosServidor.findAll(DadosServidor.class);
                    dadosServidorList = new ArrayList<>();

                    while (sincIterator.hasNext()) {
                        dadosServidorList.add(sincIterator.next());
                    }

                } catch (Exception ex) {

                    Log.e("atualizaDadosServidor", ex.getMessage());
                }
            }

        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns true at once, without any network use, when the last stored server record falls on
     * today's local date. Otherwise it validates the user and fetches the server list again,
     * returning true only if the server's last record has the same day as the last stored one. No
     * stored record, no user or a null response all give false, and the fetched data is not saved
     * here.
     */
    public static boolean verificaDadosServidor(Context context) throws Exception {

        List<DadosServidor> dadosServidorList;
        Date dataServidor = null, dataAtual;
        dataAtual = new Date();

        Iterator<DadosServidor> sincIterator = DadosServidor.findAll(DadosServidor.class);
        dadosServidorList = new ArrayList<>();

        while (sincIterator.hasNext()) {
            dadosServidorList.add(sincIterator.next());
        }

        if (dadosServidorList.isEmpty()) return false;

        // Takes the last record in findAll order; only the year-first day part of its text is
        // parsed.
        dataServidor = Utils.convertStringToDateInverted(dadosServidorList.get(dadosServidorList.size() - 1).getDataHoraServidor());

        String dataServAtual = Utils.convertDateToDateInverted(dataServidor);
        String dataAtu = Utils.convertDateToDateInverted(dataAtual);

        // Comparing yyyy-MM-dd strings makes this a same-day check that ignores the time.
        if(dataServAtual.compareTo(dataAtu) == 0 )
            return true;
        else {

            RdvFuncionario usuario = conectaUsuario(context);

            if (usuario != null) {

                Updater<RdvDadosServidor[], RdvDadosServidor> updater = new Updater<>(context);

                try {

                    List<RdvDadosServidor> response = updater.getEntities("/ws/dadosServidor",
                            RdvDadosServidor[].class);

                    if(response != null) {
                        dataAtu = Utils.convertDateToDateInverted(Utils.convertStringToDateInverted(response.get(response.size() - 1).getDataHoraServidor()));
                        dataServAtual = Utils.convertDateToDateInverted(Utils.convertStringToDateInverted(dadosServidorList.get(dadosServidorList.size() - 1).getDataHoraServidor()));


                        if (dataAtu.compareTo(dataServAtual) == 0)
                            return true;
                        else
                            return false;
                    }
                } catch (Throwable e) {
                    throw e;
                }

            }

            return false;
        }

    }

    /**
     * Returns value unless it is null, and valueOfNull otherwise, which may itself be null.
     */
    public static <T> T nvl (T value, T valueOfNull){
        return (value != null ? value : valueOfNull);
    }

    /**
     * Maps 1 to 12 to Portuguese month names and anything else to an empty string. Calendar.MONTH
     * is zero-based, so a value taken from it needs + 1 first.
     */
    public static String retornaMes(int mes) {
        String nomeMes;

        switch (mes) {
            case 1:
                nomeMes = "Janeiro";
                break;
            case 2:
                nomeMes = "Fevereiro";
                break;
            case 3:
                nomeMes = "Março";
                break;
            case 4:
                nomeMes = "Abril";
                break;
            case 5:
                nomeMes = "Maio";
                break;
            case 6:
                nomeMes = "Junho";
                break;
            case 7:
                nomeMes = "Julho";
                break;
            case 8:
                nomeMes = "Agosto";
                break;
            case 9:
                nomeMes = "Setembro";
                break;
            case 10:
                nomeMes = "Outubro";
                break;
            case 11:
                nomeMes = "Novembro";
                break;
            case 12:
                nomeMes = "Dezembro";
                break;
            default:
                nomeMes = "";
                break;

        }

        return nomeMes;
    }

}
