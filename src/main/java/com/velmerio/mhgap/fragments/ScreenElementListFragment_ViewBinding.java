/*
 * Generated ButterKnife binding that assigns the web view, title container and title text view
 * from the inflated layout, after the base binding has run. Unbind lets the base class release its
 * views first and then nulls these three fields. The same binding also serves subclasses, since
 * its type parameter accepts any ScreenElementListFragment.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

public class ScreenElementListFragment_ViewBinding<T extends ScreenElementListFragment>
        extends ScreenBaseFragment_ViewBinding<T> {

    @UiThread
    public ScreenElementListFragment_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup throws when the layout lacks the id or holds a view of another type.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", LinearLayout
                .class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = (T) this.target;

        super.unbind();

        target.webView = null;
        target.titleContainer = null;
        target.title = null;
    }
}
