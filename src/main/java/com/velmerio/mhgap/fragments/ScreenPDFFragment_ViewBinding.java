/*
 * Generated ButterKnife binding that assigns the PDF view after the base views are bound, and
 * nulls it after the base binding has unbound.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.velmerio.mhgap.R;

public class ScreenPDFFragment_ViewBinding<T extends ScreenPDFFragment> extends ScreenBaseFragment_ViewBinding<T> {

  @UiThread
  public ScreenPDFFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Throws if the layout has no PDFView with this id.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.pdfView = null;
  }
}
