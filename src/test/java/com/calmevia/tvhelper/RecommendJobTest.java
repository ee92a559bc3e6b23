/*
 * Checks the recommend screen's game grid in Robolectric: which games it lists, how a click
 * downloads, how a failed download is retried, and how an installed game is launched. setUp opens
 * RecommendActivity and waits until the grid's adapter and its child views both hold the four
 * games, since the tests read and click child views by position. Download progress is watched
 * through a DataSetObserver on the adapter. Finished or failed downloads are detected from the
 * item's status text and from toasts.
 */
package com.calmevia.tvhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmevia.server.StandInServer;
import com.calmevia.tv.presenter.EventBusReset;
import com.calmevia.tv.widget.ZoomGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class RecommendJobTest {

    private RecommendActivity activity;
    private ZoomGridView grid;

    @Before
    public void setUp() throws Exception {
        EventBusReset.reset();
        StandInServer.get();
        activity = Robolectric.buildActivity(RecommendActivity.class, new Intent().setClassName(
                "com.calmevia.tvhelper", RecommendActivity.class.getName())).setup().get();
        grid = (ZoomGridView) activity.findViewById(R.id.gv_recommend_game);
        // Both counts are needed because the adapter can hold the games before layout has made
        // their views, and getChildAt would then return null.
        Screens.await("the APK games", () -> grid.getAdapter().getCount() == 4 && grid.getChildCount() == 4);
    }

    /**
     * Position here is a child index. It equals the adapter position only while the grid shows its
     * items from the first one.
     */
    private String status(int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_down)).getText().toString();
    }

    private void click(int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void gridHoldsTheApkGamesAndAClickDownloadsWithProgress() throws Exception {
        // The grid must use the very adapter object MyApplication holds; the check compares
        // identity, not contents.
        assertTrue(grid.getAdapter() == MyApplication.getInstance().progressGameAdapter);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(List.of("极速赛车", "坦克大战", "足球明星", "星际探险"), names);
        assertEquals("下载", status(0));

        // each change of the adapter renders the item as the grid would, to see its progress
        final List<Integer> progress = new ArrayList<Integer>();
        // getView with a null convertView builds a fresh item view on each change, so each record
        // reflects the adapter's state at that moment. For example, progress 30 of max 200 records
        // 15.
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                ProgressBar bar = (ProgressBar) grid.getAdapter().getView(2, null, grid).findViewById(R.id.pb_down);
                if (bar.getVisibility() == View.VISIBLE) {
                    progress.add(bar.getProgress() * 100 / bar.getMax());
                }
            }
        });
        click(2);
        Screens.await("the download", () -> "安装".equals(status(2)));
        // At least one value below 100 means progress was published while loading, not only at the
        // end.
        assertTrue("progress shown while loading: " + progress, !progress.isEmpty() && progress.get(0) < 100);
        assertTrue(grid.getChildAt(2).findViewById(R.id.pb_down).getVisibility() != View.VISIBLE);
        File apk = new File(Environment.getExternalStorageDirectory(), "com.example.football.apk");
        // 48 * 1024 is 49152 bytes, so an empty or short file fails this check.
        assertTrue(apk.length() > 48 * 1024);
        // A finished download sets the item's state to 1.
        assertEquals(1, activity.downloadStates[2]);
    }

    @Test
    public void failedDownloadShowsDownloadAgainAndCanBeRetried() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "com.example.tanks.apk");
        // mkdirs leaves an empty directory at the file's path, so writing the APK there fails.
        assertTrue("a folder in the file's place makes the download fail", apk.mkdirs());
        click(1);
        Screens.await("the failure", () -> "访问网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the item returns to its idle text with the bar hidden, so it can be
        // clicked again.
        assertEquals("下载", status(1));
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.pb_down).getVisibility());

        // delete succeeds because the directory is empty; the second click then completes and
        // leaves a regular file.
        assertTrue(apk.delete());
        click(1);
        Screens.await("the retried download", () -> "安装".equals(status(1)));
        assertTrue(apk.isFile());
    }

    @Test
    public void installedGameLaunches() {
        Screens.install("com.example.stars");
        click(3);
        assertNull("no launcher activity", shadowOf(activity).getNextStartedActivity());

        Screens.installWithLauncher("com.example.stars");
        click(3);
        // With a launcher, one click starts exactly one activity, and launching leaves the
        // download state at 0.
        assertEquals("com.example.stars.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, activity.downloadStates[3]);
    }
}
