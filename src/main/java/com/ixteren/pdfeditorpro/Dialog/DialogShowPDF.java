package com.ixteren.pdfeditorpro.Dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixteren.pdfeditorpro.Utils.Utility;

import java.io.File;

/**
 * Tells that a file was created; its button opens the file.
 */
public class DialogShowPDF {
    private final AlertDialog.Builder builder;

    public DialogShowPDF(Activity activity, String path, String title, String buttonText) {
        builder = new AlertDialog.Builder(activity).setTitle(title)
                .setMessage("File created: " + new File(path).getName() + "\n" + path)
                .setPositiveButton(buttonText, (dialog, which) -> Utility.openFileInternal(activity, path))
                .setNegativeButton("Close", null);
    }

    public void show() {
        builder.show();
    }
}
