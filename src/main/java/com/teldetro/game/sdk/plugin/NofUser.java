/*
 * Singleton holding at most one channel login plugin, picked by init from the plugins of type
 * user.
 */
package com.teldetro.game.sdk.plugin;

import com.teldetro.game.sdk.NofPluginFactory;

import java.util.List;

/**
 * 渠道登录插件（插件配置中type="user"）
 */
public class NofUser {

    private static NofUser instance;
    private IUser userPlugin;

    public static NofUser getInstance() {
        if (instance == null) {
            instance = new NofUser();
        }
        return instance;
    }

    /**
     * Only the first instance is kept and must implement IUser, or the cast throws; before init,
     * login always returns false.
     */
    public void init() {
        List<Object> list = NofPluginFactory.getInstance().getPlugins("user");
        userPlugin = list.isEmpty() ? null : (IUser) list.get(0);
    }

    /**
     * 没有渠道插件时返回false
     */
    public boolean login() {
        if (userPlugin == null) {
            return false;
        }
        userPlugin.login();
        return true;
    }
}
