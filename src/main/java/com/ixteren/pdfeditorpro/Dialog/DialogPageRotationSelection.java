package com.ixteren.pdfeditorpro.Dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Lets the user pick the angle by which every page is turned clockwise.
 */
public class DialogPageRotationSelection {
    private static final int[] ANGLES = {90, 180, 270};
    private final AlertDialog.Builder builder;

    public interface onRotate {
        void onRotate(String path, int angle);
    }

    public DialogPageRotationSelection(Activity activity, String path, onRotate listener) {
        builder = new AlertDialog.Builder(activity).setTitle("Rotate pages by")
                .setItems(new String[]{"90°", "180°", "270°"},
                        (dialog, which) -> listener.onRotate(path, ANGLES[which]));
    }

    public void show() {
        builder.show();
    }
}
