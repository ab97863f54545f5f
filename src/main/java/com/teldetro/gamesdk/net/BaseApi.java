/*
 * Builds the server endpoint URLs from the domains given by NofDomainUtils, puts together signed
 * request parameters, and runs SDK initialisation. init starts two threads, one fetching the game
 * config and one fetching the session and private key. It then blocks on a latch until both have
 * finished. Each worker stores its failure text in a shared field instead of throwing. After the
 * wait, a key error wins over a config error, and onInitSuccess is called only when neither is
 * set. The private key and UDID that initPrivateKey stores in ApplicationContext are what
 * encryptUDID needs later.
 */
package com.teldetro.gamesdk.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.model.NofConfigBean;
import com.teldetro.gamesdk.net.model.NofPrivateKeyBean;
import com.teldetro.gamesdk.normal.NofNormal;
import com.teldetro.gamesdk.utils.NofDeviceUtils;
import com.teldetro.gamesdk.utils.NofDomainUtils;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.utils.http.OkHttpClient;
import com.teldetro.gamesdk.utils.jsonparser.Base64;
import com.teldetro.gamesdk.utils.jsonparser.MD5;
import com.teldetro.gamesdk.utils.jsonparser.RuntimeContext;
import com.teldetro.gamesdk.utils.jsonparser.StringHelper;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;

public class BaseApi {

    /**
     * Format template: %s receives the app id, and the request time is appended to the result
     * before MD5 hashing produces the sign parameter.
     */
    public static final String KEY = "YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX";

    /**
     * The static block below replaces this default and every URL built from it, because static
     * initialisers run in textual order and the declarations here concatenate the earlier value.
     */
    public static String BASE_DOMIN = "https://www.gameportal.example";

    public static String BASE_URL = BASE_DOMIN+"/user/sdk_passport2019.php";

    static String GET_TOKEN = BASE_DOMIN+"/user/getToken/";


    static String BASE_PAY_URL = BASE_DOMIN+"c";

    static String BASE_PLATFORMSTATE = BASE_DOMIN+"/user/state.php";

    static String PAY_WFT_WAY = BASE_DOMIN+"/pay/p_change.php";

    static String GET_ORDER_URL = BASE_DOMIN+"/pay/sdk/getOrderID.php";

    static String CHECK_PAY_ORDER = BASE_DOMIN+"/api/check_pay_order.php";

    static String BASE_DATAUP_URL = "https://msdk.gameportal.example/getUserInfo.php";

    //激活
    static String ACTIVATE_URL = "https://tj.gameportal.example/tongji.php";

    static String BASE_API = BASE_DOMIN + "/api/";

    static String SAFE_URL;
    static String BBS_ARTICLE_NOTICE_URL;

    static {
        // Every URL derived from BASE_DOMIN has to be reassigned after this line; otherwise it
        // would keep the default domain.
        BASE_DOMIN = "https://"+ NofDomainUtils.getInstance().getBaseDomain();
        BASE_URL = BASE_DOMIN+"/user/sdk_passport2019.php";
        GET_TOKEN = BASE_DOMIN+"/user/getToken/";
        BASE_PAY_URL = BASE_DOMIN+"/pay/sdk/index.php";
        BASE_PLATFORMSTATE = BASE_DOMIN+"/user/state.php";
        PAY_WFT_WAY = BASE_DOMIN+"/pay/p_change.php";
        GET_ORDER_URL = BASE_DOMIN+"/pay/sdk/getOrderID.php";
        CHECK_PAY_ORDER = BASE_DOMIN+"/api/check_pay_order.php";

        // The data and activation endpoints use their own domains from NofDomainUtils rather than
        // BASE_DOMIN.
        BASE_DATAUP_URL = "https://"+ NofDomainUtils.getInstance().getDataDomain()+"/getUserInfo.php";

        //激活
        ACTIVATE_URL =  "https://"+NofDomainUtils.getInstance().getTjDomain()+"/tongji.php";

        BASE_API = BASE_DOMIN + "/api/";

        SAFE_URL = BASE_DOMIN+"/miniature/Api/IndexApi.php";
        // Fixed address, not taken from NofDomainUtils.
        BBS_ARTICLE_NOTICE_URL = "http://bbs.gameforum.example/Api/IndexApi.php";
    }

    /**
     * Adds the app version, device, network, SDK and media-site fields shared by signedParams,
     * initPrivateKey and getBaseConfig; it reads NofBaseInfo.getActivity(), so the activity must
     * already be set.
     */
    protected void putCommonParams(NofHttpParams nofHttpParams) {
        int versionCode = NofUtils.getVersionCode(NofBaseInfo.getActivity());
        String versionName = NofUtils.getVersionName(NofBaseInfo.getActivity());
        nofHttpParams.put("versionCode", versionCode + "");//外层游戏版本
        nofHttpParams.put("versionName", versionName);//外层游戏版本

        nofHttpParams.put("device_brand", NofDeviceUtils.getDeviceBrand());//手机品牌
        nofHttpParams.put("device_model", NofDeviceUtils.getDeviceModel());//手机型号
        nofHttpParams.put("system_version", "Android " + NofDeviceUtils.getDeviceVersion());//手机系统及版本
        nofHttpParams.put("network", NofUtils.getNetWorkType(NofBaseInfo.getActivity()) + "");//联网类型
        nofHttpParams.put("sdk_version", NofSDK.getInstance().getSDKVersionCode());
        nofHttpParams.put("sdk_name", NofSDK.getInstance().getSDKVersionName());
        nofHttpParams.put("is_simulator", NofNormal.getInstance().machineTag() + "");//是否是模拟器
        nofHttpParams.put("root", NofNormal.getInstance().machineCrack() + "");//是否root
        nofHttpParams.put("os", "android");
        nofHttpParams.put("media_site_id", NofBaseInfo.mediaSiteId);
        // O_MR1 is API 27, so only API 28 (Android 9) and above send the oaid key; older devices
        // leave it out.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {//安卓9及以上才有oaid
            nofHttpParams.put("oaid", NofBaseInfo.oaid);
        }
    }


    /**
     * 带签名(sign, time, appid)和公共参数的请求参数
     */
    protected NofHttpParams signedParams(String action) {
        // Milliseconds here, as in initPrivateKey, while getBaseConfig signs with seconds; the
        // value hashed into sign is the same one sent as time.
        long time = System.currentTimeMillis();
        NofHttpParams nofHttpParams = new NofHttpParams();
        nofHttpParams.put("sign", MD5.getMD5String(String.format(KEY, NofBaseInfo.appId) + time));
        nofHttpParams.put("time", time + "");
        nofHttpParams.put("appid", NofBaseInfo.appId);
        // A null action leaves out the do key entirely.
        if (action != null) {
            nofHttpParams.put("do", action);
        }
        putCommonParams(nofHttpParams);
        return nofHttpParams;
    }

    /**
     * 加密UDID
     */
    String encryptUDID() throws Exception {
        // Both values are set only by the success path of initPrivateKey, so calling this before a
        // successful init throws IllegalArgumentException.
        if (ApplicationContext.getInstance().privateKey == null) {
            throw new IllegalArgumentException("私钥不能为空");
        }
        if (StringHelper.isBlank(ApplicationContext.getInstance().UDID)) {
            throw new IllegalArgumentException("UDID不能为空");
        }
        //私钥加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.getInstance().privateKey);
        // getBytes uses the platform default charset.
        byte[] encrypted = cipher.doFinal(ApplicationContext.getInstance().UDID.getBytes());

        RuntimeContext.writeDebugMsg("GameSDK", new String(encrypted));

        // The Base64 text is the returned value; the raw bytes are only written to the debug log.
        String encryptedString = Base64.encode(encrypted);

        RuntimeContext.writeDebugMsg("GameSDK", "encrypted:" + encryptedString);
        return encryptedString;
    }

    /**
     * Plain flag guarding against re-entry while the two workers run; it is cleared once the wait
     * ends.
     */
    boolean isIniting;

    String initPrivateKeyErrorInfo;
    String getBaseConfigErrorInfo;


    public void init(Context context) {
        NofLogUtils.i("wait init...");
        // A second call made while init is in progress returns at once, with no waiting and no
        // result reported.
        if (isIniting) {
            return;
        }
        isIniting = true;
        NofProgressDialogUtils.getInstance().showProgressDialog(context, "SDK初始化中...");
        // The count of 2 matches the two worker threads, and each counts down in finally, so await
        // returns even if a worker throws.
        final CountDownLatch countDownLatch = new CountDownLatch(2);//倒数几次

        new Thread() {//异步任务
            @Override
            public void run() {
                super.run();
                try {
                    getBaseConfig();
                } finally {
                    countDownLatch.countDown();
                }
            }
        }.start();

        new Thread() {//异步任务
            @Override
            public void run() {
                super.run();
                try {
                    initPrivateKey();
                } finally {
                    countDownLatch.countDown();
                }
            }
        }.start();

        try {
            // If interrupted, the wait ends early and the result checks below run at once.
            countDownLatch.await();//等待线程数做完
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NofProgressDialogUtils.getInstance().hideProgressDialog();
        isIniting = false;
        // The key error is shown in preference to the config error, and both messages are cleared
        // so the next init starts without stale text.
        if (initPrivateKeyErrorInfo != null) {
            //密钥请求异常信息
            NofViewControl.getInstance().showErrorInfoView(initPrivateKeyErrorInfo);
            initPrivateKeyErrorInfo = null;
            getBaseConfigErrorInfo = null;
        } else if (getBaseConfigErrorInfo != null) {
            //获取游戏配置异常信息
            NofViewControl.getInstance().showErrorInfoView(getBaseConfigErrorInfo);
            getBaseConfigErrorInfo = null;
        } else {
            NofLogUtils.i("finish api init");
            NofConnectSDK.getInstance().onInitSuccess();
        }
    }

    /**
     * Skips the request when both UDID and privateKey are already set; on failure it records text
     * in initPrivateKeyErrorInfo, which init checks after the latch.
     */
    private void initPrivateKey() {
        //获取session 与 udid
        if (ApplicationContext.getInstance().UDID == null || ApplicationContext.getInstance().privateKey == null) {
            NofLogUtils.i("base init...");
            long currentTimeMillis = System.currentTimeMillis();
            // Same sign scheme as signedParams with the getprivkey action, with the parameters put
            // together inline.
            String md5String = MD5.getMD5String(String.format(BaseApi.KEY ,NofBaseInfo.appId) + currentTimeMillis);
            NofHttpParams nofHttpParams = new NofHttpParams();
            nofHttpParams.put("sign", md5String);
            nofHttpParams.put("time", currentTimeMillis + "");
            nofHttpParams.put("do", "getprivkey");
            nofHttpParams.put("appid", NofBaseInfo.appId);
            putCommonParams(nofHttpParams);
            OkHttpClient.getInstance().syncPost(BASE_URL, nofHttpParams, new NofHttpCallBack<NofPrivateKeyBean>() {
                @Override
                public void onSuccess(NofPrivateKeyBean nofPrivateKeyBean) {
                    super.onSuccess(nofPrivateKeyBean);
                    // A ret of 1 means success; any other value is reported using the error and
                    // msg fields of the response.
                    if (nofPrivateKeyBean.getRet() == 1) {
                        NofBaseInfo.sessionid = nofPrivateKeyBean.getSessionid();
                        try {
                            // An exception from constructPrivateKey is only printed and leaves
                            // initPrivateKeyErrorInfo unset; sessionid and UDID are still
                            // assigned.
                            ApplicationContext.getInstance().constructPrivateKey(nofPrivateKeyBean.getPri_k2());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The UDID is ANDROID_ID and IMEI joined by a hyphen, the same form that
                        // getBaseConfig sends as device_id.
                        ApplicationContext.getInstance().UDID = Settings.System.getString(NofBaseInfo.getActivity().getContentResolver(), Settings.System.ANDROID_ID) + "-" + NofConnectSDK.getInstance().getIMEI();
                    } else {
                        NofLogUtils.i("base init error:" + nofPrivateKeyBean.getError() + "," + nofPrivateKeyBean.getMsg());
                        initPrivateKeyErrorInfo ="亲爱的玩家，您好，SDK初始化异常，如有需要请联系客服。\n" +
                                "Code: "+nofPrivateKeyBean.getError()+
                                "\nMessage: "+nofPrivateKeyBean.getMsg();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    //网络异常
                    NofLogUtils.i("base init error: "+e.getMessage());
                    // On a network failure the exception message is added after the fixed
                    // player-facing text.
                    initPrivateKeyErrorInfo ="亲爱的玩家，您好，SDK初始化异常，如有需要请联系客服。\n" +e.getMessage();
                }
            });
        }
    }

    private void getBaseConfig() {
        // Once a config is stored in NofBaseInfo, later inits skip this request and the previous
        // result stands.
        if (NofBaseInfo.configBean != null) {
            NofLogUtils.i("has get config");
            return;
        }
        NofLogUtils.i("---getBaseConfig---");
        // Seconds, unlike the millisecond time of the other signed requests; this one value feeds
        // sign, time and md5.
        final long currentTimeMillis = System.currentTimeMillis() / 1000;
        final int versions = 1;
        // Example: versions 1, app id "100" and time 42 give the MD5 of "110042". The value is
        // final so that the callback can compare it with cfb.
        final String md5 = MD5.getMD5String(String.format("%s%s%s", versions, NofBaseInfo.appId, currentTimeMillis));
        String sign = MD5.getMD5String(String.format(KEY ,NofBaseInfo.appId) + currentTimeMillis);
        NofHttpParams nofHttpParams = new NofHttpParams();
        nofHttpParams.put("sign", sign);
        nofHttpParams.put("do", "gameOptions");
        nofHttpParams.put("appid", NofBaseInfo.appId);
        nofHttpParams.put("time", currentTimeMillis + "");
        nofHttpParams.put("device_id", Settings.System.getString(NofBaseInfo.getActivity().getContentResolver(), Settings.System.ANDROID_ID) + "-" + NofConnectSDK.getInstance().getIMEI());
        nofHttpParams.put("channel_id", NofBaseInfo.channelId);
        nofHttpParams.put("game_id", NofBaseInfo.appId);
        nofHttpParams.put("agent_id", NofBaseInfo.agentId);
        nofHttpParams.put("site_id", NofBaseInfo.siteId);
        nofHttpParams.put("app_name", NofUtils.getAppName(NofBaseInfo.getActivity()));
        nofHttpParams.put("app_version", NofUtils.getVersionCode(NofBaseInfo.getActivity()) + "");
        //手机ip
        nofHttpParams.put("ip", NofDeviceUtils.getStringIPAddress(NofBaseInfo.getActivity()));
        //获取手机总内存大小
        nofHttpParams.put("memory", NofDeviceUtils.getPhoneDiskSize("MemTotal") + "");
        //获取剩余内存
        nofHttpParams.put("remain_memory", NofDeviceUtils.getPhoneDiskSize("MemAvailable") + "");
        //手机cpu型号
        nofHttpParams.put("cpu_name", NofDeviceUtils.getCPUName());
        //手机cpu核数
        nofHttpParams.put("cpu_count", NofDeviceUtils.getCPUCount() + "");
        //手机cpu最大频率mHZ
        nofHttpParams.put("cpu_max_frequency", NofDeviceUtils.getCPUMaxFreqMHZ());
        //硬盘容量
        nofHttpParams.put("disk_size", NofDeviceUtils.getAllDiskSize() + "");
        //硬盘剩余容量
        nofHttpParams.put("remain_disk_size", NofDeviceUtils.getFreeDiskSize() + "");
        //手机分辨率
        nofHttpParams.put("resolution", NofDeviceUtils.getResolution(NofBaseInfo.getActivity()));
        int versionCode = NofUtils.getVersionCode(NofBaseInfo.getActivity());
        // The versions key sends the app version code, not the local constant 1 that is hashed
        // into md5.
        nofHttpParams.put("versions", versionCode + "");
        //手机电量
        nofHttpParams.put("battery", NofUtils.getBatteryLevel(NofBaseInfo.getActivity()) + "");

        putCommonParams(nofHttpParams);
        OkHttpClient.getInstance().syncPost(BASE_URL, nofHttpParams, new NofHttpCallBack<NofConfigBean>() {
            @Override
            public void onSuccess(NofConfigBean nofConfigBean) {
                super.onSuccess(nofConfigBean);
                if (nofConfigBean.getRet() == 1) {
                    NofBaseInfo.configBean = nofConfigBean;
                    // strictModel is true only when the cfb returned by the server equals the
                    // locally computed md5; a null cfb gives false.
                    NofBaseInfo.strictModel = md5.equals(nofConfigBean.getData().getCfb());
                    // The extension is notified only when ret is 1, after configBean and
                    // strictModel are set.
                    NofExtensionFunc.getInstance().onInitConfigResult(nofConfigBean);
                } else {
                    NofLogUtils.i("get base config error:"+nofConfigBean.getError() + "," + nofConfigBean.getMsg());
                    getBaseConfigErrorInfo = "亲爱的玩家，您好，获取游戏配置异常，如有需要请联系客服。\n" +
                            "Code: "+nofConfigBean.getError() +
                            "\nMessage: "+nofConfigBean.getMsg();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                NofLogUtils.i("get base config error:"+e.getMessage() );
                // The failure text goes into getBaseConfigErrorInfo and configBean stays null, so
                // the next init retries this request.
                getBaseConfigErrorInfo = "亲爱的玩家，您好，获取游戏配置异常，如有需要请联系客服。\n" + e.getMessage();
            }
        });
    }
}
