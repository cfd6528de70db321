/*
 * Shows a fixed list of five language names, lets the user highlight one, and on OK applies the
 * matching language code to the app's base context before notifying an optional listener and
 * closing. The list's click handler stores the chosen code in a field that the OK handler reads.
 * For that reason the list positions and the code table must stay in the same order. The static
 * setLanguage path also works without the dialog: it sets the JVM default locale, writes the
 * locale into the resource configuration by API level, and pushes that configuration back into the
 * base context's resources.
 */
package com.velmerio.mhgap.dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dialog for Language selection
 */

public class LanguageSelectorDialog extends DialogFragment {

    private Button mOk;
    private List<String> mLanguages;
    private ListView mLanguageList;
    private String mSelectedLanguage;
    /**
     * Optional; when it is null the dialog still applies the language but notifies no one.
     */
    private LanguageListener mLanguageListener;

    public interface LanguageListener{
        void onLanguageSelected(String language);
    }

    public void setLanguageListener(LanguageListener languageListener){
        mLanguageListener = languageListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_language_selector, container);
        mLanguageList = view.findViewById(R.id.lv_languages);

        initializeLanguages();
        // Not cancelable, so back or an outside touch will not close it; only OK after a selection
        // dismisses it.
        setCancelable(false);
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.adapter_languages, mLanguages);
        mLanguageList.setAdapter(arrayAdapter);
        setOnClickListener();

        mOk = view.findViewById(R.id.button_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mhgap", "Selected lang: " + mSelectedLanguage);
                // Without a prior row tap mSelectedLanguage is still null, so OK does nothing and
                // the dialog stays open.
                if(!TextUtils.isEmpty(mSelectedLanguage)) {
                    setLanguage(mSelectedLanguage);
                    if (mLanguageListener != null){
                        mLanguageListener.onLanguageSelected(mSelectedLanguage);
                    }
                    dismiss();
                }
            }
        });
        return view;
    }

    private void setOnClickListener() {

        mLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions follow the order of names in initializeLanguages: position 2 is the
                // third name, "Türkçe", and yields "tr". A position above 4 leaves the previous
                // code unchanged.
                if(position == 0){
                    mSelectedLanguage = "en";
                }
                if(position == 1){
                    mSelectedLanguage = "es";
                }
                if(position == 2){
                    mSelectedLanguage = "tr";
                }
                if(position == 3){
                    mSelectedLanguage = "fr";
                }
                if(position == 4){
                    mSelectedLanguage = "uk";
                }

                // Only the row views currently attached are reset; then the tapped row gets the
                // highlight drawable and white text.
                for (int i = 0;i<adapterView.getChildCount();i++){
                    adapterView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
                    ((TextView) adapterView.getChildAt(i)).setTextColor(getResources().getColor(android.R.color.black));
                }
                view.setBackgroundResource(R.drawable.language_on);
                ((TextView) view).setTextColor(getResources().getColor(android.R.color.white));
                Log.d("mhgap", "Position=" + position + ",lang="+ mSelectedLanguage);
            }
        });
    }

    private void initializeLanguages() {

        mLanguages = new ArrayList<>();
        mLanguages.add("English");
        mLanguages.add("Español");
        mLanguages.add("Türkçe");
        mLanguages.add("Français");
        mLanguages.add("Українська");
    }

    public static void setLanguage(String toLang){
        Log.d("mhgap", "App Lang="+toLang);
        Context context = App.getApp().getBaseContext();
        Configuration configuration = context.getResources().getConfiguration();
        // Built from the bare code, so "uk" gives a locale with a language only and no country.
        Locale locale = new Locale(toLang);
        Locale.setDefault(locale);
        setSystemLocale(configuration, locale);
        updateConfiguration(configuration);
    }

    private static void setSystemLocale(Configuration configuration, Locale locale) {
        // On API 24 and up the locale list is set too, because resources resolve against the list
        // there; older versions have only the single locale field.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocale(locale);
            configuration.setLocales(localeList);
            LocaleList.setDefault(localeList);
            Log.d("mhgap", "Localelist= "+localeList);
        } else {
            configuration.locale = locale;
        }
    }

    private static void updateConfiguration(Configuration configuration) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            App.getApp().getBaseContext().createConfigurationContext(configuration);
        }
        Context context = App.getApp().getBaseContext();
        // Resources fetched from the base context after this call resolve against the new locale,
        // so later string lookups use it.
        context.getResources().updateConfiguration(configuration, App.getApp().getBaseContext().getResources().getDisplayMetrics());
    }
}
