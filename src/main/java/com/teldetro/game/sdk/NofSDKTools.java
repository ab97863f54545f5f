/*
 * Two static helpers: a blank-string test and a channel lookup in the APK's entry names.
 */
package com.teldetro.game.sdk;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NofSDKTools {

    public static boolean isNullOrEmpty(String str) {
        // A string of only spaces or control characters counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 渠道号写在APK的META-INF/<prefix>N文件名中，没有时返回""
     */
    public static String getLogicChannel(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry wins; for prefix ch_ and entry META-INF/ch_1001 the
                // result is 1001.
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
