package com.calmevia.tv.presenter;

import com.calmevia.sdk.api.ResultReportApi;

public class ResultReportPresenterImpl extends BasePresenter implements ResultReportPresenter {


    private ResultReportApi resultReportApi;

    public ResultReportPresenterImpl() {
        this.resultReportApi = new ResultReportApi();
    }

    @Override
    public void getBoxResult(String ip, String mac, String results, String md5, ResultCallback resultCallback) {
        // All four strings must be non-null, because ApiRequestTask reads each argument's runtime
        // class.
        this.request(resultCallback, resultReportApi, "getBoxResult", ip, mac, results, md5);
    }

    /**
     * This method is not on the interface, so callers need the Impl type.
     */
    public void getHandleResult(String ip, String mac, String results, String md5, ResultCallback resultCallback) {
        this.request(resultCallback, resultReportApi, "getHandleResult", ip, mac, results, md5);
    }

}
