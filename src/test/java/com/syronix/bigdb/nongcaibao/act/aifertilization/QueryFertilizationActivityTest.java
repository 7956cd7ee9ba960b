/*
 * Checks QueryFertilizationActivity's field labels and two refusals on 确定: one when no crop has
 * been chosen, and one when the yield is not a number once the crop's yield range has loaded.
 * Crops are picked from a popup of categories fed by Constant.URL_SPECIES. Choosing a crop loads
 * Constant.getYieldRang, whose yieldf and yieldt become the yield field's hint.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * AI fertilising's query: each field is labelled with what it asks, and a crop is asked for first.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryFertilizationActivityTest {

    /**
     * Takes a field's label to be the TextView just before it in the same parent; a field with no
     * previous sibling, or a sibling that is not a TextView, makes this fail.
     */
    private static String label(View field) {
        ViewGroup form = (ViewGroup) field.getParent();
        return ((TextView) form.getChildAt(form.indexOfChild(field) - 1)).getText().toString();
    }

    @Test
    public void fieldsSayWhatTheyAskAndACropComesFirst() {
        // No replies are registered, since this test reads only the static form and the first
        // check on 确定.
        FakeServerAccess.install();
        QueryFertilizationActivity query = Robolectric.buildActivity(QueryFertilizationActivity.class).setup().get();
        // The selector rows are SettingViewClick widgets, whose titles come from getTitleTextView.
        assertEquals("生育期", ((SettingViewClick) query.findViewById(R.id.sv_type)).getTitleTextView().getText().toString());
        assertEquals("施肥方式", ((SettingViewClick) query.findViewById(R.id.sv_fertilization)).getTitleTextView().getText().toString());
        assertEquals("P₂O₅", label(query.findViewById(R.id.et_p)));
        assertEquals("目标产量", label(query.findViewById(R.id.et_yield)));

        // 确定 lies below the fields with a size, as a finger finds it
        assertTrue(query.findViewById(R.id.tv_confirm).getHeight() > 0);
        query.findViewById(R.id.tv_confirm).performClick();
        // With no crop and every field empty, the toast asks for a crop, so the crop check runs
        // before the others.
        assertEquals("请选择作物", ShadowToast.getTextOfLatestToast());
    }

    /** With the crop's yield range loaded, a yield of only a decimal point is refused with the range's message. */
    @Test
    public void aYieldThatIsNoNumberIsRefused() throws Exception {
        // One category, 果树, with one crop, 柑橘, and a yield range from 2000 to 4000.
        FakeServerAccess.install()
                .answer(Constant.URL_SPECIES, "{\"data\":[{\"bname\":\"果树\",\"plantCropList\":[{\"bcode\":\"1\",\"bname\":\"柑橘\"}]}]}")
                .answer(Constant.getYieldRang, "{\"status\":true,\"data\":{\"list\":{\"yieldf\":2000,\"yieldt\":4000}}}");
        QueryFertilizationActivity query = Robolectric.buildActivity(QueryFertilizationActivity.class).setup().get();
        // The crop row opens a popup window, which is found as the application shadow's latest
        // popup.
        query.findViewById(R.id.sv_crop).performClick();
        FakeServerAccess.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView crops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.species_list);
        // Clicking category 0 fills its small_type group, and the first child of that group's
        // first child is the 柑橘 entry.
        View category = crops.getAdapter().getView(0, null, crops);
        crops.performItemClick(category, 0, 0);
        ((ViewGroup) ((ViewGroup) category.findViewById(R.id.small_type)).getChildAt(0)).getChildAt(0).performClick();
        final EditText yield = (EditText) query.findViewById(R.id.et_yield);
        // The hint reads 2000~4000 only once the range reply has been applied, so the yield check
        // below runs against that range.
        FakeServerAccess.await(() -> "2000~4000".equals(String.valueOf(yield.getHint())));

        // A lone "." is not a number and must be refused with 目标产量不合法.
        yield.setText(".");
        query.findViewById(R.id.tv_confirm).performClick();
        assertEquals("目标产量不合法", ShadowToast.getTextOfLatestToast());
    }
}
