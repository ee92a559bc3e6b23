/*
 * Opens SelectActivity through the application context, then finishes the splash screen so Back
 * does not return there.
 */
package com.calmevia.tvhelper;

import android.content.Intent;

class SplashRunnable implements Runnable {

	final SplashScreenActivity activity;
	
	SplashRunnable(SplashScreenActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void run() {
		activity.startActivity(new Intent(activity.getApplication(), SelectActivity.class));
		activity.finish();
	}

}
