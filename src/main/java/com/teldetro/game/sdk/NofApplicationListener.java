/*
 * Three callbacks mirroring Application attach, create and configuration change; NofExtensionFunc
 * implements them.
 */
package com.teldetro.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application Proxy，由NOF_APPLICATION_PROXY_NAME / NOF_Game_Application配置
 */
public interface NofApplicationListener {

    void onNofProxyAttachBaseContext(Context base);

    void onNofProxyCreate();

    void onNofProxyConfigurationChanged(Configuration config);
}
