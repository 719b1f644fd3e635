/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer 2.x), which is not served.
 * The scroll handle that PDFView can show beside the pages; the app passes none, so the type alone is needed.
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
