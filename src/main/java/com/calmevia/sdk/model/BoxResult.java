package com.calmevia.sdk.model;

/**
 * The answer to a box report. It carries no fields that the app reads.
 */
public class BoxResult implements ResultParser {

    @Override
    public Object parse(Object result) {
        return this;
    }
}
