/*
 * Parser for responses with no body: parse ignores its input and always returns null.
 */
package com.calmevia.sdk.model;

public class EmptyResult implements ResultParser {
    @Override
    public Object parse(Object result) {
        return parseNull(result);
    }

    public EmptyResult parseNull(Object jsonObject){
        return null;
    }
}
