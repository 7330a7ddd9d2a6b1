/*
 * Drops repeated pages from a PDF on a background thread. doInBackground fingerprints each page
 * with SHA-256 over its content stream and the raw bytes of the XObjects it draws, keeps the first
 * page of each fingerprint, and publishes a percentage after every page. If any page repeated, the
 * reader is narrowed to the kept pages and written to outputPath; otherwise, or on any exception,
 * false is returned. onPreExecute and onPostExecute pass start, progress, outputPath and the
 * result to the listener, and they do so only when it is non-null.
 */
package com.ixteren.pdfeditorpro.Utils;

import android.os.AsyncTask;
import android.util.Log;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Writes the PDF without every page that shows the same as an earlier page and reports true. When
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
            // Digests kept as strings, next to the 1-based numbers of the first page with each
            // digest.
            Set<String> seen = new HashSet<>();
            List<Integer> kept = new ArrayList<>();
            for (int page = 1; page <= n; page++) {
                // A page repeats an earlier one when its content and every image and form it
                // draws are the same.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(reader.getPageContent(page));
                addDrawn(reader.getPageN(page).getAsDict(PdfName.RESOURCES), digest);
                // ISO-8859-1 maps each byte to one char, so unequal digests give unequal strings;
                // add returns false on a repeat, so with pages 1 and 3 equal, kept becomes [1, 2].
                if (seen.add(new String(digest.digest(), "ISO-8859-1"))) {
                    kept.add(page);
                }
                // Integer percent: with n = 3 this reports 33, 66, 100.
                publishProgress(String.valueOf(page * 100 / n));
            }
            // Also taken for a PDF with no pages, where kept and n are both 0, so nothing is
            // written.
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

    /** Adds each image and form of the resources, by name, and what the forms draw in turn. */
    private static void addDrawn(PdfDictionary resources, MessageDigest digest) throws IOException {
        PdfDictionary xObjects = resources == null ? null : resources.getAsDict(PdfName.XOBJECT);
        if (xObjects == null) {
            return;
        }
        // Sorting makes the digest independent of the dictionary's key order.
        for (PdfName name : new TreeSet<>(xObjects.getKeys())) {
            PdfObject xObject = PdfReader.getPdfObject(xObjects.get(name));
            if (xObject instanceof PRStream) {
                byte[] bytes = PdfReader.getStreamBytesRaw((PRStream) xObject);
                // The name and length before each stream keep boundaries fixed, so streams "ab"
                // then "c" hash differently from "a" then "bc".
                digest.update((name + " " + bytes.length + " ").getBytes("ISO-8859-1"));
                digest.update(bytes);
                // Forms carry their own resources; a stream without Resources ends the recursion
                // at the null check above.
                addDrawn(((PRStream) xObject).getAsDict(PdfName.RESOURCES), digest);
            }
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
