package com.ixteren.pdfeditorpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.ixteren.pdfeditorpro.host.HostMediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh device, PDFs to work on, and waiting for background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * A fresh device: empty external storage at a fixed place (the app keeps its folders in static
     * fields, as a process would), the host's media store and the storage permissions granted.
     */
    public static File device() {
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        delete(sdcard);
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        HostMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return sdcard;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper until the condition holds, as background tasks post their results. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** A PDF with one page per text; lastModified set to modified when it is not 0. */
    public static File pdf(File dir, String name, long modified, String... pages) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (String text : pages) {
            document.newPage();
            document.add(new Paragraph(text));
        }
        document.close();
        if (modified != 0) {
            file.setLastModified(modified);
        }
        return file;
    }

    /** A two-page PDF whose first page holds a 4x3 red and blue PNG image. */
    public static File pdfWithImage(File dir, String name) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        bitmap.setPixel(0, 0, 0xFF0000FF);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        dir.mkdirs();
        File file = new File(dir, name);
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(Image.getInstance(png.toByteArray()));
        document.newPage();
        document.add(new Paragraph("second page"));
        document.close();
        return file;
    }

    /** A copy of a new PDF with those pages, encrypted with the user password (owner password "owner"). */
    public static File encrypted(File dir, String name, String password, String... pages) throws Exception {
        File plain = pdf(new File(dir, ".plain"), name, 0, pages);
        File file = new File(dir, name);
        com.itextpdf.text.pdf.PdfStamper stamper = new com.itextpdf.text.pdf.PdfStamper(
                new PdfReader(plain.getAbsolutePath()), new FileOutputStream(file));
        stamper.setEncryption(password.getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
        stamper.close();
        delete(plain.getParentFile());
        return file;
    }

    /** Waits for the chooser sheet shown under tag to list its files. */
    public static RecyclerView sheetList(androidx.fragment.app.FragmentActivity activity, String tag) {
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            androidx.fragment.app.Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(tag);
            list[0] = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.rcvList);
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /** Clicks viewId in the row of the list that shows the file name. */
    public static void clickRowNamed(RecyclerView list, String name, int viewId) {
        clickRow(list, positionOf(list, name), viewId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int positionOf(RecyclerView list, String name) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (name.equals(((android.widget.TextView) holder.itemView.findViewById(R.id.tvPdfName)).getText().toString())) {
                return i;
            }
        }
        fail("no row " + name);
        return -1;
    }

    /** Types text into the latest dialog's name field and presses its button. */
    public static void typeName(String text) {
        Dialog dialog = latestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.etRename)).setText(text);
        dialog.findViewById(R.id.btnRename).performClick();
    }

    /** The text of every page, a line each. */
    public static String text(File pdf, String password) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath(), password == null ? null : password.getBytes());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /** Binds row position of the list's adapter through the app's own code and clicks viewId in it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void clickRow(RecyclerView list, int position, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(viewId).performClick();
    }

    /** The files in dir. */
    public static File[] files(String dir) {
        File[] files = new File(dir).listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    /** Clicks the item of the popup menu now showing that has the given id. */
    public static void clickMenuItem(int itemId) {
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail("no menu item " + itemId);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
