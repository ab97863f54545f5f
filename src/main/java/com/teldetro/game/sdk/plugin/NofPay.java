/*
 * Singleton holding at most one channel pay plugin, picked by init from the plugins of type pay.
 */
package com.teldetro.game.sdk.plugin;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofPluginFactory;

import java.util.List;

/**
 * 渠道支付插件（插件配置中type="pay"）
 */
public class NofPay {

    private static NofPay instance;
    private IPay payPlugin;

    public static NofPay getInstance() {
        if (instance == null) {
            instance = new NofPay();
        }
        return instance;
    }

    /**
     * Only the first instance is kept and must implement IPay, or the cast throws
     * ClassCastException; before init, pay always returns false.
     */
    public void init() {
        List<Object> list = NofPluginFactory.getInstance().getPlugins("pay");
        payPlugin = list.isEmpty() ? null : (IPay) list.get(0);
    }

    /**
     * 没有渠道插件时返回false
     */
    public boolean pay(NofPayParams params) {
        if (payPlugin == null) {
            return false;
        }
        payPlugin.pay(params);
        return true;
    }
}
