/*
 * Typed, read-only lookups over a Properties object.
 */
package com.teldetro.game.sdk;

import java.util.Properties;

/**
 * 开发者参数，来自nof_developer_config.properties
 */
public class NofSDKParams {

    private final Properties configs;

    public NofSDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }

    public int getInt(String key) {
        // A missing key throws NullPointerException at trim, and a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(getString(key).trim());
    }

    public boolean getBoolean(String key) {
        // Any value other than true, ignoring case, gives false.
        return Boolean.parseBoolean(getString(key).trim());
    }
}
