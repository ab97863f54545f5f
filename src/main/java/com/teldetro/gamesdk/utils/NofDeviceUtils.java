/*
 * Static helpers that read device facts from Build, network interfaces, /proc and /sys files,
 * StatFs and display metrics. Methods that touch files, sockets or storage catch their own errors
 * and return an empty string, 0 or Build.HARDWARE instead, so callers get a value rather than an
 * exception.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NofDeviceUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 第一个非回环的IPv4地址
     */
    public static String getStringIPAddress(Context context) {
        try {
            // Walks every interface in enumeration order and returns the first non-loopback IPv4
            // address, so when several networks are up the result depends on interface order. IPv6
            // addresses are skipped; an empty string means none was found or enumeration failed.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * /proc/meminfo 中 key 对应的大小(kB)
     */
    public static long getPhoneDiskSize(String key) {
        // Takes the first line that starts with key, so "Mem" would match "MemTotal". For
        // "MemTotal:  3923456 kB", splitting on ':' gives "  3923456 kB", which is trimmed and
        // split on whitespace to "3923456". The value comes from /proc/meminfo in kB, and the
        // method returns 0 when the key is missing or cannot be parsed.
        String line = readLine("/proc/meminfo", key);
        if (line != null) {
            try {
                return Long.parseLong(line.split(":")[1].trim().split("\\s+")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String getCPUName() {
        // Tries the Hardware line, then the model name line, then Build.HARDWARE when neither
        // exists or the line has no colon; "Hardware : X" yields "X".
        String line = readLine("/proc/cpuinfo", "Hardware");
        if (line == null) {
            line = readLine("/proc/cpuinfo", "model name");
        }
        if (line != null && line.contains(":")) {
            return line.substring(line.indexOf(':') + 1).trim();
        }
        return Build.HARDWARE;
    }

    public static int getCPUCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCPUMaxFreqMHZ() {
        // cpuinfo_max_freq holds kHz, so dividing by 1000 gives MHz; 2841600 becomes "2841"
        // because integer division drops the remainder. Only cpu0 is read.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return String.valueOf(Long.parseLong(reader.readLine().trim()) / 1000);
        } catch (Exception e) {
            return "";
        }
    }

    public static long getAllDiskSize() {
        try {
            // Measures the data partition; total bytes are the block count times the block size.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getFreeDiskSize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Counts only the blocks available to the app, not those reserved for the system.
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height follow the current orientation, e.g. "1080x2340" in portrait.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    // 读取文件中以 key 开头的第一行
    private static String readLine(String file, String key) {
        // Matching uses startsWith on the raw line, so leading whitespace or a shared prefix
        // changes which line wins. Returns null on no match or on a read error.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    return line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
