/*
 * Builds an APK file name from a fixed prefix and version code.
 */
package com.letv.android.client.hisensetv.util;

public class AppVersionName {
    public static String getVersionName(int versionCode) {
        return "appAndroidClient_partner" + versionCode + ".apk";
    }
}
