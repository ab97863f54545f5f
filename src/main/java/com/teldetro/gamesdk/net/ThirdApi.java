/*
 * Asks the platform whether a payment event should be uploaded to a third-party reporting channel.
 * The request is signed and posted to the base URL, and the answer arrives parsed as a
 * NofLogSwitcher.
 */
package com.teldetro.gamesdk.net;

import com.teldetro.gamesdk.net.model.NofLogSwitcher;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.utils.http.OkHttpClient;

/**
 * 第三方上报相关接口
 */
public class ThirdApi extends BaseApi {

    private static final ThirdApi instance = new ThirdApi();

    public static ThirdApi getInstance() {
        return instance;
    }

    public void isBaiduUploadPayInfo(String username, String appId, String money, String agentId, String siteId,
                                     String channelId, String orderId, String type, String status,
                                     NofHttpCallBack<NofLogSwitcher> callBack) {
        // Every value is put under a fixed form name. Null values become empty strings inside
        // NofHttpParams.put, so callers need not check them.
        NofHttpParams params = signedParams("isBaiduUploadPayInfo");
        params.put("username", username);
        params.put("appid", appId);
        params.put("money", money);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("channel_id", channelId);
        params.put("order_id", orderId);
        params.put("type", type);
        params.put("status", status);
        OkHttpClient.getInstance().post(BASE_URL, params, callBack);
    }
}
