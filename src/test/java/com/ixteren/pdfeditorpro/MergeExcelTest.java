/*
 * Robolectric tests of MainActivity's merge and Excel-to-PDF flows, driven through the
 * file-chooser sheets, the rename prompt and the app's toasts. Merging needs at least two picks,
 * writes the joined text to Utility.mediaStorageDir under the typed name and refuses that name a
 * second time. Converting .xlsx and .xls workbooks must put every sheet name and cell into the PDF
 * text, and a non-workbook handed to the Excel listener is refused with a toast.
 */
package com.ixteren.pdfeditorpro;

import static com.ixteren.pdfeditorpro.TestSupport.clickRowNamed;
import static com.ixteren.pdfeditorpro.TestSupport.sheetList;
import static com.ixteren.pdfeditorpro.TestSupport.text;
import static com.ixteren.pdfeditorpro.TestSupport.typeName;
import static com.ixteren.pdfeditorpro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixteren.pdfeditorpro.ChoosePDF.AdapterPDFList;
import com.ixteren.pdfeditorpro.Dialog.ChoosePdf.DialogPdfChoose;
import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.Utils.Utility;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MergeExcelTest {
    private MainActivity activity;
    private File docs;

    @Before
    public void setUp() {
        // Each test writes its input files into this folder under the device root.
        docs = new File(TestSupport.device(), "Docs");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void mergeJoinsTheChosenFilesInOrderAndRefusesATakenName() throws Exception {
        // The expected merged text puts each string given here on its own line, one.pdf
        // contributing two.
        TestSupport.pdf(docs, "one.pdf", 0, "one A", "one B");
        TestSupport.pdf(docs, "two.pdf", 0, "two A");
        TestSupport.pdf(docs, "three.pdf", 0, "three A");

        activity.findViewById(R.id.btnMergePDF).performClick();
        RecyclerView list = sheetList(activity, "MultiFileChooser");
        clickRowNamed(list, "one.pdf", R.id.rlMain);
        list.getRootView().findViewById(R.id.btnSelect).performClick();
        // One pick is too few, so the toast appears and the sheet stays open for more picks.
        assertEquals("Choose 2 or more pdf", ShadowToast.getTextOfLatestToast());

        clickRowNamed(list, "three.pdf", R.id.rlMain);
        // Picks go one, three, two, matching the order of lines expected at the end.
        clickRowNamed(list, "two.pdf", R.id.rlMain);
        // A row bound afresh for two.pdf must show the selection, not just the clicked view.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, TestSupport.positionOf(list, "two.pdf"));
        assertTrue(row.itemView.findViewById(R.id.rlMain).isSelected());
        list.getRootView().findViewById(R.id.btnSelect).performClick();
        // Runs posted main-thread work so the name prompt is up before typeName.
        shadowOf(Looper.getMainLooper()).idle();
        typeName("merged");
        File out = new File(Utility.mediaStorageDir, "merged.pdf");
        // Done means a non-empty file, a toast, and a shown dialog that is no longer the progress
        // dialog.
        waitUntil(() -> out.exists() && out.length() > 0 && ShadowToast.shownToastCount() >= 1
                && TestSupport.latestDialog().isShowing() && !(TestSupport.latestDialog() instanceof android.app.ProgressDialog));
        assertEquals("one A\none B\nthree A\ntwo A\n", text(out, null));

        activity.findViewById(R.id.btnMergePDF).performClick();
        RecyclerView again = sheetList(activity, "MultiFileChooser");
        clickRowNamed(again, "one.pdf", R.id.rlMain);
        clickRowNamed(again, "two.pdf", R.id.rlMain);
        again.getRootView().findViewById(R.id.btnSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeName("merged");
        // Typing merged again, with merged.pdf present, gives this toast.
        assertEquals("Name already Exist", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes the same two sheets, Prices with a header and one row and Stock with one row, to file
     * in the given format, then closes the workbook.
     */
    private static void fill(Workbook workbook, File file) throws Exception {
        Sheet prices = workbook.createSheet("Prices");
        Row header = prices.createRow(0);
        header.createCell(0).setCellValue("Fruit");
        header.createCell(1).setCellValue("Price");
        Row apple = prices.createRow(1);
        apple.createCell(0).setCellValue("Apple");
        apple.createCell(1).setCellValue(2.5);
        Row stock = workbook.createSheet("Stock").createRow(0);
        stock.createCell(0).setCellValue("Pears");
        stock.createCell(1).setCellValue(42);
        try (FileOutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        workbook.close();
    }

    /**
     * Picks the workbook in the Excel chooser, names the output, waits for the progress dialog to
     * go and the PDF to appear, then checks that each sheet name and cell value shows up in its
     * text.
     */
    private void convert(File workbook, String name) throws Exception {
        activity.findViewById(R.id.btnExcelToPdf).performClick();
        clickRowNamed(sheetList(activity, "Excel Chooser"), workbook.getName(), R.id.rlMain);
        shadowOf(Looper.getMainLooper()).idle();
        typeName(name);
        File out = new File(Utility.mediaStorageDir, name + ".pdf");
        waitUntil(() -> !(TestSupport.latestDialog() instanceof android.app.ProgressDialog) && out.exists());
        String text = text(out, null);
        for (String value : new String[]{"Prices", "Fruit", "Price", "Apple", "2.5", "Stock", "Pears", "42"}) {
            assertTrue(value + " in " + text, text.contains(value));
        }
    }

    @Test
    public void excelWorkbooksBecomePdfsWithEveryCell() throws Exception {
        // The folder is created here because the workbooks are written with plain streams.
        docs.mkdirs();
        File xlsx = new File(docs, "book.xlsx");
        fill(new XSSFWorkbook(), xlsx);
        File xls = new File(docs, "old.xls");
        fill(new HSSFWorkbook(), xls);
        // Both the XML format (.xlsx) and the older binary one (.xls) are converted.
        convert(xlsx, "fromXlsx");
        convert(xls, "fromXls");
    }

    @Test
    public void aFileThatIsNotExcelIsRefused() throws Exception {
        File pdf = TestSupport.pdf(docs, "doc.pdf", 0, "text");
        activity.findViewById(R.id.btnExcelToPdf).performClick();
        RecyclerView list = sheetList(activity, "Excel Chooser");
        // With only a PDF present, the Excel chooser lists nothing.
        assertEquals(0, list.getAdapter().getItemCount());
        // The chooser lists only workbooks: hand the app's own listener a PDF, as a mislabelled pick would.
        java.lang.reflect.Field field = DialogPdfChoose.class.getDeclaredField("listener");
        field.setAccessible(true);
        PDFModel model = new PDFModel();
        model.setPdffile(pdf);
        ((AdapterPDFList.PDFSelectListener) field.get(activity.getSupportFragmentManager().findFragmentByTag("Excel Chooser")))
                .onPdfSelect(0, model);
        assertEquals("Please Select Excel File to continue", ShadowToast.getTextOfLatestToast());
        // No shown rename prompt may follow the refusal.
        assertFalse(TestSupport.latestDialog().findViewById(R.id.etRename) != null && TestSupport.latestDialog().isShowing());
    }
}
