/*
 * The SDK's central singleton, standing between the game and the SDK's plugins, network API, views
 * and reporters. initSDK stores the game's listener, copies developer parameters into NofBaseInfo
 * and starts NofApi once NofStandardCheck calls back. Login and pay go to a channel plugin if one
 * exists, otherwise to the built-in login view or a portal order plus a browser pay page. A paid
 * order waits in pendingOrder until the next onResume queries its status.
 */
package com.teldetro.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.teldetro.game.sdk.NofInitResult;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofPayResult;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofSDKListener;
import com.teldetro.game.sdk.NofSDKParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.plugin.NofPay;
import com.teldetro.game.sdk.plugin.NofUser;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofStandardCheck;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofOrderBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;

/**
 * SDK核心：初始化、登录、支付、角色数据、登出、退出及生命周期
 */
public class NofConnectSDK {

    private static NofConnectSDK instance;

    // 已打开支付页、等待查询结果的订单
    private NofPayParams pendingOrder;

    /**
     * 游戏的结果监听
     */
    public interface NofSDKCallBack extends NofSDKListener {
    }

    public static NofConnectSDK getInstance() {
        if (instance == null) {
            instance = new NofConnectSDK();
        }
        return instance;
    }

    public void initSDK(final Activity activity, Bundle savedInstanceState, NofSDKCallBack listener) {
        NofSDK.getInstance().setSDKListener(listener);
        NofSDK.getInstance().setSavedInstanceState(savedInstanceState);
        NofSDK.getInstance().init(activity);
        NofSDKParams params = NofSDK.getInstance().getSDKParams();
        // Without developer parameters the NofBaseInfo fields keep their earlier values; a missing
        // key sets its field to null.
        if (params != null) {
            NofBaseInfo.appId = params.getString("NOF_APPID");
            NofBaseInfo.appKey = params.getString("NOF_APPKEY");
            NofBaseInfo.channelId = params.getString("NOF_CHANNEL");
            NofBaseInfo.agentId = params.getString("NOF_AGENTID");
            NofBaseInfo.siteId = params.getString("NOF_SITEID");
            NofBaseInfo.mediaSiteId = params.getString("NOF_MEDIA_SITEID");
        }
        // NofApi.init waits until NofStandardCheck calls back; if it never does, this method
        // leaves NofApi uninitialized.
        NofStandardCheck.getInstance().check(new NofStandardCheck.StandardCheckCallback() {
            @Override
            public void standardCheckCallback() {
                NofApi.getInstance().init(activity);
            }
        });
    }

    /**
     * The game hears of init before the reporters; the result takes appId and strictModel from
     * NofBaseInfo as they are now.
     */
    public void onInitSuccess() {
        NofSDK.getInstance().onInitResult(new NofInitResult(NofBaseInfo.appId, NofBaseInfo.strictModel));
        NofExtensionFunc.getInstance().onInit();
    }

    /**
     * 设备IMEI，无权限或读取失败时为""
     */
    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) NofBaseInfo.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public void login() {
        // A loaded channel user plugin takes over login entirely; the SDK login view is shown only
        // without one.
        if (!NofUser.getInstance().login()) {
            NofViewControl.getInstance().showLoginView();
        }
    }

    public void pay(final NofPayParams params) {
        // With a channel pay plugin nothing below runs: no portal order, no pay page and no
        // pendingOrder.
        if (NofPay.getInstance().pay(params)) {
            return;
        }
        NofApi.getInstance().getOrderID(params, new NofHttpCallBack<NofOrderBean>() {
            @Override
            public void onSuccess(NofOrderBean bean) {
                super.onSuccess(bean);
                // Any ret other than 1 is a refusal: the portal's error and message are shown and
                // the game gets a failed result.
                if (bean.getRet() != 1) {
                    NofViewControl.getInstance().showErrorInfoView("Code: " + bean.getError() + "\nMessage: " + bean.getMsg());
                    onPayFinished(params, "", false);
                    return;
                }
                params.setOrderID(bean.getData().getOrderID());
                NofExtensionFunc.getInstance().onOrder(params);
                // Set before the pay page opens so the onResume after the player's return finds
                // it; a second pay before then replaces it.
                pendingOrder = params;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NofApi.getInstance().getPayUrl(params.getOrderID())));
                NofBaseInfo.getActivity().startActivity(intent);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                NofViewControl.getInstance().showErrorInfoView(e.getMessage());
                // This call set no order ID, so onPayFinished tells the game but skips the
                // reporters.
                onPayFinished(params, "", false);
            }
        });
    }

    private void checkPendingOrder() {
        // Cleared before the query starts, so each order is checked only once, even if onResume
        // runs again while the query is pending.
        final NofPayParams params = pendingOrder;
        pendingOrder = null;
        NofApi.getInstance().checkPayOrder(params.getOrderID(), new NofHttpCallBack<NofOrderBean>() {
            @Override
            public void onSuccess(NofOrderBean bean) {
                super.onSuccess(bean);
                // For example ret 1 with status 0 reports an unpaid order.
                boolean paid = bean.getRet() == 1 && bean.getData().getStatus() == 1;
                onPayFinished(params, bean.getData() == null ? "" : bean.getData().getPayWay(), paid);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // A failed query reports unpaid and does not restore pendingOrder, so the order is
                // never retried.
                onPayFinished(params, "", false);
            }
        });
    }

    /**
     * Reporters get onPay only when an order ID exists, that is after the portal issued one.
     */
    private void onPayFinished(NofPayParams params, String payWay, boolean paid) {
        NofPayResult result = new NofPayResult();
        result.setOrderID(params.getOrderID());
        result.setProductID(params.getProductId());
        result.setPayWay(payWay);
        result.setSuc(paid);
        NofSDK.getInstance().onPayResult(result);
        if (params.getOrderID() != null) {
            NofExtensionFunc.getInstance().onPay(params.getOrderID(), payWay, paid, params);
        }
    }

    public void submitExtendData(Activity activity, final NofUserExtraData data) {
        // Role data lands in NofBaseInfo before the upload; the upload result is only logged, and
        // reporters are told without waiting for it.
        NofBaseInfo.roleId = data.getRoleID();
        NofBaseInfo.roleName = data.getRoleName();
        NofBaseInfo.serviceName = data.getServerName();
        NofApi.getInstance().submitExtendData(data, new NofHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                NofLogUtils.i("submit extend data: " + result);
            }
        });
        NofExtensionFunc.getInstance().onSubmitExtendData(data);
    }

    public void logout() {
        // Stored user data is cleared before the game, then the reporters, hear of the logout.
        NofBaseInfo.clearUserInfo();
        NofSDK.getInstance().setUser(null);
        NofSDK.getInstance().onLogout();
        NofExtensionFunc.getInstance().onLogout();
    }

    /**
     * Confirming notifies reporters before the game gets true; cancelling only sends false, and
     * dismissing without a button sends nothing.
     */
    public void exit() {
        new AlertDialog.Builder(NofBaseInfo.getActivity())
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NofExtensionFunc.getInstance().onCloseAPP();
                        NofSDK.getInstance().onExitResult(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NofSDK.getInstance().onExitResult(false);
                    }
                })
                .show();
    }

    public void onCreate(Bundle savedInstanceState) {
        NofSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onStart() {
        NofSDK.getInstance().onStart();
    }

    public void onPause() {
        NofSDK.getInstance().onPause();
    }

    public void onResume() {
        NofSDK.getInstance().onResume();
        // Returning from the pay page resumes the activity, so this is where a pending order gets
        // its single status query.
        if (pendingOrder != null) {
            checkPendingOrder();
        }
    }

    public void onNewIntent(Intent intent) {
        NofSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        NofSDK.getInstance().onStop();
    }

    public void onDestroy() {
        NofSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        NofSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        NofSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        NofSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NofSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NofSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
