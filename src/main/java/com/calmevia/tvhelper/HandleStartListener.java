/*
 * Starts or skips the handle test from the two buttons on HandleTestActivity. Start sets the
 * running flags, begins the test and launches a KeySenderThread. Skip opens HandleResultActivity
 * and finishes this one.
 */
package com.calmevia.tvhelper;

import android.content.Intent;
import android.view.View;

class HandleStartListener implements View.OnClickListener {

	final HandleTestActivity activity;

	HandleStartListener(HandleTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// While motionEnabled is true, clicks on both buttons are ignored, so the test cannot be
		// started twice.
		if (!activity.motionEnabled) {
			switch (view.getId()) {
			case R.id.bt_handle_start: {
				// testRunning must be true before the thread starts, since its loop checks the
				// flag on entry and would exit at once otherwise.
				activity.testRunning = true;
				activity.motionEnabled = true;
				activity.startTest();
				KeySenderThread keySenderThread = new KeySenderThread(this);
				keySenderThread.start();
				break;
			}
			case R.id.bt_handle_skip: {
				activity.startActivity(new Intent(activity, HandleResultActivity.class));
				activity.finish();
				break;
			}
			}
		}
	}
}
