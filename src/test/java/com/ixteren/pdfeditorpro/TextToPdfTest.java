/*
 * Exercises the text-to-PDF screen. setUp opens it from the home screen's button, and each test
 * hands it a file through the system picker flow, sets options, types an output name and reads the
 * written PDF back with iText. Files arrive as content URIs, from the app's FileProvider or from a
 * registered input stream, as a document picker would return them. create waits for both the
 * output file and the success dialog before the result is read. The tests cover page size,
 * password, Word input, unsupported input, and how style choices change the on-screen preview.
 */
package com.ixteren.pdfeditorpro;

import static com.ixteren.pdfeditorpro.TestSupport.text;
import static com.ixteren.pdfeditorpro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.ixteren.pdfeditorpro.Model.TextToPdfPreferences;
import com.ixteren.pdfeditorpro.TextToPdf.TextToPdfSelectionActivity;
import com.ixteren.pdfeditorpro.Utils.Utility;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextToPdfTest {
    /**
     * Root of the freshly emptied external storage, where input files are written.
     */
    private File sdcard;
    private TextToPdfSelectionActivity activity;

    @Before
    public void setUp() {
        sdcard = TestSupport.device();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnTextToPDF).performClick();
        // The selection activity is built from the very intent the home button started, so it gets
        // whatever the home screen puts in that intent.
        activity = Robolectric.buildActivity(TextToPdfSelectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Picks the file as the system picker answers: a content:// uri of a document provider. */
    private void select(File file) {
        // getUriForFile throws if the authority or the file's location is not configured for that
        // provider.
        select(FileProvider.getUriForFile(activity, "com.ixteren.pdfeditorpro.provider", file));
    }

    private void select(Uri uri) {
        activity.findViewById(R.id.btnSelectFile).performClick();
        // The select button must start an ACTION_GET_CONTENT request, wrapped as EXTRA_INTENT. The
        // result is then delivered straight back, as the picker would deliver it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Presses create, types the name, then waits for the output file and the success dialog title
     * so writing has finished before the file is read.
     */
    private File create(String name) {
        activity.findViewById(R.id.btnCreatePDF).performClick();
        TestSupport.typeName(name);
        File out = new File(Utility.textToPdfDir, name + ".pdf");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && out.exists()
                && "Click here to show file".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return out;
    }

    @Test
    public void textFileBecomesAPdfOnTheChosenPageSize() throws Exception {
        File txt = new File(sdcard, "notes.txt");
        Files.write(txt.toPath(), "First line of notes\n\nSecond line".getBytes());
        select(txt);
        assertEquals("notes.txt", ((TextView) activity.findViewById(R.id.btnSelectFile)).getText().toString());
        // Legal is 8.5 by 14 inches, which is 612 by 1008 points at 72 points per inch; the first
        // page's size must match that.
        activity.findViewById(R.id.btnPageSize).performClick();
        activity.findViewById(R.id.sizeLegal).performClick();

        PdfReader reader = new PdfReader(create("notes").getAbsolutePath());
        assertEquals(612f, reader.getPageSize(1).getWidth(), 0.1f);
        assertEquals(1008f, reader.getPageSize(1).getHeight(), 0.1f);
        // The blank middle line of the text comes back as a line holding a single space.
        assertEquals("First line of notes\n \nSecond line\n", text(create("notes2"), null));
    }

    @Test
    public void wordFilesBecomePdfs() throws Exception {
        File docx = new File(sdcard, "report.docx");
        // A .docx with two paragraphs is built with Apache POI, and each paragraph must come out
        // as its own line.
        XWPFDocument document = new XWPFDocument();
        document.createParagraph().createRun().setText("Quarterly report");
        document.createParagraph().createRun().setText("Sales went up");
        try (FileOutputStream out = new FileOutputStream(docx)) {
            document.write(out);
        }
        select(docx);
        assertEquals("Quarterly report\nSales went up\n", text(create("report"), null));

        File doc = new File(sdcard, "letter.doc");
        try (InputStream in = getClass().getResourceAsStream("/letter.doc")) {
            Files.copy(in, doc.toPath());
        }
        select(doc);
        // For the binary .doc from the test resources, only the two paragraphs' text must appear,
        // so extraction may add other lines.
        String text = text(create("letter"), null);
        assertTrue(text, text.contains("Letter written in Word 97") && text.contains("It has a second paragraph"));
    }

    @Test
    public void passwordProtectsThePdfAndAnEmptyOneIsRefused() throws Exception {
        File txt = new File(sdcard, "secret.txt");
        Files.write(txt.toPath(), "hidden".getBytes());
        select(txt);
        activity.findViewById(R.id.btnSetPassword).performClick();
        // An empty password is refused with a toast. A password with leading and trailing spaces
        // is kept as typed and opens the output with those spaces.
        TestSupport.typeName("");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        TestSupport.typeName(" open sesame ");

        File out = create("secret");
        try {
            new PdfReader(out.getAbsolutePath());
            fail("opened without its password");
        } catch (BadPasswordException expected) {
        }
        assertEquals("hidden\n", text(out, " open sesame "));
    }

    @Test
    public void aPdfIsNotSupportedAndLeavesTheEarlierPick() throws Exception {
        // A PDF input shows a File not supported dialog and leaves create disabled while nothing
        // else is picked.
        select(TestSupport.pdf(sdcard, "doc.pdf", 0, "text"));
        assertEquals("File not supported", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!activity.findViewById(R.id.btnCreatePDF).isEnabled());

        File txt = new File(sdcard, "todo.txt");
        Files.write(txt.toPath(), "buy milk".getBytes());
        select(txt);
        // After a good pick, an unsupported pick leaves the earlier file's label in place and the
        // earlier file's text is what gets converted.
        select(TestSupport.pdf(sdcard, "scan.pdf", 0, "scanned"));
        assertEquals("todo.txt", ((TextView) activity.findViewById(R.id.btnSelectFile)).getText().toString());
        assertEquals("buy milk\n", text(create("todo"), null));
    }

    @Test
    public void aFileWhoseNameCannotBeReadIsStillConverted() throws Exception {
        // No provider serves this URI; only an input stream is registered for it, and the
        // conversion must still go through.
        Uri uri = Uri.parse("content://com.example.notes/item/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream("no name".getBytes()));
        select(uri);
        assertEquals("no name\n", text(create("unnamed"), null));
    }

    @Test
    public void styleChoicesChangeThePreview() {
        // A font size saved in preferences beforehand must be restored by a new activity into both
        // the seek bar and the preview's text size.
        new TextToPdfPreferences(activity).setFontSize(20);
        TextToPdfSelectionActivity saved = Robolectric.buildActivity(TextToPdfSelectionActivity.class).setup().get();
        assertEquals(20, ((SeekBar) saved.findViewById(R.id.seekbarFontSize)).getProgress());
        assertEquals(20f, saved.<TextView>findViewById(R.id.tvExample).getTextSize(), 0.01f);

        TextView preview = activity.findViewById(R.id.tvExample);
        android.graphics.Typeface before = preview.getTypeface();
        activity.findViewById(R.id.btnFontFamily).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNotEquals(before, preview.getTypeface());

        activity.findViewById(R.id.btnFontSize).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbarFontSize)).setProgress(30);
        assertEquals(30f, preview.getTextSize(), 0.01f);

        // Tabloid is 11 by 17 inches. On a 1080x1920 screen the aspect frame measures 600 by 388,
        // and 600/388 ≈ 1.55 matches 17/11 in landscape.
        android.view.View page = activity.findViewById(R.id.frAspectRatio);
        activity.findViewById(R.id.btnPageSize).performClick();
        activity.findViewById(R.id.sizeTabloid).performClick();
        assertTrue(activity.findViewById(R.id.sizeTabloid).isSelected());
        android.view.View screen = activity.getWindow().getDecorView();
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        assertEquals(600, page.getMeasuredWidth());
        assertEquals(388, page.getMeasuredHeight());
        // Idles the main looper so work posted by the clicks runs before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
