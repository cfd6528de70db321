/*
 * Stand-in for the android-pdf-viewer library (no registry serves it): the listener that
 * PDFView's stand-in calls once the document is open.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
