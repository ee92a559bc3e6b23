/*
 * Focus listener that ZoomGridView registers on itself; it forwards each focus change to the
 * listener the caller stored in the grid, if one is set.
 */
package com.calmevia.tv.widget;

import android.view.View;

class ZoomGridFocusListener implements View.OnFocusChangeListener {

    final ZoomGridView grid;

    ZoomGridFocusListener(ZoomGridView view) {
        this.grid = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (grid.focusChangeListener != null) {
            grid.focusChangeListener.onFocusChange(v, hasFocus);
        }
    }
}
