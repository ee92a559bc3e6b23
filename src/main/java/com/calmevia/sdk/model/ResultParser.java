/*
 * Single entry point turning a decoded response value into a model object.
 */
package com.calmevia.sdk.model;

public interface ResultParser {

    public Object parse(Object jsonObject);
}
