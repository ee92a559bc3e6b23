/*
 * Grid that enlarges the selected item with a scale animation and draws it above its neighbours,
 * in addition to SmoothGridView's edge scrolling. Its own selection and focus listeners are
 * installed through the superclass setters. The public setters therefore only store the caller's
 * listeners, and those internal listeners forward to them. selectedPosition records which item is
 * enlarged and is shared with ZoomGridItemSelectedListener. onFocusChanged enlarges the first
 * visible item on gaining focus; on losing focus it shrinks the recorded item and resets the
 * position to -1.
 */
package com.calmevia.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.calmevia.tv.animation.ScaleAnimator;
import com.calmevia.tv.util.DebugLog;
import com.calmevia.tvhelper.R;

/**
 * 实现缩放和选中效果
 * <p/>
 * 只处理上下方向向键
 */
public class ZoomGridView extends SmoothGridView {

    static final String TAG = ZoomGridView.class.getSimpleName();

    /**
     * Adapter position of the enlarged item, or -1 for none; package-visible so that the selection
     * listener can read and write it.
     */
    int selectedPosition = -1;
    View.OnFocusChangeListener focusChangeListener;
    AdapterView.OnItemSelectedListener onItemSelectedListener;

    int scaleAnimTime;
    /**
     * Target scale of the selected item; 1 means no zoom.
     */
    float scale;

    public ZoomGridView(Context context) {
        this(context, null);
    }

    public ZoomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Needed so that getChildDrawingOrder below is consulted when children are drawn.
        setChildrenDrawingOrderEnabled(true);

        // Index 0 of the ScaleGridView styleable is the scale (default 1), and index 1 is the zoom
        // animation time in ms (default 200).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleGridView, defStyle, 0);
        scale = a.getFloat(0, 1f);
        scaleAnimTime = a.getInt(1, 200);
        a.recycle();

        initListeners();
    }

    private void initListeners() {
        super.setOnItemSelectedListener(new ZoomGridItemSelectedListener(this));
        super.setOnFocusChangeListener(new ZoomGridFocusListener(this));
    }

    /**
     * 设置缩放值
     *
     * @param scale
     */
    public void setScale(float scale) {
        // The new value applies to later animations; an item that is already enlarged is later
        // shrunk starting from this new value.
        this.scale = scale;
    }

    /**
     * 设置点击缩放动画时间
     *
     * @param ms
     */
    public void setScaleAnimTime(int ms) {
        this.scaleAnimTime = ms;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Stores rather than registers, so ZoomGridFocusListener stays installed and forwards to
        // l.
        this.focusChangeListener = l;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        DebugLog.log(TAG, "onFocusChanged:" + gainFocus);
        DebugLog.log(TAG, "selectedPosition:" + selectedPosition + " getSelectedItemPosition:" + getSelectedItemPosition());

        // Gaining focus selects the first visible item and enlarges its view at once, since the
        // selection listener only enlarges items while the grid has focus.
        if (gainFocus) { // 当获得焦点时
            int selPos = getFirstVisiblePosition();
            selectedPosition = selPos; // 从第一项开始选中
            setSelection(selectedPosition);
            if (selectedPosition - selPos >= 0) {
                View view = getChildAt(selectedPosition - selPos);
                if (null != view) {
                    // 开始放大view
                    new ScaleAnimator(view, scaleAnimTime).start(1f, scale);
                }
            }
        } else { // 当失去焦点时
            // Losing focus shrinks the recorded item if it is still on screen, then selects the
            // first visible item and clears the record.
            if (selectedPosition >= 0) {
                View view = getChildAt(selectedPosition - getFirstVisiblePosition());
                if (null != view) {
                    // 还原view大小
                    new ScaleAnimator(view, scaleAnimTime).start(scale, 1f);
                }
            }
            setSelection(getFirstVisiblePosition()); // 选中第一个可见项
            selectedPosition = -1;
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // Swaps the selected child with the last drawing slot so that it is drawn last, above
        // overlapping neighbours. Example: with 5 children and child 1 selected, index 4 draws
        // child 1, index 1 draws child 4, and the rest are unchanged. With no selection on screen,
        // the default order is kept.
        int selectedPos = getSelectedItemPosition() - getFirstVisiblePosition();//选中项目的位置
        if ((selectedPos < 0) || (selectedPos >= childCount)) {
            return index;
        }
        if (index == childCount - 1) {
            return selectedPos;
        }
        if (index == selectedPos) {
            return childCount - 1;
        }
        return index;
    }

}
