package com.calmevia.sdk;

/**
 * A response value that is not of the form its model parses.
 */
public class ResponseFormatException extends RuntimeException {

    public ResponseFormatException(String message) {
        super(message);
    }
}
