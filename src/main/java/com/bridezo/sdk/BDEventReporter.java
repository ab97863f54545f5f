/*
 * Reports registration and purchase events to the Baidu action SDK as one IReporter the host SDK
 * calls at lifecycle and account points. onAppCreate reads the Baidu id and key from manifest
 * meta-data and starts BaiduAction, or skips it when the id is empty. A purchase takes two calls
 * that share orderMap: onOrder asks the server whether the order should be reported and stores the
 * reply under the order id, and onPay takes that reply back out. A purchase is logged only after a
 * successful payment whose stored reply allows upload, and onPay then tells the server about the
 * payment.
 */
package com.bridezo.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.reporter.IReporter;
import com.teldetro.gamesdk.net.ThirdApi;
import com.teldetro.gamesdk.net.model.NofLogSwitcher;
import com.teldetro.gamesdk.net.model.NofLoginBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BDEventReporter implements IReporter {

    /**
     * Holds the server's upload decision for each order id, written when the onOrder request comes
     * back and removed in onPay. If onPay runs before that reply arrives, there is no entry and
     * nothing is reported.
     */
    private Map<String, NofLogSwitcher> orderMap = new HashMap<>();

    @Override
    public void onInit() {
        Log.i("nof", "baidu sdk do something after sdk inited");

        BaiduAction.enableClip(true);
    }

    @Override
    public void onAppCreate(Application application) {
        Log.i("nof", "baidu sdk init when application created");

        //初始化百度action
        String appId = NofUtils.getStringFromMateData(application, "NOF_BAIDU_ID");
        String appKey = NofUtils.getStringFromMateData(application, "NOF_BAIDU_KEY");
        // The id's first two characters are dropped before parsing, so "ab123" becomes 123. An id
        // of two characters or fewer is parsed whole.
        if (!TextUtils.isEmpty(appId)) {
            if (appId.length() > 2) {
                appId = appId.substring(2);
            }
        } else {
            Log.i("nof", "baidu app id is empty, baidu sdk not init");
            return;
        }
        Log.i("nof", "baidu app id:" + appId);
        Log.i("nof", "baidu log:" + NofLogUtils.debug);

        // onInit enables clipboard reading and this line disables it, so the final setting depends
        // on which of the two the host calls last.
        BaiduAction.enableClip(false);
        BaiduAction.setPrintLog(NofLogUtils.debug);
        // The app id must be numeric once trimmed, because Long.parseLong would throw otherwise.
        BaiduAction.init(application, Long.parseLong(appId), appKey);
        BaiduAction.setActivateInterval(application, 7); // 设置激活上报周期为7天
    }

    @Override
    public void onCloseAPP() {
    }

    @Override
    public void onActive() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRegister(String registerWay, boolean isRandomAccount, boolean success, NofLoginBean result) {
        Log.i("nof", "baidu sdk set register");
        // Logged only for a successful registration, whatever registerWay is.
        if (success) {
            BaiduAction.logAction("REGISTER"); // 上报 注册事件
        }
    }

    @Override
    public void onAuth(NofUToken authResult) {
    }

    @Override
    public void onSubmitExtendData(NofUserExtraData extraData) {
    }

    @Override
    public void onOrder(final NofPayParams params) {
        Log.i("nof", "baidu sdk set order");
        //通知服务器产生订单
        ThirdApi.getInstance()
                .isBaiduUploadPayInfo(NofSDK.getInstance().getUToken().getUsername(), NofBaseInfo.appId,
                        params.getPrice() + "", NofBaseInfo.agentId, NofBaseInfo.siteId, NofBaseInfo.channelId,
                        params.getOrderID(), "1", "", new NofHttpCallBack<NofLogSwitcher>() {
                            @Override
                            public void onSuccess(NofLogSwitcher result) {
                                super.onSuccess(result);
                                //保存上报开关，支付结果返回时再使用
                                orderMap.put(params.getOrderID(), result);
                                if (result.isUpload()) {
                                }
                            }
                        });
    }

    @Override
    public void onPay(final String orderId, String payWay, boolean isSuccess, NofPayParams params) {
        // The entry is removed even when the payment failed, so each order id is handled at most
        // once.
        final NofLogSwitcher logBean = orderMap.remove(orderId);
        Log.i("nof", "baidu order bean:" + System.identityHashCode(logBean));
        //logBean可能不存在
        if (!isSuccess) {
            Log.i("nof", "baidu pay fail, not upload, " + orderId);
            return;
        }
        Log.i("nof", "baidu handle orderId:" + orderId);
        // The purchase goes to Baidu only when onOrder's reply was stored and permits upload.
        if (logBean == null || !logBean.isUpload()) {
            return;
        }
        //这里包装参数，百度上报
        try {
            JSONObject actionParam = new JSONObject();
            // The server's money string is parsed as an int and multiplied by 100, so "6" is
            // reported as 600.
            actionParam.put("purchase_money", Integer.parseInt(logBean.getData().getMoney()) * 100);
            BaiduAction.logAction("PURCHASE", actionParam);
            Log.i("nof", "baidu sdk pay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After reporting to Baidu, the server is sent the order again with the money from its
        // stored reply.
        ThirdApi.getInstance()
                .isBaiduUploadPayInfo(NofSDK.getInstance().getUToken().getUsername(), NofBaseInfo.appId,
                        logBean.getData().getMoney() + "", NofBaseInfo.agentId, NofBaseInfo.siteId,
                        NofBaseInfo.channelId, orderId, "2", "1", new NofHttpCallBack<NofLogSwitcher>() {
                            @Override
                            public void onSuccess(NofLogSwitcher result) {
                                super.onSuccess(result);
                                Log.i("nof", "upload baidu pay info to service.");
                            }
                        });
    }

    @Override
    public void onOaid(String oaid) {
        Log.i("nof", "baidu sdk set oaid:" + oaid);
        // An empty oaid is ignored so that BaiduAction keeps any value it already has.
        if (oaid.isEmpty()) {
            Log.i("nof", "baidu sdk, oaid is empty, return");
            return;
        }
        BaiduAction.setOaid(oaid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is forwarded to Baidu once, and only when READ_PHONE_STATE is among the
        // requested permissions. The break stops it from being forwarded twice.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                Log.i("nof", "baidu sdk, onRequestPermissionsResult");
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
        // The privacy status is set on every permission result, whatever permissions were asked
        // for.
        BaiduAction.setPrivacyStatus(1);
    }
}
