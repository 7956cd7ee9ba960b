package com.syronix.bigdb.nongcaibao.act.aifertilization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * AI fertilising's query: each field is labelled with what it asks, and a crop is asked for first.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryFertilizationActivityTest {

    private static String label(View field) {
        ViewGroup form = (ViewGroup) field.getParent();
        return ((TextView) form.getChildAt(form.indexOfChild(field) - 1)).getText().toString();
    }

    @Test
    public void fieldsSayWhatTheyAskAndACropComesFirst() {
        FakeServerAccess.install();
        QueryFertilizationActivity query = Robolectric.buildActivity(QueryFertilizationActivity.class).setup().get();
        assertEquals("生育期", ((SettingViewClick) query.findViewById(R.id.sv_type)).getTitleTextView().getText().toString());
        assertEquals("施肥方式", ((SettingViewClick) query.findViewById(R.id.sv_fertilization)).getTitleTextView().getText().toString());
        assertEquals("P₂O₅", label(query.findViewById(R.id.et_p)));
        assertEquals("目标产量", label(query.findViewById(R.id.et_yield)));

        // 确定 lies below the fields with a size, as a finger finds it
        assertTrue(query.findViewById(R.id.tv_confirm).getHeight() > 0);
        query.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择作物", ShadowToast.getTextOfLatestToast());
    }
}
