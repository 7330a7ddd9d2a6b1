package com.ixteren.pdfeditorpro.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Text-to-PDF defaults kept in the app's default shared preferences.
 */
public class TextToPdfPreferences {
    private final SharedPreferences mSharedPreferences;

    public TextToPdfPreferences(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getFontColor() {
        // This value is returned until a font color has been saved.
        return mSharedPreferences.getInt("DefaultFontColor", -16777216);
    }

    public void setFontColor(int fontColor) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("DefaultFontColor", fontColor);
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        editor.apply();
    }
    public  int getPageColor() {
        // Returns -1 when no page color has been saved.
        return mSharedPreferences.getInt("DefaultPageColorTTP", -1);
    }

    public  void setPageColor(int pageColor) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("DefaultPageColorTTP", pageColor);
        editor.apply();
    }
    public String getFontFamily() {
        // Readers of this value must accept "HELVETICA", the default when nothing is saved.
        return mSharedPreferences.getString("DefaultFontFamily", "HELVETICA");
    }

    public void setFontFamily(String fontFamily) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("DefaultFontFamily", fontFamily);
        editor.apply();
    }

    public int getFontSize() {
        // Default size when none has been saved is 11.
        return mSharedPreferences.getInt("DefaultFontSize", 11);
    }

    public void setFontSize(int fontSize) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("DefaultFontSize", fontSize);
        editor.apply();
    }

    public String getPageSize() {
        return mSharedPreferences.getString("DefaultPageSize", "A4");
    }

    public void setPageSize(String pageSize) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("DefaultPageSize", pageSize);
        editor.apply();
    }
}
