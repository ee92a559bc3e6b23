package com.calmevia.tv.presenter;

/**
 * At most one of these runs per request, on the main thread.
 */
public interface ResultCallback {

    public void onSuccess(Object result);

    public void onFailure();
}
