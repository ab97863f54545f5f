/*
 * Implemented by channel login plugins; NofUser uses the first configured.
 */
package com.teldetro.game.sdk.plugin;

/**
 * 渠道登录插件，结果通过NofSDK.onLoginResult返回
 */
public interface IUser {
    void login();
}
