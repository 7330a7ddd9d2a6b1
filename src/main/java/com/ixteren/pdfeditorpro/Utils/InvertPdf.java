/*
 * Produces a colour-inverted copy of a PDF in the background and reports progress and the outcome
 * to a listener. doInBackground first opens the input read-only as a readability check. createPDF
 * then stamps every page with a white rectangle in difference blend mode over the content and a
 * white fill under it, and writes the result to the output path. mIsNewPDFCreated carries the
 * outcome from the worker thread to onPostExecute.
 */
package com.ixteren.pdfeditorpro.Utils;

import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.GrayColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InvertPdf extends AsyncTask<Void, String, Void> {
    private String inputPath;
    private final String outPutPath;
    private final OnPDFCompressedInterface listener;
    private String TAG = getClass().getSimpleName();
    /**
     * Cleared in onPreExecute and set only when createPDF returns true.
     */
    private Boolean mIsNewPDFCreated = false;

    public InvertPdf(String inputPath, String outPutPath, OnPDFCompressedInterface listener) {
        this.inputPath = inputPath;
        this.outPutPath = outPutPath;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onProcessStart();
        mIsNewPDFCreated = false;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            ParcelFileDescriptor fileDescriptor = null;

            if (inputPath != null) {
                // The descriptor only confirms that the file can be opened; the PDF itself is read
                // again by path.
                fileDescriptor = ParcelFileDescriptor.open(new File(inputPath), ParcelFileDescriptor.MODE_READ_ONLY);
            }

            if (fileDescriptor != null) {
                // createPDF catches its own errors and returns false, so only the open and close
                // here can reach the catch below.
                if (createPDF(inputPath, outPutPath)) {
                    mIsNewPDFCreated = true;
                }
                fileDescriptor.close();
            }
        } catch (IOException | SecurityException exception) {
            Log.e(TAG, "doInBackground: ", exception);
            mIsNewPDFCreated = false;
        }
        return null;
    }

    private boolean createPDF(String path, String destPath) {
        try {
            PdfReader reader = new PdfReader(path);
            OutputStream outputStream = new FileOutputStream(destPath);
            PdfStamper stamper = new PdfStamper(reader, outputStream);
            invert(stamper);
            stamper.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "createPDF: ", e);
        }
        return false;
    }

    private void invert(PdfStamper stamper) {
        int numberOfPages = stamper.getReader().getNumberOfPages();
        // Pages run from last to first; with 4 pages the reported progress is 0, 25, 50 and 75 as
        // pages 4 down to 1 are done.
        for (int i = stamper.getReader().getNumberOfPages(); i > 0; --i) {
            invertPage(stamper, i);
            publishProgress(String.valueOf(100 - (i * 100) / numberOfPages));
        }
    }

    private void invertPage(PdfStamper stamper, int page) {
        Rectangle pagesize = stamper.getReader().getPageSize(page);
        // Over-content is drawn on top of the page's existing content.
        PdfContentByte cb = stamper.getOverContent(page);
        PdfGState state = new PdfGState();
        // Difference blending with white gives one minus the colour beneath, which inverts every
        // painted pixel.
        state.setBlendMode(PdfGState.BM_DIFFERENCE);
        cb.setGState(state);
        cb.setColorFill(new GrayColor(1f));
        cb.rectangle(pagesize.getLeft(), pagesize.getBottom(),
                pagesize.getWidth(), pagesize.getHeight());
        cb.fill();
        // A white fill under the content gives areas the page never paints a white backdrop, which
        // the difference layer then turns black.
        cb = stamper.getUnderContent(page);
        cb.setColorFill(new GrayColor(1f));
        cb.rectangle(pagesize.getLeft(), pagesize.getBottom(),
                pagesize.getWidth(), pagesize.getHeight());
        cb.fill();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        listener.onProcessEnded(outPutPath, mIsNewPDFCreated);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (listener != null)
            listener.onProgressUpdate(values[0]);
    }
}
