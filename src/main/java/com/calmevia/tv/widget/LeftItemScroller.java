/*
 * Runnable that SmoothHListView posts after a left scroll to select the previous item; at position
 * 0 it keeps 0 instead of going to -1.
 */
package com.calmevia.tv.widget;

class LeftItemScroller implements Runnable {

    final SmoothHListView hList;
    private final int position;

    LeftItemScroller(SmoothHListView hList, int position) {
        this.hList = hList;
        this.position = position;
    }


    @Override
    public void run() {
        hList.setSelection(position - 1 >= 0 ? position - 1 : 0);
    }
}
