package com.ixteren.pdfeditorpro.TextToPdf;

import android.os.AsyncTask;
import android.util.Log;

import com.ixteren.pdfeditorpro.Model.TextToPDFOptions;
import com.ixteren.pdfeditorpro.Utils.OnPDFCompressedInterface;

import java.io.File;

/**
 * Runs the text to PDF conversion off the main thread and reports start, progress and end.
 */
public class TextToPdfAsync extends AsyncTask<Void, String, Boolean> {
    private final TextToPDFUtils utils;
    private final TextToPDFOptions options;
    private final String fileExtension;
    private final OnPDFCompressedInterface listener;
    private String TAG = getClass().getSimpleName();

    public TextToPdfAsync(TextToPDFUtils utils, TextToPDFOptions options, String fileExtension, OnPDFCompressedInterface listener) {
        this.utils = utils;
        this.options = options;
        this.fileExtension = fileExtension;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onProcessStart();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            publishProgress("0");
            utils.createPdfFromTextFile(options, fileExtension);
            publishProgress("100");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: ", e);
            // A failed conversion leaves no partial file behind.
            new File(options.getOutPutPath()).delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        listener.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        listener.onProcessEnded(options.getOutPutPath(), success);
    }
}
