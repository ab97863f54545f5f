/*
 * A read-only reply model: ret, error and msg describe the outcome, and DataBean holds the user
 * IDs, names, token and extension. There are no setters, so an instance built with the default
 * constructor returns null and 0 until its fields are written directly.
 */
package com.teldetro.game.sdk.verify;

/**
 * getToken接口返回
 */
public class NofNewUToken {

    private int ret;
    private int error;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is left out, so printing the reply shows neither IDs nor token.
        return "NofNewUToken{ret=" + ret + ", error=" + error + ", msg=" + msg + '}';
    }

    public static class DataBean {
        private String userID;
        private String sdkUserID;
        private String sdkUserName;
        private String username;
        private String token;
        private String extension;

        public String getUserID() {
            return userID;
        }

        public String getSdkUserID() {
            return sdkUserID;
        }

        public String getSdkUserName() {
            return sdkUserName;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getExtension() {
            return extension;
        }
    }
}
