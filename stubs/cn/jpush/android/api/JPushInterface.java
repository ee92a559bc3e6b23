/*
 * Plain stand-in for JPush's push client (cn.jpush.android.api.JPushInterface), a service that
 * can't be had here: it takes the calls the app makes and sends or receives nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
