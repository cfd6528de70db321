/*
 * Base activity that gives each screen a context in the saved language and a blocking progress
 * dialog.
 */
package com.velmerio.mhgap.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.utils.ContextWrapper;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mhgap", getClass().getName() + ".onCreate");
    }

    /**
     * Replaces the field with a new dialog that the user cannot cancel, so hideProgressDialog must
     * close it.
     */
    protected void showProgressDialog(String title, String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing before any dialog was shown; an exception from dismiss is logged as a warning
     * and not rethrown.
     */
    protected void hideProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                Log.w("mhgap", "hideProgressDialog. Error: " + ex.getMessage());
            }
        }
    }
    
    /**
     * Runs before onCreate and relies on App.onCreate having set the static instance; the Locale
     * comes from the stored language code, "en" by default.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Locale newLocale = new Locale(App.getApp().getLang());
        Log.d("mhgap", getClass().getName() + ".attachBaseContext(): " + newLocale);

        super.attachBaseContext(ContextWrapper.wrap(newBase, newLocale));
    }
}
