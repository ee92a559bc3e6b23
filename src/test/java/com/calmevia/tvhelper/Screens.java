/*
 * Helpers the screen tests share for reading views, waiting for background work, registering
 * installed packages and bringing up Wi-Fi, all through Robolectric's shadows of the running
 * application. Background threads run in real time, while main-looper work runs only when idled,
 * so await alternates sleeping and idling. The package and network helpers change the
 * application's own PackageManager and ConnectivityManager, so the app code under test sees their
 * effects.
 */
package com.calmevia.tvhelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the screen tests share: reading a screen, waiting for background work, the network. */
final class Screens {

    private Screens() {
    }

    /** The texts of the views that show, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view that is not VISIBLE ends the walk for its whole subtree, so a visible child under
        // an invisible parent is not listed.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Any TextView subclass, such as a Button, counts; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 25 ms sleep, up to 400 times, which makes the ten
        // seconds. Each sleep lets background threads progress, and idle then runs whatever they
        // posted to the main looper.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final check after the loop lets a condition met on the last idle still pass, and the
        // message names what was awaited.
        assertTrue(what, condition.getAsBoolean());
    }

    /** Installs a package with no launcher activity. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        // Only the package name is set, so the package exists without any activities.
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs a package whose launcher activity is PACKAGE.Main. */
    static void installWithLauncher(String packageName) {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        // Installs first, then answers the MAIN/LAUNCHER query limited to this package with
        // PACKAGE.Main; the launch tests expect the app to start exactly that class.
        install(packageName);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(manager).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /** Connects Wi-Fi and sends the connectivity broadcast. */
    static void connectWifi() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        // Both the active network and the Wi-Fi entry are set, so getActiveNetworkInfo and
        // getNetworkInfo(TYPE_WIFI) both report a connection.
        shadowOf(manager).setActiveNetworkInfo(wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling after the broadcast runs the receivers registered on the main looper before this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
