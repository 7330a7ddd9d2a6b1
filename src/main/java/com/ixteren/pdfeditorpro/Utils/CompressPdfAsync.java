/*
 * Rewrites a PDF into a smaller file in the background and reports start, progress and outcome to
 * an optional listener. doInBackground first copies every page into a new, fully compressed file.
 * If that throws, it reopens the input, re-encodes each decodable embedded image as JPEG at the
 * given quality, and saves the result with a stamper over the same output path. The outcome is
 * kept in the success field, which onPostExecute reads to delete a failed output before calling
 * back.
 */
package com.ixteren.pdfeditorpro.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.parser.PdfImageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressPdfAsync extends AsyncTask<String, String, String> {
    /**
     * Optional; every callback is skipped when it is null.
     */
    private final OnPDFCompressedInterface mPDFCompressedInterface;
    private String TAG = this.getClass().getSimpleName();
    final String inputPath;
    final String outputPath;
    /**
     * JPEG quality passed to Bitmap.compress, which takes 0 to 100; it is used only on the image
     * fallback path.
     */
    final int quality;
    /**
     * Set only in doInBackground and read in onPostExecute, which AsyncTask runs after it
     * finishes.
     */
    boolean success;


    public CompressPdfAsync(final String inputPath, final String outputPath, final int quality, OnPDFCompressedInterface pdfCompressedInterface) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.quality = quality;
        this.mPDFCompressedInterface = pdfCompressedInterface;
        this.success = false;
        // Creates the output folder up front so neither write path fails on a missing directory.
        new File(outputPath).getParentFile().mkdirs();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mPDFCompressedInterface != null) {
            mPDFCompressedInterface.onProcessStart();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            PdfReader reader = new PdfReader(inputPath);
            // PdfReader numbers pages from 1, so page 1 supplies the document's initial page size.
            final Document document = new Document(reader.getPageSizeWithRotation(1));
            final PdfCopy copy = new PdfCopy(document, new FileOutputStream(outputPath));
            copy.setFullCompression();
            document.open();
            // One past the page count, so the loop can use a strict bound; the same value is the
            // progress divisor, so with 3 pages the updates are 25, 50 and 75.
            int numberOfpages = reader.getNumberOfPages() + 1;
            for (int i = 1; i < numberOfpages; i++) {
                copy.addPage(copy.getImportedPage(reader, i));
                publishProgress(String.valueOf(i * 100 / numberOfpages));
            }
            // Closing the document finishes the output file before the reader is released.
            document.close();
            copy.close();
            reader.close();
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: ", e);
            // Fall back to re-encoding the embedded images
            try {
                // Reached on any failure of the copy pass; the new stream overwrites whatever
                // partial output that pass left.
                PdfReader reader = new PdfReader(inputPath);
                try {
                    compressReader(reader);
                    saveReader(reader);
                } finally {
                    reader.close();
                }
                success = true;
            } catch (Exception e2) {
                Log.e(TAG, "doInBackground: ", e2);
                success = false;
            }
        }
        return null;
    }

    /**
     * Visits every object in the cross-reference table, rewrites image streams in place, then
     * drops objects that nothing references any more.
     */
    private void compressReader(PdfReader reader) throws IOException {
        for (int i = 0, xrefEntries = reader.getXrefSize(); i < xrefEntries; i++) {
            PdfObject pdfObject = reader.getPdfObject(i);
            // Free or missing entries come back as null.
            if (pdfObject == null) {
                continue;
            }
            if (pdfObject.isStream()) {
                PRStream prstream = (PRStream) pdfObject;
                compressStream(prstream);
                Log.e(TAG, "compressReader: " + i);
            }
        }
        reader.removeUnusedObjects();
    }

    private void compressStream(final PRStream prstream) throws IOException {
        PdfObject type = prstream.get(PdfName.SUBTYPE);
        if (type == null) {
            return;
        }
        // Only image XObjects are changed; streams without a subtype, such as page contents,
        // returned above.
        if (type.toString().equals(PdfName.IMAGE.toString())) {
            PdfImageObject pimg = new PdfImageObject(prstream);
            byte[] stream = pimg.getImageAsBytes();
            // Images Android cannot decode give null and are left unchanged.
            Bitmap bimg = BitmapFactory.decodeByteArray(stream, 0, stream.length);
            if (bimg == null)
                return;
            int w = bimg.getWidth();
            int h = bimg.getHeight();
            // Drawing onto a fresh ARGB_8888 bitmap gives the JPEG encoder one pixel format,
            // whatever config the decoded bitmap had.
            Bitmap temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);
            canvas.drawBitmap(bimg, 0, 0, null);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            temp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Clearing removes every old dictionary key, such as the previous filter or decode
            // parameters, so the entries below fully describe the new JPEG data.
            prstream.clear();
            // False stores the JPEG bytes as given, without an extra Flate pass, so the stream
            // stays a plain DCT-encoded image.
            prstream.setData(baos.toByteArray(), false, 9);
            prstream.put(PdfName.TYPE, PdfName.XOBJECT);
            prstream.put(PdfName.SUBTYPE, PdfName.IMAGE);
            prstream.put(PdfName.FILTER, PdfName.DCTDECODE);
            // Pixel size comes from the decoded bitmap; the page's drawing matrix still maps the
            // image onto the same area.
            prstream.put(PdfName.WIDTH, new PdfNumber(w));
            prstream.put(PdfName.HEIGHT, new PdfNumber(h));
            prstream.put(PdfName.BITSPERCOMPONENT, new PdfNumber(8));
            prstream.put(PdfName.COLORSPACE, PdfName.DEVICERGB);
        }
    }

    private void saveReader(PdfReader reader) throws DocumentException, IOException {
        try {
            // Errors in this method are logged and rethrown, so the run reports failure.
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(outputPath));
            // The stamper writes the reader's objects, including the re-encoded image streams, to
            // the output path; closing it performs the write.
            stamper.setFullCompression();
            stamper.close();
        } catch (Exception e) {
            Log.e(TAG, "saveReader: ", e);
            throw e;
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (mPDFCompressedInterface != null) {
            mPDFCompressedInterface.onProgressUpdate(values[0]);
        }

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Removes whatever partial file a failed run left before the listener hears of the
        // outcome.
        if (!success && new File(outputPath).exists()) {
            new File(outputPath).delete();
        }
        if (mPDFCompressedInterface != null) {
            mPDFCompressedInterface.onProcessEnded(outputPath, success);
        }
    }
}
