package com.calmevia.sdk;

/**
 * A request that did not reach the server or got no answer from it.
 */
public class NetworkException extends RuntimeException {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
