/*
 * Runs the box test as a background wait of about three seconds and then shows the outcome on
 * BoxTestActivity's UI thread. doInBackground only sleeps. onPostExecute then picks a result text
 * from the key-layout check, swaps the testing layout for the result, download and handle layouts,
 * and sends the box report. The outcome is taken from KeyLayoutChecker rather than from the
 * background result.
 */
package com.calmevia.tvhelper;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.calmevia.tvhelper.graphics.KeyLayoutChecker;

class BoxTestTask extends AsyncTask {
	private final BoxTestActivity activity;

	BoxTestTask(BoxTestActivity activity) {
		this.activity = activity;
	}

	protected String waitForTest(String... strings) {
		try {
			// The sleep is the whole background work. If interrupted it ends early and still
			// returns null.
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showResult(String result) {
		// Layout types 1, 2 and 3 pick one of three result strings. Any other value leaves the
		// text view as it was.
		int layoutType = KeyLayoutChecker.checkKeyLayoutType();
		TextView resultText = (TextView) activity.findViewById(R.id.tv_boxtest_result);
		switch (layoutType) {
		case 1: {
			resultText.setText(R.string.str_boxresult_first);
			break;
		}
		case 2: {
			resultText.setText(R.string.str_boxresult_second);
			break;
		}
		case 3: {
			resultText.setText(R.string.str_boxresult_third);
			break;
		}
		}
		// The rotation animation is cleared before the testing layout is hidden, so the spinner
		// stops at the same moment the result appears.
		activity.rotateImage.clearAnimation();
		activity.testingLayout.setVisibility(View.GONE);
		activity.resultLayout.setVisibility(View.VISIBLE);
		activity.downloadLayout.setVisibility(View.VISIBLE);
		activity.handleLayout.setVisibility(View.VISIBLE);
		// The report goes out with the device model, MAC address and OS fields already held by the
		// activity. Its callback only logs.
		activity.reportPresenter.getBoxResult(activity.deviceModel, activity.macAddress, activity.osVersion, activity.osName, new BoxTestCallback(this));
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... strings) {
		return waitForTest();
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}
}
