/*
 * Checks that clearData removes stored user data such as userId and tokenId but keeps isFirst,
 * while clear removes isFirst as well.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Logging out (clearData) drops the user's data but keeps the first-run flag; clear drops it too. */
    @Test
    public void logoutKeepsFirstRunFlag() {
        SPUtils.put(context, "isFirst", false);
        SPUtils.put(context, "userId", "7");
        SPUtils.put(context, "tokenId", "t1");

        SPUtils.clearData(context);
        assertEquals("", SPUtils.get(context, "userId", ""));
        assertEquals("", SPUtils.get(context, "tokenId", ""));
        // The stored false survives clearData, and a default of true would show that it was
        // removed.
        assertEquals(false, SPUtils.get(context, "isFirst", true));

        SPUtils.clear(context);
        // After clear the default true comes back, so isFirst is gone.
        assertEquals(true, SPUtils.get(context, "isFirst", true));
    }
}
