/*
 * Drives the box test screen, which opens through the select screen's box button. The screen shows
 * device info built from Build fields and shows a result panel after a delay. It also sends a
 * handle.box report to the shared server. Its download area writes an apk to external storage,
 * toasts its progress and starts the installer. Report checks start from the report count taken
 * before the screen opens, because the server keeps earlier tests' reports.
 */
package com.calmevia.tvhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calmevia.server.ApiServer;
import com.calmevia.server.StandInServer;
import com.calmevia.tv.presenter.EventBusReset;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoxTestJobTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        EventBusReset.reset();
        server = StandInServer.get();
    }

    private static BoxTestActivity openBoxTest() {
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.bt_select_box).performClick();
        // Opening through the select screen's click gives the activity the same intent that screen
        // builds.
        return Robolectric.buildActivity(BoxTestActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the reports added after index from and returns the first whose name is this
     * device's model, or null if none has arrived.
     */
    private Map<String, String> report(int from) {
        List<Map<String, String>> all = server.getReports("handle.box");
        for (Map<String, String> report : all.subList(from, all.size())) {
            if (Build.MODEL.equals(report.get("name"))) {
                return report;
            }
        }
        return null;
    }

    @Test
    public void boxTestShowsTheDeviceAndReportsToTheServer() throws Exception {
        int reports = server.getReports("handle.box").size();
        BoxTestActivity box = openBoxTest();
        assertEquals(View.VISIBLE, box.findViewById(R.id.rly_box_testing).getVisibility());
        // Switches the network state to wifi once the screen is up, so the second info text ends
        // with the wireless mode.
        Screens.connectWifi();

        assertEquals(Build.MANUFACTURER + "\n" + Build.MODEL, text(box, R.id.tv_boxinfo_name));
        String first = text(box, R.id.tv_boxinfo_fisrt);
        assertTrue(first, first.startsWith("系统版本：" + Build.VERSION.RELEASE + "\n上次启动："));
        assertTrue(first, first.contains("\n运行时间："));
        String second = text(box, R.id.tv_boxinfo_second);
        assertTrue(second, second.startsWith("操作系统：Android " + Build.VERSION.RELEASE + "\n内核："));
        assertTrue(second, second.contains("\n内存：") && second.contains("\nCPU核数："));
        assertTrue(second, second.endsWith("\n网络连接模式：无线网络"));

        Screens.await("the result after 3 s", () -> box.findViewById(R.id.rly_box_result).getVisibility() == View.VISIBLE);
        // The host has no key layout, so the result shows the third result string.
        assertEquals("no key layout on this host", box.getString(R.string.str_boxresult_third), text(box, R.id.tv_boxtest_result));
        assertEquals(View.GONE, box.findViewById(R.id.rly_box_testing).getVisibility());
        assertEquals(View.VISIBLE, box.findViewById(R.id.rly_box_down).getVisibility());
        assertEquals(View.VISIBLE, box.findViewById(R.id.rly_box_handle).getVisibility());

        // another test's box screen may report too, without a model: this screen's report names it
        Screens.await("the box report", () -> report(reports) != null);
        Map<String, String> report = report(reports);
        // The mac sent must equal the activity's macAddress field, and osVersion and osName both
        // carry the release string.
        assertEquals(box.macAddress, report.get("mac"));
        assertEquals(Build.VERSION.RELEASE, report.get("osVersion"));
        assertEquals(Build.VERSION.RELEASE, report.get("osName"));
    }

    @Test
    public void downloadAreaWritesTheApkAndStartsTheInstaller() throws Exception {
        BoxTestActivity box = openBoxTest();
        // The apk is expected at the root of external storage under this name.
        File apk = new File(Environment.getExternalStorageDirectory(), "mhtgame_tv.apk");
        box.findViewById(R.id.rly_box_down).performClick();
        // The click shows its toast at once; the completion toast marks the end of the download.
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        Screens.await("the download", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(box).getNextStartedActivity();
        // The installer intent points at the written file and uses the package-archive MIME type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
