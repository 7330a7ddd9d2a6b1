/*
 * Callbacks reporting a merge's start, its progress percent as text, and its result with the
 * output path.
 */
package com.ixteren.pdfeditorpro.MergePDF;

public interface MergeFilesListener {

    void mergeStarted();

    void onProgress(String percent);

    void mergeFinished(boolean result, String path);
}
