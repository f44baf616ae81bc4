/*
 * Turns the device locale into a tag of the form language or language-region, falling back to
 * "en-US". The tag is computed once for a single instance shared by the whole process.
 */
package com.elrinex.ambrowser.home.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleHelper {
    private Context context;
    private String locale;
    private static LocaleHelper instance;

    /**
     * The locale is read only when the instance is first created; later calls return the same tag
     * even if the device locale has changed.
     */
    public static LocaleHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocaleHelper(context);
        }
        return instance;
    }

    private LocaleHelper(Context context) {
        // The application context, so a first caller's activity is not kept for the process.
        this.context = context != null ? context.getApplicationContext() : null;
        loadLocale();
    }

    public String getLocale() {
        return this.locale;
    }

    private void loadLocale() {
        // The default stays when there is no context, no locale or an empty language.
        this.locale = "en-US";
        if (this.context != null) {
            Locale defaultLocale = this.context.getResources().getConfiguration().locale;
            if (defaultLocale != null) {
                String lang = defaultLocale.getLanguage();
                String region = defaultLocale.getCountry();
                if (!TextUtils.isEmpty(lang)) {
                    if (TextUtils.isEmpty(region)) {
                        this.locale = lang;
                    } else {
                        // For example, language "pt" with country "BR" gives "pt-BR".
                        this.locale = String.format("%s-%s", lang, region);
                    }
                }
            }
        }
    }
}
