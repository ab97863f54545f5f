/*
 * Empty response model with an empty nested data class; parsing into it keeps no fields.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 防沉迷
 */
public class NofFcmBean {

    public static class DataBean {
    }
}
