/*
 * Six callbacks through which the SDK reports results to the game; NofConnectSDK.NofSDKCallBack
 * extends it unchanged.
 */
package com.teldetro.game.sdk;

import com.teldetro.game.sdk.verify.NofUToken;

/**
 * SDK结果监听
 */
public interface NofSDKListener {

    void onResult(int code, String msg);

    void onInitResult(NofInitResult result);

    void onLogout();

    void onAuthResult(NofUToken authResult);

    void onPayResult(NofPayResult result);

    void onExitResult(boolean isExit);
}
