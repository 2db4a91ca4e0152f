/*
 * Checks that AuthParam gives each field as Base64 of its UTF-8 bytes, and null for an empty or
 * whitespace field.
 */
package com.letv.android.client.hisensetv.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthParamTest {

    private static String decode(String value) {
        // The basic decoder rejects line breaks, so this also checks that the encoding is a single
        // line.
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }

    @Test
    public void encodesEachFieldAndGivesNullForAnEmptyOne() {
        // The card password "" and the new password " " are both expected to come back null.
        AuthParam p = AuthParam.defaultAuthParam().buildUid("用户1").buildPwd("p@ss word").buildCard("8000", "").buildNewPwd(" ");
        assertEquals("用户1", decode(p.getBase64Uid()));
        assertEquals("p@ss word", decode(p.getBase64Pwd()));
        assertEquals("8000", decode(p.getBase64Cardnum()));
        // did, cid and pid come from defaultAuthParam itself, with no build call.
        assertEquals("111", decode(p.getBase64Did()));
        assertEquals("001", decode(p.getBase64Cid()));
        assertEquals("000000000001", decode(p.getBase64Pid()));
        assertNull(p.getBase64Cardpwd());
        assertNull(p.getBase64Newpwd());
        // A uid that was never set encodes to null.
        assertNull(AuthParam.defaultAuthParam().getBase64Uid());
    }
}
