/*
 * Routes taps on the two select buttons to their test activities by view id; any other id does
 * nothing, and the calling activity stays on the back stack.
 */
package com.calmevia.tvhelper;

import android.content.Intent;
import android.view.View;

class SelectClickListener implements View.OnClickListener {

	final SelectActivity activity;
	
	SelectClickListener(SelectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_select_hand:
			activity.startActivity(new Intent(activity, HandleTestActivity.class));
			break;
		case R.id.bt_select_box:
			activity.startActivity(new Intent(activity, BoxTestActivity.class));
			break;
		default:
			break;
		}
	}

}
