/*
 * Implemented by channel pay plugins; NofPay uses the first configured.
 */
package com.teldetro.game.sdk.plugin;

import com.teldetro.game.sdk.NofPayParams;

/**
 * 渠道支付插件，结果通过NofSDK.onPayResult返回
 */
public interface IPay {
    void pay(NofPayParams params);
}
