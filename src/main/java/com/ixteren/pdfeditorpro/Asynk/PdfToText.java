/*
 * Extracts text from a PDF in the background, page by page, into a new timestamped .txt file, and
 * reports start, progress percentage and result to an optional listener. onPreExecute picks the
 * output path in Utility.pdfToTextDir, doInBackground fills that file using iText, and
 * onPostExecute passes the path and the success flag on.
 */
package com.ixteren.pdfeditorpro.Asynk;

import android.app.Activity;
import android.util.Log;

import com.artifex.mupdfdemo.AsyncTask;
import com.ixteren.pdfeditorpro.Utils.OnPDFCompressedInterface;
import com.ixteren.pdfeditorpro.Utils.Utility;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileWriter;

public class PdfToText extends AsyncTask<Void, Integer, Boolean> {
    private final Activity activity;
    private final String inputPath;
    private File outPutFile;
    OnPDFCompressedInterface listener;
    private String TAG = getClass().getSimpleName();
    private String parsedText;

    public PdfToText(Activity activity, String inputPath, OnPDFCompressedInterface listener) {
        this.activity = activity;
        this.inputPath = inputPath;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        File file = new File(inputPath);
        String name = file.getName()
                .replace(".pdf", "");
        // Example: input /x/report.pdf at time 12345 gives report_12345.txt, so the millisecond
        // suffix keeps repeated runs from overwriting each other.
        outPutFile = new File(Utility.pdfToTextDir, name + "_" + System.currentTimeMillis() + ".txt");
        if (listener != null)
            listener.onProcessStart();
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        try {

            FileWriter writer = new FileWriter(outPutFile);
            parsedText = "";
            PdfReader reader = new PdfReader(inputPath);
            int n = reader.getNumberOfPages();
            for (int i = 0; i < n; i++) {
                // iText numbers pages from 1, hence i + 1; each page's text is trimmed and ended
                // with one newline.
                parsedText = PdfTextExtractor.getTextFromPage(reader, i + 1).trim() + "\n"; //Extracting the content from the different pages
                writer.append(parsedText);
                writer.flush();
                // Percent of pages finished before this one: with n = 4 it reports 0, 25, 50 and
                // 75.
                publishProgress((i * 100) / n);
            }

            writer.close();
            reader.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: ", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (listener != null)
            listener.onProcessEnded(outPutFile.getAbsolutePath(), aBoolean);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null)
            listener.onProgressUpdate(String.valueOf(values[0]));
    }
}
