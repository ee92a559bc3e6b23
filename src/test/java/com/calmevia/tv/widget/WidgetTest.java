/*
 * Tests the TV widgets inside a Robolectric activity with items of fixed 100-pixel size. The tests
 * drive the widgets through setSelection, focus changes and D-pad key events, and advance the main
 * looper's clock to run animations and scrolls. show places a view under a fresh FrameLayout root
 * at a given size and lays it out. idle moves the clock forward and then runs whatever is due.
 * columns fixes a grid at four 100-pixel columns without stretching, so a 400-pixel-wide grid has
 * rows of exactly four items.
 */
package com.calmevia.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.calmevia.tv.animation.ScaleAnimator;
import com.calmevia.tvhelper.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.widget.AdapterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Items of 100 by 100 pixels. */
    private ArrayAdapter<String> items(int count, final boolean grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            names.add("item " + i);
        }
        return new ArrayAdapter<String>(activity, 0, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled view when one is passed in, instead of creating a new view for
                // each position.
                TextView view = convertView != null ? (TextView) convertView : new TextView(activity);
                // Grid children get AbsListView.LayoutParams and the horizontal lists get plain
                // ViewGroup params, both 100 by 100.
                view.setLayoutParams(grid ? new AbsListView.LayoutParams(100, 100) : new ViewGroup.LayoutParams(100, 100));
                view.setText(getItem(position));
                return view;
            }
        };
    }

    private <V extends View> V show(V view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Lets the later requestFocus calls take focus while the view is in touch mode.
        view.setFocusableInTouchMode(true);
        idle(0);
        return view;
    }

    private static void idle(int millis) {
        // idleFor advances the clock and runs the tasks that fall due; the extra idle then runs
        // anything those tasks posted for the current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean key(View view, int keyCode) {
        // Sends only a down event; the return value tells whether the view handled it.
        return view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static <G extends GridView> G columns(G grid) {
        grid.setNumColumns(4);
        grid.setColumnWidth(100);
        grid.setStretchMode(GridView.NO_STRETCH);
        return grid;
    }

    @Test
    public void zoomGridEnlargesTheSelectedItemAndShrinksTheOneBefore() {
        // A 1.5 scale with a 50 ms animation, so each idle(100) below covers a whole animation.
        ZoomGridView grid = columns(new ZoomGridView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scale, "1.5").addAttribute(R.attr.scaleAnimTime, "50").build()));
        grid.setAdapter(items(8, true));
        show(grid, 400, 300);
        grid.requestFocus();
        grid.setSelection(1);
        idle(100);
        // Child index equals position here because eight items in two 100-pixel rows fit within
        // 300 pixels without scrolling.
        assertEquals(1.5f, grid.getChildAt(1).getScaleX(), 0f);

        grid.setSelection(2);
        idle(100);
        assertEquals(1f, grid.getChildAt(1).getScaleX(), 0f);
        assertEquals(1.5f, grid.getChildAt(2).getScaleX(), 0f);

        // Losing focus shrinks the enlarged item back and returns the selection to 0.
        grid.clearFocus();
        idle(100);
        assertEquals(1f, grid.getChildAt(2).getScaleX(), 0f);
        assertEquals(0, grid.getSelectedItemPosition());
    }

    @Test
    public void smoothGridScrollsDownThenMovesARowClampedAndUpAtTheTop() {
        SmoothGridView grid = columns(new SmoothGridView(activity));
        grid.setAdapter(items(10, true));
        // At 250 pixels high the grid shows two full rows and half of a third; ten items make rows
        // 0-3, 4-7 and 8-9.
        show(grid, 400, 250);
        grid.requestFocus();
        grid.setSelection(6);
        idle(0);

        assertTrue(key(grid, KeyEvent.KEYCODE_DPAD_DOWN));
        // The key starts a scroll, and the selection changes only when the scroll ends.
        assertEquals("the selection waits for the scroll", 6, grid.getSelectedItemPosition());
        idle(300);
        // Position 6 plus one row of 4 gives 10, which is past the last index 9, so the selection
        // lands on 9.
        assertEquals("one row down is 10, clamped to the last item", 9, grid.getSelectedItemPosition());
        assertTrue("scrolled", grid.getChildAt(0).getTop() < 0);

        // From 5, one row up gives 5 - 4 = 1.
        grid.setSelection(5);
        idle(0);
        assertTrue(key(grid, KeyEvent.KEYCODE_DPAD_UP));
        idle(300);
        assertEquals(1, grid.getSelectedItemPosition());
    }

    @Test
    public void zoomGridDrawsTheSelectedItemLastWhenScrolledDown() {
        ZoomGridView grid = columns(new ZoomGridView(activity));
        grid.setAdapter(items(40, true));
        show(grid, 400, 300);
        grid.setSelection(20);
        idle(0);
        int first = grid.getFirstVisiblePosition();
        int count = grid.getChildCount();
        // Position 20 sits in row 5, 500 pixels down in a 300-pixel grid, so the grid has scrolled
        // and the selected child's index is 20 - first.
        assertTrue("scrolled past the selection's index among the children", first > 0 && 20 >= count);
        // getChildDrawingOrder(count, i) gives the child drawn at step i. The last step draws the
        // selected child, and the step that would have drawn it draws the last child instead, so
        // the selected item is drawn over its neighbours.
        assertEquals(20 - first, grid.getChildDrawingOrder(count, count - 1));
        assertEquals(count - 1, grid.getChildDrawingOrder(count, 20 - first));
    }

    @Test
    public void smoothGridKeepsTheSelectionOnDownInAFullLastRow() {
        SmoothGridView grid = columns(new SmoothGridView(activity));
        // Twelve items fill three full rows, so from 10 in the last row there is no row below and
        // the selection stays.
        grid.setAdapter(items(12, true));
        show(grid, 400, 250);
        grid.requestFocus();
        grid.setSelection(10);
        idle(0);

        assertTrue(key(grid, KeyEvent.KEYCODE_DPAD_DOWN));
        idle(300);
        assertEquals(10, grid.getSelectedItemPosition());
    }

    @Test
    public void customHListTurnsLeftAndRightIntoMovesAndForwardsSelectionAndFocus() {
        CustomHListView list = new CustomHListView(activity);
        list.setAdapter(items(5, false));
        final List<Integer> selected = new ArrayList<Integer>();
        final List<Boolean> focus = new ArrayList<Boolean>();
        list.setItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focus.add(hasFocus);
            }
        });
        show(list, 400, 100);
        list.requestFocus();
        idle(0);
        // requestFocus reports exactly one focus gain to the listener set on the list.
        assertEquals(List.of(true), focus);
        assertEquals(0, list.getSelectedItemPosition());

        assertTrue(key(list, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(0);
        assertEquals(1, list.getSelectedItemPosition());
        // The list's selectedPosition field follows the selection as it moves.
        assertEquals(1, list.selectedPosition);
        assertTrue(key(list, KeyEvent.KEYCODE_DPAD_LEFT));
        idle(0);
        assertEquals(0, list.getSelectedItemPosition());
        // Up and down are not handled, so dispatch returns false and the selection stays.
        assertFalse(key(list, KeyEvent.KEYCODE_DPAD_UP));
        assertFalse(key(list, KeyEvent.KEYCODE_DPAD_DOWN));
        idle(0);
        assertEquals(0, list.getSelectedItemPosition());
        // The selection listener saw each change once, including the first selection of 0.
        assertEquals(List.of(0, 1, 0), selected);
    }

    @Test
    public void smoothHListScrollsNearTheLastVisibleItemThenMovesOn() {
        SmoothHListView list = new SmoothHListView(activity);
        list.setAdapter(items(5, false));
        // At 350 pixels wide, items 0-2 show fully and half of item 3 shows, so item 3 is the last
        // visible.
        show(list, 350, 100);
        list.requestFocus();
        list.setSelection(2);
        idle(0);
        assertEquals(3, list.getLastVisiblePosition());

        assertTrue(key(list, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(0);
        // Right from 2 first scrolls by 50 pixels, which moves item 3 from 300-400 to 250-350 so
        // it fits fully, while the selection stays on 2.
        assertEquals("scrolled by 50 first", -50, list.getChildAt(0).getLeft());
        assertEquals(2, list.getSelectedItemPosition());
        idle(300);
        // Once the scroll ends, the selection moves on to 3.
        assertEquals(3, list.getSelectedItemPosition());
        assertEquals(250, list.getChildAt(3 - list.getFirstVisiblePosition()).getLeft());
    }

    @Test
    public void scaleAnimatorReachesItsTargetAndCallsOnEnd() {
        View view = show(new View(activity), 100, 100);
        final int[] ends = new int[1];
        ScaleAnimator animator = new ScaleAnimator(view, 50);
        animator.setAnimationEndListener(() -> ends[0]++);
        assertTrue(animator.start(1f, 1.3f));
        // A second start while the first is running returns false and leaves the 1.3 target
        // unchanged.
        assertFalse("ignored while running", animator.start(1f, 2f));
        idle(100);
        assertEquals(1.3f, view.getScaleX(), 0f);
        assertEquals(1.3f, view.getScaleY(), 0f);
        // The end listener runs once, after the 50 ms animation.
        assertEquals(1, ends[0]);
    }
}
