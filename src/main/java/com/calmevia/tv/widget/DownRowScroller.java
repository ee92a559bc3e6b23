/*
 * Runnable that moves a SmoothGridView selection one row down, clamped to the last item; the grid
 * posts it to run once its scroll animation has finished.
 */
package com.calmevia.tv.widget;

class DownRowScroller implements Runnable {

    final SmoothGridView grid;
    private final int position;
    private final int columns;
    private final int count;

    DownRowScroller(SmoothGridView grid, int position, int columns, int count) {
        this.grid = grid;
        this.position = position;
        this.columns = columns;
        this.count = count;
    }

    @Override
    public void run() {
        // Example: position 5 with 4 columns and 9 items gives 9 < 8, which is false, so item 8 is
        // selected.
        grid.setSelection(position + columns < count - 1 ? position + columns : count - 1);
    }
}
