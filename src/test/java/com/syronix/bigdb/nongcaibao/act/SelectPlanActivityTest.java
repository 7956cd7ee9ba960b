/*
 * Two Robolectric tests drive plan screens as a user would. Text is committed through each field's
 * input connection, the way a keyboard delivers it. The result is read back either from the result
 * intent the filter sets or from the request addresses the FakeServer records. The filter is
 * reached the way its callers reach it: its static start launches it from a host activity, and the
 * test builds the screen from the intent the host recorded.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The year plan's filter: the product code, person and retailer typed in go back to the plans with 确定; its 搜索 sends the word typed. */
@RunWith(RobolectricTestRunner.class)
public class SelectPlanActivityTest {

    @Test
    public void theTypedFiltersGoBackToThePlans() {
        FakeServer.install();
        Activity plans = Robolectric.buildActivity(Activity.class).setup().get();
        // start only fires the intent from the host; the next line takes that intent from the
        // host's shadow, so the filter is built with exactly the extras start put in.
        SelectPlanActivity.start(plans, "", "", "", "", "", "", "", "");
        SelectPlanActivity filter = Robolectric.buildActivity(SelectPlanActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
        int[] fields = {R.id.et_product, R.id.et_people, R.id.et_store};
        String[] typed = {"P001", "李四", "天河农资店"};
        for (int i = 0; i < fields.length; i++) {
            TextView field = (TextView) filter.findViewById(fields[i]);
            // Each field must be shown, laid out with a height and accept text before anything is
            // typed, so a hidden or collapsed field fails here and not at the result check.
            assertTrue(field.isShown() && field.getHeight() > 0 && field.onCheckIsTextEditor());
            field.requestFocus();
            // The text goes in through the focused field's input connection rather than setText,
            // as a keyboard would send it.
            field.onCreateInputConnection(new EditorInfo()).commitText(typed[i], 1);
        }
        filter.findViewById(R.id.bt_confirm).performClick();

        Intent chosen = shadowOf(filter).getResultIntent();
        // The three extras are joined with spaces so one assertion checks all of them in order:
        // productId from the product field, reserve from the person field, storeCustomerDesc from
        // the store field.
        assertEquals("P001 李四 天河农资店", chosen.getStringExtra("productId") + " " + chosen.getStringExtra("reserve")
                + " " + chosen.getStringExtra("storeCustomerDesc"));
    }

    @Test
    public void aSearchSendsTheTypedWord() throws Exception {
        FakeServer server = FakeServer.install();
        YearPlanActivity plans = Robolectric.buildActivity(YearPlanActivity.class).setup().get();
        TextView box = (TextView) plans.findViewById(R.id.et_search);
        box.requestFocus();
        box.onCreateInputConnection(new EditorInfo()).commitText("柑橘", 1);
        plans.findViewById(R.id.btn_search).performClick();

        // The wait ends once two answers are recorded; the check then reads the second recorded
        // address, at index 1.
        FakeServer.await(() -> server.answered.size() == 2);
        // The address is URL-decoded first, because the Chinese word may otherwise appear
        // percent-encoded.
        assertTrue(URLDecoder.decode(server.urls.get(1), "UTF-8").contains("searchWord=柑橘"));
    }
}
