/*
 * Builds signed form parameters for the platform's token, account, order, pay-check and role-data
 * endpoints and posts them through the shared OkHttp client, which hands results to a typed
 * callback. Each request starts from signedParams and posts to an endpoint constant from BaseApi.
 * All calls except auth also add the current session id from NofBaseInfo. Login and register share
 * one path that also attaches the encrypted UDID.
 */
package com.teldetro.gamesdk.net;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.verify.NofNewUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.model.NofOrderBean;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.utils.http.OkHttpClient;

/**
 * 平台接口：登录、注册、认证、订单、角色数据
 */
public class NofApi extends BaseApi {

    private static final NofApi instance = new NofApi();

    public static NofApi getInstance() {
        return instance;
    }

    /**
     * @param result 登录返回的json
     */
    public void auth(String result, NofHttpCallBack<NofNewUToken> callBack) {
        // Passes null as the action, unlike login and register; the raw login JSON is forwarded
        // unchanged in the data field.
        NofHttpParams params = signedParams(null);
        params.put("data", result);
        OkHttpClient.getInstance().post(GET_TOKEN, params, callBack);
    }

    public void login(String account, String password, NofHttpCallBack<String> callBack) {
        account("login", account, password, callBack);
    }

    public void register(String account, String password, NofHttpCallBack<String> callBack) {
        account("register", account, password, callBack);
    }

    /**
     * Shared by login and register, which differ only in the action string. If encrypting the UDID
     * throws, the callback's onFailure is invoked directly on the calling thread and no request is
     * made.
     */
    private void account(String action, String account, String password, NofHttpCallBack<String> callBack) {
        NofHttpParams params = signedParams(action);
        params.put("account", account);
        params.put("password", password);
        params.put("sessionid", NofBaseInfo.sessionid);
        try {
            params.put("udid", encryptUDID());
        } catch (Exception e) {
            callBack.onFailure(e);
            return;
        }
        OkHttpClient.getInstance().post(BASE_URL, params, callBack);
    }

    public void getOrderID(NofPayParams payParams, NofHttpCallBack<NofOrderBean> callBack) {
        NofHttpParams params = signedParams(null);
        params.put("sessionid", NofBaseInfo.sessionid);
        params.put("product_id", payParams.getProductId());
        params.put("product_name", payParams.getProductName());
        // The price is joined with an empty string, so it is sent in the number's default text
        // form.
        params.put("money", payParams.getPrice() + "");
        params.put("extension", payParams.getExtension());
        OkHttpClient.getInstance().post(GET_ORDER_URL, params, callBack);
    }

    /**
     * Builds the payment page address locally, with no request; orderId is appended as is.
     */
    public String getPayUrl(String orderId) {
        return BASE_PAY_URL + "?orderID=" + orderId;
    }

    public void checkPayOrder(String orderId, NofHttpCallBack<NofOrderBean> callBack) {
        NofHttpParams params = signedParams(null);
        params.put("sessionid", NofBaseInfo.sessionid);
        params.put("orderID", orderId);
        OkHttpClient.getInstance().post(CHECK_PAY_ORDER, params, callBack);
    }

    public void submitExtendData(NofUserExtraData data, NofHttpCallBack<String> callBack) {
        NofHttpParams params = signedParams(null);
        params.put("sessionid", NofBaseInfo.sessionid);
        // The numeric data type and server id are turned into strings; the other role fields are
        // passed as the extra data returns them.
        params.put("data_type", data.getDataType() + "");
        params.put("role_id", data.getRoleID());
        params.put("role_name", data.getRoleName());
        params.put("role_level", data.getRoleLevel());
        params.put("server_id", data.getServerID() + "");
        params.put("server_name", data.getServerName());
        OkHttpClient.getInstance().post(BASE_DATAUP_URL, params, callBack);
    }
}
