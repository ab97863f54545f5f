/*
 * Thin wrapper over Android Log with a fixed tag. Info and debug messages depend on the mutable
 * debug flag, while errors are always logged.
 */
package com.teldetro.gamesdk.utils;

import android.util.Log;

public class NofLogUtils {

    private static final String TAG = "nof";

    /**
     * Public and mutable, so any caller can silence i and d at runtime.
     */
    public static boolean debug = true;

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
