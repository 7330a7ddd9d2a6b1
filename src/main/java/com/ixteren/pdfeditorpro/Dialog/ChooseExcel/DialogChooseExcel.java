package com.ixteren.pdfeditorpro.Dialog.ChooseExcel;

import com.ixteren.pdfeditorpro.Dialog.ChoosePdf.DialogPdfChoose;
import com.ixteren.pdfeditorpro.Utils.Utility;

/**
 * Bottom sheet that lists the .xls and .xlsx files on external storage, newest first.
 */
public class DialogChooseExcel extends DialogPdfChoose {

    public void setListener(AdapterExcel.ExcelSelectListener listener) {
        super.setListener(listener::onExcelSelect);
    }

    @Override
    protected boolean isListed(String name) {
        return name.endsWith(Utility.excelExtension) || name.endsWith(Utility.excelWorkbookExtension);
    }
}
