/*
 * An immutable value passed to onInitResult, carrying the appId and the strictModel flag; toString
 * is its only accessor.
 */
package com.teldetro.game.sdk;

/**
 * 初始化结果
 */
public class NofInitResult {

    private final String appId;
    private final boolean strictModel;

    public NofInitResult(String appId, boolean strictModel) {
        this.appId = appId;
        this.strictModel = strictModel;
    }

    @Override
    public String toString() {
        return "NofInitResult{appId=" + appId + ", strictModel=" + strictModel + '}';
    }
}
