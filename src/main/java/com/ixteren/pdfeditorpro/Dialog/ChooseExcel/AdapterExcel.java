package com.ixteren.pdfeditorpro.Dialog.ChooseExcel;

import com.ixteren.pdfeditorpro.Model.PDFModel;

/**
 * The Excel chooser shows its rows with the PDF chooser's AdapterBottomSheetPdfList; this names
 * what a tap on one reports.
 */
public class AdapterExcel {

    public interface ExcelSelectListener {
        void onExcelSelect(int position, PDFModel model);
    }
}
