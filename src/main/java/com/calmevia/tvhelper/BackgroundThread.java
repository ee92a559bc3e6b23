package com.calmevia.tvhelper;

import android.app.Instrumentation;

/**
 * While the key setup runs, sends the -1 key once a second after 20 ticks on one step, as
 * KeySenderThread does for the gamepad test.
 */
class BackgroundThread extends Thread {
	final MainActivity activity;

	BackgroundThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.configDirty) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (activity.tickCount >= 20) {
				new Instrumentation().sendKeyDownUpSync(-1);
			}
		}
	}
}
