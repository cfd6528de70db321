/*
 * Renders a screen as an optional title above a plain HTML page in a WebView. Unlike the element
 * screens it shows no subtitle. Its style uses FONTFACE_CSS plus the general stylesheet, with the
 * colour token replaced by the module colour, but no per-screen stylesheet. Only Content forms the
 * body.
 */
package com.velmerio.mhgap.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ScreenWebViewFragment extends ScreenBaseFragment {

    public static ScreenWebViewFragment newInstance(Screen screen) {
        ScreenWebViewFragment screenListFragment = new ScreenWebViewFragment();
        screenListFragment.setScreen(screen);
        return screenListFragment;
    }

    /**
     * These views are assigned during ButterKnife.bind by the generated binding and cleared on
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
        View v = inflater.inflate(R.layout.fragment_screen_webview, container, false);
        ButterKnife.bind(this, v);
        Log.d("mhgap", "Loading screen " + screen);

        setupUI(v);


        // Null or empty titles hide the bar; any Subtitle on the screen is ignored here.
        if (TextUtils.isEmpty(screen.Title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            title.setText(screen.Title);
            titleContainer.setVisibility(View.VISIBLE);
        }

        setupWebView(webView);

        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><style>");
        // Only the font-face rules and the general sheet apply, so a stylesheet stored under this
        // screen's id has no effect on this page.
        html.append(Constants.FONTFACE_CSS);
        if(!TextUtils.isEmpty(DataService.getInstance().getCss("general"))){
            html.append(TextUtils.replace(DataService.getInstance().getCss("general"), new String[]{"<%color>"}, new String[]{DataService.getInstance().getModuleColor(screen.Module)}));
        }
        else{
            Log.w("mhgap", "CSS is NULL");
        }
        html.append("</style></head><body>");
        // Content2 is never read here, so only the first content field is displayed.
        if (!TextUtils.isEmpty(screen.Content)) {
            html.append(screen.Content);
        }
        html.append("<br/><br/><br/>&nbsp;</body></html>");

        // Relative references in the content resolve against the assets html folder.
        webView.loadDataWithBaseURL("file:///android_asset/html/", html.toString(), "text/html", "UTF-8", null);

        return v;
    }


}
