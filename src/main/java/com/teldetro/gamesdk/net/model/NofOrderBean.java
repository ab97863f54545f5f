/*
 * Response model for NofApi's order creation and order check: a ret/error/msg envelope plus data
 * holding the order id, an integer status and the pay way. data stays null unless the parser sets
 * it, so callers should check getData before use.
 */
package com.teldetro.gamesdk.net.model;

public class NofOrderBean {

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

        private String orderID;
        /**
         * A primitive int, so a missing status reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        private int status;
        private String payWay;

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPayWay() {
            return payWay;
        }

        public void setPayWay(String payWay) {
            this.payWay = payWay;
        }
    }
}
