/*
 * Checks SysUtil.stringForTime on seconds: under an hour it gives zero-padded mm:ss, from an hour
 * up h:mm:ss; a numeric string with spaces around it is read the same way, and non-numeric, empty
 * or null text gives an empty string.
 */
package com.letv.android.client.hisensetv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SysUtilTest {

    @Test
    public void formatsSecondsAsMinutesOrHours() {
        assertEquals("00:00", SysUtil.stringForTime(0));
        assertEquals("02:05", SysUtil.stringForTime(125));
        assertEquals("1:30:00", SysUtil.stringForTime(5400));
    }

    @Test
    public void formatsASecondsStringAndLeavesABadOneBlank() {
        assertEquals("01:30", SysUtil.stringForTime("90"));
        assertEquals("1:00:01", SysUtil.stringForTime(" 3601 "));
        assertEquals("", SysUtil.stringForTime("abc"));
        assertEquals("", SysUtil.stringForTime(""));
        // The cast picks the String overload.
        assertEquals("", SysUtil.stringForTime((String) null));
    }
}
