/*
 * Generated ButterKnife binding that looks up the web view, title container and title text view in
 * the inflated layout, after the base binding has bound the shared views. On unbind the base class
 * releases its views first, then these three fields are nulled so the fragment stops holding the
 * destroyed views.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

public class ScreenElementLinkFragment_ViewBinding<T extends ScreenElementLinkFragment> extends ScreenBaseFragment_ViewBinding<T> {

  @UiThread
  public ScreenElementLinkFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all three.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.webView = null;
    target.titleContainer = null;
    target.title = null;
  }
}
