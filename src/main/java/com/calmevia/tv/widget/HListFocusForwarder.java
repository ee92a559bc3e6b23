/*
 * Focus listener that CustomHListView registers on itself; it passes each focus change to the
 * listener stored in the list, and drops the change when none is stored.
 */
package com.calmevia.tv.widget;

import android.view.View;

class HListFocusForwarder implements View.OnFocusChangeListener {

    final CustomHListView listView;

    HListFocusForwarder(CustomHListView l) {
        listView = l;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null != listView.onFocusChangeListener) {
            listView.onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }
}
