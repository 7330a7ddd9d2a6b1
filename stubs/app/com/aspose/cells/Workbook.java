/*
 * Replacement for Aspose.Cells' Workbook, which no registry here serves: only the members this
 * app calls. Apache POI reads the .xls/.xlsx file (every sheet, the cells' displayed values) and
 * iText 5 writes them as table rows into the PDF, encrypted when security options are given.
 */
package com.aspose.cells;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens the file once in the constructor; each save writes every sheet as its name plus one table
 * padded to the widest row.
 */
public class Workbook {
    /** The save format code of PDF. */
    private static final int PDF = 13;
    private final org.apache.poi.ss.usermodel.Workbook workbook;

    public Workbook(String path) throws Exception {
        workbook = WorkbookFactory.create(new File(path), null, true);
    }

    public void save(String path, int format) throws Exception {
        // Aspose.Cells saves many formats through this overload; this stub accepts only PDF and
        // throws for any other code.
        if (format != PDF) {
            throw new IllegalArgumentException("Unsupported save format: " + format);
        }
        save(path, new PdfSaveOptions());
    }

    public void save(String path, PdfSaveOptions options) throws Exception {
        Document document = new Document();
        try (FileOutputStream out = new FileOutputStream(path)) {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            PdfSecurityOptions security = options.getSecurityOptions();
            if (security != null) {
                writer.setEncryption(bytes(security.userPassword), bytes(security.ownerPassword),
                        (security.printPermission ? PdfWriter.ALLOW_PRINTING : 0)
                                | (security.extractContentPermission ? PdfWriter.ALLOW_COPY : 0),
                        PdfWriter.ENCRYPTION_AES_128);
            }
            document.open();
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            for (Sheet sheet : workbook) {
                document.add(new Paragraph(sheet.getSheetName()));
                int columns = 0;
                for (Row row : sheet) {
                    columns = Math.max(columns, row.getLastCellNum());
                }
                if (columns <= 0) {
                    continue;
                }
                PdfPTable table = new PdfPTable(columns);
                table.setSpacingBefore(6);
                for (Row row : sheet) {
                    for (int c = 0; c < columns; c++) {
                        Cell cell = row.getCell(c);
                        table.addCell(cell == null ? "" : formatter.formatCellValue(cell, evaluator));
                    }
                }
                document.add(table);
                document.newPage();
            }
            document.close();
        } finally {
            // Closes the POI workbook after one save, whereas an Aspose.Cells Workbook stays
            // usable for further saves.
            workbook.close();
        }
    }

    private static byte[] bytes(String password) {
        return password == null ? null : password.getBytes();
    }
}
