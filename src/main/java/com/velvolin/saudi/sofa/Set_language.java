/*
 * Switches the app's resources to the language given by its code.
 */
package com.velvolin.saudi.sofa;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Puts the context's resources in the given language, e.g. "ar".
 */
public class Set_language {

    public void set_language(String lang, Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Changes the shared Resources in place, so only text loaded afterwards uses the new
        // locale.
        configuration.setLocale(new Locale(lang));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
