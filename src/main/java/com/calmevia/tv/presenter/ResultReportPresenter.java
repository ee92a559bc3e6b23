package com.calmevia.tv.presenter;

public interface ResultReportPresenter {

    public void start();
    public void stop();

    /**
     * The result arrives through resultCallback, not as a return value.
     */
    public void getBoxResult(String ip, String mac, String results, String md5, ResultCallback resultCallback);

}
