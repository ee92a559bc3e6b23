/*
 * Receives the result of the box report request made by BoxTestTask and only logs whether it
 * succeeded or failed to standard output.
 */
package com.calmevia.tvhelper;

import com.calmevia.sdk.model.BoxResult;
import com.calmevia.tv.presenter.ResultCallback;

class BoxTestCallback implements ResultCallback<BoxResult> {
	final BoxTestTask task;

	BoxTestCallback(BoxTestTask task) {
		this.task = task;
	}

	@Override
	public void onFailure() {
		System.out.println("box失败	");
	}

	@Override
	public void onSuccess(BoxResult result) {
		System.out.println("box成功");
	}

}
