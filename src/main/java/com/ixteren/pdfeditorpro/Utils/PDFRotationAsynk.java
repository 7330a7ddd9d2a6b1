/*
 * Adds a rotation angle to every page of a PDF in the background and writes the result to a new
 * file, reporting progress and the outcome to an optional listener. Each page's Rotate entry is
 * changed in the reader's page dictionaries. A PdfStamper with no further edits then saves those
 * changes to the output path.
 */
package com.ixteren.pdfeditorpro.Utils;

import android.util.Log;

import com.artifex.mupdfdemo.AsyncTask;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;

public class PDFRotationAsynk extends AsyncTask<Void, String, Boolean> {
    String input, output;
    int angle;
    private String TAG = this.getClass().getSimpleName();
    private final OnPDFCompressedInterface listener;

    public PDFRotationAsynk(String inputPdfPath, String outputPdfPath, int angle, OnPDFCompressedInterface listener) {
        this.input = inputPdfPath;
        this.output = outputPdfPath;
        this.angle = angle;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onProcessStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            PdfReader reader = new PdfReader(input);
            int n = reader.getNumberOfPages();
            PdfDictionary page;
            PdfNumber r;
            for (int p = 1; p <= n; ++p) {
                page = reader.getPageN(p);
                r = page.getAsNumber(PdfName.ROTATE);
                // Pages without a Rotate entry take the angle as given, without reduction modulo
                // 360.
                if (r == null) {
                    page.put(PdfName.ROTATE, new PdfNumber(angle));
                } else {
                    // Adds to the existing rotation; 270 plus 180 gives 450, which is stored as
                    // 90.
                    page.put(PdfName.ROTATE, new PdfNumber((r.intValue() + angle) % 360));
                }
                // Progress reaches 100 on the last page; with two pages it reports 50, then 100.
                publishProgress(String.valueOf(p * 100 / n));
            }

            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(output));
            stamper.close();
            reader.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: ", e);
            // Any failure removes a partially written output, and the listener then receives
            // false.
            new File(output).delete();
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
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (listener != null)
            listener.onProcessEnded(output, aBoolean);
    }
}
