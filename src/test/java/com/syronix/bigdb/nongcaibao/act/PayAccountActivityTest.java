package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying an order that waits for payment: the order's station, receiver and total are shown, the
 * station's goods can be looked at, and paying needs a method; no payment app completes it here.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAccountActivityTest {

    /** The intent the pending-orders screen builds for one order. */
    private static Intent payIntent() {
        ShopBean order = new ShopBean();
        order.setOrder_head_id("A1");
        order.setUser_service_id("s1");
        order.setUser_service_name("城东服务站");
        order.setQty_order(3);
        order.setReserve2("1");
        order.setTotalPri(120.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);
        intent.putExtra("receipt_user_name", "张三");
        intent.putExtra("receipt_tel", "13800000000");
        intent.putExtra("receipt_addr", "城东路1号");
        intent.putExtra("totalMoney", "120.0");
        return intent;
    }

    /** What a person reads on a picture button: the word it draws over its picture. */
    private static String drawnWord(View button) {
        Canvas canvas = new Canvas();
        button.draw(canvas);
        return shadowOf(canvas).getTextHistoryCount() == 0 ? "" : shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    /** Whether all of the view lies in the window, below the action bar (the content frame's top). */
    static boolean onScreen(View view) {
        int[] at = new int[2];
        int[] frame = new int[2];
        view.getLocationInWindow(at);
        View content = view.getRootView().findViewById(android.R.id.content);
        content.getLocationInWindow(frame);
        return view.getHeight() > 0 && at[1] >= frame[1] && at[1] + view.getHeight() <= frame[1] + content.getHeight();
    }

    /** The three ways to pay and the title's 返回 show their words; a tapped way is the one chosen. */
    @Test
    public void theWaysToPayShowTheirWords() {
        PayAccountActivity pay = Robolectric.buildActivity(PayAccountActivity.class, payIntent()).setup().get();
        View weixin = pay.findViewById(R.id.iv_pay_weixin);
        View ali = pay.findViewById(R.id.iv_pay_ali);
        View union = pay.findViewById(R.id.iv_pay_union);
        assertEquals("微信支付 支付宝支付 银联支付", drawnWord(weixin) + " " + drawnWord(ali) + " " + drawnWord(union));
        assertTrue(weixin.getHeight() > 0 && ali.getHeight() > 0 && union.getHeight() > 0 && union.isShown());
        union.performClick();
        assertTrue(union.isSelected() && !weixin.isSelected());
        View back = pay.findViewById(R.id.img_left);
        assertEquals("返回", drawnWord(back));
        back.performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void showsTheOrderAndAsksForAPaymentMethod() throws Exception {
        final FakeServer server = FakeServer.install().answer(Constant.WX_PAY_URL, "{}");
        PayAccountActivity pay = Robolectric.buildActivity(PayAccountActivity.class, payIntent()).setup().get();
        assertEquals("¥120.0", ((TextView) pay.findViewById(R.id.tv_account_total)).getText().toString());
        assertEquals("张三", ((TextView) pay.findViewById(R.id.tv_receiver_name)).getText().toString());

        ListView stations = (ListView) pay.findViewById(R.id.lv);
        assertEquals(1, stations.getAdapter().getCount());
        View row = stations.getAdapter().getView(0, null, stations);
        // the station's 查看商品 row, around its count
        ((View) row.findViewById(R.id.tv_buy_count).getParent().getParent()).performClick();
        CheckGoodsActivity goods = Robolectric.buildActivity(CheckGoodsActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ListView) goods.findViewById(R.id.lv)).getAdapter().getCount());

        pay.findViewById(R.id.tv_shopping_account).performClick();
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());

        // the station's whole row, the total and 付款 each lie in the window once the page is scrolled to them
        View shown = stations.getChildAt(0);
        shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
        assertTrue(stations.getHeight() >= shown.getHeight() && onScreen(shown));
        // ButterKnife takes the next click once the last one has been handled on the main thread
        ShadowLooper.idleMainLooper();
        Finger.tap(pay.findViewById(R.id.iv_pay_weixin));
        View payButton = pay.findViewById(R.id.tv_shopping_account);
        Finger.tap(payButton);
        assertTrue(onScreen(payButton) && onScreen(pay.findViewById(R.id.tv_account_total)));
        FakeServer.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("A1", server.forms.get(server.urls.indexOf(Constant.WX_PAY_URL)).get("orderHeadId"));

        // Alipay's notify address is for Alipay's own call after a payment: the app never reports one
        ShadowToast.reset();
        pay.findViewById(R.id.iv_pay_ali).performClick();
        ShadowLooper.idleMainLooper();
        pay.findViewById(R.id.tv_shopping_account).performClick();
        // answered at once, with no request whose answer could say otherwise
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
    }

    /** The order's delivery address is the address row a finger touches; the row's 编辑 and 删除 still do theirs. */
    @Test
    public void aTouchedAddressRowIsTheOrdersAddress() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.GETADDRESS_URL, "{\"status\":\"1\",\"receiptAddress\":[{\"receiptAddrId\":\"R1\","
                + "\"receiptUserName\":\"李四\",\"receiptTel\":\"13900000000\",\"receiptAddr\":\"城西路2号\",\"defaultFlagId\":\"Y\"}]}")
                .answer(Constant.URL_COMMIT_ORDERS_INFO, "{\"status\":\"1\"}");
        PayAccountActivity pay = Robolectric.buildActivity(PayAccountActivity.class, payIntent()).setup().get();
        Finger.tap(pay.findViewById(R.id.rl_receive_msg));
        AddressManagementActivity addresses = Robolectric.buildActivity(AddressManagementActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) addresses.findViewById(R.id.lv_address);
        FakeServer.await(() -> rows.getChildCount() > 0);

        Finger.tap(rows.getChildAt(0).findViewById(R.id.bt_edit));
        assertEquals(EditAddressActivity.class.getName(), shadowOf(addresses).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(rows.getChildAt(0).findViewById(R.id.bt_del));
        assertEquals("您确定要删除选中的地址吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        Finger.tapRow(rows, 0);
        FakeServer.await(() -> addresses.isFinishing());
        assertEquals("李四", shadowOf(addresses).getResultIntent().getStringExtra("name"));
        FakeServer.await(() -> server.urls.contains(Constant.URL_COMMIT_ORDERS_INFO));
        assertEquals("A1 城西路2号", server.formTo(Constant.URL_COMMIT_ORDERS_INFO).get("orderHeadId") + " "
                + server.formTo(Constant.URL_COMMIT_ORDERS_INFO).get("receiveAddress"));
    }

    /** A delivery mode that the server never saved goes back to the order's own. */
    @Test
    public void aDeliveryModeThatFailsToSaveGoesBack() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.URL_GET_WAY, "{\"status\":\"1\"}");
        PayAccountActivity pay = Robolectric.buildActivity(PayAccountActivity.class, payIntent()).setup().get();
        ListView stations = (ListView) pay.findViewById(R.id.lv);
        FakeServer.await(() -> server.answered(Constant.URL_GET_WAY) && stations.getChildAt(0).findViewById(R.id.rl_mode_of_distribution).isEnabled());
        Finger.tap(stations.getChildAt(0).findViewById(R.id.rl_mode_of_distribution));
        Finger.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.blend_dialog_nextview), 1);
        FakeServer.await(() -> server.answered(Constant.URL_COMMIT_ORDERS_INFO));
        assertEquals("自提", ((TextView) stations.getChildAt(0).findViewById(R.id.tv_mode_of_ditribution)).getText().toString());
    }
}
