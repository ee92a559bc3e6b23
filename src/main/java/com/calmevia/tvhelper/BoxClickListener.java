/*
 * Forwards clicks on the box test screen to BoxTestActivity, starting the APK download when the
 * download row is clicked.
 */
package com.calmevia.tvhelper;

import android.view.View;

class BoxClickListener implements View.OnClickListener {
	private final BoxTestActivity activity;

	BoxClickListener(BoxTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Only the rly_box_down id is handled; clicks from any other view fall through and do
		// nothing.
		switch (view.getId()) {
		case R.id.rly_box_down: {
			activity.downloadApk();
		}
		}
	}
}
