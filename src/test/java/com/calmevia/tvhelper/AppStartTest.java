/*
 * Launches the app from its launcher intent and follows the screens from the splash to the select
 * screen and on to the two test screens. setUp resets EventBus and makes sure the shared test
 * server is running before any activity is built. openSelectScreen checks that the launcher is
 * SplashScreenActivity, advances the clock three seconds so the splash finishes and starts
 * SelectActivity, then builds that activity from the captured intent. Both tests use it to read
 * the select screen's texts or follow its buttons.
 */
package com.calmevia.tvhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calmevia.server.StandInServer;
import com.calmevia.tv.presenter.EventBusReset;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users do, from the manifest's launcher activity, and prints the texts of
 * the screen that shows (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        EventBusReset.reset();
        StandInServer.get();
    }

    static Activity openSelectScreen() {
        // Checks that Robolectric created the application class the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Three seconds of clock time must be enough for the splash to finish and start the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("the splash finishes", splash.isFinishing());
        // Robolectric records started activities instead of running them, so the next activity is
        // built by hand from this intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SelectActivity.class, next).setup().get();
    }

    @Test
    public void launcherShowsTheSplashThenTheSelectScreen() {
        Activity select = openSelectScreen();
        List<String> texts = Screens.texts(select.findViewById(android.R.id.content));
        // The texts are printed so that a run of this class shows what the screen holds.
        System.out.println("screen " + select.getClass().getSimpleName() + ": " + texts);
        assertEquals(List.of("手柄测试", "盒子测试"), texts);
    }

    @Test
    public void selectScreenOpensTheGamepadTestAndTheBoxTest() {
        Activity select = openSelectScreen();
        select.findViewById(R.id.bt_select_hand).performClick();
        Intent hand = shadowOf(select).getNextStartedActivity();
        assertEquals(HandleTestActivity.class.getName(), hand.getComponent().getClassName());
        Activity handleTest = Robolectric.buildActivity(HandleTestActivity.class, hand).setup().get();
        assertEquals(List.of("开始测试", "跳过"), Screens.texts(handleTest.findViewById(android.R.id.content)));

        select.findViewById(R.id.bt_select_box).performClick();
        // Each click records one intent; the hand intent was already taken, so this reads the one
        // from the box click.
        Intent box = shadowOf(select).getNextStartedActivity();
        assertEquals(BoxTestActivity.class.getName(), box.getComponent().getClassName());
        // Only checks that the box screen sets up without throwing.
        Robolectric.buildActivity(BoxTestActivity.class, box).setup();
    }
}
