/*
 * Counts calls to the application-listener hooks in static fields so tests can check how often
 * each ran; configuration changes are ignored.
 */
package com.teldetro.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.teldetro.game.sdk.NofApplicationListener;

public class CountingProxy implements NofApplicationListener {
    public static int attached, created;

    public void onNofProxyAttachBaseContext(Context base) { attached++; }

    public void onNofProxyCreate() { created++; }

    public void onNofProxyConfigurationChanged(Configuration config) {}
}
