/*
 * Requests recommendations through RecommendApi. The int arguments are boxed, so RecommendApi must
 * declare getRecommendList with two Integer parameters for the reflective lookup to find it.
 */
package com.calmevia.tv.presenter;

import com.calmevia.sdk.api.RecommendApi;

public class RecommendPresenterImpl extends BasePresenter implements RecommendPresenter {

    private RecommendApi recommendApi;

    public RecommendPresenterImpl() {
        this.recommendApi = new RecommendApi();
    }

    @Override
    public void getRecommendList(int pagenum, int pagesize, ResultCallback resultCallback) {
        this.request(resultCallback, recommendApi, "getRecommendList", pagenum, pagesize);
    }


}
