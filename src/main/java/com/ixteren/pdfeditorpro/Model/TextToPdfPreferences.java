/*
 * Reads and writes the text-to-PDF settings (font color, page color, font family, font size and
 * page size) in the app's default shared preferences. Each getter falls back to a default held in
 * Utility when nothing has been saved. Each setter uses apply, so the in-memory value changes at
 * once and the disk write happens later. A getter called right after its setter therefore already
 * sees the new value.
 */
package com.ixteren.pdfeditorpro.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixteren.pdfeditorpro.Utils.Utility;

public class TextToPdfPreferences {
    private final SharedPreferences mSharedPreferences;

    public TextToPdfPreferences(Context context) {
        // The default preferences file is shared with the rest of the app, so these keys must not
        // collide with keys used elsewhere.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getFontColor() {
        return mSharedPreferences.getInt(Utility.DEFAULT_FONT_COLOR_TEXT, Utility.DEFAULT_FONT_COLOR);
    }

    public void setFontColor(int fontColor) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(Utility.DEFAULT_FONT_COLOR_TEXT, fontColor);
        editor.apply();
    }
    public  int getPageColor() {
        // Returns white when no page color has been saved.
        return mSharedPreferences.getInt(Utility.DEFAULT_PAGE_COLOR_TTP, Utility.DEFAULT_PAGE_COLOR);
    }

    public  void setPageColor(int pageColor) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(Utility.DEFAULT_PAGE_COLOR_TTP, pageColor);
        editor.apply();
    }
    public String getFontFamily() {
        return mSharedPreferences.getString(Utility.DEFAULT_FONT_FAMILY_TEXT, Utility.DEFAULT_FONT_FAMILY);
    }

    public void setFontFamily(String fontFamily) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(Utility.DEFAULT_FONT_FAMILY_TEXT, fontFamily);
        editor.apply();
    }

    public int getFontSize() {
        // The size is stored as a plain int, and no range check is done here.
        return mSharedPreferences.getInt(Utility.DEFAULT_FONT_SIZE_TEXT, Utility.DEFAULT_FONT_SIZE);
    }

    public void setFontSize(int fontSize) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(Utility.DEFAULT_FONT_SIZE_TEXT, fontSize);
        editor.apply();
    }

    public String getPageSize() {
        // The page size is kept as a name string, not as dimensions, and is returned exactly as
        // stored.
        return mSharedPreferences.getString(Utility.DEFAULT_PAGE_SIZE_TEXT, Utility.DEFAULT_PAGE_SIZE);
    }

    public void setPageSize(String pageSize) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(Utility.DEFAULT_PAGE_SIZE_TEXT, pageSize);
        editor.apply();
    }
}
