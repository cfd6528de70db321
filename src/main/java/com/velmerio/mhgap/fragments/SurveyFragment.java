/*
 * Shows a web page inside the app under a given toolbar title. newInstance stores the title and
 * URL in plain fields, and onCreateView reads both later. It sets the activity title, configures
 * the WebView, attaches clients that only log page events and console output, loads the URL and
 * sets the toolbar's up icon. onDestroyView sets the same up icon again once the view is gone.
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

public class SurveyFragment extends BaseFragment {
	@BindView(R.id.webview) WebView webView;
	
	protected String url;
	protected String title;

	public SurveyFragment() {
		// Required empty public constructor
	}

	/**
	 * Title and url must be set before the view is created, because onCreateView reads them. They
	 * live in fields rather than in the arguments, so a copy the system rebuilds through the empty
	 * constructor has both null.
	 */
	public static SurveyFragment newInstance(String title, String url) {
		SurveyFragment f = new SurveyFragment();
		f.setBack(true);
		f.setTitle(title);
		f.setUrl(url);

		return f;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigator, container, false);
		ButterKnife.bind(this, view);

		((MainActivity) getBaseActivity()).setTitle(title);

		WebSettings webSettings = webView.getSettings();
		// The loaded page can run scripts, reach file and content URLs and use the web database
		// API.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setDatabaseEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("mhgap", "WebView pageStarted page: " + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("mhgap", "WebViewClient.WebView finished: " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("mhgap", "WebView shouldOverrideUrlLoading: " + url);

				// Returning false lets this WebView load the link itself instead of handing it to
				// another app.
				return false;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				// Only the first ten characters reach the log, so "Uncaught ReferenceError" is
				// logged as "Uncaught R"; shorter messages are logged whole.
				Log.d("mhgap", "Console Message: " + (cm.message().length() > 10 ? cm.message().substring(0,10) : cm.message() ));
				// Returning false leaves the message to WebView's default handling as well.
				return false;
			}
		});

		Log.d("mhgap", "Loading " + url);

		webView.loadUrl(url);

		// SHOW BACK ARROW IN TOOLBAR
		getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.back_on));

		return view;
	}

	// Called when the fragment's view is destroyed
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.back_on));
	}
}
