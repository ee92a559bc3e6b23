package com.calmevia.tvhelper;

import com.calmevia.sdk.model.GameWrapper;
import com.calmevia.tv.presenter.ResultCallback;

class BoxTestCallback implements ResultCallback<GameWrapper> {
	final BoxTestTask task;

	BoxTestCallback(BoxTestTask task) {
		this.task = task;
	}

	@Override
	public void onFailure() {
		System.out.println("box失败	");
	}

	@Override
	public void onSuccess(GameWrapper result) {
		System.out.println("box成功");
	}

}
