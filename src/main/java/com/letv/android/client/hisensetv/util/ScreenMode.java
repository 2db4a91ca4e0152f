package com.letv.android.client.hisensetv.util;

import android.os.SystemProperties;
import android.util.Log;

/**
 * 电视显示模式："1" 全屏，"0" 普通。模式经系统属性交给电视的显示系统
 */
public class ScreenMode {
    public static final String PROPERTY = "sys.tv.screenmode";

    public static void setScreenMode(String mode) {
        try {
            // SystemProperties.set is a hidden platform API.
            SystemProperties.set(PROPERTY, mode);
        } catch (RuntimeException e) {
            // A RuntimeException is only logged, so the caller goes on as if the mode had been
            // set.
            Log.e("ScreenMode", "set screen mode failed: " + mode, e);
        }
    }
}
