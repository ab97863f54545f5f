/*
 * Parsed answer of ThirdApi's upload check: a ret code, an upload flag, and a nested data object
 * holding a money string.
 */
package com.teldetro.gamesdk.net.model;

public class NofLogSwitcher {

    private int ret;
    /**
     * A primitive boolean, so a response without this field reads as false.
     */
    private boolean upload;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String money;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
