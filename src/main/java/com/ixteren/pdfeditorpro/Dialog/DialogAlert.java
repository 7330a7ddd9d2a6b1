package com.ixteren.pdfeditorpro.Dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A question or a notice with an OK button and, where cancelText is not null, a cancel button.
 */
public class DialogAlert {
    private final AlertDialog.Builder builder;
    private OnClick listener;

    public interface OnClick {
        void onOkClick();

        void onCancelClick();
    }

    public DialogAlert(Activity activity, String title, String message, String okText, String cancelText) {
        builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okText, (dialog, which) -> {
                    if (listener != null) {
                        listener.onOkClick();
                    }
                });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                if (listener != null) {
                    listener.onCancelClick();
                }
            });
        }
    }

    public DialogAlert setListener(OnClick listener) {
        this.listener = listener;
        return this;
    }

    public void showDialog() {
        builder.show();
    }
}
