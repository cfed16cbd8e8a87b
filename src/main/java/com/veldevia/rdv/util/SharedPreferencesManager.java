/*
 * Static save and read helpers for strings, booleans and longs in one private preferences file,
 * "AppPrefs", keyed by the constants below. Each call reopens the file from the given Context and
 * overwrites the static fields, so they carry nothing between calls. Saves use commit, which
 * writes synchronously and blocks the caller until it finishes.
 */
package com.veldevia.rdv.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {

    // the SharedPreferences object in which we’ll save our shared preferences
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;

    // the desired name I want to call our preferences file
    public static final String KEY_APP_PREFERENCES = "AppPrefs";

    // constants I’ll use as keys in my KEY_APP_PREFERENCES file
    public static final String KEY_USER_ACCOUNT = "accountKey";
    public static final String KEY_USER_NAME = "userKey";
    public static final String KEY_USER_CPF = "passwordKey";
    public static final String KEY_USER_CODE = "codeKey";
    public static final String KEY_USER_EMAIL = "emailKey";
    public static final String KEY_SERVER = "serverKey";
    public static final String KEY_APP_HAS_CONNECTED_IN_GPLUS = "appConnectedGPlus";
    public static final String KEY_USER_LOG_OUT = "signOut";

    public static final String KEY_START_GPS_MANAGER = "start_gps";
    public static final String KEY_STOP_GPS_MANAGER = "stop_gps";
    public static final String KEY_INTERVAL_GPS_MANAGER = "interval_gps";

    public static final String KEY_AUTO_UPDATE_ONLY_WIFI = "auto_update_only_wifi";
    public static final String KEY_TIME_SYNC = "auto_update_sync";
    public static final String KEY_LAST_SYNC = "last_sync";
    public static final String KEY_STORED_EMAIL = "stored_email";

    private SharedPreferencesManager(){ }

    // SETTER METHODS
    public static void saveStringPreference(Context context, String key, String dataToSave) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mSharedPreferences = context
                .getSharedPreferences(KEY_APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        editor.putString(key, dataToSave);
        editor.commit();
    }

    /**
     * A null bool throws NullPointerException when it is unboxed for putBoolean.
     */
    public static void saveBooleanPreference(Context context, String key, Boolean bool){
        mSharedPreferences = context
                .getSharedPreferences(KEY_APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        editor.putBoolean(key, bool);
        editor.commit();
    }

    public static void saveLongPreference(Context context, String key, long value){
        mSharedPreferences = context
                .getSharedPreferences(KEY_APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    // GETTER METHODS
    public static String getStringPreference(Context context,String key) {
        // Versoes beta usam sempre o servidor de desenvolvimento
        if (Utils.getVersionName(context).contains("-beta") && key.equals(KEY_SERVER)){
            // On builds whose version name contains "-beta", KEY_SERVER always yields this fixed
            // value and any saved server value is ignored; other keys are read normally.
            return "dev-server.example";
        }
        mSharedPreferences = context
                .getSharedPreferences(KEY_APP_PREFERENCES, Context.MODE_PRIVATE);
        // Missing keys read as the empty string.
        return mSharedPreferences.getString(key, "");
    }

    public static Boolean getBooleanPreference(Context context, String key){
        mSharedPreferences = context
                .getSharedPreferences(KEY_APP_PREFERENCES, Context.MODE_PRIVATE);
        // Missing keys read as false.
        return  mSharedPreferences.getBoolean(key, false);
    }

    public static long getLongPreference(Context context, String key){
        mSharedPreferences = context
                .getSharedPreferences(KEY_APP_PREFERENCES, Context.MODE_PRIVATE);
        // Missing keys read as 0, which cannot be told apart from a stored 0.
        return  mSharedPreferences.getLong(key, 0);
    }

}
