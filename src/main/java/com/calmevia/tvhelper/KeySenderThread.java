/*
 * Polls the handle test once a second from a background thread while testRunning stays true. Once
 * elapsedTicks reaches 20, it injects a key press through Instrumentation.
 */
package com.calmevia.tvhelper;

import android.app.Instrumentation;

class KeySenderThread extends Thread {
	final HandleStartListener listener;

	KeySenderThread(HandleStartListener handleStartListener) {
		listener = handleStartListener;
	}

	@Override
	public void run() {
		while (listener.activity.testRunning) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (listener.activity.elapsedTicks >= 20) {
				// sendKeyDownUpSync waits for the event to be handled and cannot be called from
				// the main thread, which is one reason it runs on this thread.
				new Instrumentation().sendKeyDownUpSync(-1);
			}
		}
	}
}
