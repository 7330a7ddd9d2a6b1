package com.ixteren.pdfeditorpro.TextToPdf;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;

/**
 * The chosen page size, held as the name of an iText PageSize field ("A4", "LETTER", ...).
 */
public class PageSizeUtils {
    public static String mPageSize = "A4";

    /**
     * The iText page of that name; A4 for a name iText does not know.
     */
    public static Rectangle getPageSize(String name) {
        try {
            return PageSize.getRectangle(name);
        } catch (RuntimeException e) {
            return PageSize.A4;
        }
    }
}
