/*
 * Stand-in for HListView of the HListView library (it.sephiroth.android.library.widget), which no
 * registry serves: a horizontal list of its adapter's views, android:dividerHeight apart, whose
 * children are the visible items from getFirstVisiblePosition() on. It keeps a selected position,
 * moves it on the arrow keys (up and left to the previous item, down and right to the next), clicks
 * it on center or enter, and tells the selection listener after each layout that changed it.
 * Scrolling is immediate. Only the members that this project calls.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Selection and scroll calls only set an anchor position and left edge. onLayout then rebuilds the
 * children from that anchor, reuses the previous layout's views by position, and re-anchors on the
 * first child.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };
    private final int dividerWidth;
    private ListAdapter adapter;
    private int firstPosition;
    private int selectedPosition = -1;
    private int notifiedPosition = -1;
    /** The layout places anchorPosition's view at anchorLeft and fills around it. */
    private int anchorPosition;
    private int anchorLeft;

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.dividerHeight}, defStyle, 0);
        dividerWidth = a.getDimensionPixelSize(0, 0);
        a.recycle();
        setFocusable(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        selectedPosition = -1;
        anchorPosition = 0;
        anchorLeft = getPaddingLeft();
        requestLayout();
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Selects the item and scrolls it into view when it is not wholly shown.
     */
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        selectedPosition = position;
        View last = getChildAt(getChildCount() - 1);
        // The library's setSelection puts the item at the left edge, like setSelectionFromLeft
        // with 0. This stub moves it only when it is not wholly shown, and aligns it to the right
        // edge when it lies past the last visible item.
        if (getChildCount() == 0 || position < firstPosition || position == firstPosition && getChildAt(0).getLeft() < getPaddingLeft()) {
            anchorPosition = position;
            anchorLeft = getPaddingLeft();
        } else if (position > getLastVisiblePosition() || position == getLastVisiblePosition() && last.getRight() > getWidth() - getPaddingRight()) {
            anchorPosition = position;
            anchorLeft = getWidth() - getPaddingRight() - obtain(position, new HashMap<Integer, View>()).getMeasuredWidth();
        }
        requestLayout();
    }

    /**
     * Selects the item and places its left edge at x.
     */
    public void setSelectionFromLeft(int position, int x) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        selectedPosition = position;
        anchorPosition = position;
        anchorLeft = x;
        requestLayout();
    }

    /**
     * Scrolls the items left by distance pixels (right when negative), at once.
     */
    public void smoothScrollBy(int distance, int duration) {
        if (getChildCount() > 0) {
            anchorPosition = firstPosition;
            // The duration is ignored here; the library animates the scroll over that many
            // milliseconds.
            anchorLeft = getChildAt(0).getLeft() - distance;
            requestLayout();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int count = adapter == null ? 0 : adapter.getCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selectedPosition > 0) {
                    setSelection(selectedPosition - 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selectedPosition < count - 1) {
                    setSelection(selectedPosition + 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (selectedPosition >= 0 && selectedPosition < count) {
                    performItemClick(getChildAt(selectedPosition - firstPosition), selectedPosition, adapter.getItemId(selectedPosition));
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            height = obtain(0, new HashMap<Integer, View>()).getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Map<Integer, View> views = new HashMap<Integer, View>();
        for (int i = 0; i < getChildCount(); i++) {
            views.put(firstPosition + i, getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        if (selectedPosition >= count) {
            selectedPosition = count - 1;
        }
        firstPosition = 0;
        if (count > 0) {
            int position = Math.min(anchorPosition, count - 1);
            int left = anchorLeft;
            while (position > 0 && left > getPaddingLeft()) {
                position--;
                left -= obtain(position, views).getMeasuredWidth() + dividerWidth;
            }
            left = position == 0 ? Math.min(left, getPaddingLeft()) : left;
            firstPosition = -1;
            for (; position < count && left < r - l; position++) {
                View view = obtain(position, views);
                int right = left + view.getMeasuredWidth();
                if (right > 0 || position == count - 1 && firstPosition < 0) {
                    firstPosition = firstPosition < 0 ? position : firstPosition;
                    addViewInLayout(view, -1, view.getLayoutParams(), true);
                    view.layout(left, getPaddingTop(), right, getPaddingTop() + view.getMeasuredHeight());
                }
                left = right + dividerWidth;
            }
            anchorPosition = firstPosition;
            anchorLeft = getChildAt(0).getLeft();
        }
        if (selectedPosition != notifiedPosition && getOnItemSelectedListener() != null) {
            if (selectedPosition < 0) {
                getOnItemSelectedListener().onNothingSelected(this);
            } else {
                getOnItemSelectedListener().onItemSelected(this, getChildAt(selectedPosition - firstPosition), selectedPosition,
                        adapter.getItemId(selectedPosition));
            }
        }
        notifiedPosition = selectedPosition;
    }

    private View obtain(int position, Map<Integer, View> views) {
        View view = adapter.getView(position, views.get(position), this);
        views.put(position, view);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        view.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), params.height >= 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(height, 0), height > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED));
        return view;
    }
}
