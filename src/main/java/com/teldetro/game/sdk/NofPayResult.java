/*
 * The payment outcome handed to the game's onPayResult, built by NofConnectSDK.onPayFinished from
 * the order request and the portal's reply.
 */
package com.teldetro.game.sdk;

/**
 * 支付结果
 */
public class NofPayResult {

    private String orderID;
    private String productID;
    /**
     * Empty when the order or its status query failed, or when the status reply had no data.
     */
    private String payWay;
    /**
     * True only when the portal's status reply has ret 1 and status 1.
     */
    private boolean suc;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    @Override
    public String toString() {
        return "NofPayResult{orderID=" + orderID + ", productID=" + productID + ", payWay=" + payWay + ", suc=" + suc + '}';
    }
}
