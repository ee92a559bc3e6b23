package com.calmevia.sdk.api;

public final class CalmeViaApiConfig$Builder {
    String appkey;
    CalmeViaApi$LOCALE locale;
    CalmeViaApi$SOURCE source;
    CalmeViaApi$CHANNEL channel;


    public CalmeViaApiConfig$Builder appkey(String appkey) {
        this.appkey = appkey;
        return this;
    }

    public CalmeViaApiConfig$Builder channel(CalmeViaApi$CHANNEL channel) {
        this.channel = channel;
        return this;
    }

    public CalmeViaApiConfig create() {
        return new CalmeViaApiConfig(this);
    }

    public CalmeViaApiConfig$Builder locale(CalmeViaApi$LOCALE locale) {
        this.locale = locale;
        return this;
    }

    public CalmeViaApiConfig$Builder source(CalmeViaApi$SOURCE source) {
        this.source = source;
        return this;
    }

}
