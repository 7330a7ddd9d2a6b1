package com.ixteren.pdfeditorpro.Dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixteren.pdfeditorpro.Model.PDFModel;

/**
 * Name, path, size and date of a file.
 */
public class DialogProperties {
    private final AlertDialog.Builder builder;

    public DialogProperties(Activity activity, PDFModel pdfModel) {
        builder = new AlertDialog.Builder(activity).setTitle("Properties")
                .setMessage("Name: " + pdfModel.getPdfname()
                        + "\nPath: " + pdfModel.getPdffile().getAbsolutePath()
                        + "\nSize: " + pdfModel.getSize()
                        + "\nDate: " + pdfModel.getDate())
                .setPositiveButton("Ok", null);
    }

    public void show() {
        builder.show();
    }
}
