/*
 * Runnable that SmoothGridView posts after an upward scroll to move the selection one row up,
 * clamped at position 0.
 */
package com.calmevia.tv.widget;

class UpRowScroller implements Runnable {

    final SmoothGridView grid;
    private final int position;
    private final int columns;

    UpRowScroller(SmoothGridView grid, int position, int columns) {
        this.grid = grid;
        this.position = position;
        this.columns = columns;
    }

    @Override
    public void run() {
        // Example: position 6 with 4 columns selects 2, and position 2 selects 0.
        grid.setSelection(position - columns >= 0 ? position - columns : 0);
    }
}
