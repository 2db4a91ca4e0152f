/*
 * Reports whether the active network is connected, and gives the first non-loopback MAC address as
 * a colon-separated hex string.
 */
package com.letv.android.client.hisensetv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtil {

    /**
     * 当前活动网络是否已连接
     */
    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 本机第一个非回环网卡的硬件地址，形如 00:11:22:aa:bb:cc；取不到时返回空串
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Loopback interfaces and interfaces without a hardware address are skipped.
                if (ni.isLoopback() || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Formatter prints a negative byte as its unsigned value, so -86 gives "aa"
                    // and each byte is always two lowercase hex digits.
                    sb.append(String.format("%02x", b));
                }
                // The first qualifying interface in enumeration order wins.
                return sb.toString();
            }
        } catch (Exception e) {
        }
        // Reached when no interface qualifies or when any exception was thrown, including a null
        // enumeration.
        return "";
    }
}
