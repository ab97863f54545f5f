/*
 * A mutable order request the game fills with product, price and extension; the same object later
 * receives the order ID.
 */
package com.teldetro.game.sdk;

/**
 * 支付参数，价格单位：元
 */
public class NofPayParams {

    private String productId;
    private String productName;
    private int price;
    private String extension;
    /**
     * Null until the portal issues an order; NofConnectSDK.pay sets it, and
     * NofConnectSDK.onPayFinished skips the reporters while it is null.
     */
    private String orderID;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
