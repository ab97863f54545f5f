/*
 * A singleton that fans application, activity and SDK events out to every reporter plugin, in the
 * order NofPluginFactory listed them. initListener builds the reporter list and registers this
 * object with NofSDK; events sent before that reach an empty list. The loops have no try, so one
 * reporter that throws stops the reporters after it and the exception goes to the caller. Of the
 * activity callbacks only create, pause, resume and permission results are passed on, and of the
 * application callbacks only create.
 */
package com.teldetro.gamesdk.connect.extension;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.teldetro.game.sdk.NofActivityCallback;
import com.teldetro.game.sdk.NofApplicationListener;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofPluginFactory;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.reporter.IReporter;
import com.teldetro.gamesdk.net.model.NofConfigBean;
import com.teldetro.gamesdk.net.model.NofLoginBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 把应用、Activity和SDK事件分发给各个上报插件
 */
public class NofExtensionFunc implements NofApplicationListener, NofActivityCallback {

    private static NofExtensionFunc instance;
    private final List<IReporter> reporters = new ArrayList<>();

    public static NofExtensionFunc getInstance() {
        if (instance == null) {
            instance = new NofExtensionFunc();
        }
        return instance;
    }

    public void initListener() {
        // Clearing lets a repeated call rebuild the list without doubling reporters; each reporter
        // plugin must implement IReporter, or the cast throws ClassCastException.
        reporters.clear();
        for (Object plugin : NofPluginFactory.getInstance().getPlugins("reporter")) {
            reporters.add((IReporter) plugin);
        }
        // Registered only after the list is filled, so the reporters are in place when NofSDK gets
        // this object.
        NofSDK.getInstance().setActivityCallback(this);
    }

    @Override
    public void onNofProxyAttachBaseContext(Context base) {
    }

    @Override
    public void onNofProxyCreate() {
        for (IReporter reporter : reporters) {
            // Reporters receive NofSDK's Application, since this callback carries no context.
            reporter.onAppCreate(NofSDK.getInstance().getApplication());
        }
    }

    @Override
    public void onNofProxyConfigurationChanged(Configuration config) {
    }

    public void onInit() {
        for (IReporter reporter : reporters) {
            reporter.onInit();
        }
    }

    /**
     * The config bean is not passed on; reporters only learn that activation happened.
     */
    public void onInitConfigResult(NofConfigBean bean) {
        for (IReporter reporter : reporters) {
            reporter.onActive();
        }
    }

    public void onRegister(String registerWay, boolean isRandomAccount, boolean success, NofLoginBean result) {
        for (IReporter reporter : reporters) {
            reporter.onRegister(registerWay, isRandomAccount, success, result);
        }
    }

    public void onAuthResult(NofUToken token) {
        for (IReporter reporter : reporters) {
            reporter.onAuth(token);
        }
    }

    public void onSubmitExtendData(NofUserExtraData data) {
        for (IReporter reporter : reporters) {
            reporter.onSubmitExtendData(data);
        }
    }

    public void onOrder(NofPayParams params) {
        for (IReporter reporter : reporters) {
            reporter.onOrder(params);
        }
    }

    /**
     * NofConnectSDK calls this only when the order ID is set, with isSuccess equal to the result's
     * suc.
     */
    public void onPay(String orderId, String payWay, boolean isSuccess, NofPayParams params) {
        for (IReporter reporter : reporters) {
            reporter.onPay(orderId, payWay, isSuccess, params);
        }
    }

    public void onLogout() {
        for (IReporter reporter : reporters) {
            reporter.onLogout();
        }
    }

    public void onCloseAPP() {
        for (IReporter reporter : reporters) {
            reporter.onCloseAPP();
        }
    }

    public void onOaid(String oaid) {
        // Stored before the reporters run, so a reporter reading NofBaseInfo.oaid already sees the
        // new value.
        NofBaseInfo.oaid = oaid;
        for (IReporter reporter : reporters) {
            reporter.onOaid(oaid);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (IReporter reporter : reporters) {
            // Reporters get NofSDK's context, not the Activity, since these callbacks carry none.
            reporter.onCreate(NofSDK.getInstance().getContext(), savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        for (IReporter reporter : reporters) {
            reporter.onPause(NofSDK.getInstance().getContext());
        }
    }

    @Override
    public void onResume() {
        for (IReporter reporter : reporters) {
            reporter.onResume(NofSDK.getInstance().getContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IReporter reporter : reporters) {
            reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Activity results, back presses and the other events below are accepted but not passed to
     * reporters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
