/*
 * Presenter contract for fetching a paged recommendation list, used between start and stop.
 */
package com.calmevia.tv.presenter;

public interface RecommendPresenter {

    public void start();
    public void stop();

    public void getRecommendList(int pagenum, int pagesize, ResultCallback resultCallback);
}
