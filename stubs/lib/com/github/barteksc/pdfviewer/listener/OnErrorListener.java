/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer 2.x), which is not served.
 * Listener of PDFView: called when the document cannot be read.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    void onError(Throwable t);
}
