/*
 * GridView for D-pad use: when the selection nears the top or bottom edge, the grid scrolls itself
 * smoothly and moves the selection after the animation. The constructor registers the grid as its
 * own key listener. onKey handles only key-down events for up and down, and it passes every key it
 * does not consume to the listener the caller set. onLayout samples the first child's height,
 * which the scroll offsets depend on. Row moves are done by DownRowScroller and UpRowScroller,
 * posted to run after smoothAnimTime.
 */
package com.calmevia.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.calmevia.tv.util.DebugLog;
import com.calmevia.tvhelper.R;

/**
 * 实现选中移动跟随效果，并且不影响常规功能
 * <p/>
 * 这个类专门用于TV，不要使用于PC端程序
 *
 */
@TargetApi(16)
public class SmoothGridView extends GridView implements View.OnKeyListener {

    private static final String TAG = SmoothGridView.class.getSimpleName();

    private ListAdapter adapter;
    /**
     * Caller's key listener; it receives every key event this grid does not consume.
     */
    private View.OnKeyListener keyListener;
    private int smoothAnimTime;
    private OnItemFocusChangeListener itemFocusChangeListener;

    /**
     * Height of the first visible child from the latest layout; it stays 0 until a layout happens
     * with an adapter and at least one child.
     */
    private int itemHeight;

    public SmoothGridView(Context context) {
        this(context, null);
    }

    public SmoothGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 0 of the SmoothGridView styleable is the scroll time in ms (default 200), which
        // also serves as the delay before the selection moves.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmoothGridView, defStyle, 0);
        smoothAnimTime = a.getInt(0, 200);
        a.recycle();

        // Registered through super so that the override below only stores caller listeners instead
        // of replacing this one.
        super.setOnKeyListener(this);
    }

    public void setSmoothAnimTime(int smoothAnimTime) {
        this.smoothAnimTime = smoothAnimTime;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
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
     * Returns false when no listener is set, leaving the key unconsumed so GridView's own key
     * handling runs.
     */
    private boolean delegateKey(View v, int keyCode, KeyEvent event) {
        return null != keyListener && keyListener.onKey(v, keyCode, event);
    }

    /**
     * 获得列数（API 11 及以上）
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getNumColumnsCompat11() {
        return getNumColumns();
    }

    /**
     * 获得列数
     */
    public int getNumColumnsCompat() {
        int numColumns;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            numColumns = getNumColumnsCompat11();
        } else {
            numColumns = 0;
            int firstPos = 0;
            if (getChildCount() > 0) {
                int columnWidth = getChildAt(firstPos).getMeasuredWidth();
                if (columnWidth > 0) {
                    numColumns = getWidth() / columnWidth;
                }
            }
            if (numColumns <= 0) {
                numColumns = AUTO_FIT;
            }
        }
        return numColumns;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        DebugLog.log(TAG, "onKey:" + keyCode);

        // With an empty adapter, every key goes to the caller's listener.
        int count = getAdapter().getCount();
        if (count <= 0) return delegateKey(v, keyCode, event);

        int numColumns = getNumColumnsCompat(); // 获得列数
        // Only ACTION_DOWN is handled here; events with any other action go to the caller's
        // listener.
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
        int currentItemTop = currentView.getTop(); // 当前项Top
        int currentItemBottom = currentView.getBottom(); // 当前项Bottom
        int firstItemTop = getChildAt(0).getTop(); // 第一个可见项Top
        int lastItemTop = getChildAt(lastVisPos - firstVisPos).getTop(); // 最后一个可见项Top

        DebugLog.log(TAG, "currentItemTop:" + currentItemTop);
        DebugLog.log(TAG, "firstItemTop:" + firstItemTop);
        DebugLog.log(TAG, "lastItemTop:" + lastItemTop);

        // Rows come from integer division, e.g. position 9 with 4 columns is row 2.
        int currentItemRow = selPos / numColumns; // 当前项的行
        DebugLog.log(TAG, "currentItemRow:" + currentItemRow);
        int firstItemRow = firstVisPos / numColumns; // 第一个可见项的行
        DebugLog.log(TAG, "firstItemRow:" + firstItemRow);
        int lastItemRow = lastVisPos / numColumns; // 最后一个可见项的行
        DebugLog.log(TAG, "lastItemRow:" + lastItemRow);
        int verticalSpacing = 0;
        // getVerticalSpacing exists only from API 16; where it is missing, the error is swallowed
        // and spacing stays 0.
        try {
            verticalSpacing = getVerticalSpacing();
        } catch (NoSuchMethodError e) {
        }

        // 当前项与最后一个可见项行差大于1的时候，不需要移动
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && lastItemRow - currentItemRow <= 1) {
            // Reached only when the selection is on the last visible row or the row above it.
            // Example: itemHeight 200, height 1000, item bottom 900, top padding 20 and spacing 10
            // give 200 - 100 + 20 + 10 = 130 px to scroll. An item bottom of 600 gives -170, so
            // there is no scroll and the key goes on.
            int offset = itemHeight - (getHeight() - currentItemBottom)
                    + getPaddingTop() + verticalSpacing;
            /** 当前项位于List中的最底部，或者次底部 */
            DebugLog.log(TAG, "offset:" + offset);
            if (offset > 0) {
                smoothScrollBy(offset, smoothAnimTime);

                // (count - 1) / numColumns is the last row, e.g. 10 items in 4 columns gives row
                // 2; from that row no selection move is posted, but the scroll still runs and the
                // key is consumed.
                if (currentItemRow < (count - 1) / numColumns) {
                    if (null != itemFocusChangeListener) {
                        itemFocusChangeListener.onItemFocus(currentView, selPos, false);
                    }
                    // Posting with a delay of smoothAnimTime makes the selection change after the
                    // scroll rather than during it.
                    postDelayed(new DownRowScroller(this, selPos, numColumns, count), smoothAnimTime);
                }
                // Returning true keeps the key from reaching GridView's own handling, which would
                // otherwise move the selection at once.
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            int offset = 0;
            // On row 0, the offset brings the item's top back to the top padding, e.g. a top of
            // -50 with padding 20 gives 70. Within the first two visible rows, the offset is
            // itemHeight - top + padding + spacing, e.g. 200 - 150 + 20 + 10 = 80. Anywhere else
            // it stays 0, so there is no scroll.
            if (currentItemRow == 0) { // 当前项处于第一行
                offset = -currentItemTop + getPaddingTop();
            } else if (currentItemRow - firstItemRow <= 1) {
                /** 当前项位于List中的最顶部，或者次顶部 */
                offset = itemHeight - currentItemTop + getPaddingTop()
                        + verticalSpacing;
            }
            DebugLog.log(TAG, "offset:" + offset);
            if (offset > 0) {
                // The offset is negated so the grid scrolls toward the top.
                smoothScrollBy(-offset, smoothAnimTime);

                // Row 0 has no row above it, so on that row only the scroll happens.
                if (currentItemRow > 0) {
                    if (null != itemFocusChangeListener) {
                        itemFocusChangeListener.onItemFocus(currentView, selPos, false);
                    }
                    postDelayed(new UpRowScroller(this, selPos, numColumns), smoothAnimTime);
                }
                return true;
            }
        }

        return delegateKey(v, keyCode, event);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each layout refreshes itemHeight from the first visible child, and onKey uses that
        // single height for every row.
        super.onLayout(changed, l, t, r, b);
        if (null != adapter && getChildCount() > 0) {
            View v = getChildAt(0);  // 获得第一个可见item
            this.itemHeight = v.getHeight();  // 获得item高度
            DebugLog.log(TAG, "itemHeight:" + itemHeight);
        }
    }
}
