package com.teldetro.gamesdk.net.model;

/**
 * 礼包
 */
public class NofGiftListBean {
}
