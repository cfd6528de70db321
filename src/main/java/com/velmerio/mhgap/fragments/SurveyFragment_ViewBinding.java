/*
 * Wires a SurveyFragment to its web view. The constructor fills the fragment's webView from the
 * inflated root view, and unbind nulls that field and drops the target, so the binding can be
 * cleared once only.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

public class SurveyFragment_ViewBinding<T extends SurveyFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SurveyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at once, naming the field in its message, when source holds no view with id webview of
    // type WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
