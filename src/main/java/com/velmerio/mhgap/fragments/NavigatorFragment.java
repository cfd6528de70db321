/*
 * Displays a web page with a given title in a WebView. newInstance sets the back flag, title and
 * url on a new instance; title and url live only in fields. onCreateView sets the activity title
 * and configures the WebView for JavaScript, zoom, file access and no caching. It installs clients
 * that only log page events and console messages, then loads the url and shows the back arrow as
 * the action bar's home indicator.
 */
package com.velmerio.mhgap.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velmerio.mhgap.R;
import com.velmerio.mhgap.activities.MainActivity;

public class NavigatorFragment extends BaseFragment {
    /**
     * Both fields are set by newInstance before the view exists, and onCreateView reads them when
     * it builds the view.
     */
    protected String title;
    protected String url;
    @BindView(R.id.webview)
    WebView webView;

    /**
     * Factory that creates fresh fragment instances
     *
     * @return Fragment
     */
    public static NavigatorFragment newInstance(String title, String url) {
        NavigatorFragment fragment = new NavigatorFragment();
        fragment.setBack(true);
        fragment.setTitle(title);
        fragment.setUrl(url);
        return fragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigator, container, false);
        ButterKnife.bind(this, view);

        ((MainActivity)getBaseActivity()).setTitle(this.title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        // Turning off the app cache, skipping the cache on loads and clearing the existing cache,
        // including its disk files, makes each load fetch the page again.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("mhgap", "WebView pageStarted page: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("mhgap", "WebViewClient.WebView finished: " + url);

            }

            // Returning false keeps navigation inside this WebView instead of handing the link to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("mhgap", "WebView shouldOverrideUrlLoading: " + url);
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                // Logs at most the first 10 characters; for example a console message "Uncaught
                // TypeError" is logged as "Uncaught T". Returning false leaves the default console
                // handling in place.
                Log.d("mhgap", "Console Message: " + ((cmsg.message().length() > 10) ? cmsg.message().substring(0, 10) : cmsg.message()));
                return false;
            }
        });

        Log.d("mhgap", "Loading " + url);
        webView.loadUrl(url);

        // The back arrow is set after the load starts, and onDestroyView sets the same back_on
        // drawable again.
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.back_on));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.back_on));

    }
}
