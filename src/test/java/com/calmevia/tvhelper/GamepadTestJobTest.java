/*
 * Drives the gamepad test screens in Robolectric from the selection screen to the result screen,
 * and checks what they show, what they start and what they send. Each test reaches
 * HandleTestActivity through SelectActivity. It then either presses the full run of buttons or
 * skips, and builds HandleResultActivity from the intent the test screen recorded. Key presses go
 * straight to dispatchKeyEvent as down events, and tip texts are compared with the app's tips
 * string array. The server's recorded reports show the gamepad result going out after Wi-Fi
 * connects, while Screens supplies the waiting, package and network helpers.
 */
package com.calmevia.tvhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calmevia.server.ApiServer;
import com.calmevia.server.StandInServer;
import com.calmevia.tv.presenter.EventBusReset;
import com.calmevia.tv.widget.CustomHListView;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test runs under a 1280 by 720 dp qualifier, so the screens inflate the layouts chosen for
 * that size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class GamepadTestJobTest {

    /**
     * Read only by the key-run test, which compares the gamepad reports recorded before and after
     * Wi-Fi connects.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        EventBusReset.reset();
        server = StandInServer.get();
    }

    /**
     * Reaches the test screen the way a user does: the selection button records an intent, and
     * HandleTestActivity is built from that intent so it gets whatever extras the app passed. The
     * intent's target class is not checked here.
     */
    private static HandleTestActivity openGamepadTest() {
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.bt_select_hand).performClick();
        return Robolectric.buildActivity(HandleTestActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
    }

    /**
     * Sends only a down event. The eight-argument KeyEvent leaves times, repeat count, meta state
     * and device id at 0 and takes scanCode last, so a step can be given a scan code with its key
     * code.
     */
    private static void press(Activity activity, int keyCode, int scanCode) {
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, scanCode));
    }

    /**
     * Reads the tip from the app's tips array, so the assertions follow the resource text instead
     * of copying it.
     */
    private static String tip(int index) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tips)[index];
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so a later call in the
     * same test sees only activities started after this one.
     */
    private static HandleResultActivity openResult(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HandleResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HandleResultActivity.class, next).setup().get();
    }

    @Test
    public void keyRunEndsOnTheResultScreenAndReportsToTheServer() throws Exception {
        HandleTestActivity test = openGamepadTest();
        // After start and before any key arrives, the screen shows tip 1.
        test.findViewById(R.id.bt_handle_start).performClick();
        TextView tips = (TextView) test.findViewById(R.id.tv_tips);
        assertEquals(tip(1), tips.getText().toString());

        // L1 is accepted for the first step, which moves the tip to 3.
        press(test, KeyEvent.KEYCODE_BUTTON_L1, 0);
        assertEquals(tip(3), tips.getText().toString());
        // BUTTON_1 is not the key this step expects. The first press only brings tip 4, and a
        // second press of the same key takes it for the step (tip 5); the key setup test's config
        // shows this as L2 bound to BUTTON_1.
        press(test, KeyEvent.KEYCODE_BUTTON_1, 0);
        assertEquals("another key waits for a second press", tip(4), tips.getText().toString());
        press(test, KeyEvent.KEYCODE_BUTTON_1, 0);
        assertEquals(tip(5), tips.getText().toString());
        // The second press of L1 is refused with tip 33 because L1 already answered a step, and
        // the run stays on the same step.
        press(test, KeyEvent.KEYCODE_BUTTON_L1, 0);
        assertEquals("L1 is held by a tested button", tip(33), tips.getText().toString());
        // Only R1 carries a nonzero scan code; it is accepted for the next step with tip 7.
        press(test, KeyEvent.KEYCODE_BUTTON_R1, 0x0137);
        assertEquals(tip(7), tips.getText().toString());
        // These are the remaining thirteen steps. With L1, BUTTON_1 and R1 they make sixteen
        // buttons, ending on THUMBR.
        int[] rest = {KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_A,
                KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_START,
                KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR};
        for (int keyCode : rest) {
            // Checked before each press, so the screen must stay open until the last key and may
            // finish only on THUMBR.
            assertFalse(test.isFinishing());
            press(test, keyCode, 0);
        }
        assertTrue(test.isFinishing());

        HandleResultActivity result = openResult(test);
        TextView resultText = (TextView) result.findViewById(R.id.tv_result);
        // Fifteen of sixteen buttons matched their defaults. 15*100/16 is 93.75, so showing 93%
        // means the value is truncated, not rounded. The expected text also keeps its trailing
        // space.
        assertEquals("15 of 16 match", "您的手柄与标准手柄匹配度为93%，图中红色按键与标准手柄稍有差异。 ", resultText.getText().toString());
        assertEquals("   手柄类型：android手柄", ((TextView) result.findViewById(R.id.tv_handletype)).getText().toString());
        assertEquals("设备型号：未知设备", ((TextView) result.findViewById(R.id.tv_handlename)).getText().toString());

        // Reports already recorded are counted first, so the wait below is met only by a report
        // sent after Wi-Fi connects; get(reports) then picks the first new one.
        int reports = server.getReports("handle.hand").size();
        Screens.connectWifi();
        Screens.await("the gamepad report", () -> server.getReports("handle.hand").size() > reports);
        Map<String, String> report = server.getReports("handle.hand").get(reports);
        assertEquals("未知设备", report.get("name"));
        assertEquals("android", report.get("type"));
        assertEquals("93%", report.get("match"));
    }

    @Test
    public void gameListClicksLaunchInstallDownloadOrWait() throws Exception {
        // The game list is reached through the skip path, which needs no key presses.
        HandleResultActivity result = openResult(openGamepadTestSkipped());
        CustomHListView list = (CustomHListView) result.findViewById(R.id.hlv_gameinfo_screenshot);
        // The games load in the background, so the test polls until all four item views exist
        // before clicking them by index.
        Screens.await("the APK games", () -> list.getChildCount() == 4);

        // installed without a launcher activity: nothing starts
        Screens.install("com.example.racing");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(result).getNextStartedActivity());

        // installed: its launcher starts
        Screens.installWithLauncher("com.example.racing");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("com.example.racing.Main", shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // APK already at the storage root: the installer starts
        File tanks = new File(Environment.getExternalStorageDirectory(), "com.example.tanks.apk");
        // An empty file is enough for the click to hand it to the package installer.
        assertTrue(tanks.createNewFile());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent install = shadowOf(result).getNextStartedActivity();
        assertEquals(Uri.fromFile(tanks), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // neither: downloaded from the server, then the installer starts
        View football = list.getChildAt(2);
        list.performItemClick(football, 2, 2);
        // The progress bar shows as soon as the click returns, before the download finishes.
        assertEquals(View.VISIBLE, football.findViewById(R.id.pb_down).getVisibility());
        // The download counts as done when the item's tv_down text becomes 安装. The file then sits
        // at the storage root, named after the package plus .apk.
        Screens.await("the download", () -> "安装".equals(((TextView) football.findViewById(R.id.tv_down)).getText().toString()));
        File downloaded = new File(Environment.getExternalStorageDirectory(), "com.example.football.apk");
        assertTrue(downloaded.length() > 0);
        assertEquals(Uri.fromFile(downloaded), shadowOf(result).getNextStartedActivity().getData());
        // After the finished download the app-wide count is back at 0; the next step relies on
        // this to reach exactly three.
        assertEquals(0, MyApplication.getInstance().getActivityCount());

        // three downloads running already: the fourth waits
        for (int i = 0; i < 3; i++) {
            MyApplication.getInstance().increaseActivityCount();
        }
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("下载任务已满，请稍后", ShadowToast.getTextOfLatestToast());
        // The refused item keeps its bar hidden and its download state at 0, and no activity
        // starts.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.pb_down).getVisibility());
        assertEquals(0, result.downloadStates[3]);
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    /**
     * Clicks skip instead of start, so the result screen opens with no key results.
     */
    private static HandleTestActivity openGamepadTestSkipped() {
        HandleTestActivity test = openGamepadTest();
        test.findViewById(R.id.bt_handle_skip).performClick();
        return test;
    }

    @Test
    public void skipShowsTheResultScreenWithoutKeyStatesAndTwoUpPressesRestart() {
        HandleResultActivity result = openResult(openGamepadTestSkipped());
        // Without a key run the three result texts are INVISIBLE, which keeps their space in the
        // layout, while the games row shows.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tv_result).getVisibility());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tv_handletype).getVisibility());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tv_handlename).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_games).getVisibility());

        // One up press starts nothing. The second reopens the test screen and finishes the result
        // screen.
        press(result, KeyEvent.KEYCODE_DPAD_UP, 0);
        assertNull(shadowOf(result).getNextStartedActivity());
        press(result, KeyEvent.KEYCODE_DPAD_UP, 0);
        assertEquals(HandleTestActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
