/*
 * Joins the given PDF files into one output file on a background thread, in argument order, by
 * copying every page with iText's PdfCopy. When asked, it encrypts the output with AES-128,
 * allowing printing and copying. The listener gets mergeStarted before work begins, then percent
 * strings while pages are copied, then mergeFinished with the success flag and the output path.
 * mIsPDFMerged is written on the worker thread and read in onPostExecute once the work ends.
 */
package com.ixteren.pdfeditorpro.MergePDF;

import android.os.AsyncTask;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

public class MergePdf extends AsyncTask<String, String, Void> {
    private Boolean mIsPDFMerged;
    private String TAG = getClass().getSimpleName();
    private final String outPutPath;
    private final boolean mIsPasswordProtected;
    private final MergeFilesListener mMergeFilesListener;
    private final String mPassword;
    private final String mMasterPwd;

    public MergePdf(String outPutPath,
                    boolean isPasswordProtected, String password,
                    MergeFilesListener mergeFilesListener,
                    String masterPassword) {
        this.outPutPath = outPutPath;
        this.mMergeFilesListener = mergeFilesListener;
        mIsPasswordProtected = isPasswordProtected;
        mPassword = password;
        mMasterPwd = masterPassword;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mIsPDFMerged = false;
        mMergeFilesListener.mergeStarted();
    }

    @Override
    protected Void doInBackground(String... mergeInputFiles) {
        try {
            final Document document = new Document();
            // Creating the writer opens the output file at once. Encryption is set before
            // document.open because iText needs it fixed before the document is opened.
            final PdfCopy copy = new PdfCopy(document, new FileOutputStream(outPutPath));
            // When protection is on, both passwords must be non-null, since getBytes is called on
            // each. A null is caught below and reported as a failed merge.
            if (mIsPasswordProtected)
                copy.setEncryption(mPassword.getBytes(), mMasterPwd.getBytes(),
                        PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);
            document.open();
            PdfReader reader;
            for (int i = 0; i < mergeInputFiles.length; i++) {
                reader = new PdfReader(mergeInputFiles[i]);
                int n = reader.getNumberOfPages();
                for (int page = 1; page <= n; page++) {
                    copy.addPage(copy.getImportedPage(reader, page));
                    // The percent restarts for each input file. For a 3-page file the integer
                    // division gives 100/3=33, 200/3=66, then 300/3=100. Multiplying before
                    // dividing keeps the 1/100 step.
                    publishProgress(String.valueOf(page * 100 / n));
                }
                // Flushes what was imported from this reader into the output, so the reader can be
                // closed before the next file is opened.
                copy.freeReader(reader);
                reader.close();
            }
            // The flag is set before close. If close throws, the catch sets it back to false.
            mIsPDFMerged = true;
            document.close();
        } catch (Exception e) {
            mIsPDFMerged = false;
            // Any failure removes the partly written output, so a false result leaves no
            // half-merged file at the path.
            final File file = new File(outPutPath);
            if (file.exists()) {
                file.delete();
            }
            Log.e(TAG, "doInBackground: ", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mMergeFilesListener.mergeFinished(mIsPDFMerged, outPutPath);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call passes a single string, so only the first value is forwarded.
        if (mMergeFilesListener != null) {
            mMergeFilesListener.onProgress(values[0]);
        }
    }
}
