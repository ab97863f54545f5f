/*
 * Writes a debug-level Android log line only while NofLogUtils.debug is true.
 */
package com.teldetro.gamesdk.utils.jsonparser;

import android.util.Log;

import com.teldetro.gamesdk.utils.NofLogUtils;

public class RuntimeContext {

    public static void writeDebugMsg(String tag, String msg) {
        if (NofLogUtils.debug) {
            Log.d(tag, msg);
        }
    }
}
