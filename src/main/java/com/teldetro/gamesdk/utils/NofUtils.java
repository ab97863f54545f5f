/*
 * Static helpers that read manifest meta-data, package and label info, network state, carrier
 * name, battery level and asset files through an Android Context. Each public method catches its
 * own failures and returns a fallback (0, null, an empty string or "NONE") instead of throwing.
 * readFromAssets is the only method that picks its own Context: it prefers the current Activity
 * from NofBaseInfo and falls back to the SDK Application.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class NofUtils {

    /**
     * metaData is null when the manifest declares no meta-data entries, so both readers check it
     * before use.
     */
    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData;
    }

    public static int getIntFromMateData(Context context, String key) {
        try {
            Bundle metaData = getMetaData(context);
            if (metaData != null) {
                // Bundle.getInt returns 0 for a missing key or a value of another type, so 0
                // cannot be told apart from an absent value.
                return metaData.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getStringFromMateData(Context context, String key) {
        try {
            Bundle metaData = getMetaData(context);
            // get keeps whatever type the manifest produced, so a numeric value such as 12345
            // comes back as "12345". A missing key gives null, not an empty string.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo may return null when no network is active; both callers treat
            // null as disconnected.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Returns the type name such as "WIFI" or "MOBILE"; "NONE" is this class's own marker for
        // no connection.
        return info.getTypeName();
    }

    public static String getNetWorkCompany(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The name may be empty, for example without a SIM. A missing TelephonyManager throws
            // inside the try and also yields an empty string.
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads the int versionCode field; 0 means the package lookup failed.
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getBatteryLevel(Context context) {
        try {
            // Registering a null receiver for the sticky battery intent returns its last broadcast
            // without keeping a registration. EXTRA_LEVEL is returned as given, and 0 also stands
            // for no intent or an error.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 读取assets文件，出错返回null
     */
    public static String readFromAssets(String name) {
        InputStream in = null;
        try {
            // Prefers the current Activity and falls back to the Application, so this works before
            // any Activity is set, as long as the SDK Application is.
            Context context = NofBaseInfo.getActivity();
            if (context == null) {
                context = NofSDK.getInstance().getApplication();
            }
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 1 KB chunks until read returns -1, then decodes the whole buffer as UTF-8
            // at once, so multibyte characters split across chunks stay intact.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            NofLogUtils.e("read assets " + name + " error:" + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
