package com.letv.android.client.hisensetv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.letv.android.client.hisensetv.api.BaseHttpClient;
import com.letv.android.client.hisensetv.model.PageData;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Static helpers for empty strings and lists, second counts as clock strings, per-key user info in
 * SharedPreferences, paging buttons and looking up a play address.
 */
public class SysUtil {

    // 保存登录用户信息的 SharedPreferences 文件名
    private static final String USER_INFO = "userinfo";

    // 翻页控件发给 handler 的消息：上一页、下一页
    private static final int MSG_PRE_PAGE = 3;
    private static final int MSG_NEXT_PAGE = 4;

    public static boolean isEmpty(String str) {
        // A string of only whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * 秒数转为 mm:ss，一小时以上为 h:mm:ss
     */
    public static String stringForTime(int seconds) {
        // E.g. 3725 gives 1:02:05 and 125 gives 02:05; Locale.US keeps the digits ASCII.
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * 秒数字符串转为时间；不是数字时返回空串
     */
    public static String stringForTime(String seconds) {
        try {
            // Fractional seconds are cut off, so "125.9" gives 02:05; null or non-numeric text
            // gives "".
            return stringForTime((int) Double.parseDouble(seconds.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocaleUserInfo(Context context, String key, String defValue) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setLocaleUserInfo(Context context, String key, String value) {
        // commit writes synchronously before it returns.
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void clearLocaleUserInfo(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.remove(key).commit();
    }

    /**
     * 上一页、下一页按钮点击时分别向 handler 发送消息 3、4，翻页由 handler 按 pageData 处理
     */
    public static void generatorPageController(final Handler handler, View prev, View next, PageData pageData) {
        // The listeners only send message codes; the handler must handle 3 and 4 to page.
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_PRE_PAGE);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_NEXT_PAGE);
            }
        });
    }

    /**
     * 向视频服务请求播放地址（JSON 中的 location）；请求失败或没有 location 时返回原地址。
     * 有网络请求，不要在主线程调用
     */
    public static String getURL(String url) {
        try {
            // A body that is not JSON, or a failed request, falls back to url; an empty or
            // whitespace location does the same.
            String location = new JSONObject(BaseHttpClient.doRequest(url)).optString("location");
            return isEmpty(location) ? url : location;
        } catch (Exception e) {
            return url;
        }
    }
}
