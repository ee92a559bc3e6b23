/*
 * Runnable that SmoothHListView posts after a right scroll to select the next item, clamped to the
 * last index, placing it at the left edge the next child has at that moment.
 */
package com.calmevia.tv.widget;

import android.view.View;

class RightItemScroller implements Runnable {

    final SmoothHListView hList;
    private final int position;
    private final int count;

    RightItemScroller(SmoothHListView hList, int position, int count) {
        this.hList = hList;
        this.position = position;
        this.count = count;
    }

    @Override
    public void run() {
        // The child index is the selected position minus the first visible position plus one,
        // which is the view just right of the selection; if that view is not laid out, the
        // selection stays put.
        View v = hList.getChildAt(hList.getSelectedItemPosition() - hList.getFirstVisiblePosition() + 1);
        if (v == null) {
            return;
        }
        // Example: position 3 of 10 items selects 4, while position 9 stays at 9.
        hList.setSelectionFromLeft(position + 1 < count - 1 ? position + 1 : count - 1, v.getLeft());
    }
}
