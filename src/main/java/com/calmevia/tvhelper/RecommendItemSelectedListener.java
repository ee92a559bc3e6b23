/*
 * Keeps the adapter's highlighted row in step with the list's selection, storing each newly
 * selected position and redrawing the list. Losing the selection changes nothing.
 */
package com.calmevia.tvhelper;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class RecommendItemSelectedListener implements OnItemSelectedListener {

	final RecommendCallback parent;

	RecommendItemSelectedListener(RecommendCallback callback) {
		this.parent = callback;
	}

	@Override
	public void onItemSelected(AdapterView adapterView, View view, int position, long l) {
		parent.activity.adapter.setSelectedPosition(position);
		parent.activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView adapterView) {
	}
}
