package com.calmevia.tvhelper;

import android.os.Handler;
import android.os.Message;

class BoxTestHandler extends Handler {
	private final BoxTestActivity activity;

	BoxTestHandler(BoxTestActivity activity) {
		this.activity = activity;
	}

	/**
	 * BoxNetworkReceiver's message 1 carries the network state in arg1.
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.updateInfo(msg.arg1);
		}
	}
}
