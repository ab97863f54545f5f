// Stand-in for the Baidu Action ad-tracking SDK: each call is recorded in `calls` and logged.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduAction {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static void record(String call) {
        calls.add(call);
        Log.i("BaiduAction", call);
    }

    public static void enableClip(boolean enable) { record("enableClip " + enable); }

    public static void setPrintLog(boolean print) { record("setPrintLog " + print); }

    public static void init(Context context, long appId, String appKey) { record("init " + appId + " " + appKey); }

    public static void setActivateInterval(Context context, int days) { record("setActivateInterval " + days); }

    /**
     * Only records the type, whereas the Baidu SDK's logAction reports the action to Baidu.
     */
    public static void logAction(String type) { record("logAction " + type); }

    public static void logAction(String type, JSONObject params) { record("logAction " + type + " " + params); }

    public static void setOaid(String oaid) { record("setOaid " + oaid); }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void setPrivacyStatus(int status) { record("setPrivacyStatus " + status); }
}
