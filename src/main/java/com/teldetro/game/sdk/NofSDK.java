/*
 * A process-wide singleton that joins the game to its plugins and listeners and holds the
 * configuration and the signed-in user they share. Startup has a fixed order:
 * onAppAttachBaseContext loads the plugin config, params and meta-data and builds the application
 * listeners, onAppCreate hands them the created Application, and init stores the activity and may
 * start the user and pay plugins. A login result goes to the server through NofApi.auth. A
 * successful reply becomes a NofUToken that is stored here and passed to every NofSDKListener and
 * to NofExtensionFunc, while a failed one shows an error and logs out. Most other public methods
 * loop over the registered listeners or activity callbacks and forward the event to each.
 */
package com.teldetro.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.plugin.NofPay;
import com.teldetro.game.sdk.plugin.NofUser;
import com.teldetro.game.sdk.verify.NofNewUToken;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NofSDK {

    private final static String sdkVersionName = "2.1.2";
    private final static String sdkVersionCode = "32";

    /**
     * A class name that starts with "." gets this package in front of it in
     * newApplicationInstance.
     */
    private static final String DEFAULT_PKG_NAME = "com.teldetro.sdk";
    // 配置插件，逗号分割，Application Proxy
    private static final String APP_PROXY_NAME   = "NOF_APPLICATION_PROXY_NAME";
    // 游戏Application类名
    private static final String APP_GAME_NAME    = "NOF_Game_Application";

    /**
     * Prefix passed to NofSDKTools.getLogicChannel when it looks up the logic channel.
     */
    private static final String LOGIC_CHANNEL_PREFIX = "nofchannel_";

    private static NofSDK instance               = null;

    /**
     * Called after a successful authentication, once the user has been stored.
     */
    private NofAddNewCallBack.GetTokenData mCallBack;
    private String                       sdkUserID = null;
    private NofUToken                       user      = null;


    /**
     * Built on the main looper when the instance is created, so runOnMainThread normally posts
     * through it.
     */
    private Handler                   mainThreadHandler = new Handler(Looper.getMainLooper());
    // SDK结果监听
    private List<NofSDKListener>         listeners         = new ArrayList<NofSDKListener>();
    /**
     * Every Activity lifecycle method below forwards to each of these callbacks in the order they
     * were added.
     */
    private List<NofActivityCallback>    activityCallbacks = new ArrayList<NofActivityCallback>(1);
    /**
     * Rebuilt by onAppAttachBaseContext, which first clears the list, so a listener added earlier
     * through addApplicationListener is dropped.
     */
    private List<NofApplicationListener> applicationListeners = new ArrayList<>(2);

    /**
     * 游戏Application
     */
    public Application application;
    public Activity               context;

    /**
     * SDK的参数信息
     */
    public NofSDKParams developInfo;
    private Bundle          metaData;

    private int channel;
    private Bundle savedInstanceState;

    private NofSDK() {
    }

    /**
     * Created on first use and then shared by every caller.
     */
    public static NofSDK getInstance() {
        if (null == instance) {
            instance = new NofSDK();
        }

        return instance;
    }

    public NofSDKParams getSDKParams() {
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public void setTokenCallBack(NofAddNewCallBack.GetTokenData callBack) {
        mCallBack = callBack;
    }

    /**
     * A positive channel is cached. A missing value gives 0, and 0 is looked up again on the next
     * call.
     */
    public int getLogicChannel() {
        if (this.channel > 0) {
            return this.channel;
        }
        String chStr = NofSDKTools.getLogicChannel(getApplication(), LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(chStr)) {
            this.channel = Integer.valueOf(chStr);
        } else {
            this.channel = 0;
        }
        return this.channel;
    }

    /**
     * The next getters read developInfo and return a default when it is not loaded yet or lacks
     * the key: 0 for numbers, "" for the key, null for the auth URL, and true only for the float
     * button.
     */
    public int getCurrChannel() {
        if (developInfo != null) {
            if (developInfo.contains("NOF_CHANNEL")) {
                return developInfo.getInt("NOF_CHANNEL");
            }
        }

        return 0;
    }

    public int getAppID() {
        if (developInfo != null) {
            if (developInfo.contains("NOF_APPID")) {
                return developInfo.getInt("NOF_APPID");
            }
        }

        return 0;
    }

    public String getAppKey() {
        if (developInfo != null && developInfo.contains("NOF_APPKEY")) {
            return developInfo.getString("NOF_APPKEY");
        }
        return "";
    }

    /**
     * A reply whose platflag is "1" counts as authenticated. Any other reply, or invalid JSON,
     * counts as authenticated only when NOF_AUTH_URL is configured.
     */
    public boolean isAuth(String json) {
        // platflag 1 为直接登录成功
        try {
            JSONObject jsonObject = new JSONObject(json);
            String platflag = jsonObject.optString("platflag");
            if (platflag.equals("1")) {
                NofLogUtils.i("gettoken platflag : " + platflag);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getAuthURL() != null;
    }

    public String getAuthURL() {
        if (developInfo != null && developInfo.contains("NOF_AUTH_URL")) {
            return developInfo.getString("NOF_AUTH_URL");
        }

        return null;
    }

    public String getSDKVersionName() {
        return sdkVersionName;
    }

    public String getSDKVersionCode() {
        return sdkVersionCode;
    }

    public boolean showFloatButton() {
        if (developInfo != null) {
            if (developInfo.contains("NOF_SHOW_FLOATBUTTON")) {
                return developInfo.getBoolean("NOF_SHOW_FLOATBUTTON");
            }
        }

        return true;
    }

    public boolean saveUserInfoInSD() {
        if (developInfo != null) {
            if (developInfo.contains("NOF_SAVE_USERINFO_IN_SD")) {
                return developInfo.getBoolean("NOF_SAVE_USERINFO_IN_SD");
            }
        }

        return false;
    }

    public boolean showThirdLoginType() {
        if (developInfo != null) {
            if (developInfo.contains("NOF_SHOW_THIRD_LOGIN_TYPE")) {
                return developInfo.getBoolean("NOF_SHOW_THIRD_LOGIN_TYPE");
            }
        }

        return false;
    }

    public boolean bindEmulator() {
        if (developInfo != null) {
            if (developInfo.contains("NOF_BIND_EMULATOR")) {
                return developInfo.getBoolean("NOF_BIND_EMULATOR");
            }
        }

        return false;
    }

    public boolean forceShowLoginDialog() {
        if (developInfo != null) {
            if (developInfo.contains("NOF_FORCE_LOGIN_DIALOG")) {
                return developInfo.getBoolean("NOF_FORCE_LOGIN_DIALOG");
            }
        }

        return false;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener gets an event once.
     */
    public void setSDKListener(NofSDKListener listener) {
        if (listeners.contains(listener) || null == listener) {
            return;
        }

        listeners.add(listener);
    }

    public void setActivityCallback(NofActivityCallback callback) {
        if (activityCallbacks.contains(callback) || null == callback) {
            return;
        }

        activityCallbacks.add(callback);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public NofUToken getUToken() {
        return user;
    }

    public void setUser(NofUToken u) {
        user = u;
    }

    /**
     * NOF Application启动时，回调该方法
     * 
     */
    public void onAppCreate(Application application) {
        NofLogUtils.i("onAppCreate : ");
        this.application = application;
        // 回调onNofProxyCreate方法
        for (NofApplicationListener lis : applicationListeners) {
            lis.onNofProxyCreate();
        }
    }

    /**
     * Unlike setSDKListener, this does not check for duplicates.
     */
    public void addApplicationListener(NofApplicationListener listener) {
        if (listener != null) {
            applicationListeners.add(listener);
        }
    }

    /**
     * Builds the listener list in a fixed order: the proxies from NOF_APPLICATION_PROXY_NAME in
     * their listed order, then the game class from NOF_Game_Application, then NofExtensionFunc,
     * which is always added last. Each then gets the base context in that order. A missing plugin
     * config file is only logged, and the params and meta-data are still read.
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        NofLogUtils.i("onAppAttachBaseContext : ");
        applicationListeners.clear();
        try {
            NofPluginFactory.getInstance().loadPluginInfo(context);
        } catch (FileNotFoundException e) {
            Log.w("nof", "fail to load nof_plugin_config.xml");
        }
        developInfo = NofPluginFactory.getInstance().getSDKParams(context);
        metaData = NofPluginFactory.getInstance().getMetaData(context);

        // 载入Application Proxy
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyAppNames = metaData.getString(APP_PROXY_NAME);
            NofLogUtils.i("proxyApplicationNames : " + proxyAppNames);

            // 逗号分割
            String[] proxyApps = proxyAppNames.split(",");
            // Empty items from the split are skipped, so "a,,b" yields two listeners. A class that
            // cannot be created is left out.
            for (String proxy : proxyApps) {
                if (TextUtils.isEmpty(proxy)) {
                    continue;
                }
                NofLogUtils.i("add a new application listener:" + proxy);
                // 获取listener
                NofApplicationListener listener = newApplicationInstance(application, proxy);
                if (listener != null) {
                    applicationListeners.add(listener);
                }
            }

        }
        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameAppName = metaData.getString(APP_GAME_NAME);

            NofApplicationListener listener = newApplicationInstance(application, gameAppName);
            if (listener != null) {
                NofLogUtils.i("add a game application listener:" + gameAppName);
                applicationListeners.add(listener);
            }

        }


        applicationListeners.add(NofExtensionFunc.getInstance());
        NofExtensionFunc.getInstance().initListener();
        for (NofApplicationListener lis: applicationListeners) {
            lis.onNofProxyAttachBaseContext(context);
        }

    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (NofApplicationListener lis : applicationListeners) {
            lis.onNofProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Creates the class through its no-argument constructor. When the class is missing, cannot be
     * instantiated, or its constructor cannot be accessed, the stack trace is printed and null is
     * returned.
     */
    private NofApplicationListener newApplicationInstance(Application application, String proxyAppName) {
        // 没有配置，直接返回
        if (proxyAppName == null || NofSDKTools.isNullOrEmpty(proxyAppName)) {
            return null;
        }

        // 是否以.开头，补加包名
        String fullClassName = proxyAppName;
        if (proxyAppName.startsWith(".")) {
            // ".MyApp" becomes "com.teldetro.sdk.MyApp"; other names are used as given.
            fullClassName = DEFAULT_PKG_NAME + proxyAppName;
        }

        NofApplicationListener applicationListener = null;
        try {
            Class<?> clazz = Class.forName(fullClassName);
            applicationListener = (NofApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return applicationListener;
    }

    public void init(Activity activity) {

        context = activity;

        String channel = "";
        int channelId = NofUtils.getIntFromMateData(context,"NOF_CHANNELID");
        // A missing or zero NOF_CHANNELID is treated as 67. Because of that, the "0" check below
        // never matches, and the plugins are started only when the configured channel is neither 0
        // nor 67.
        if (channelId == 0){
            channelId = 67;
        }
        channel = channelId+"";
        if (!"0".equals(channel) && !"67".equals(channel)) {
            try {
                NofUser.getInstance().init();
                NofPay.getInstance().init();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 在主线程中执行
     * 
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // The runnable is always posted to the main queue, so it runs later even when the caller
        // is already on the main thread. The activity fallback is used only when the handler is
        // null.
        if (null != mainThreadHandler) {
            mainThreadHandler.post(runnable);
        } else {
            if (NofBaseInfo.getActivity() != null) {
                NofBaseInfo.getActivity().runOnUiThread(runnable);
            }
        }
    }

    public void onResult(int action, String result) {
        for (NofSDKListener listener : listeners) {
            listener.onResult(action, result);
        }
    }

    public void onInitResult(NofInitResult result) {
        for (NofSDKListener listener : listeners) {
            listener.onInitResult(result);
        }
    }

    public void onLoginResult(String result) {

        // Sends the platform login result to the server and shows a progress dialog until the
        // reply arrives. Only ret 1 leads to authentication, and userID must parse as an int.
        NofApi.getInstance().auth(result, new NofHttpCallBack<NofNewUToken>() {
            @Override
            public void onStart() {
                super.onStart();
                NofProgressDialogUtils.getInstance().showProgressDialog(
                        NofBaseInfo.getActivity(), "正在登录服务器...");
            }

            @Override
            public void onSuccess(NofNewUToken result) {
                super.onSuccess(result);
                NofLogUtils.i("auth return:" + result);
                NofProgressDialogUtils.getInstance().hideProgressDialog();

                if (result.getRet() == 1) {
                    //验证成功
                    NofUToken token = new NofUToken();
                    token.setExtension(result.getData().getExtension());
                    token.setSdkUserID(result.getData().getSdkUserID());
                    token.setSdkUsername(result.getData().getSdkUserName());
                    token.setRet(result.getRet() == 1);
                    token.setToken(result.getData().getToken());
                    token.setUserID(Integer.parseInt(result.getData().getUserID()));
                    token.setUsername(result.getData().getUsername());

                    // Local state and the SDK listeners are updated first, and NofExtensionFunc is
                    // told after them.
                    onAuthResult(token);
                    NofExtensionFunc.getInstance().onAuthResult(token);
                } else {
                    //认证异常
                    NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，登录平台认证异常，如有需要请联系客服。\n" +
                            "Code: "+result.getError()+"\nMessage: "+result.getMsg());
                    // An error code from the server or a network failure both show the error view
                    // and log the user out.
                    NofConnectSDK.getInstance().logout();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                //服务器异常，认证不成功
                NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，登录平台认证异常，如有需要请联系客服。\n"+e.getMessage());
                NofConnectSDK.getInstance().logout();
            }

        });
    }

    public void onLogout() {
        for (NofSDKListener listener : listeners) {
            listener.onLogout();
        }
    }

    /**
     * The user id and token are kept, and the token callback fires, only when the token reports
     * success. Listeners are told about every token passed in.
     */
    private void onAuthResult(NofUToken token) {
        if (token.isSuc()) {
            sdkUserID = token.getSdkUserID();
            user = token;

            if(mCallBack != null){
                mCallBack.onGetTokenData();
            }
        }
        for (NofSDKListener listener : listeners) {
            listener.onAuthResult(token);
        }
    }

    public void onPayResult(NofPayResult result) {
        for (NofSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }

        // After dispatch, each callback is logged at error level.
        for (NofActivityCallback callback : activityCallbacks) {
            NofLogUtils.e(callback.toString());
        }
    }

    public void onBackPressed() {

        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }

    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }

    }

    /**
     * Activity onConfigurationChanged监听
     * 
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Activity onRequestPermissionsResult监听
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (NofActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    public void onExitResult(boolean isSuccess) {
        for (NofSDKListener listener : listeners) {
            listener.onExitResult(isSuccess);
        }
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }
}
