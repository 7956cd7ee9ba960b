/*
 * Tests the logged-out 田间管理. Five plans and five shares are answered. Once both lists show five
 * rows, the last plan, 更多方案 and 更多分享 are tapped in turn, and each started intent is read right
 * after its tap.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The logged-out 田间管理: once its lists hold rows, a finger reaches the last plan, 更多方案 and 更多分享, the page scrolled to each. */
@RunWith(RobolectricTestRunner.class)
public class FieldManagementUnLoginActivityTest {

    @Test
    public void itsPlansAndMoreAreReachedOnceTheListsHoldRows() throws Exception {
        // Plans RP1 to RP5 and five shares, each joined with commas into a JSON array.
        StringBuilder plans = new StringBuilder();
        StringBuilder shares = new StringBuilder();
        for (int n = 1; n <= 5; n++) {
            plans.append(n == 1 ? "" : ",").append("{\"id\":\"RP").append(n).append("\",\"title\":\"柑橘施肥方案").append(n)
                    .append("\",\"content\":\"春季\",\"version\":\"1\"}");
            shares.append(n == 1 ? "" : ",").append("{\"userName\":\"李种植\",\"cropName\":\"柑橘\",\"createTime\":\"2024-03-0").append(n)
                    .append("\",\"content\":\"长势好\"}");
        }
        FakeServer.install().answer(Constant.PLAN_URL, "{\"state\":true,\"data\":[" + plans + "]}")
                .answer(Constant.SHARE_PLAN_URL, "{\"state\":true,\"data\":[" + shares + "]}");
        FieldManagementUnLoginActivity field = Robolectric.buildActivity(FieldManagementUnLoginActivity.class).setup().get();
        final ListView planList = (ListView) field.findViewById(R.id.more_plan);
        final ListView shareList = (ListView) field.findViewById(R.id.more_share);
        // Both lists have laid out all five rows.
        FakeServer.await(() -> planList.getChildCount() == 5 && shareList.getChildCount() == 5);

        // Index 4 is the fifth plan, so the id passed on is RP5.
        Finger.tap(planList.getChildAt(4).findViewById(R.id.ll_plan));
        Intent plan = shadowOf(field).getNextStartedActivity();
        assertEquals(MyCropActivity.class.getName() + " RP5", plan.getComponent().getClassName() + " " + plan.getStringExtra("id"));
        // 更多方案 opens the full list of plans.
        Finger.tap(field.findViewById(R.id.svc_more_plan));
        assertEquals(MorePlanActivity.class.getName(), shadowOf(field).getNextStartedActivity().getComponent().getClassName());
        // 更多分享 opens the full list of shares.
        Finger.tap(field.findViewById(R.id.svc_share_more));
        assertEquals(ShareMoreActivity.class.getName(), shadowOf(field).getNextStartedActivity().getComponent().getClassName());
    }
}
