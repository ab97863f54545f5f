/*
 * Holds process-wide SDK state as public static fields that any class can read or overwrite. This
 * state covers the init parameters, the current activity, role and login data, fetched config
 * beans, and the agreement texts and permission flags that NofStandardCheck fills in. setLoginBean
 * keeps sessionid in step with the login bean. clearUserInfo drops part of the per-user data.
 */
package com.teldetro.gamesdk.connect;

import android.app.Activity;

import com.teldetro.gamesdk.net.model.NofAnnouncementBean;
import com.teldetro.gamesdk.net.model.NofConfigBean;
import com.teldetro.gamesdk.net.model.NofFcmBean;
import com.teldetro.gamesdk.net.model.NofGiftListBean;
import com.teldetro.gamesdk.net.model.NofLoginBean;

import java.util.List;

public class NofBaseInfo {
    /**
     * Set by NofPlatform.nofInitSDK and returned by getActivity.
     */
    public static Activity activity = null;
    // 初始化参数
    public static String serviceId = "0";
    /**
     * Unlike serviceId, which starts at "0", these init parameters stay null until something
     * assigns them.
     */
    public static String siteId;
    public static String channelId;
    public static String agentId;
    public static String appId;
    public static String appKey;
    public static String mediaSiteId;
    public static String oaid;
    //角色id
    public static String roleId = null;
    //角色名
    public static String roleName = null;
    //区服名
    public static String serviceName = null;
    //sessionid
    public static String sessionid = null;
    //登录信息
    public static NofLoginBean loginBean = null;
    //盒子配置
    public static NofConfigBean configBean = null;
    //礼包
    public static NofGiftListBean giftBean = null;
    //防沉迷
    public static List<NofFcmBean.DataBean> fcmBean = null;
    //公告
    public static NofAnnouncementBean announcementBean = null;
    //是否是严格模式
    public static boolean strictModel = false;
    //是否显示参玩告知
    public static boolean showProtectInfo = false;
    //用户协议
    public static String nofYHXY = "";
    //隐私协议
    public static String nofYSXY = "";
    //是否申请权限，默认申请
    public static boolean requestPermission = true;
    //是否显示权限申请弹框，默认不弹
    public static boolean showPermissionDialog = false;

    /**
     * A null bean throws NullPointerException, because sessionid is read from it right away.
     */
    public static void setLoginBean(NofLoginBean loginBean) {
        NofBaseInfo.loginBean = loginBean;
        NofBaseInfo.sessionid = loginBean.getSessionid();
    }

    /**
     * Only the six fields below are reset. sessionid, roleId, configBean, the flags and the init
     * parameters keep their values.
     */
    public static void clearUserInfo() {
        loginBean = null;
        giftBean = null;
        fcmBean = null;
        announcementBean = null;
        roleName = null;
        serviceName = null;
    }

    public static Activity getActivity() {
        return activity;
    }
}
