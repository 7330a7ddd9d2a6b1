package com.ixteren.pdfeditorpro.Dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Progress of a background task: its title and a bar with the percentage, or a spinning bar when
 * the task reports no percentages.
 */
public class DialogProgress {
    private final ProgressDialog dialog;

    public DialogProgress(Activity activity, String title) {
        dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage("Please wait...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
    }

    public void setIndeterminate(boolean indeterminate) {
        dialog.setIndeterminate(indeterminate);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * percent is the task's progress as text, such as "40".
     */
    public void onProgressChange(String percent) {
        dialog.setProgress(Integer.parseInt(percent));
    }
}
