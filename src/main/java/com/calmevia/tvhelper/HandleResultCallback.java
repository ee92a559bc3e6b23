/*
 * Receives the result of the handle report sent by ResultHandler and only logs success or failure
 * to standard output.
 */
package com.calmevia.tvhelper;

import com.calmevia.sdk.model.GameWrapper;
import com.calmevia.tv.presenter.ResultCallback;

class HandleResultCallback implements ResultCallback<GameWrapper> {
	final ResultHandler handler;

	HandleResultCallback(ResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onFailure() {
		System.out.println("handle失败");
	}

	@Override
	public void onSuccess(GameWrapper result) {
		System.out.println("handle成功");
	}

}
