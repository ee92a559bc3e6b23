package com.calmevia.sdk.api;

public final class CalmeViaApiConfig {

    final String appkey;
    final CalmeViaApi$LOCALE locale;
    final CalmeViaApi$SOURCE source;
    final CalmeViaApi$CHANNEL channel;

    public CalmeViaApiConfig(CalmeViaApiConfig$Builder builder) {
        this.appkey = builder.appkey;
        this.locale = builder.locale;
        this.source = builder.source;
        this.channel = builder.channel;
    }

}
