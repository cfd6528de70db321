package com.velmerio.mhgap.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose configuration carries the given locale, so an activity shows its resources in
 * the saved language.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(newLocale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
