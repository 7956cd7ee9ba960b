package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The shopping cart: the ticked rows make the total; a tap on a row's goods opens its order. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    @Test
    public void aTickedRowAddsItsQuantityTimesPrice() throws Exception {
        FakeServer.install().answer(Constant.URL_SHOPPING_CART, "{\"data\":[{\"N\":\"15\",\"P\":\"15\",\"K\":\"15\","
                + "\"reserve1\":\"12.5\",\"qty_order\":3,\"order_head_id\":\"H1\",\"user_service_name\":\"东城服务站\"}]}");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) cart.findViewById(R.id.lv_shopping_cart)).getRefreshableView();
        FakeServer.await(() -> rows.getAdapter() != null);
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        CheckBox tick = (CheckBox) row.findViewById(R.id.cb_single_item);
        assertEquals("选择", tick.getText().toString());
        tick.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("￥37.5", ((TextView) cart.findViewById(R.id.tv_account_total)).getText().toString());

        ((View) row.findViewById(R.id.tv_shopping_desc).getParent()).performClick();
        assertEquals("H1", shadowOf(cart).getNextStartedActivity().getStringExtra("orderHeadId"));
    }
}
