package com.teldetro.gamesdk.net.model;

/**
 * 公告
 */
public class NofAnnouncementBean {
}
