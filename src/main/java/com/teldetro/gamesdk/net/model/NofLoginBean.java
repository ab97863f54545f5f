/*
 * Response model for the account calls: a ret/error/msg status envelope plus a session id and a
 * username. Primitive ret and error read 0 when they are missing from the JSON, while the string
 * fields stay null.
 */
package com.teldetro.gamesdk.net.model;

public class NofLoginBean {

    private int ret;
    private int error;
    private String msg;
    private String sessionid;
    private String username;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
