/*
 * Selection listener that CustomHListView installs on itself. onItemSelected writes the position
 * before calling the caller's listener, so that listener already sees the new value.
 * onNothingSelected calls the listener first and only then resets the position to -1, so the
 * listener still sees the old value.
 */
package com.calmevia.tv.widget;

import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

/**
 * Records the selected position on the list, then forwards to the listener set through
 * setItemSelectedListener.
 */
class HListSelectionForwarder implements AdapterView.OnItemSelectedListener {

    final CustomHListView listView;

    HListSelectionForwarder(CustomHListView l) {
        listView = l;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (null != listView.getItemSelectedListener()) {
            listView.getItemSelectedListener().onNothingSelected(parent);
        }
        listView.selectedPosition = -1;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        listView.selectedPosition = position;
        if (null != listView.getItemSelectedListener()) {
            listView.getItemSelectedListener().onItemSelected(parent, view, position, id);
        }
    }
}
