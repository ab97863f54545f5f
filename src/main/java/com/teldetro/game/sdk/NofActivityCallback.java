/*
 * A listener with one method per Activity lifecycle or result event; NofExtensionFunc implements
 * it and registers itself through NofSDK.setActivityCallback, leaving most methods empty.
 */
package com.teldetro.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity生命周期监听
 */
public interface NofActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);
}
