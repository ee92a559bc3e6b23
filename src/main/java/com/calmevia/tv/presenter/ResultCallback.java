/*
 * Receives one request's outcome on the main thread: the API result or a failure.
 */
package com.calmevia.tv.presenter;

public interface ResultCallback<T> {

    public void onSuccess(T result);

    public void onFailure();
}
