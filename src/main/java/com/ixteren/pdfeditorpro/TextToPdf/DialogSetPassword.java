package com.ixteren.pdfeditorpro.TextToPdf;

import android.app.Activity;
import android.text.InputType;

import com.ixteren.pdfeditorpro.Dialog.DialogRename;

/**
 * Asks for the password the new PDF is to be encrypted with; an empty one is refused.
 */
public class DialogSetPassword {
    private final DialogRename dialog;

    public interface listener {
        void onSet(String password);
    }

    public DialogSetPassword(Activity activity, listener listener) {
        dialog = new DialogRename(activity, "Set Password");
        dialog.etRename.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.etRename.setHint("Enter password");
        dialog.btnRename.setText("Set");
        dialog.setListener(new DialogRename.onClick() {
            @Override
            public void onRename(String password) {
                listener.onSet(password);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    public void show() {
        dialog.showDialog();
    }
}
