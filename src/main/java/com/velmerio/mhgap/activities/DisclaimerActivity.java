package com.velmerio.mhgap.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;

/**
 * Shown once on first launch. Accepting goes on to the tutorial, which then opens MainActivity.
 */
public class DisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        WebView webView = findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/html/Disclaimer_" + App.getApp().getLang() + ".html");

        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the "up" extra the tutorial finishes into MainActivity.
                startActivity(new Intent(DisclaimerActivity.this, TutorialActivity.class));
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);
            }
        });
    }
}
