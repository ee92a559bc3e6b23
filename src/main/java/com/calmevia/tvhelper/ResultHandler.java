/*
 * Handles messages for HandleResultActivity on the main thread. A what value of 1, as posted by
 * ResultNetworkReceiver on each connectivity change, sends the handle report if key states are
 * available.
 */
package com.calmevia.tvhelper;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	private final HandleResultActivity activity;

	ResultHandler(HandleResultActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {
			// Without hasKeyStates, the message is dropped and no report is sent for that change.
			if (activity.hasKeyStates) {
				activity.reportPresenter.getHandleResult(activity.deviceModel, activity.handleType, activity.matchRate, activity.macAddress, new HandleResultCallback(this));
			}
			break;
		}
		default:
			break;
		}
	}

}
