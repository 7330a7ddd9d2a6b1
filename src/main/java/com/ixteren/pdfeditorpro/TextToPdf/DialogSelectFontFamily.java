package com.ixteren.pdfeditorpro.TextToPdf;

import android.app.Activity;
import android.app.AlertDialog;

import com.itextpdf.text.Font;

/**
 * Lets the user pick the PDF's font family: Courier, Helvetica or Times Roman.
 */
public class DialogSelectFontFamily {
    private static final Font.FontFamily[] FAMILIES = {
            Font.FontFamily.COURIER, Font.FontFamily.HELVETICA, Font.FontFamily.TIMES_ROMAN};
    private final AlertDialog.Builder builder;

    public interface onFontSelectListener {
        void onFontSelect(Font.FontFamily fontFamily);
    }

    public DialogSelectFontFamily(Activity activity, onFontSelectListener listener) {
        builder = new AlertDialog.Builder(activity).setTitle("Font Family")
                .setItems(new String[]{"Courier", "Helvetica", "Times Roman"},
                        (dialog, which) -> listener.onFontSelect(FAMILIES[which]));
    }

    public void show() {
        builder.show();
    }
}
