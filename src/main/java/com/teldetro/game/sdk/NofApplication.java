/*
 * An Application that forwards attach, create and configuration-change events to the NofSDK
 * singleton, passing itself along with each event. The framework's super call always runs first.
 */
package com.teldetro.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏Application，直接使用或继承，把生命周期交给NofSDK
 */
public class NofApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        NofSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NofSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NofSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
