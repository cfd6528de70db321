/*
 * Renders a screen as a title header above an HTML page built from a template in the app's assets.
 * The title and subtitle logic matches the element-link screen: the bar is hidden when there is no
 * title, and the subtitle gets a separate typeface. A style block is built from the built-in,
 * general and per-screen CSS, with the colour token replaced by the module colour. That block goes
 * into the template's %custom_css% placeholder, and Content plus Content2 go into %html_content%.
 * Subclasses reuse this rendering unchanged.
 */
package com.velmerio.mhgap.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velmerio.mhgap.R;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.services.DataService;
import com.velmerio.mhgap.utils.Constants;
import com.velmerio.mhgap.utils.CustomTypefaceSpan;

public class ScreenElementListFragment extends ScreenBaseFragment {

    public static ScreenElementListFragment newInstance(Screen screen) {
        ScreenElementListFragment screenListFragment = new ScreenElementListFragment();
        screenListFragment.setScreen(screen);
        return screenListFragment;
    }

    /**
     * Assigned by the generated binding during ButterKnife.bind and nulled again on unbind.
     */
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.title_container)
    LinearLayout titleContainer;
    @BindView(R.id.title)
    TextView title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_screen_elementlist, container, false);
        ButterKnife.bind(this, v);
        Log.d("mhgap", "Loading screen " + screen);

        setupUI(v);


        if (TextUtils.isEmpty(screen.Title)) {
            Log.d("mhgap", "Hide title");
            titleContainer.setVisibility(View.GONE);
        } else {
            Log.d("mhgap", "Show title");
            title.setText(screen.Title);
            titleContainer.setVisibility(View.VISIBLE);



            if(!TextUtils.isEmpty(screen.Subtitle)) {

                // The span starts after the title's length, so for title "Intro" and subtitle
                // "Notes" it covers indexes 5 to 12, the two newlines and "Notes".
                String title1 = title.getText().toString();
                String title2 = title1 + "\n\n" + screen.Subtitle;
                SpannableStringBuilder str = new SpannableStringBuilder(title2);
                Log.i("mhgap", "title2: " + title2);
                str.setSpan(new CustomTypefaceSpan("arial.ttf"), title1.length(), title2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                title.setText(str);
            }
        }

        setupWebView(webView);


        // readFromAssets supplies the page skeleton; only its two placeholders are changed below,
        // the rest is loaded as read.
        String content = readFromAssets("html/index.html");

        StringBuilder html = new StringBuilder("");
        // Only a style element is built here, not a full document, because it is spliced into the
        // template's head.
        html.append("<style>");
        html.append(Constants.GENERAL_CSS);

        if(!TextUtils.isEmpty(DataService.getInstance().getCss("general"))){
            html.append(TextUtils.replace(DataService.getInstance().getCss("general"), new String[]{"<%color>"}, new String[]{DataService.getInstance().getModuleColor(screen.Module)}));
        }
        else{
            Log.w("mhgap", "CSS is NULL");
        }
        // The per-screen sheet is keyed by the id as a string and appended last, so its rules take
        // precedence in the cascade.
        if(!TextUtils.isEmpty(DataService.getInstance().getCss(screen.Id+""))){
            html.append(TextUtils.replace(DataService.getInstance().getCss(screen.Id+""), new String[]{"<%color>"}, new String[]{DataService.getInstance().getModuleColor(screen.Module)}));
        }
        else{
            Log.w("mhgap", "CSS SCREEN is NULL");
        }
        html.append("</style>");


        // Content and Content2 are joined with no separator; either may be empty or null and is
        // then skipped.
        StringBuilder htmlContent = new StringBuilder();
        if (!TextUtils.isEmpty(screen.Content)) {
            htmlContent.append(screen.Content);
        }
        if (!TextUtils.isEmpty(screen.Content2)) {
            htmlContent.append(screen.Content2);
        }

        // Fill the placeholders of the asset template
        content = TextUtils.replace(content, new String[]{"%custom_css%"}, new String[]{html.toString()}).toString();
        // The CSS is substituted first, so the content placeholder is searched for in text that
        // already contains the style block.
        content = TextUtils.replace(content, new String[]{"%html_content%"}, new String[]{htmlContent.toString()}).toString();

        // The base URL lets relative references in the template and content resolve inside the
        // assets html folder.
        webView.loadDataWithBaseURL("file:///android_asset/html/", content, "text/html", "UTF-8", null);

        return v;
    }



}
