/*
 * Runs the key setup on MainActivity in Robolectric and checks the file it writes, the result
 * screen it opens and the blinking of the waiting step. Keys are pressed in the same order as in
 * the gamepad test, so L2 ends bound to BUTTON_1 and every other button to its default code. The
 * written handshankconfig.xml is read back from the storage root and parsed with a regular
 * expression. ResultActivity is then built from the intent MainActivity recorded. A second test
 * advances the main looper's clock to watch the timer ticks.
 */
package com.calmevia.tvhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calmevia.server.StandInServer;
import com.calmevia.tv.presenter.EventBusReset;
import com.calmevia.tv.widget.CustomHListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class KeySetupJobTest {

    /**
     * Built in setUp from an explicit intent naming the app package and MainActivity, so each test
     * works on a newly built screen.
     */
    private MainActivity setup;

    @Before
    public void setUp() throws Exception {
        EventBusReset.reset();
        StandInServer.get();
        setup = Robolectric.buildActivity(MainActivity.class, new Intent().setClassName(
                "com.calmevia.tvhelper", MainActivity.class.getName())).setup().get();
    }

    private void press(int keyCode) {
        // The two-argument KeyEvent carries no scan code or device id, unlike the gamepad test's
        // press of R1.
        setup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static String tip(int index) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tips)[index];
    }

    @Test
    public void keyRunEndsOnTheResultScreenAndWritesTheConfig() throws Exception {
        TextView tips = (TextView) setup.findViewById(R.id.tv_tips);
        assertEquals(tip(1), tips.getText().toString());
        // L1, then BUTTON_1 twice, answer the first two steps; the second L1 is refused and binds
        // nothing.
        press(KeyEvent.KEYCODE_BUTTON_L1);
        press(KeyEvent.KEYCODE_BUTTON_1);
        assertEquals("another key waits for a second press", tip(4), tips.getText().toString());
        press(KeyEvent.KEYCODE_BUTTON_1);
        press(KeyEvent.KEYCODE_BUTTON_L1);
        assertEquals("L1 is bound already", tip(33), tips.getText().toString());
        // Fourteen presses from R1 to THUMBR complete the sixteen steps.
        int[] rest = {KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_X,
                KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_START,
                KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR};
        for (int keyCode : rest) {
            press(keyCode);
        }
        assertTrue(setup.isFinishing());

        String config = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "handshankconfig.xml").toPath()),
                StandardCharsets.UTF_8);
        // The pattern needs these four attribute names in this order. A config that wrote them in
        // another order would match no button and fail the count of 16.
        Matcher button = Pattern.compile("<button name=\"(\\w+)\" defaultKeyCode=\"(\\d+)\" boundKeyCode=\"(\\d+)\" matched=\"(\\w+)\"").matcher(config);
        int buttons = 0;
        while (button.find()) {
            buttons++;
            boolean l2 = button.group(1).equals("L2");
            // Every button but L2 must be bound to its default code and marked matched. L2 must be
            // bound to BUTTON_1's code and marked unmatched, which gives the 15 of 16 behind 93%.
            assertEquals(button.group(1), l2 ? String.valueOf(KeyEvent.KEYCODE_BUTTON_1) : button.group(2), button.group(3));
            assertEquals(button.group(1), String.valueOf(!l2), button.group(4));
        }
        assertEquals(16, buttons);

        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        // This is the same text the gamepad result screen shows, trailing space included.
        assertEquals("您的手柄与标准手柄匹配度为93%，图中红色按键与标准手柄稍有差异。 ",
                ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        CustomHListView games = (CustomHListView) result.findViewById(R.id.hlv_gameinfo_screenshot);
        Screens.await("the APK games", () -> games.getChildCount() == 4);
        // There is one download state per game in the list.
        assertEquals(4, result.downloadStates.length);

        // Two up presses lead back to MainActivity to run the setup again.
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timerTickBlinksTheWaitingStep() {
        // getCreatedFromResId gives the drawable resource the background was loaded from. At 300
        // ms the L1 step shows green and at 600 ms red, so its background alternates as ticks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.drawable.green_l1, shadowOf(setup.l1Layout.getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.drawable.red_l1, shadowOf(setup.l1Layout.getBackground()).getCreatedFromResId());
        // The count of 3 after 600 ms shows ticks keep coming; a tick that did not post the next
        // one would leave the count lower.
        assertEquals("each tick schedules the next", 3, setup.tickCount);
    }
}
