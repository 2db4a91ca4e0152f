/*
 * Writes statistics events, errors and page start and stop to the Android log under the tag
 * LetvStat; nothing is sent anywhere.
 */
package com.letv.android.client.hisensetv.util;

import android.content.Context;
import android.util.Log;

/**
 * 统计上报。统计服务不在本工程内，事件写入 Android 日志
 */
public class LogUtil {
    private static final String TAG = "LetvStat";

    public static void reportEvent(String event, String page, String detail) {
        Log.i(TAG, "event: " + event + " page: " + page + " detail: " + detail);
    }

    public static void reportError(String error, String page, String detail) {
        Log.e(TAG, "error: " + error + " page: " + page + " detail: " + detail);
    }

    public static void onStart(Context context) {
        // Uses the simple class name of the context, e.g. "start: HomePage" for a HomePage
        // activity.
        Log.i(TAG, "start: " + context.getClass().getSimpleName());
    }

    public static void onStop(Context context) {
        Log.i(TAG, "stop: " + context.getClass().getSimpleName());
    }
}
