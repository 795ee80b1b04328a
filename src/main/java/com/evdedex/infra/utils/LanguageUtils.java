package com.evdedex.infra.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Language tag helpers.
 */
public class LanguageUtils {

    /**
     * @param language - language code, or null for the device language
     * @param country  - country code, or null for the device country
     * @return a tag such as "en-US", or just the language when there is no country
     */
    public static String getLocale(String language, String country) {
        Locale locale = Locale.getDefault();
        if (language == null) {
            language = locale.getLanguage();
        }
        if (country == null) {
            country = locale.getCountry();
        }
        return TextUtils.isEmpty(country) ? language : language + "-" + country;
    }
}
