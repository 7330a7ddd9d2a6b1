package com.ixteren.pdfeditorpro.Dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixteren.pdfeditorpro.Model.PDFModel;

/**
 * Shows the chosen file's name and size; Compress hands the file on.
 */
public class DialogCompressPDF {
    private final AlertDialog.Builder builder;

    public interface onClick {
        void onClick(PDFModel pdfModel);
    }

    public DialogCompressPDF(Activity activity, PDFModel pdfModel, onClick listener) {
        builder = new AlertDialog.Builder(activity).setTitle("Compress PDF")
                .setMessage(pdfModel.getPdfname() + "\nSize: " + pdfModel.getSize())
                .setPositiveButton("Compress", (dialog, which) -> listener.onClick(pdfModel))
                .setNegativeButton("Cancel", null);
    }

    public void show() {
        builder.show();
    }
}
