/*
 * A mutable login result handed to the game's onAuthResult and the reporters' onAuth, holding a
 * success flag, user IDs, names, token and extension.
 */
package com.teldetro.game.sdk.verify;

/**
 * 登录认证结果
 */
public class NofUToken {

    private boolean suc;
    /**
     * userID is an int here, while sdkUserID is a string.
     */
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;

    public boolean isSuc() {
        return suc;
    }

    /**
     * Sets the flag that isSuc returns; there is no setSuc.
     */
    public void setRet(boolean suc) {
        this.suc = suc;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Prints suc, userID, username and token, leaving out sdkUserID, sdkUsername and
        // extension.
        return "NofUToken{suc=" + suc + ", userID=" + userID + ", username=" + username + ", token=" + token + '}';
    }
}
