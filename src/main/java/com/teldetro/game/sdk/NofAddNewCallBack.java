/*
 * Groups one nested callback interface with a single no-argument method.
 */
package com.teldetro.game.sdk;

public class NofAddNewCallBack {

    /**
     * 登录认证成功，token已保存
     */
    public interface GetTokenData {
        void onGetTokenData();
    }
}
