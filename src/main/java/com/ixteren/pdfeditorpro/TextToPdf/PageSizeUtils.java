package com.ixteren.pdfeditorpro.TextToPdf;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;

/**
 * The chosen page size, held as the name of an iText PageSize field ("A4", "LETTER", ...).
 */
public class PageSizeUtils {
    public static String mPageSize = "A4";

    /**
     * The iText page of that name.
     */
    public static Rectangle getPageSize(String name) {
        return PageSize.getRectangle(name);
    }
}
