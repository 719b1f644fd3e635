/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer 2.x), which is not served.
 * Listener of PDFView: called once the document is loaded, with its number of pages.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
