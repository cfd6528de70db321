/*
 * Renders a screen as a title header above an HTML page in a WebView. The title bar is hidden when
 * the screen has no title; a subtitle is appended below it in a separate typeface. The page is
 * built in memory from the built-in CSS, the general stylesheet and the screen's own stylesheet,
 * with the colour token in each replaced by the module colour. Content and then Content2 form the
 * body. It is loaded with the assets html folder as base, so relative paths in the content resolve
 * there.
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

public class ScreenElementLinkFragment extends ScreenBaseFragment {

    public static ScreenElementLinkFragment newInstance(Screen screen) {
        ScreenElementLinkFragment screenListFragment = new ScreenElementLinkFragment();
        screenListFragment.setScreen(screen);
        return screenListFragment;
    }

    /**
     * All three views are assigned by the generated binding during ButterKnife.bind and cleared on
     * unbind.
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


        // isEmpty is true for both null and an empty string, so either hides the whole title
        // container.
        if (TextUtils.isEmpty(screen.Title)) {
            Log.d("mhgap", "Hide title");
            titleContainer.setVisibility(View.GONE);
        } else {
            Log.d("mhgap", "Show title");
            title.setText(screen.Title);
            titleContainer.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(screen.Subtitle)) {
                String title1 = title.getText().toString();
                String title2 = title1 + "\n\n" + screen.Subtitle;
                SpannableStringBuilder str = new SpannableStringBuilder(title2);
                // With title "A" and subtitle "B" the text is "A\n\nB" and the span covers indexes
                // 1 to 4, so the blank lines and the subtitle get the Arial typeface while the
                // title keeps its own; EXCLUSIVE_INCLUSIVE lets text typed at the end join the
                // span.
                str.setSpan(new CustomTypefaceSpan("arial.ttf"), title1.length(), title2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                title.setText(str);
            }
        }

        // Runs before loading so the WebView's setup is in place when the page is parsed.
        setupWebView(webView);

        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head>");
        html.append("<style>");
        // Order sets the cascade: at equal specificity the general rules override the built-in
        // CSS, and the per-screen rules, appended last, override both.
        html.append(Constants.GENERAL_CSS);

        if(!TextUtils.isEmpty(DataService.getInstance().getCss("general"))){
            html.append(TextUtils.replace(DataService.getInstance().getCss("general"), new String[]{"<%color>"}, new String[]{DataService.getInstance().getModuleColor(screen.Module)}));
        }
        else{
            Log.w("mhgap", "CSS is NULL");
        }
        // The screen id is turned into a string to act as the stylesheet key; a missing sheet only
        // logs a warning.
        if(!TextUtils.isEmpty(DataService.getInstance().getCss(screen.Id+""))){
            html.append(TextUtils.replace(DataService.getInstance().getCss(screen.Id+""), new String[]{"<%color>"}, new String[]{DataService.getInstance().getModuleColor(screen.Module)}));
        }
        else{
            Log.w("mhgap", "CSS SCREEN is NULL");
        }
        html.append("</style></head><body>");

        if (!TextUtils.isEmpty(screen.Content)) {
            html.append(screen.Content);
        }
        if (!TextUtils.isEmpty(screen.Content2)) {
            html.append(screen.Content2);
        }
        // The trailing breaks and non-breaking space leave blank room below the last content.
        html.append("<br/><br/><br/>&nbsp;</body></html>");

        // Without a base URL, relative image or font references in the content could not be found
        // in the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/html/", html.toString(), "text/html", "UTF-8", null);

        return v;
    }



}
