package com.calmevia.tv.util;

import android.util.Log;

public final class DebugLog {

    /** Logs when set; ApiRequestTask also lets a malformed response crash the worker then. */
    public static boolean debug = false;

    private DebugLog() {
    }

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
