/*
 * Replacement for Aspose.Cells' PdfSaveOptions (not served by any registry here): only the
 * members this app calls. See Workbook.
 */
package com.aspose.cells;

public class PdfSaveOptions {
    private PdfSecurityOptions securityOptions;

    public PdfSecurityOptions getSecurityOptions() {
        return securityOptions;
    }

    public void setSecurityOptions(PdfSecurityOptions securityOptions) {
        this.securityOptions = securityOptions;
    }
}
