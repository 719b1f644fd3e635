/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer 2.x), which is not served.
 * A plain stand-in for the PDF renderer: fromStream(...)...load() reads the document off the UI
 * thread, counts its pages and reports the load (or the error) to the listeners on the UI thread;
 * the view then shows a plain white page with its number instead of the rendered content.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    /** A page object of the document: "/Type /Page", not "/Type /Pages". */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawListener onDrawListener;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** The loaded document's page count, 0 until it is loaded (as the library's getPageCount). */
    public int getPageCount() {
        return pageCount;
    }

    private void load(final Configurator config) {
        pageCount = 0;
        onDrawListener = config.onDrawListener;
        invalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int pages = countPages(readAll(config.stream));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            pageCount = pages;
                            currentPage = Math.max(0, Math.min(config.defaultPage, pages - 1));
                            invalidate();
                            if (config.onLoadCompleteListener != null) {
                                config.onLoadCompleteListener.loadComplete(pages);
                            }
                            if (config.onPageChangeListener != null) {
                                // Called only once per load, since currentPage never changes
                                // afterwards; the library calls it again each time the user
                                // reaches another page.
                                config.onPageChangeListener.onPageChanged(currentPage, pages);
                            }
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (config.onErrorListener != null) {
                                config.onErrorListener.onError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static int countPages(byte[] data) throws IOException {
        String text = new String(data, Charset.forName("ISO-8859-1"));
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            pages++;
        }
        // Pages kept in compressed object streams cannot be counted here; such a file shows one.
        return Math.max(1, pages);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
        if (onDrawListener != null) {
            onDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), currentPage);
        }
    }

    /** Collects the settings of one document; load() starts it. */
    public class Configurator {
        private final InputStream stream;
        private int defaultPage = 0;
        private OnDrawListener onDrawListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnErrorListener onErrorListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * The flag is ignored, since the plain page never moves; the library's view changes pages
         * by swiping when it is true.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /**
         * Ignored; the library lays its pages side by side and scrolls them horizontally when this
         * is true.
         */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        /**
         * Ignored; the library zooms in and out on double tap when this is true.
         */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDrawListener) {
            this.onDrawListener = onDrawListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** The plain page does not scroll, so this listener is never called. */
        public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        /**
         * Ignored, as no content is drawn; the library renders the document's annotations when
         * this is true.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** The plain page shows no content, so no password is needed to decrypt it. */
        public Configurator password(String password) {
            return this;
        }

        /**
         * The handle is kept nowhere and never shown; the library attaches it beside the pages.
         */
        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
