package com.ixteren.pdfeditorpro.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.R;
import com.ixteren.pdfeditorpro.Utils.Utility;

import java.io.FileOutputStream;

/**
 * With set, asks for a new password twice and writes a copy of the PDF encrypted with it into
 * Utility.addPasswordStorageDir (owner password: the app_name string). Without set, asks for the
 * file's password and writes a copy without encryption into Utility.mediaStorageDir.
 */
public class DialogSetRemovePassword {
    private final Activity activity;
    private final PDFModel pdfModel;
    private final boolean set;
    private final Dialog dialog;
    private final EditText etPassword, etConfirm;

    public DialogSetRemovePassword(Activity activity, PDFModel pdfModel, boolean set) {
        this.activity = activity;
        this.pdfModel = pdfModel;
        this.set = set;
        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_rename);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(set ? "Set Password" : "Remove Password");
        etPassword = dialog.findViewById(R.id.etRename);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setHint(set ? "Enter password" : "Enter the file's password");
        etConfirm = dialog.findViewById(R.id.etConfirm);
        etConfirm.setVisibility(set ? View.VISIBLE : View.GONE);
        Button button = dialog.findViewById(R.id.btnRename);
        button.setText(set ? "Set Password" : "Remove Password");
        button.setOnClickListener(v -> onDone());
    }

    public void show() {
        dialog.show();
    }

    private void onDone() {
        String password = etPassword.getText().toString();
        if (password.isEmpty()) {
            Toast.makeText(activity, "Please enter password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (set && !password.equals(etConfirm.getText().toString())) {
            Toast.makeText(activity, "Passwords do not match", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = Utility.getFileNameWithoutExtension(pdfModel.getPdffile().getAbsolutePath())
                + "_" + System.currentTimeMillis() + Utility.pdfExtension;
        String output = (set ? Utility.addPasswordStorageDir : Utility.mediaStorageDir) + name;
        try {
            PdfReader reader = new PdfReader(pdfModel.getPdffile().getAbsolutePath(), set ? null : password.getBytes());
            // The password the user typed entitles them to the content, whichever of the two it is.
            PdfReader.unethicalreading = true;
            // A copy made page by page carries no encryption but the one set here.
            Document document = new Document();
            PdfCopy copy = new PdfCopy(document, new FileOutputStream(output));
            if (set) {
                copy.setEncryption(password.getBytes(), activity.getString(R.string.app_name).getBytes(),
                        PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);
            }
            document.open();
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                copy.addPage(copy.getImportedPage(reader, page));
            }
            document.close();
            reader.close();
        } catch (BadPasswordException e) {
            Toast.makeText(activity, "Wrong password", Toast.LENGTH_SHORT).show();
            return;
        } catch (Exception e) {
            Toast.makeText(activity, "Process Failed... Try Again!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        Utility.scanFile(activity, new String[]{output}, null);
        new DialogShowPDF(activity, output, set ? "Password Set" : "Password Removed", "View").show();
    }
}
