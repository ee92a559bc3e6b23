package com.calmevia.tvhelper;

import android.app.Instrumentation;

class KeySenderThread extends Thread {
	final HandleStartListener activity;

	KeySenderThread(HandleStartListener handleStartListener) {
		activity = handleStartListener;
	}

	@Override
	public void run() {
		while (activity.activity.testRunning) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (activity.activity.elapsedTicks >= 20) {
				Instrumentation me = new Instrumentation();
				me.sendKeyDownUpSync(-1);
			}
		}
	}
}
