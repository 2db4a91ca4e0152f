/*
 * Base64-encodes a string's bytes in the named charset as a single line, using NO_WRAP.
 */
package com.letv.android.client.hisensetv.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    /**
     * 按给定字符集取字节后做 Base64 编码（不换行）；字符集不支持时返回 null
     */
    public static String encode(String text, String charset) {
        try {
            return Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Only an unknown charset gives null; a null text throws NullPointerException instead.
            return null;
        }
    }
}
