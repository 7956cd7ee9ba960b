/*
 * Exercises the custom fertiliser screen with canned server replies for the station list, the
 * formula match and the order commit. Each flow builds the activity, opens the station picker,
 * picks a row of the PickDialog's list by position, searches, and taps a matched formula.
 * FakeServer.await blocks until a reply has been answered or a dialog has appeared. Outcomes are
 * read from toasts, from the latest dialog's buttons, from the activity started next, and from the
 * forms FakeServer recorded for each URL. One test checks only layout: each nutrient count has its
 * label placed right before it.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Custom fertiliser: a station is required; a matched formula tapped goes to the cart, and the
 * dialog's buttons say what they do (continue shopping, or open the cart).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomFertilizerActivityTest {

    /** The three nutrient fields each show their label, 氮, 磷 and 钾, right before their "- 0 +". */
    @Test
    public void nutrientFieldsShowTheirLabels() {
        CustomFertilizerActivity custom = Robolectric.buildActivity(CustomFertilizerActivity.class).setup().get();
        StringBuilder labels = new StringBuilder();
        for (int field : new int[]{R.id.number_dan, R.id.number_lin, R.id.number_jia}) {
            View number = custom.findViewById(field);
            ViewGroup row = (ViewGroup) number.getParent();
            // The label is taken as the sibling just before the number view in the same parent, so
            // a label moved elsewhere in the row breaks this lookup.
            TextView label = (TextView) row.getChildAt(row.indexOfChild(number) - 1);
            // A height above zero needs the layout pass that setup runs, so a label that is hidden
            // or squeezed to nothing fails.
            assertTrue(label.isShown() && label.getHeight() > 0);
            labels.append(label.getText());
        }
        // Joining the three labels in field order gives 氮磷钾 only if each label sits next to its
        // own field.
        assertEquals("氮磷钾", labels.toString());
    }

    @Test
    public void matchedFormulaGoesToTheCart() throws Exception {
        // Two stations are listed so that picking position 1 can be told apart from the first row,
        // and the match returns two formulas.
        FakeServer server = FakeServer.install()
                .answer(Constant.URL_SERVER_STATION, "{\"data\":[{\"userId\":\"S1\",\"userName\":\"天河服务站\"},{\"userId\":\"S2\",\"userName\":\"番禺服务站\"}]}")
                .answer(Constant.URL_MATCH_FERTILIZER_PLAN, "{\"status\":\"1\",\"data\":[{\"formulaHeadId\":\"F1\",\"productPrice\":\"120\",\"percent\":\"15-15-15\"},"
                        + "{\"formulaHeadId\":\"F2\",\"productPrice\":\"130\",\"percent\":\"20-10-10\"}]}")
                .answer(Constant.URL_COMMIT_FERTILIZER_PLAN, "{\"status\":\"1\"}");
        CustomFertilizerActivity custom = Robolectric.buildActivity(CustomFertilizerActivity.class).setup().get();
        custom.findViewById(R.id.tv_search).performClick();
        // Searching before any station is picked is refused with this toast.
        assertEquals("您还没有选择服务站！", ShadowToast.getTextOfLatestToast());
        // Idling the main looper lets the refused search settle before the station picker is
        // opened.
        ShadowLooper.idleMainLooper();

        custom.findViewById(R.id.rl_custom_station).performClick();
        FakeServer.await(() -> ShadowDialog.getLatestDialog() instanceof PickDialog); // not the progress dialog shown while it loads
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.blend_dialog_nextview)).performItemClick(null, 1, 0);
        // Position 1 is 番禺服务站, whose userId S2 the commit must carry later.
        assertEquals("番禺服务站", ((TextView) custom.findViewById(R.id.tv_custom_station)).getText().toString());
        custom.findViewById(R.id.tv_search).performClick();
        ListView formulas = (ListView) custom.findViewById(R.id.lv_search_result);
        FakeServer.await(() -> formulas.getAdapter() != null);
        // Both formulas from the match reply are listed.
        assertEquals(2, formulas.getAdapter().getCount());

        // the matched formulas show with a size, as a finger finds them
        assertTrue(formulas.getHeight() > 0);
        formulas.performItemClick(null, 0, 0);
        // the dialog opens once the server has taken the order
        FakeServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_shop) != null);
        Dialog added = ShadowDialog.getLatestDialog();
        assertEquals("继续购物", ((TextView) added.findViewById(R.id.btn_dialog_shop)).getText().toString());
        TextView toCart = (TextView) added.findViewById(R.id.btn_dialog_pay);
        // The dialog's buttons are checked by their text: 继续购物 for continuing to shop and 去购物车 for
        // opening the cart.
        assertEquals("去购物车", toCart.getText().toString());
        toCart.performClick();
        // Tapping 去购物车 starts ShoppingCartActivity from the custom screen.
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(custom).getNextStartedActivity().getComponent().getClassName());
        FakeServer.await(() -> server.urls.contains(Constant.URL_COMMIT_FERTILIZER_PLAN));
        // forms runs in step with urls, so the index of the first commit request picks its form;
        // userServiceId must be the picked station's S2, not the first row's S1.
        assertEquals("S2", server.forms.get(server.urls.indexOf(Constant.URL_COMMIT_FERTILIZER_PLAN)).get("userServiceId"));
    }

    /** An order the platform refuses opens no cart dialog: the user is told it failed. */
    @Test
    public void aRefusedOrderOpensNoCart() throws Exception {
        // One station and one formula are enough here; the commit reply carries status 0 with an
        // info text.
        FakeServer server = FakeServer.install()
                .answer(Constant.URL_SERVER_STATION, "{\"data\":[{\"userId\":\"S1\",\"userName\":\"天河服务站\"}]}")
                .answer(Constant.URL_MATCH_FERTILIZER_PLAN, "{\"status\":\"1\",\"data\":[{\"formulaHeadId\":\"F1\",\"productPrice\":\"120\",\"percent\":\"15-15-15\"}]}")
                .answer(Constant.URL_COMMIT_FERTILIZER_PLAN, "{\"status\":\"0\",\"info\":\"加入购物车失败\"}");
        CustomFertilizerActivity custom = Robolectric.buildActivity(CustomFertilizerActivity.class).setup().get();
        custom.findViewById(R.id.rl_custom_station).performClick();
        FakeServer.await(() -> ShadowDialog.getLatestDialog() instanceof PickDialog);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.blend_dialog_nextview)).performItemClick(null, 0, 0);
        custom.findViewById(R.id.tv_search).performClick();
        ListView formulas = (ListView) custom.findViewById(R.id.lv_search_result);
        FakeServer.await(() -> formulas.getAdapter() != null);

        formulas.performItemClick(null, 0, 0);
        FakeServer.await(() -> server.answered(Constant.URL_COMMIT_FERTILIZER_PLAN));
        // The latest dialog has no 继续购物 button, so the cart dialog never opened.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_shop));
        // The toast is the generic retry text, not the reply's info 加入购物车失败.
        assertEquals("请求失败，请重试！", ShadowToast.getTextOfLatestToast());
    }

    /** A station reply without its list closes the loading dialog and tells the user to try again. */
    @Test
    public void aStationReplyWithoutListAsksToRetry() throws Exception {
        // The station reply has status 0 and no data list at all.
        FakeServer server = FakeServer.install().answer(Constant.URL_SERVER_STATION, "{\"status\":\"0\"}");
        CustomFertilizerActivity custom = Robolectric.buildActivity(CustomFertilizerActivity.class).setup().get();
        custom.findViewById(R.id.rl_custom_station).performClick();
        FakeServer.await(() -> server.answered(Constant.URL_SERVER_STATION));
        assertEquals("请求失败，请重试！", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the loading dialog the tap opened, and it must be dismissed once
        // the reply has been handled.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
