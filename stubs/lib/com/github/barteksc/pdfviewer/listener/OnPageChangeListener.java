/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer 2.x), which is not served.
 * Listener of PDFView: called when the shown page changes.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
