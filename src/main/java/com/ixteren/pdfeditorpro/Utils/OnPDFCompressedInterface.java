/*
 * Callbacks the PDF tasks use to report start, text progress and outcome; both end methods default
 * to no-ops.
 */
package com.ixteren.pdfeditorpro.Utils;

import java.util.ArrayList;

public interface OnPDFCompressedInterface {
    void onProcessStart();
    default void onProcessEnded(String path, Boolean isSuccess) {}
    default void onProcessEnded(ArrayList<String> list, Boolean isSuccess) {}

    void onProgressUpdate(String progress);
}
