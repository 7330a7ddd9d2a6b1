package com.ixteren.pdfeditorpro.Utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Saves every image embedded in the PDF's pages as a PNG in Utility.extractImagesDir and reports
 * the saved paths.
 */
public class PdfToImages extends AsyncTask<Void, String, Boolean> {
    private final String path;
    private final OnPDFCompressedInterface listener;
    private final ArrayList<String> savedPaths = new ArrayList<>();
    private String TAG = getClass().getSimpleName();

    public PdfToImages(Activity activity, String path, Uri uri, OnPDFCompressedInterface listener) {
        this.path = path;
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
            new File(Utility.extractImagesDir).mkdirs();
            PdfReader reader = new PdfReader(path);
            PdfReaderContentParser parser = new PdfReaderContentParser(reader);
            String name = Utility.getFileNameWithoutExtension(path) + "_" + System.currentTimeMillis();
            int n = reader.getNumberOfPages();
            for (int page = 1; page <= n; page++) {
                final String prefix = name + "_" + page + "_";
                parser.processContent(page, new RenderListener() {
                    @Override
                    public void renderImage(ImageRenderInfo info) {
                        try {
                            PdfImageObject image = info.getImage();
                            byte[] bytes = image.getImageAsBytes();
                            String saved = Utility.saveImage(prefix + savedPaths.size(),
                                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                            if (saved != null)
                                savedPaths.add(saved);
                        } catch (Exception e) {
                            Log.e(TAG, "renderImage: ", e);
                        }
                    }

                    @Override
                    public void beginTextBlock() {
                    }

                    @Override
                    public void renderText(TextRenderInfo info) {
                    }

                    @Override
                    public void endTextBlock() {
                    }
                });
                publishProgress(String.valueOf(page * 100 / n));
            }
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
        listener.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        listener.onProcessEnded(savedPaths, success);
    }
}
