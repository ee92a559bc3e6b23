/*
 * Selection listener that ZoomGridView installs on itself to drive the zoom. Each new selection
 * animates the previously recorded item back to normal size and, while the grid has focus,
 * animates the new item up to grid.scale. It then records the position and forwards the event to
 * the caller's listener. The previous item must be shrunk before selectedPosition is overwritten,
 * because that field is the only record of which view is enlarged.
 */
package com.calmevia.tv.widget;

import android.view.View;
import android.widget.AdapterView;

import com.calmevia.tv.animation.ScaleAnimator;
import com.calmevia.tv.util.DebugLog;

class ZoomGridItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final ZoomGridView grid;

    ZoomGridItemSelectedListener(ZoomGridView view) {
        this.grid = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.log(ZoomGridView.TAG, "onItemSelected:" + position);
        // -1 means nothing is enlarged; a previous item that has scrolled off screen has no child
        // view, so it is skipped.
        if (grid.selectedPosition >= 0) {
            View preView = grid.getChildAt(grid.selectedPosition - grid.getFirstVisiblePosition());
            if (null != preView) {
                // 还原之前选中的view大小
                new ScaleAnimator(preView, grid.scaleAnimTime).start(grid.scale, 1f);
            }
        }
        // Without focus, the item is selected but stays at normal size; onFocusChanged enlarges
        // the first visible item when focus arrives.
        if (view != null && grid.isFocused())
            new ScaleAnimator(view, grid.scaleAnimTime).start(1f, grid.scale);
        grid.selectedPosition = position;
        if (grid.onItemSelectedListener != null) {
            grid.onItemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Resets the position without shrinking any view; the caller's listener runs first and
        // still sees the old position.
        DebugLog.log(ZoomGridView.TAG, "onNothingSelected");
        if (grid.onItemSelectedListener != null) {
            grid.onItemSelectedListener.onNothingSelected(parent);
        }
        grid.selectedPosition = -1;
    }
}
