/*
 * Drives the home screen's single-file PDF tools end to end under Robolectric. Each test presses a
 * tool button, picks a freshly written PDF from the chooser sheet, answers the dialogs the tool
 * shows, then reads the written file back with iText to check it. setUp gives every test empty
 * external storage and a new MainActivity, so output folders start empty and counting their files
 * means something. Background work is awaited with waitUntil, which idles the main looper until a
 * file, toast or dialog title appears. Failure paths are forced by putting a plain file where an
 * output folder should be.
 */
package com.ixteren.pdfeditorpro;

import static com.ixteren.pdfeditorpro.TestSupport.files;
import static com.ixteren.pdfeditorpro.TestSupport.text;
import static com.ixteren.pdfeditorpro.TestSupport.typeName;
import static com.ixteren.pdfeditorpro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.EditText;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.ixteren.pdfeditorpro.Utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SinglePdfActionsTest {
    private MainActivity activity;
    /**
     * Input PDFs go in a Docs folder under the storage root that device() has just emptied.
     */
    private File docs;

    @Before
    public void setUp() {
        // device() runs before the activity is built, so the storage root, media store and granted
        // permissions are in place when MainActivity is created.
        docs = new File(TestSupport.device(), "Docs");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses a home button and picks the file in the chooser sheet. */
    private void pick(int button, File file) {
        activity.findViewById(button).performClick();
        // The sheet is found by its fragment tag, and the row is matched by its displayed file
        // name. Its rlMain view is then clicked through the adapter's own binding.
        TestSupport.clickRowNamed(TestSupport.sheetList(activity, "ModalBottomSheet"), file.getName(), R.id.rlMain);
    }

    /**
     * Waits until dir holds exactly one file and returns it. If there is no output or more than
     * one, the wait runs out and fails the test.
     */
    private static File single(String dir) {
        waitUntil(() -> files(dir).length == 1);
        return files(dir)[0];
    }

    /**
     * Waits for the latest toast to read exactly text, because tools that work in the background
     * post their toast later.
     */
    private static void assertToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Presses a button on the latest AlertDialog, then idles the main looper so anything the click
     * posts runs before the test checks its effect.
     */
    private static void clickButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void addPasswordWritesAnEncryptedCopyAndOffersToViewIt() throws Exception {
        pick(R.id.addPassToPdf, TestSupport.pdf(docs, "plain.pdf", 0, "page one", "page two"));
        Dialog dialog = TestSupport.latestDialog();
        Button button = dialog.findViewById(R.id.btnRename);
        // The rename dialog's button must be tinted with the primary colour in its current
        // drawable state; 0 is only the fallback when no state matches.
        assertEquals(activity.getColor(R.color.colorPrimary), button.getBackgroundTintList().getColorForState(button.getDrawableState(), 0));
        ((EditText) dialog.findViewById(R.id.etConfirm)).setText("other");
        typeName("secret");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        assertEquals(0, files(Utility.addPasswordStorageDir).length);

        ((EditText) dialog.findViewById(R.id.etConfirm)).setText("secret");
        // With matching fields one encrypted copy appears. Opening it with no password must throw
        // BadPasswordException, while opening it with the password gives page two's text.
        typeName("secret");
        File out = single(Utility.addPasswordStorageDir);
        try {
            new PdfReader(out.getAbsolutePath());
            fail("opened without its password");
        } catch (BadPasswordException expected) {
        }
        assertTrue(text(out, "secret").contains("page two"));

        // The positive button of the success dialog must start an intent whose EXTRA_INTENT views
        // the output through the app's FileProvider content URI, with the space in the folder name
        // escaped as %20.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.ixteren.pdfeditorpro.provider/external/PDF%20Editor/AddPassword/" + out.getName(), view.getDataString());
    }

    @Test
    public void addPasswordRefusesAnEncryptedFile() throws Exception {
        // An input that is already encrypted is refused with a toast as soon as it is picked.
        pick(R.id.addPassToPdf, TestSupport.encrypted(docs, "locked.pdf", "pw", "text"));
        assertEquals("PDF Already has password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removePasswordNeedsTheRightPassword() throws Exception {
        // A plain PDF is refused with a toast; only an encrypted one goes on to the password
        // dialog.
        pick(R.id.removePass, TestSupport.pdf(docs, "plain.pdf", 0, "text"));
        assertEquals("PDF has no password", ShadowToast.getTextOfLatestToast());

        pick(R.id.removePass, TestSupport.encrypted(docs, "locked.pdf", "pw", "first", "second"));
        // A wrong password leaves the output folder empty. The right one gives a single
        // unencrypted copy that still holds page two's text.
        typeName("wrong");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, files(Utility.mediaStorageDir).length);

        typeName("pw");
        File out = single(Utility.mediaStorageDir);
        assertFalse(new PdfReader(out.getAbsolutePath()).isEncrypted());
        assertTrue(text(out, null).contains("second"));
    }

    @Test
    public void compressWritesASmallerOrEqualCopy() throws Exception {
        // Encrypted input is refused with a toast instead of being compressed.
        pick(R.id.compressFile, TestSupport.encrypted(docs, "locked.pdf", "pw", "text"));
        assertEquals("Encrypted PDF not compressed", ShadowToast.getTextOfLatestToast());

        File in = TestSupport.pdf(docs, "big.pdf", 0, "alpha", "beta", "gamma");
        // A plain file replaces the compress output folder so writing fails and the failure toast
        // must show. The file is deleted afterwards so the retry below can create the folder.
        File folder = new File(Utility.compressStorageDir);
        folder.delete();
        assertTrue(folder.createNewFile());
        pick(R.id.compressFile, in);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertToast("PDF Compression Failed");
        folder.delete();

        // The real run must give one file named from the input with a big_ prefix, no larger than
        // the input and with identical extracted text, followed by a PDF Created dialog.
        pick(R.id.compressFile, in);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        File out = single(Utility.compressStorageDir);
        waitUntil(() -> "PDF Created".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertTrue(out.getName().startsWith("big_"));
        assertTrue(out.length() <= in.length());
        assertEquals(text(in, null), text(out, null));
    }

    @Test
    public void pdfToTextWritesEveryPage() throws Exception {
        pick(R.id.btnPdfToText, TestSupport.pdf(docs, "notes.pdf", 0, "first page", "second page"));
        assertToast("Success");
        // Text extraction writes one file in which each page's text, in page order, ends with a
        // newline.
        String text = new String(Files.readAllBytes(single(Utility.pdfToTextDir).toPath()));
        assertEquals("first page\nsecond page\n", text);
    }

    @Test
    public void invertOverlaysEveryPageAndRefusesATakenName() throws Exception {
        File in = TestSupport.pdf(docs, "doc.pdf", 0, "one", "two");
        pick(R.id.btnInvertPDF, in);
        // An empty name is refused with a toast, and the dialog stays open for another try.
        typeName("");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.latestDialog().isShowing());
        // The output is the typed name plus .pdf. The test waits for both the file and the success
        // dialog so writing has finished before the file is read.
        typeName("inverted");
        File out = new File(Utility.invertPdfDir, "inverted.pdf");
        waitUntil(out::exists);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Click here to show file".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        PdfReader reader = new PdfReader(out.getAbsolutePath());
        // Each of the two pages must carry an extended graphics state with Difference blend mode;
        // the first entry in the page's ExtGState dictionary is the one checked.
        for (int page = 1; page <= 2; page++) {
            PdfDictionary states = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.EXTGSTATE);
            PdfDictionary state = states.getAsDict(states.getKeys().iterator().next());
            assertEquals(com.itextpdf.text.pdf.PdfGState.BM_DIFFERENCE, state.getAsName(PdfName.BM));
        }

        // Picking the same input again and typing the name that now exists is refused, and the
        // dialog stays open.
        pick(R.id.btnInvertPDF, in);
        typeName("inverted");
        assertEquals("Name already Exist", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.latestDialog().isShowing());
    }

    @Test
    public void rotateTurnsEveryPageByTheChosenAngle() throws Exception {
        pick(R.id.btnRotatePdfPages, TestSupport.pdf(docs, "doc.pdf", 0, "one", "two"));
        // Choosing item 1 of the angle list must leave both pages rotated by 180.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        typeName("turned");
        File out = new File(Utility.mediaStorageDir, "turned.pdf");
        waitUntil(out::exists);
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Click here to show file"));
        PdfReader reader = new PdfReader(out.getAbsolutePath());
        assertEquals(180, reader.getPageRotation(1));
        assertEquals(180, reader.getPageRotation(2));
    }

    @Test
    public void removeDuplicatesDropsRepeatedPagesOnly() throws Exception {
        // When no page repeats, the tool only shows a toast and writes nothing under the typed
        // name.
        pick(R.id.btnRemoveDuplicatePages, TestSupport.pdf(docs, "unique.pdf", 0, "a", "b"));
        typeName("none");
        assertToast("Pdf has no duplicates!!!");
        assertFalse(new File(Utility.mediaStorageDir, "none.pdf").exists());

        // The pages are alpha, beta, alpha, gamma: the third repeats the first, so only that
        // repeat is dropped and the output reads alpha, beta, gamma.
        pick(R.id.btnRemoveDuplicatePages, TestSupport.pdf(docs, "repeat.pdf", 0, "alpha", "beta", "alpha", "gamma"));
        typeName("clean");
        File out = new File(Utility.mediaStorageDir, "clean.pdf");
        waitUntil(out::exists);
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Click here to show file"));
        assertEquals("alpha\nbeta\ngamma\n", text(out, null));

        // The scan's three pages draw red, blue and red images, all under the name /Im0. The
        // result keeps two pages only if pages are compared by image content rather than by
        // resource name.
        pick(R.id.btnRemoveDuplicatePages, scan(docs, "scan.pdf", 0xFF0000, 0x0000FF, 0xFF0000));
        typeName("scan");
        File scan = new File(Utility.mediaStorageDir, "scan.pdf");
        waitUntil(scan::exists);
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Click here to show file"));
        assertEquals(2, new PdfReader(scan.getAbsolutePath()).getNumberOfPages());
    }

    /** A scan: each page draws a one-pixel image of its colour under the same name, /Im0. */
    private static File scan(File dir, String name, int... colours) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, bytes);
        document.open();
        for (int colour : colours) {
            document.newPage();
            // Splits 0xRRGGBB into three bytes, and each byte cast keeps the low eight bits; for
            // example, 0x0000FF gives 0, 0 and 0xFF.
            byte[] rgb = {(byte) (colour >> 16), (byte) (colour >> 8), (byte) colour};
            // A 1x1 image with 3 components of 8 bits, drawn with a 100x100 transform placed at
            // (50, 50).
            writer.getDirectContent().addImage(Image.getInstance(1, 1, 3, 8, rgb), 100, 0, 0, 100, 50, 50);
        }
        document.close();
        // iText picks each image's name itself, so the PDF is reread and each page's single
        // XObject key is renamed to /Im0, both in the resource dictionary and in the content
        // stream that draws it.
        PdfReader reader = new PdfReader(bytes.toByteArray());
        for (int page = 1; page <= colours.length; page++) {
            PdfDictionary images = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            PdfName image = images.getKeys().iterator().next();
            images.put(new PdfName("Im0"), images.get(image));
            images.remove(image);
            // ISO-8859-1 maps each byte to one char and back, so the binary content stream
            // survives the string replace unchanged.
            String content = new String(reader.getPageContent(page), "ISO-8859-1");
            reader.setPageContent(page, content.replace(image.toString(), "/Im0").getBytes("ISO-8859-1"));
        }
        File file = new File(dir, name);
        // Stamping with no further changes writes the edited reader out to the file.
        new PdfStamper(reader, new FileOutputStream(file)).close();
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void extractImagesSavesEmbeddedImagesAsPng() throws Exception {
        pick(R.id.btnExtractImages, TestSupport.pdfWithImage(docs, "photo.pdf"));
        assertToast("Extract images complete");
        File png = single(Utility.extractImagesDir);
        assertTrue(png.getName().endsWith(".png"));
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The embedded 4x3 image is red with a blue top-left pixel. The blue corner and the red
        // opposite corner show that the PNG keeps orientation and channel order.
        assertEquals(4, image.getWidth());
        assertEquals(3, image.getHeight());
        assertEquals(0xFF0000FF, image.getPixel(0, 0));
        assertEquals(0xFFFF0000, image.getPixel(3, 2));

        // With a plain file where the extract folder should be, saveImage must return null.
        File folder = new File(Utility.extractImagesDir);
        png.delete();
        folder.delete();
        assertTrue(folder.createNewFile());
        assertEquals(null, Utility.saveImage("again", image));
    }
}
