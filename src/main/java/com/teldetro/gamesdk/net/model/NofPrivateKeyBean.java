/*
 * Response model holding a ret/error/msg status envelope, a session id and the pri_k2 string. The
 * getter and setter keep the underscore in pri_k2's name.
 */
package com.teldetro.gamesdk.net.model;

public class NofPrivateKeyBean {

    private int ret;
    private int error;
    private String msg;
    private String sessionid;
    private String pri_k2;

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

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getPri_k2() {
        return pri_k2;
    }

    public void setPri_k2(String pri_k2) {
        this.pri_k2 = pri_k2;
    }
}
