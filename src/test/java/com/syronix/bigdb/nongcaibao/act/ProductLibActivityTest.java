package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.web.ProductDetailActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * 产品库: the list of products has the screen's room under its search and filters; a finger's tap on a product opens it,
 * where its videos are played.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductLibActivityTest {

    @Test
    public void aTouchOnAProductOpensIt() throws Exception {
        FakeServer.install().answer(Constant.PRODUCT_LIB_URL, "{\"imgHost\":\"\",\"infos\":{\"data\":[{\"matieralId\":\"M1\","
                + "\"matieralName\":\"配方肥\",\"imagePath\":\"\",\"label\":\"复合肥\",\"order\":1,\"views\":10}]}}");
        ProductLibActivity products = Robolectric.buildActivity(ProductLibActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) products.findViewById(R.id.lv_product)).getRefreshableView();
        // the list counts the pull-to-refresh header row: the first product is row 1
        FakeServer.await(() -> list.getChildCount() >= 2);
        View row = list.getChildAt(1);
        Rect seen = new Rect();
        assertTrue(row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
        Finger.tap(row);
        Intent opened = shadowOf(products).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName() + " M1", opened.getComponent().getClassName() + " " + opened.getStringExtra("matieralId"));
    }

    /**
     * A product's page scrolls above its 返回 and 购买: the page has its height on the screen, the video row's 播放 (its
     * thumbnail's word) plays the video from the platform, 购买 opens the retailers and 返回 closes it, each by a finger.
     */
    @Test
    public void itsPageVideoAndBuyAreReachedByAFinger() throws Exception {
        FakeServer.install().answer(Constant.PRODUCT_DETAIL_URL, "{\"imgPath\":\"\",\"videoPath\":\"http://127.0.0.1:8090/btFile/video/\","
                + "\"infos\":{\"reserve1\":\"配方肥\",\"content\":\"<p>配方肥</p>\","
                + "\"videos\":[{\"id\":\"V1\",\"title\":\"配方肥施用示范\",\"path\":\"M1.mp4\",\"count\":\"3\"}]}}");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("matieralId", "M1")).setup().get();
        ListView videos = (ListView) detail.findViewById(R.id.lv_video);
        FakeServer.await(() -> videos.getChildCount() >= 1);
        // Robolectric's WebView keeps a frame of 0 px: the page's measured height and its place in the window
        View page = detail.findViewById(R.id.wv);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        assertTrue(page.getMeasuredHeight() > 100 && at[1] < detail.getWindow().getDecorView().getHeight());

        View play = videos.getChildAt(0).findViewById(R.id.iv_play);
        assertEquals("播放", play.getContentDescription());
        Finger.tap(play);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName() + " http://127.0.0.1:8090/btFile/video/M1.mp4",
                opened.getComponent().getClassName() + " " + opened.getStringExtra("url"));
        Finger.tap(detail.findViewById(R.id.btn_purchase));
        assertEquals(RetailersInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(detail.findViewById(R.id.img_left));
        assertTrue(detail.isFinishing());
    }

    /** 零售商信息: after a pull-down that fails over two pages, a pull-up appends the third page. */
    @Test
    public void aFailedPullDownKeepsTheRetailersPages() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.RETAILERS_LIST_URL, retailer("天河农资店"));
        SPUtils.put(RuntimeEnvironment.getApplication(), "provinceLoc", "广东省");
        SPUtils.put(RuntimeEnvironment.getApplication(), "cityLoc", "广州市");
        SPUtils.put(RuntimeEnvironment.getApplication(), "districtLoc", "天河区");
        RetailersInfoActivity retailers = Robolectric.buildActivity(RetailersInfoActivity.class).setup().get();
        PullToRefreshListView pulled = (PullToRefreshListView) retailers.findViewById(R.id.ptr_listview);
        ListView list = pulled.getRefreshableView();
        FakeServer.await(() -> list.getAdapter().getCount() == 2);
        server.answer(Constant.RETAILERS_LIST_URL, retailer("东圃农资店"));
        pull(pulled, -400);
        FakeServer.await(() -> list.getAdapter().getCount() == 3);

        server.answers.remove(Constant.RETAILERS_LIST_URL);
        pull(pulled, 400);
        FakeServer.await(() -> !pulled.isRefreshing());
        server.answer(Constant.RETAILERS_LIST_URL, retailer("车陂农资店"));
        pull(pulled, -400);
        FakeServer.await(() -> !pulled.isRefreshing());
        assertEquals("3", server.formTo(Constant.RETAILERS_LIST_URL).get("currentPage"));
        assertEquals(4, list.getAdapter().getCount());
    }

    private static String retailer(String name) {
        return "{\"infos\":[{\"storeName\":\"" + name + "\",\"tel\":\"13800000003\",\"address\":\"广州市天河区\"}]}";
    }

    /** A finger's pull on the list: a down, a drag of dy px (down when positive) and an up. */
    private static void pull(PullToRefreshListView list, int dy) {
        ShadowLooper.idleMainLooper();
        int x = list.getWidth() / 2;
        int y = dy > 0 ? 10 : list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        assertTrue(list.isRefreshing());
    }
}
