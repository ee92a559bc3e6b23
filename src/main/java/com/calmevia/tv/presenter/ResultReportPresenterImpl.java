/*
 * Sends result reports through ResultReportApi by method name, so that class must declare
 * getBoxResult and getHandleResult each with four String parameters.
 */
package com.calmevia.tv.presenter;

import com.calmevia.sdk.api.ResultReportApi;

public class ResultReportPresenterImpl extends BasePresenter implements ResultReportPresenter {


    private ResultReportApi resultReportApi;

    public ResultReportPresenterImpl() {
        this.resultReportApi = new ResultReportApi();
    }

    @Override
    public void getBoxResult(String name, String mac, String osVersion, String osName, ResultCallback resultCallback) {
        // None of the strings may be null: the task reads each argument's class to find the method
        // and would throw.
        this.request(resultCallback, resultReportApi, "getBoxResult", name, mac, osVersion, osName);
    }

    public void getHandleResult(String name, String type, String match, String mac, ResultCallback resultCallback) {
        this.request(resultCallback, resultReportApi, "getHandleResult", name, type, match, mac);
    }

}
