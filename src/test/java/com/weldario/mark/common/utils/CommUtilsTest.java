package com.weldario.mark.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The rules of CommUtils that the login checks, the click throttle and the preview rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommUtilsTest {

    @Test
    public void chineseCharactersAndPasswordDigest() {
        assertTrue(CommUtils.isHasChar("abc中"));
        assertFalse(CommUtils.isHasChar("abc123!@#"));
        assertFalse(CommUtils.isHasChar("éèü"));
        // the digest the server keeps for the password 123456
        assertEquals("e10adc3949ba59abbe56e057f20f883e", CommUtils.md5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CommUtils.md5(""));
    }

    @Test
    public void aSecondClickWithinHalfASecondIsRefused() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(CommUtils.isCheckClickTime());
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        assertFalse(CommUtils.isCheckClickTime());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(CommUtils.isCheckClickTime());
    }

    @Test
    public void htmlIsSafeInsideAQuotedScriptString() {
        assertEquals("<p class=\\'a\\'>1\\n2 \\\\ 5\\x25</p>", CommUtils.formatHtml("<p class='a'>1\n2 \\ 5%</p>"));
        assertEquals("", CommUtils.formatHtml(null));
    }
}
