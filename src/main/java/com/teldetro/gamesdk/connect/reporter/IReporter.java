/*
 * Defines the callbacks an event-reporting plugin receives: app and activity lifecycle events,
 * account registration and authentication, role data submission, order creation and payment
 * results, the device OAID and permission results. Each event arrives with the SDK's own parameter
 * or result objects, so an implementation can forward them as it sees fit.
 */
package com.teldetro.gamesdk.connect.reporter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.net.model.NofLoginBean;

/**
 * 事件上报插件（插件配置中type="reporter"）
 */
public interface IReporter {

    void onInit();

    void onAppCreate(Application application);

    void onCloseAPP();

    void onActive();

    void onLogout();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onPause(Activity activity);

    void onResume(Activity activity);

    /**
     * success reports the outcome separately from result, which carries the parsed server login
     * response.
     */
    void onRegister(String registerWay, boolean isRandomAccount, boolean success, NofLoginBean result);

    void onAuth(NofUToken authResult);

    void onSubmitExtendData(NofUserExtraData extraData);

    void onOrder(NofPayParams params);

    void onPay(String orderId, String payWay, boolean isSuccess, NofPayParams params);

    void onOaid(String oaid);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
