/*
 * Converts a spreadsheet file to PDF on a background thread with the Aspose Cells Workbook API,
 * and reports start and outcome through the shared callback interface. onPreExecute assumes
 * success. doInBackground clears the flag and deletes the destination on any exception, and
 * onPostExecute passes the destination path and the flag to the listener.
 */
package com.ixteren.pdfeditorpro.Utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.aspose.cells.PdfSaveOptions;
import com.aspose.cells.PdfSecurityOptions;
import com.aspose.cells.Workbook;
import com.ixteren.pdfeditorpro.R;

import java.io.File;

public class ExcelToPDFAsync extends AsyncTask<Void, Void, Void> {

    private String TAG = this.getClass().getSimpleName();
    private final OnPDFCompressedInterface mOnPDFCreatedInterface;
    private final String mPassword;
    private final boolean mIsPasswordProtected;
    private final String mPath;
    private final String mDestPath;
    private boolean mSuccess;

    public ExcelToPDFAsync(Activity activity, String path, String destPath, OnPDFCompressedInterface onPDFCreatedInterface) {
        mPath = path;
        mDestPath = destPath;
        mOnPDFCreatedInterface = onPDFCreatedInterface;
        mIsPasswordProtected = false;
        // The activity is used only to read this string resource; no reference to it is kept.
        mPassword = activity.getResources().getString(R.string.app_name);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset here so that only a failure in doInBackground can leave it false.
        mSuccess = true;
        mOnPDFCreatedInterface.onProcessStart();

    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Loading reads the workbook from the source path; a missing or unreadable file throws
            // and ends in the catch below.
            Workbook wb = new Workbook(mPath);
            if (mIsPasswordProtected) {
                PdfSaveOptions options = new PdfSaveOptions();
                options.setSecurityOptions(new PdfSecurityOptions());
                options.getSecurityOptions().setUserPassword(mPassword);
                options.getSecurityOptions().setOwnerPassword(mPassword);
                options.getSecurityOptions().setExtractContentPermission(false);
                options.getSecurityOptions().setPrintPermission(false);
                wb.save(mDestPath, options);
            } else {
                // Aspose save format code for PDF
                wb.save(mDestPath, 13);
            }
        } catch (Exception e) {
            // Deletes any partial PDF so a failed run leaves no destination file behind.
            new File(mDestPath).delete();
            Log.e(TAG, "doInBackground: ", e);
            mSuccess = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mOnPDFCreatedInterface.onProcessEnded(mDestPath, mSuccess);
    }
}
