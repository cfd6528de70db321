/*
 * Stand-in for the android-pdf-viewer library's PDFView (no registry serves it, and a renderer is
 * not rebuilt). load() opens the file with PDFBox, reads its page count and the size of the
 * default page, keeps them and reports them to the listener. It draws no page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private int currentPage;
    private float pageWidth;
    private float pageHeight;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The page fitted to the view's width.
     */
    public float getOptimalPageWidth() {
        return getWidth();
    }

    public float getOptimalPageHeight() {
        return pageWidth > 0 ? pageHeight * getWidth() / pageWidth : 0;
    }

    /**
     * The page is fitted to the view's width by getOptimalPageWidth and getOptimalPageHeight;
     * nothing is drawn.
     */
    public void fitToWidth() {
        invalidate();
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnRenderListener onRenderListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public void load() {
            try (PDDocument document = Loader.loadPDF(file)) {
                PDRectangle box = document.getPage(defaultPage).getMediaBox();
                currentPage = defaultPage;
                pageWidth = box.getWidth();
                pageHeight = box.getHeight();
                if (onRenderListener != null) {
                    onRenderListener.onInitiallyRendered(document.getNumberOfPages(), pageWidth, pageHeight);
                }
            } catch (IOException ex) {
                Log.e("PDFView", "Cannot load " + file, ex);
            }
        }
    }
}
