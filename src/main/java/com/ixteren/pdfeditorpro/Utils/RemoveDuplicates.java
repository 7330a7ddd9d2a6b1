package com.ixteren.pdfeditorpro.Utils;

import android.os.AsyncTask;
import android.util.Log;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes the PDF without every page whose content repeats an earlier page and reports true. When
 * no page repeats, nothing is written and false is reported.
 */
public class RemoveDuplicates extends AsyncTask<Void, String, Boolean> {
    private final String inputPath;
    private final String outputPath;
    private final OnPDFCompressedInterface listener;
    private String TAG = getClass().getSimpleName();

    public RemoveDuplicates(String inputPath, String outputPath, OnPDFCompressedInterface listener) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onProcessStart();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            PdfReader reader = new PdfReader(inputPath);
            int n = reader.getNumberOfPages();
            Set<String> seen = new HashSet<>();
            List<Integer> kept = new ArrayList<>();
            for (int page = 1; page <= n; page++) {
                // ISO-8859-1 maps every byte to one char, so equal strings mean equal content.
                if (seen.add(new String(reader.getPageContent(page), "ISO-8859-1"))) {
                    kept.add(page);
                }
                publishProgress(String.valueOf(page * 100 / n));
            }
            if (kept.size() == n) {
                reader.close();
                return false;
            }
            reader.selectPages(kept);
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(outputPath));
            stamper.close();
            reader.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: ", e);
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (listener != null)
            listener.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (listener != null)
            listener.onProcessEnded(outputPath, success);
    }
}
