/*
 * Drives the cart, order query and income query screens under Robolectric against FakeServer
 * replies that are registered for Constant URLs before each activity is built. Each test builds
 * its activity with setup(), waits with FakeServer.await until the reply has reached the views,
 * then acts through clicks, Finger taps or dialogs. It reads the outcome from views, toasts or the
 * next started Intent. The cart tests share one row with qty_order 3 at reserve1 12.5, and the
 * expected totals are derived from it.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The shopping cart: the ticked rows make the total; a tap on a row's goods opens its order. 农业定制's 订单查询 and
 * 收入查询 list what they find.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    /**
     * A ticked row adds qty_order times reserve1 to the total: 3 × 12.5 = 37.5, shown as ￥37.5
     * once the looper has run the work posted by the click.
     */
    @Test
    public void aTickedRowAddsItsQuantityTimesPrice() throws Exception {
        // The reply is registered before the activity is built because the cart load starts during
        // setup(), with no user action.
        FakeServer.install().answer(Constant.URL_SHOPPING_CART, "{\"data\":[{\"N\":\"15\",\"P\":\"15\",\"K\":\"15\","
                + "\"reserve1\":\"12.5\",\"qty_order\":3,\"order_head_id\":\"H1\",\"user_service_name\":\"东城服务站\"}]}");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // The pull-to-refresh widget wraps the real ListView, and both the adapter and the header
        // count are read from that inner list.
        final ListView rows = ((PullToRefreshListView) cart.findViewById(R.id.lv_shopping_cart)).getRefreshableView();
        // The adapter is set only after the reply has been handled, so the test polls for it
        // instead of reading it right away.
        FakeServer.await(() -> rows.getAdapter() != null);
        // The position is offset by the header count so that the first data row is built, not a
        // pull-to-refresh header.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        CheckBox tick = (CheckBox) row.findViewById(R.id.cb_single_item);
        assertEquals("选择", tick.getText().toString());
        tick.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("￥37.5", ((TextView) cart.findViewById(R.id.tv_account_total)).getText().toString());

        ((View) row.findViewById(R.id.tv_shopping_desc).getParent()).performClick();
        // The click on the goods description's parent must start an activity whose orderHeadId
        // extra is the row's order_head_id, H1.
        assertEquals("H1", shadowOf(cart).getNextStartedActivity().getStringExtra("orderHeadId"));
    }

    /** 订单查询 and 收入查询: 查询 tapped by a finger lists what was found, a whole row in the window once scrolled to. */
    @Test
    public void theQueriesListWhatTheyFind() throws Exception {
        // Both query URLs are answered up front so that one server serves both activities in turn,
        // each reply with status 1 and one row.
        FakeServer.install().answer(Constant.URL_QUERY_HISTORY_ORDERS, "{\"status\":\"1\",\"data\":[{\"order_head_id\":\"O1001\","
                + "\"user_service_name\":\"天河服务站\",\"qty_order\":50}]}")
                .answer(Constant.URL_DAILY_INCOME, "{\"status\":\"1\",\"data\":[{\"qtyOrder\":\"50\",\"atmSale\":\"120.0\","
                + "\"qty_sale\":\"50\",\"createDate\":\"1740801600000\"}]}");
        HistoryOrdersActivity orders = Robolectric.buildActivity(HistoryOrdersActivity.class).setup().get();
        ((EditText) orders.findViewById(R.id.et_order_no)).setText("O1001");
        Finger.tap(orders.findViewById(R.id.tv_seek));
        listsAWholeRow((ListView) orders.findViewById(R.id.lv_search_order));

        DailyIncomeActivity income = Robolectric.buildActivity(DailyIncomeActivity.class).setup().get();
        // Each date row opens a DatePickerDialog, and its positive button accepts the preset date,
        // so both start and end are set before 查询 is tapped.
        for (int date : new int[]{R.id.rl_daily_start_date, R.id.rl_daily_end_date}) {
            Finger.tap(income.findViewById(date));
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Finger.tap(income.findViewById(R.id.tv_query));
        listsAWholeRow((ListView) income.findViewById(R.id.lv_search_income));
    }

    /**
     * Waits until the list has laid out a child, then asks for the first row's full rectangle to
     * be scrolled on screen at once (the true flag). It idles the looper so the scroll applies,
     * and requires the list to be at least one row tall with the row visible according to
     * PayAccountActivityTest.onScreen.
     */
    private static void listsAWholeRow(ListView list) throws Exception {
        FakeServer.await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getHeight() >= row.getHeight() && PayAccountActivityTest.onScreen(row));
    }

    /** 结算 tapped after the cart could not be loaded says that nothing is ticked. */
    @Test
    public void checkoutAfterAFailedLoadSaysNothingIsTicked() throws Exception {
        // No cart reply is registered here, so the load fails, and waiting on answered() ensures
        // that the failure has been handled before 结算 is tapped.
        FakeServer server = FakeServer.install();
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        FakeServer.await(() -> server.answered(Constant.URL_SHOPPING_CART));
        Finger.tap(cart.findViewById(R.id.tv_shopping_account));
        assertEquals("您没有选中任何商品！", ShadowToast.getTextOfLatestToast());
    }

    /** A row whose deletion never reached the server stays in the cart. */
    @Test
    public void aRowThatFailsToDeleteStays() throws Exception {
        // Only the cart URL is answered; the delete URL has no reply, so the deletion request
        // fails.
        FakeServer server = FakeServer.install().answer(Constant.URL_SHOPPING_CART, "{\"data\":[{\"N\":\"15\",\"P\":\"15\",\"K\":\"15\","
                + "\"reserve1\":\"12.5\",\"qty_order\":3,\"order_head_id\":\"H1\",\"user_service_name\":\"东城服务站\"}]}");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) cart.findViewById(R.id.lv_shopping_cart)).getRefreshableView();
        FakeServer.await(() -> rows.getAdapter() != null);
        // The count is kept from before the delete, so an equal count afterwards shows that the
        // row was not dropped locally.
        int shown = rows.getAdapter().getCount();
        // A long click on the row's info area opens the dialog whose btn_dialog_shop button
        // confirms the deletion.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.rl_info).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_shop).performClick();
        FakeServer.await(() -> server.answered(Constant.URL_DELETE_SHOPPING_CART));
        assertEquals(shown, rows.getAdapter().getCount());
    }

    /** On a phone whose numbers take a decimal comma, the cart shows and a row's + makes its total. */
    @Test
    public void aDecimalCommaPhoneTotalsTheCart() throws Exception {
        // The default locale is saved and restored in finally so that Locale.GERMANY cannot leak
        // into other tests in the same JVM.
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            FakeServer.install().answer(Constant.URL_SHOPPING_CART, "{\"data\":[{\"N\":\"15\",\"P\":\"15\",\"K\":\"15\","
                    + "\"reserve1\":\"12.5\",\"qty_order\":3,\"order_head_id\":\"H1\",\"user_service_name\":\"东城服务站\"}]}")
                    .answer(Constant.URL_UPDATE_SHOPPING_CART, "{\"status\":\"1\"}");
            ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
            final ListView rows = ((PullToRefreshListView) cart.findViewById(R.id.lv_shopping_cart)).getRefreshableView();
            FakeServer.await(() -> rows.getAdapter() != null);
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
            row.findViewById(R.id.cb_single_item).performClick();
            ((ViewGroup) row.findViewById(R.id.aas_choose_number)).getChildAt(2).performClick();
            // Child 2 of the number chooser is the + button; with the update answered by status 1,
            // the quantity goes from 3 to 4 and the total to 4 × 12.5 = 50.0, still written with a
            // decimal point under the German locale.
            ShadowLooper.idleMainLooper();
            assertEquals("￥50.0", ((TextView) cart.findViewById(R.id.tv_account_total)).getText().toString());
        } finally {
            Locale.setDefault(phone);
        }
    }
}
