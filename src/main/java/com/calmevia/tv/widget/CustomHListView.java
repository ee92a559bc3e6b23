/*
 * Horizontal list that turns left and right D-pad keys into up and down key codes before handing
 * them to the inherited key handlers, ignores up and down keys, and tracks which position is
 * selected. The constructor registers two forwarders through the superclass setters. As a result,
 * the public setOnFocusChangeListener and setItemSelectedListener only store the caller's
 * listeners, and the forwarders call them later. HListSelectionForwarder writes selectedPosition
 * on each selection event. onFocusChanged resets it to the first visible position when focus
 * arrives and to -1 when focus leaves.
 */
package com.calmevia.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.calmevia.tvhelper.R;

import it.sephiroth.android.library.widget.AdapterView;

/**
 * 实现选中效果
 * <p>
 * 只处理左右方向向键
 */
public class CustomHListView extends SmoothHListView {

    private static final String TAG = CustomHListView.class.getSimpleName();
    /**
     * Caller's focus listener, package-visible so HListFocusForwarder can call it; while it is
     * null, focus changes are not forwarded.
     */
    View.OnFocusChangeListener onFocusChangeListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private int scaleAnimTime;
    private float scale;
    /**
     * Adapter position of the current selection, or -1 when there is none or the list lacks focus.
     */
    int selectedPosition = -1;

    public CustomHListView(Context context) {
        this(context, null);
    }

    public CustomHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);

        // Index 0 of the ScaleGridView styleable is read into scale (default 1) and index 1 into
        // scaleAnimTime in ms (default 200).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleGridView, defStyle, 0);
        scale = a.getFloat(0, 1f);
        scaleAnimTime = a.getInt(1, 200);
        a.recycle();

        initListeners();
    }

    private void initListeners() {
        // Registered through super, because the overriding setters below would only store these
        // forwarders instead of installing them.
        super.setOnItemSelectedListener(new HListSelectionForwarder(this));
        super.setOnFocusChangeListener(new HListFocusForwarder(this));
    }

    /**
     * Stores rather than registers, so the forwarder installed in the constructor stays in place
     * and passes each focus change on to l.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        this.onFocusChangeListener = l;

    }

    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return itemSelectedListener;
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // On gaining focus, selection restarts at the first visible item; on losing it, selection
        // returns to the first visible item and the recorded position is cleared.
        if (gainFocus) { // 当获得焦点时
            int selPos = getFirstVisiblePosition();
            selectedPosition = selPos; // 从第一项开始选中
            setSelection(selectedPosition);
            if (selectedPosition - selPos >= 0) {
                getChildAt(selectedPosition - selPos);
            }
        } else { // 当失去焦点时
            setSelection(getFirstVisiblePosition()); // 选中第一个可见项
            selectedPosition = -1;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return false;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return false;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;

        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return false;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;

        }
        return super.onKeyUp(keyCode, event);
    }

}
