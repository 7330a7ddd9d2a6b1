/*
 * Keeps one shared instance that stores string and boolean values in a private SharedPreferences
 * file named after the app_name string resource. getInstance must run before any getter or setter,
 * because it sets the static context and file name they all use. Without a context, getters return
 * an empty string or true, and setters cannot write. The key constants name entries for splash and
 * exit data, a master password, a device token and registration flags.
 */
package com.ixteren.pdfeditorpro.Prefrence;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixteren.pdfeditorpro.R;

public class PreferencesUtils {
    public static final String DEVICE_TOKEN = "device_token";
    private static Context mContext;
    private static PreferencesUtils preferencesUtils;
    public static String PREF_NAME;
    public static final String TIME_OF_GET_APP_SPLASH = "time_of_get_app_splash";
    public static final String SPLASH_1_JSON = "splash1_json";
    public static final String TIME_OF_GET_APP_EXIT = "time_of_get_app_EXIT";
    public static final String EXIT_JSON = "exit_json";
    public static final String MASTER_PWD_STRING = "master_password";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";



    private String IS_GRID = "is_grid";


    public static PreferencesUtils getInstance(Context context) {

        // Every call replaces the stored context and file name. The application context is kept, so
        // a screen that passes itself is not held after it closes.
        mContext = context.getApplicationContext();
        // The file name comes from the app_name resource, so every read and write goes to the file
        // matching that text.
        PREF_NAME = mContext.getString(R.string.app_name);

        if (preferencesUtils == null) {
            preferencesUtils = new PreferencesUtils();
        }
        return preferencesUtils;
    }

    /**
     * The second argument is returned when the key is absent. With no context, an empty string is
     * returned even if a default was given.
     */
    public String getPrefString(String key, String value) {

        if (mContext != null) {
            return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, value);
        }
        return "";
    }

    public String getPrefString(String key) {

        if (mContext != null) {
            return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
        }
        return "";
    }

    public void setPrefString(String key, String value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to disk before returning, unlike apply.
        editor.commit();
    }


    public void setIsList(boolean isList) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_GRID, isList);
        editor.commit();
    }

    public boolean checkIsList() {
        if (mContext != null) {
            // When the key has never been written, the result is true.
            return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(IS_GRID, true);
        }
        return true;
    }

}
