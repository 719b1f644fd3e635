/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer 2.x), which is not served.
 * Listener of PDFView: called after the page is drawn, with the canvas and the shown page.
 */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
