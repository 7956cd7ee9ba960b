package com.syronix.bigdb.nongcaibao.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** Logged in means a session token is stored; logging out (clearData) ends it. */
    @Test
    public void loginFollowsTheStoredToken() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(Utils.isLogin(context));
        SPUtils.put(context, "tokenId", "t1");
        SPUtils.put(context, "chatAccount", "100234");
        assertTrue(Utils.isLogin(context));
        assertTrue(Utils.isHasCheckAccount(context));
        SPUtils.clearData(context);
        assertFalse(Utils.isLogin(context));
        assertFalse(Utils.isHasCheckAccount(context));
    }

    /** Form lengths count a Chinese character as two, so "详细地址" (4 characters) measures 8; str cuts by the same count. */
    @Test
    public void lengthCountsChineseTwice() {
        assertEquals(8, Utils.length("详细地址"));
        assertEquals(5, Utils.length("ab12c"));
        assertEquals(0, Utils.length(null));
        assertEquals("详细...", Utils.str("详细地址", 5));
        assertEquals("详细地址", Utils.str("详细地址", 8));
    }

    @Test
    public void datesAndEncoding() {
        long t = Utils.cast2TimeStemp("2017-03-05");
        assertEquals("2017-03-05", Utils.timeStemp2Date(t));
        assertEquals(0, Utils.cast2TimeStemp("2017/03/05"));
        assertEquals("%E5%B9%BF%E5%B7%9E", Utils.toURLEncoded("广州"));
    }
}
