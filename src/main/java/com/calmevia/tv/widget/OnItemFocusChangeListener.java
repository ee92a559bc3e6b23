/*
 * Callback that SmoothGridView calls with the selected view, its position and force false when an
 * up or down key starts a scroll that will move the selection.
 */
package com.calmevia.tv.widget;

import android.view.View;

/**
 * 子Item获得焦点时的自定义状态改变
 *
 * @see SmoothGridView
 */
public interface OnItemFocusChangeListener {
    public void onItemFocus(View v, int position, boolean force);
}
