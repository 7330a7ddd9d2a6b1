package com.ixteren.pdfeditorpro.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteren.pdfeditorpro.R;

/**
 * Asks for a name. The button hands the typed name to the listener and closes the dialog; an empty
 * name is refused and the dialog stays open. Callers set the button's text and the hint.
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
                String name = etRename.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(context, "Please enter a name", Toast.LENGTH_SHORT).show();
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
