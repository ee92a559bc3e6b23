/*
 * Keeps the game adapter's highlighted position in step with the list's current selection.
 */
package com.calmevia.tvhelper;

import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

class GameItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final GameListCallback parent;

	GameItemSelectedListener(GameListCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		parent.activity.gameAdapter.setSelectedPosition(position);
		// notifyDataSetChanged makes the adapter redraw its rows, so the new selected position
		// shows up.
		parent.activity.gameAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
