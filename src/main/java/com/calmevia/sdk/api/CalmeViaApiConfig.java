/*
 * Immutable holder of the settings that CalmeViaApi.init stores. Builder collects them with
 * chained setters, and create copies them into final fields.
 */
package com.calmevia.sdk.api;

public final class CalmeViaApiConfig {

    final String appkey;
    final CalmeViaApi.LOCALE locale;
    final CalmeViaApi.SOURCE source;
    final CalmeViaApi.CHANNEL channel;

    /**
     * No field is validated here, so a config built without locale or source only fails later,
     * when request reads their values.
     */
    public CalmeViaApiConfig(Builder builder) {
        this.appkey = builder.appkey;
        this.locale = builder.locale;
        this.source = builder.source;
        this.channel = builder.channel;
    }

    public static final class Builder {
        String appkey;
        CalmeViaApi.LOCALE locale;
        CalmeViaApi.SOURCE source;
        CalmeViaApi.CHANNEL channel;


        public Builder appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder channel(CalmeViaApi.CHANNEL channel) {
            this.channel = channel;
            return this;
        }

        public CalmeViaApiConfig create() {
            return new CalmeViaApiConfig(this);
        }

        public Builder locale(CalmeViaApi.LOCALE locale) {
            this.locale = locale;
            return this;
        }

        public Builder source(CalmeViaApi.SOURCE source) {
            this.source = source;
            return this;
        }

    }
}
