/*
 * Horizontal list for D-pad use: when the selection nears the left or right edge, the list scrolls
 * itself smoothly and then moves the selection after the animation, through RightItemScroller or
 * LeftItemScroller. It registers itself as its own key listener and handles only key-down events
 * for left and right. Other keys, and events it does not consume, go to the caller's listener.
 * onLayout records the first child's width, which the scroll offsets use.
 */
package com.calmevia.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.calmevia.tvhelper.R;

import it.sephiroth.android.library.widget.HListView;

/**
 * 实现选中移动跟随效果，并且不影响常规功能
 * <p/>
 * 这个类专门用于TV，不要使用于PC端程序
 */
public class SmoothHListView extends HListView implements View.OnKeyListener {

    private static final String TAG = SmoothHListView.class.getSimpleName();

    private ListAdapter adapter;
    private View.OnKeyListener keyListener;
    private int smoothAnimTime;
    private OnHItemFocusChangeListener itemFocusChangeListener;

    private int itemWidth;

    public SmoothHListView(Context context) {
        this(context, null);
    }

    public SmoothHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads index 0 of the SmoothGridView styleable, the same attribute the grid reads, as the
        // animation time in ms (default 200).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmoothGridView, defStyle, 0);
        smoothAnimTime = a.getInt(0, 200);
        a.recycle();

        // Registered through super so that the override below only stores caller listeners instead
        // of replacing this one.
        super.setOnKeyListener(this);
    }

    public void setOnItemFocusChangeListener(OnHItemFocusChangeListener listener) {
        this.itemFocusChangeListener = listener;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        this.keyListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    /**
     * Returns false when no listener is set, leaving the key to the list's own handling.
     */
    private boolean delegateKey(View v, int keyCode, KeyEvent event) {
        return null != keyListener && keyListener.onKey(v, keyCode, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int count = getAdapter().getCount();
        if (count <= 0) return delegateKey(v, keyCode, event);

        if (event.getAction() != KeyEvent.ACTION_DOWN) { // 仅处理KeyDown事件
            return delegateKey(v, keyCode, event);
        }

        int selPos = getSelectedItemPosition(); // 选中的项
        int firstVisPos = getFirstVisiblePosition(); // 第一个可见项
        int lastVisPos = getLastVisiblePosition(); // 最后一个可见项

        // The child index is the selected position minus the first visible position; null means
        // the selection is off screen or nothing is selected.
        View currentView = getChildAt(selPos - firstVisPos);
        if (currentView == null) { // 当前项不可见
            return delegateKey(v, keyCode, event);
        }
        int currentItemLeft = currentView.getLeft(); // 当前项Left
        int currentItemRight = currentView.getRight(); // 当前项Right
        int firstItemLeft = getChildAt(0).getLeft(); // 第一个可见项Left
        int lastItemLeft = getChildAt(lastVisPos - firstVisPos).getLeft(); // 最后一个可见项Left

        // 当前项与最后一个可见项相差大于1的时候，不需要移动
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && lastVisPos - selPos <= 1) {

            // Reached only when the selection is the last visible item or the one before it.
            // Example: itemWidth 300, width 1920, item right 1800, left padding 40 and divider 10
            // give 300 - 120 + 40 + 10 = 230 px. A right edge of 1000 gives a negative offset, so
            // there is no scroll.
            int offset = itemWidth - (getWidth() - currentItemRight)
                    + getPaddingLeft() + getDividerWidth();
            /** 当前项位于List中的最右部，或者次右部 */
            if (offset > 0) {
                smoothScrollBy(offset, smoothAnimTime);
                // A selection move is posted only when the selection is not the last visible item;
                // on the last one only the scroll happens.
                if (selPos < count && selPos != lastVisPos) {
                    if (itemFocusChangeListener != null) {
                        itemFocusChangeListener.onItemFocus(currentView, selPos, false);
                    }
                    postDelayed(new RightItemScroller(this, selPos, count), smoothAnimTime);
                }

                // Consuming the key stops the list's own handling from moving the selection at
                // once.
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            int offset = 0;
            // For the first item, the offset returns its left edge to the padding plus one
            // divider, e.g. left -80, padding 40 and divider 10 give 130. For the first or second
            // visible item, the offset is itemWidth - left + padding, e.g. 300 - 200 + 40 = 140.
            // Otherwise it stays 0 and the key goes on.
            if (selPos == 0) { // 当前项为第一项
                offset = -currentItemLeft + getPaddingLeft() + getDividerWidth();
            } else if (selPos - firstVisPos <= 1) {
                /** 当前项位于List中的最左部，或者次左部 */
                offset = itemWidth - currentItemLeft + getPaddingLeft();
            }
            if (offset > 0) {
                // The offset is negated so the list scrolls toward the start.
                smoothScrollBy(-offset, smoothAnimTime);
                // Position 0 has nothing to its left, so there only the scroll happens.
                if (selPos > 0) {
                    if (itemFocusChangeListener != null) {
                        itemFocusChangeListener.onItemFocus(currentView, selPos, false);
                    }

                    postDelayed(new LeftItemScroller(this, selPos), smoothAnimTime);
                }

                return true;
            }
        }

        return delegateKey(v, keyCode, event);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // itemWidth keeps its previous value when a layout finds no adapter or no children.
        super.onLayout(changed, l, t, r, b);
        View v = null;
        if (adapter != null && getChildCount() > 0) {
            v = getChildAt(0);  // 获得第一个可见item
        }
        if (v != null) {
            this.itemWidth = v.getWidth();  // 获得item宽度
        }
    }
}
