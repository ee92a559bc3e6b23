/*
 * Presenter contract for the getBoxResult report call, used between start and stop.
 */
package com.calmevia.tv.presenter;

public interface ResultReportPresenter {

    public void start();
    public void stop();

    public void getBoxResult(String name, String mac, String osVersion, String osName, ResultCallback resultCallback);

}
