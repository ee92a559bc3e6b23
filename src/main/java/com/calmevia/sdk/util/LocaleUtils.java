package com.calmevia.sdk.util;

import android.content.Context;

import com.calmevia.sdk.api.CalmeViaApi;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * ZH_CN for a Chinese device locale, EN_US for any other.
     */
    public static CalmeViaApi.LOCALE getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? CalmeViaApi.LOCALE.ZH_CN : CalmeViaApi.LOCALE.EN_US;
    }
}
