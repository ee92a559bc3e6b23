/*
 * Plain stand-in for UMeng's analytics agent (com.umeng.analytics.MobclickAgent), a service that
 * can't be had here: it takes the calls the app makes and reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
