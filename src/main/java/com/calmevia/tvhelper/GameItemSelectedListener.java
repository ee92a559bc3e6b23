package com.calmevia.tvhelper;

import android.view.View;

class GameItemSelectedListener implements it.sephiroth.android.library.widget.z {
	final GameListCallback parent;

	GameItemSelectedListener(GameListCallback parent) {
		this.parent = parent;
	}

	@Override
	public void a(it.sephiroth.android.library.widget.u adapterView, View view, int position, long id) {
		parent.activity.screenshotAdapter.setSelectedPosition(position);
		parent.activity.screenshotAdapter.notifyDataSetChanged();
	}

	@Override
	public void a(it.sephiroth.android.library.widget.u adapterView) {

	}
}
