/*
 * A demo Activity that forwards each lifecycle event it overrides to the NofPlatform singleton,
 * and receives every SDK result through its NofSDKCallBack methods, which only print them. For
 * create, start, resume, new-intent, configuration and permission events the framework's super
 * call runs first and NofPlatform second. For pause, stop and destroy NofPlatform runs first, so
 * it is told while the activity is still in its earlier state.
 */
package com.teldetro.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.teldetro.game.sdk.NofInitResult;
import com.teldetro.game.sdk.NofPayResult;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.NofPlatform;

/** A demo game: hands its lifecycle to NofPlatform and prints each SDK callback. */
public class DemoGameActivity extends Activity implements NofConnectSDK.NofSDKCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization comes before nofOnCreate; this activity is passed twice, once as the host
        // and once as the listener that receives onInitResult and the other results.
        NofPlatform.getInstance().nofInitSDK(this, savedInstanceState, this);
        NofPlatform.getInstance().nofOnCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NofPlatform.getInstance().nofOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NofPlatform.getInstance().nofOnResume();
    }

    @Override
    protected void onPause() {
        NofPlatform.getInstance().nofOnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        NofPlatform.getInstance().nofOnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        NofPlatform.getInstance().nofOnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NofPlatform.getInstance().nofOnNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NofPlatform.getInstance().nofOnConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NofPlatform.getInstance().nofOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResult(int code, String msg) {
        // Codes and messages are printed exactly as received; no code value is interpreted here.
        System.out.println("[game] onResult " + code + " " + msg);
    }

    @Override
    public void onInitResult(NofInitResult result) {
        System.out.println("[game] onInitResult " + result);
    }

    @Override
    public void onLogout() {
        System.out.println("[game] onLogout");
    }

    @Override
    public void onAuthResult(NofUToken authResult) {
        System.out.println("[game] onAuthResult " + authResult);
    }

    @Override
    public void onPayResult(NofPayResult result) {
        System.out.println("[game] onPayResult " + result);
    }

    /**
     * NofConnectSDK.exit sends true from the confirm button and false from the cancel button; the
     * demo only prints it and does not finish itself.
     */
    @Override
    public void onExitResult(boolean isExit) {
        System.out.println("[game] onExitResult " + isExit);
    }
}
