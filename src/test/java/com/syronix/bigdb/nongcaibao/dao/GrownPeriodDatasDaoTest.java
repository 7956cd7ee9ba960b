/*
 * Checks that GrownPeriodDatasDao reports a failed grow-period request to its listener when
 * FakeServerAccess is installed with no answers. The crop id is passed through the static
 * CustomPlanActivity.cropId, which is set first and reset afterwards.
 */
package com.syronix.bigdb.nongcaibao.dao;

import com.syronix.bigdb.nongcaibao.act.CustomPlanActivity;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.bean.GrownPeriod;
import com.syronix.bigdb.nongcaibao.inter.OnPeriodReceivedListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrownPeriodDatasDaoTest {

    /** The chosen crop's grow periods not reached (no network): the listener hears of the failure. */
    @Test
    public void aFailedRequestIsReported() throws Exception {
        FakeServerAccess.install();
        // cropId is static and shared by every test, so it is set here and cleared in the finally
        // block.
        CustomPlanActivity.cropId = "C1";
        // A one-element array lets the anonymous listener flip a flag that a captured local could
        // not be assigned.
        final boolean[] failed = {false};
        try {
            // The listener is attached straight after construction. The outcome arrives later and
            // is therefore awaited.
            new GrownPeriodDatasDao(RuntimeEnvironment.getApplication()).setOnDataReceivedListener(new OnPeriodReceivedListener() {
                @Override
                public void onSuccess(List<GrownPeriod> periodList) {
                }

                @Override
                public void onFail() {
                    // Only onFail sets the flag, so the test passes only once the failure has been
                    // reported.
                    failed[0] = true;
                }
            });
            // The wait polls until onFail has run.
            FakeServerAccess.await(() -> failed[0]);
        } finally {
            // The shared static is reset even when the wait throws.
            CustomPlanActivity.cropId = null;
        }
    }
}
