package com.ixteren.pdfeditorpro.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteren.pdfeditorpro.R;

/**
 * Asks for a name, or a password when the field's input type is one. The button hands the text to
 * the listener and closes the dialog; an empty one is refused and the dialog stays open. Callers set
 * the button's text and the hint.
 */
public class DialogRename {
    private final Dialog dialog;
    public EditText etRename;
    public Button btnRename;
    private onClick listener;

    public interface onClick {
        void onRename(String name);

        void onDismiss();
    }

    public DialogRename(Context context, String title) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_rename);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        etRename = dialog.findViewById(R.id.etRename);
        btnRename = dialog.findViewById(R.id.btnRename);
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A password field's text is taken as typed; a name loses its surrounding spaces.
                boolean password = (etRename.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
                String name = password ? etRename.getText().toString() : etRename.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(context, password ? "Please enter password" : "Please enter a name", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onRename(name);
                }
            }
        });
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setListener(onClick listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }
}
