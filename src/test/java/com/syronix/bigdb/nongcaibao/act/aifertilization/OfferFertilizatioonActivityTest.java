/*
 * Covers the AI fertilising chain. SuggestFertilizationActivity opens OfferFertilizatioonActivity
 * for one growth stage, which validates the entered N, P and K, queries Constant.getPeroidDataurl
 * and shows the match. Its recommended product opens FormulatingActivity. Each screen is reached
 * by calling the target's static start from a plain Activity and then building the Intent that
 * shadowOf reports as next started. FakeServerAccess is installed first in every test, so requests
 * get either the registered replies or none.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.alibaba.fastjson.JSON;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.bean.GetFertilizationBean;
import com.syronix.bigdb.nongcaibao.bean.QueryFertilizationBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Recommended fertilising: the N, P₂O₅ and K₂O the user enters are checked, the platform's match for them
 * is shown, and each ratio keeps one row in the list of queries.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferFertilizatioonActivityTest {

    @Test
    public void queriesAMatchAndKeepsOneRowPerRatio() throws Exception {
        // The reply's data field is itself a JSON string, so its inner quotes are escaped twice.
        FakeServerAccess.install().answer(Constant.getPeroidDataurl, "{\"status\":true,\"data\":\"{\\\"list\\\":[{"
                + "\\\"fertilizerRate\\\":\\\"1:1:1\\\",\\\"matchRang\\\":{\\\"data\\\":87.6,\\\"text\\\":\\\"良\\\"},"
                + "\\\"deviateRate\\\":\\\"5%\\\",\\\"recommendedFormula\\\":[{\\\"matieralName\\\":\\\"复合肥\\\"}]}]}\"}");
        // the fertilising suggestion opens it for one growth stage of a crop
        Activity suggestion = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only fires an Intent; the offer screen is then built from that Intent so that it
        // receives the crop and growth-stage extras.
        OfferFertilizatioonActivity.start(suggestion, "C1", "柑橘", "Y1", "萌芽期");
        final OfferFertilizatioonActivity offer = Robolectric.buildActivity(OfferFertilizatioonActivity.class,
                shadowOf(suggestion).getNextStartedActivity()).setup().get();
        EditText n = (EditText) offer.findViewById(R.id.et_n);
        ((EditText) offer.findViewById(R.id.et_p)).setText("15");
        ((EditText) offer.findViewById(R.id.et_k)).setText("15");

        // N = 150 is outside 0~100, so it is refused by a toast before any request is sent.
        n.setText("150");
        offer.findViewById(R.id.bt_query).performClick();
        assertEquals("N 不合法 请输入0~100", ShadowToast.getTextOfLatestToast());

        final TextView match = (TextView) offer.findViewById(R.id.tv_pipiedu);
        n.setText("15");
        // The same 15:15:15 query runs twice, yet the list must end with one row, since rows are
        // kept per ratio; idling first lets the previous round's posted work finish.
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper();
            offer.findViewById(R.id.bt_query).performClick();
            FakeServerAccess.await(() -> match.getText().length() > 0);
        }
        // The match line joins data 87.6 and text 良 with four spaces between them.
        assertEquals("匹配度：87.6    良", match.getText().toString());
        ListView rows = (ListView) offer.findViewById(R.id.lv_add);
        assertEquals(1, rows.getAdapter().getCount());
        // the deviation stands in its labelled row, the recommended product in the row that opens the formula
        assertEquals("5%", ((TextView) offer.findViewById(R.id.ll_pianyidu).findViewById(R.id.tv_pianlidu)).getText().toString());
        // rl_view shows the first recommended product, and clicking it starts FormulatingActivity.
        View formula = offer.findViewById(R.id.rl_view);
        assertEquals("推荐产品：复合肥", ((TextView) formula.findViewById(R.id.tv_tuijianpeifang)).getText().toString());
        formula.performClick();
        assertEquals(FormulatingActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
        // the form scrolls, so 查询 stays reachable below the growing list of queries
        assertTrue(offer.findViewById(R.id.bt_query).getParent().getParent() instanceof ScrollView);
    }

    /** The suggestion's growth period row shows its two buttons, and its 推荐方案 opens this screen for that period. */
    @Test
    public void theSuggestionsRowOpensIt() {
        // No replies are registered, because the suggestion screen's row comes from the bean
        // passed to start.
        FakeServerAccess.install();
        Activity query = Robolectric.buildActivity(Activity.class).setup().get();
        // The bean holds one growth stage, 萌芽期, which becomes the single row of msv_listview.
        SuggestFertilizationActivity.start(query, JSON.parseObject("{\"cycleData\":[{\"cycleId\":\"1\",\"cycleName\":\"萌芽期\","
                + "\"rang\":\"10-20\",\"rate\":\"30%\"}]}", QueryFertilizationBean.class), "C1", "柑橘", "", "", "", "撒施", "");
        ActivityController<SuggestFertilizationActivity> suggest = Robolectric.buildActivity(SuggestFertilizationActivity.class,
                shadowOf(query).getNextStartedActivity()).setup();
        // Idling lets the list lay out its row, so the widths below are real measurements.
        ShadowLooper.idleMainLooper();
        View row = ((ListView) suggest.get().findViewById(R.id.msv_listview)).getChildAt(0);
        // A width above zero shows that each of the two buttons got room in the row.
        assertTrue(row.findViewById(R.id.tv_product_select).getWidth() > 0);
        assertTrue(row.findViewById(R.id.tv_peifang).getWidth() > 0);
        row.findViewById(R.id.tv_peifang).performClick();
        Intent offer = shadowOf(suggest.get()).getNextStartedActivity();
        // The class name and cycleName are joined so that a single assert checks both the target
        // and the stage it carries.
        assertEquals(OfferFertilizatioonActivity.class.getName() + " 萌芽期", offer.getComponent().getClassName() + " " + offer.getStringExtra("cycleName"));
        // Destroying the controller ends the suggestion screen after the check.
        suggest.destroy();
    }

    /** 推荐产品: the products have room on the screen, a touch on one chooses it, and 确定 hands it back. */
    @Test
    public void aTouchedProductIsChosen() throws Exception {
        FakeServerAccess.install();
        Activity offer = Robolectric.buildActivity(Activity.class).setup().get();
        // Two products are passed; the touch below targets the second one, 配方肥.
        FormulatingActivity.start(offer, JSON.parseArray("[{\"matieralName\":\"复合肥\"},{\"matieralName\":\"配方肥\"}]",
                GetFertilizationBean.RecommendedFormulaBean.class), "萌芽期", "柑橘", "1");
        FormulatingActivity formulating = Robolectric.buildActivity(FormulatingActivity.class, shadowOf(offer).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView products = (ListView) formulating.findViewById(R.id.listview);
        assertTrue(products.getHeight() > 0);
        View second = products.getChildAt(1);
        // A down and an up at the centre of the second row, with one timestamp, make a tap through
        // the list's own touch handling rather than performItemClick.
        long t = SystemClock.uptimeMillis();
        float x = products.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        products.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        products.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // The touched row's checkbox must then read 选择, which marks it as chosen.
        assertEquals("选择", ((CheckBox) second.findViewById(R.id.cb_choose)).getText().toString());

        TextView confirm = (TextView) formulating.findViewById(R.id.tv_confirm);
        assertEquals("确定", confirm.getText().toString());
        assertTrue(confirm.isShown() && confirm.getHeight() > 0);
        confirm.performClick();
        // 确定 hands the choice back by finishing the screen, so isFinishing must be true.
        assertTrue(formulating.isFinishing());
    }
}
