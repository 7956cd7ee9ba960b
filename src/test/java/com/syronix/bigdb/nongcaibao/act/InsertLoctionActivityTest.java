/*
 * Walks the sign-placing flow: a plain Activity launches InsertLoctionActivity through its static
 * start, the picked place returns through SendLocationActivity's result extras, and saving posts
 * to PlanLoction and finishes with RESULT_OK.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garvabex.eimcloud.location.SendLocationActivity;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Placing a field's sign: the place is picked on the location screen and saved with the field.
 */
@RunWith(RobolectricTestRunner.class)
public class InsertLoctionActivityTest {

    @Test
    public void picksThePlaceAndSavesIt() throws Exception {
        // The save's answer; the test checks only that PlanLoction was asked.
        final FakeServer server = FakeServer.install().answer(Constant.PlanLoction, "{\"state\":\"1\"}");
        // Any Activity serves as the caller; its next started Intent is the one that start built
        // from AP1 and G1.
        Activity fieldDetail = Robolectric.buildActivity(Activity.class).setup().get();
        InsertLoctionActivity.start(fieldDetail, "AP1", "G1");
        final InsertLoctionActivity sign = Robolectric.buildActivity(InsertLoctionActivity.class,
                shadowOf(fieldDetail).getNextStartedActivity()).setup().get();

        // Runs the tasks posted during setup before the first tap.
        ShadowLooper.idleMainLooper();
        sign.findViewById(R.id.tv_loction).performClick();
        Intent pick = shadowOf(sign).getNextStartedActivity();
        assertEquals(SendLocationActivity.class.getName(), pick.getComponent().getClassName());
        // The result code is SendLocationActivity.RESULT_LOCATION, not RESULT_OK, and the latitude
        // and longitude are passed as strings.
        shadowOf(sign).receiveResult(pick, SendLocationActivity.RESULT_LOCATION, new Intent()
                .putExtra(SendLocationActivity.EXTRA_ADDR, "广东省广州市天河区").putExtra(SendLocationActivity.EXTRA_LAT, "23.1")
                .putExtra(SendLocationActivity.EXTRA_LONG, "113.3"));
        assertEquals("广东省广州市天河区", ((TextView) sign.findViewById(R.id.tv_loction)).getText().toString());

        // Drained again so that the save tap is taken after the work queued by the result.
        ShadowLooper.idleMainLooper();
        sign.findViewById(R.id.tv_save).performClick();
        // Finishing marks the save as done, and the URL and result code are checked only after it.
        FakeServer.await(() -> sign.isFinishing());
        assertTrue(server.urls.contains(Constant.PlanLoction));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
    }
}
