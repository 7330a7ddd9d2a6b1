/*
 * Static helpers for the PDF tools: loading the class creates the output folders under external
 * storage, and the methods open, share, rename and check PDF files and save extracted images as
 * PNGs. Opening and sharing wrap files in content URIs from a FileProvider whose authority is the
 * package name plus ".provider". Renaming runs through a dialog, then refreshes the media store
 * and the favourites database. The name helpers turn URIs and paths into display names.
 */
package com.ixteren.pdfeditorpro.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixteren.pdfeditorpro.Dialog.DialogRename;
import com.ixteren.pdfeditorpro.Favourite.FavDB;
import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.R;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Utility {

    /**
     * Each directory path is built once, when the class loads; the fields are not final, so other
     * code can reassign them.
     */
    public static String mediaStorageDir = Environment.getExternalStorageDirectory() + "/PDF Editor/";
    public static String addPasswordStorageDir = Environment.getExternalStorageDirectory() + "/PDF Editor/AddPassword/";
    public static String compressStorageDir = Environment.getExternalStorageDirectory() + "/PDF Editor/Compress/";
    public static String pdfToTextDir = Environment.getExternalStorageDirectory() + "/PDF Editor/PdfToText/";
    public static String textToPdfDir = Environment.getExternalStorageDirectory() + "/PDF Editor/TextToPdf/";
    public static String invertPdfDir = Environment.getExternalStorageDirectory() + "/PDF Editor/InvertPdf/";
    public static String extractImagesDir = Environment.getExternalStorageDirectory()+ "/PDF Editor/ExtractImages/";

    static {
        // This block runs on the first use of any member of the class, so saveImage can expect
        // extractImagesDir to exist; mkdirs also creates the missing "PDF Editor" parent.
        if (!new File(mediaStorageDir).exists()) {
            new File(mediaStorageDir).mkdirs();
        }
        if (!new File(addPasswordStorageDir).exists()) {
            new File(addPasswordStorageDir).mkdirs();
        }
        if (!new File(compressStorageDir).exists()) {
            new File(compressStorageDir).mkdirs();
        }
        if (!new File(pdfToTextDir).exists()) {
            new File(pdfToTextDir).mkdirs();
        }
        if (!new File(textToPdfDir).exists()) {
            new File(textToPdfDir).mkdirs();
        }
        if (!new File(invertPdfDir).exists()) {
            new File(invertPdfDir).mkdirs();
        }
        if(!new File(extractImagesDir).exists()) {
            new File(extractImagesDir).mkdirs();
        }

    }

    public static final String PATH_SEPERATOR = "/";
    public static final String pdfExtension = ".pdf";
    public static final String textExtension = ".txt";
    public static final String excelExtension = ".xls";
    public static final String excelWorkbookExtension = ".xlsx";
    public static final String docExtension = ".doc";
    public static final String docxExtension = ".docx";

    /**
     * Names paired with the default values declared below, such as DEFAULT_FONT_SIZE with 11.
     */
    public static final String DEFAULT_FONT_SIZE_TEXT = "DefaultFontSize";
    public static final String DEFAULT_FONT_FAMILY_TEXT = "DefaultFontFamily";
    public static final String DEFAULT_FONT_COLOR_TEXT = "DefaultFontColor";
    public static final String DEFAULT_PAGE_SIZE_TEXT = "DefaultPageSize";
    public static final String DEFAULT_PAGE_COLOR_TTP = "DefaultPageColorTTP";
    /**
     * Each request code is distinct, so an activity result can be matched to the picker or screen
     * that produced it.
     */
    public static final int REQ_CODE_EDIT_ACT = 9012;
    public static final int REQ_CODE_SELECT_TEXT_FILE = 9013;
    public static final int REQ_CODE_SELECT_PDF_MERGE = 9014;
    public static final int REQ_CODE_SELECT_EXCEL = 9015;

    public static final int DEFAULT_FONT_SIZE = 11;
    public static final String DEFAULT_FONT_FAMILY = "HELVETICA";
    public static final int DEFAULT_FONT_COLOR = Color.BLACK;
    public static final String DEFAULT_PAGE_SIZE = "A4";
    public static final int DEFAULT_PAGE_COLOR = Color.WHITE;

    /**
     * A file outside the provider's configured paths makes getUriForFile throw; the outer catch
     * then shows the same toast as a missing viewer app.
     */
    public static void openFileInternal(Context context, String path) {

        File pdfFile = new File(path);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        try {
            final Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdfFile);
            intent.setDataAndType(photoURI, "application/pdf");
            // Without this grant the chosen app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_file)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No app to read PDF File", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "No app to read PDF File", Toast.LENGTH_SHORT).show();
        }
    }
    public static void shareFile(Context mContext, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +mContext.getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file) : Uri.fromFile(file));

        mContext.startActivity(Intent.createChooser(intent, "Share PDF using"));
    }
    public interface RenameFileListener {
        void onRename();
    }

    /**
     * The typed name gets ".pdf" appended and the file stays in its folder. On success, the old
     * media store row is removed, the new path is scanned, and the favourites entry is renamed
     * once the scan finishes.
     */
    public static void renameFile(final Context activity, final PDFModel pdfModel, final RenameFileListener listener) {
        final DialogRename renameDialog = new DialogRename(activity, "Rename File");
        renameDialog.setListener(new DialogRename.onClick() {
            public void onDismiss() {
            }

            public void onRename(String name) {
                // For example, /d/a.pdf renamed to "b" becomes /d/b.pdf.
                final File to = new File(pdfModel.getPdffile().getParent(), name + pdfExtension);
                if (pdfModel.getPdffile().renameTo(to)) {
                    // getPdffile() still holds the old path, because renameTo does not change the
                    // File object, so it can still match the stale "_data" row.
                    activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{pdfModel.getPdffile().getPath()});
                    scanFile(activity, new String[]{to.getAbsolutePath()}, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                new FavDB(activity).renameFile(String.valueOf(pdfModel.getId()), to, listener);
                            } catch (Exception e) {
                                Log.e("TAG", "onClick: ", e);
                            }
                        }
                    });
                    // The scan is asynchronous, so this listener call normally runs before the
                    // favourites database has been updated.
                    if(listener!=null)
                        listener.onRename();
                } else {
                    Toast.makeText(activity, "Rename Failed Try again!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        renameDialog.showDialog();
    }

    /**
     * The application context is passed so that the scan connection does not hold the activity; a
     * null MIME array lets the scanner infer the type from the extension.
     */
    public static void scanFile(Context fromActivity, String[] paths, MediaScannerConnection.OnScanCompletedListener callback) {
        //Scan file
        MediaScannerConnection.scanFile(fromActivity.getApplicationContext(), paths, null, callback);
    }
    public static boolean isFileExist(String filePath){
        return new File(filePath).exists();
    }
    /**
     * Returns the smallest i of 1 or more for which the path with ".pdf" replaced by i + ".pdf" is
     * not in the list. Example: for /d/a.pdf where /d/a1.pdf is listed, a1 is taken and a2 is
     * free, so it returns 2.
     */
    private static int checkRepeat(String path, List<File> list) {
        int i = 0;
        boolean taken = true;
        while (taken) {
            i++;
            taken = list.contains(new File(path.replace(pdfExtension, String.valueOf(i) + pdfExtension)));
        }
        return i;
    }

    /**
     * Opens the file with the app name as password. Any IOException, such as a read failure, is
     * reported as encrypted. Otherwise it returns the reader's own encryption flag, which is still
     * readable after close.
     */
    public static boolean isPDFEncrypted(Context context, String path) {
        byte[] bytes = context.getString(R.string.app_name).getBytes();
        PdfReader pdfReader = null;
        try {
            pdfReader = new PdfReader(path, bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
        pdfReader.close();
        if (!pdfReader.isEncrypted()) {
            return false;
        }
        return true;
    }

    /**
     * Only the name suffix is checked, case-sensitively, so "a.PDF" returns false.
     */
    public static boolean checkFileIsPDF(Context context, String path) {
        return new File(path).getName().endsWith(".pdf");
    }


    /**
     * A "file" URI yields its last path segment. A "content" URI yields DISPLAY_NAME from the
     * first row of the provider query. A null or other scheme, a null cursor or an empty result
     * gives null.
     */
    public static String getFileName(Context context, Uri uri) {
        String name;
        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }
        if (scheme.equals("file")) {
            return uri.getLastPathSegment();
        }
        if (!scheme.equals("content")) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() != 0) {
            // This throws if the provider's result has no DISPLAY_NAME column.
            int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            name = cursor.getString(nameIndex);
        } else {
            name = null;
        }
        cursor.close();
        return name;
    }
    /**
     * "/d/report.pdf" gives "report". A path with no slash comes back unchanged, extension
     * included, and every ".pdf" in the last segment is removed.
     */
    public static String getFileNameWithoutExtension(String path){
        if (path != null && path.lastIndexOf("/") != -1) {
            return path.substring(path.lastIndexOf("/") + 1).replace(".pdf","");
        }
        return  path;
    }
    /**
     * Returns null when there is nothing worth saving: a null bitmap, or one whose pixels are all
     * white, or when writing the file fails. An existing file with the same name is replaced.
     */
    public static String saveImage(String name, Bitmap bmpImg) {
        if (bmpImg == null || checkIfBitmapIsWhite(bmpImg)){
            return null;
        }
        File directory = new File(extractImagesDir);
        String imageName = name + ".png";
        File myFile = new File(directory, imageName);
        // The old file is deleted so that the stream writes a fresh file.
        if (myFile.exists())
            myFile.delete();
        try (FileOutputStream out = new FileOutputStream(myFile)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmpImg.compress(Bitmap.CompressFormat.PNG, 100, out);

            Log.v("saving",""+imageName);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so that a failed save leaves nothing behind.
            myFile.delete();
            return null;
        }
        // File drops the trailing slash of extractImagesDir, so the result reads
        // ".../ExtractImages/name.png".
        return directory+"/"+imageName;
    }
    /**
     * Compares every pixel with opaque white and stops at the first mismatch, so a transparent or
     * off-white pixel counts as content. A fully white image costs width times height getPixel
     * calls.
     */
    private static boolean checkIfBitmapIsWhite(Bitmap bitmap){
        if(bitmap == null) return true;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for(int x=0; x<width; x++) {
            for(int y=0; y<height; y++) {
                int pixel = bitmap.getPixel(x, y);
                if(pixel != Color.WHITE) {
                    return false;
                }
            }
        }
        return true;
    }
}
