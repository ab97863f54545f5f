package com.teldetro.gamesdk.net.model;

/**
 * Plain response model that the JSON parser fills by field name: a ret/error/msg status envelope
 * plus a nested data object holding one string.
 */
public class NofConfigBean {

    /**
     * Primitive ints, so ret and error read 0 when they are missing from the response.
     */
    private int ret;
    private int error;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String cfb;

        public String getCfb() {
            return cfb;
        }

        public void setCfb(String cfb) {
            this.cfb = cfb;
        }
    }
}
