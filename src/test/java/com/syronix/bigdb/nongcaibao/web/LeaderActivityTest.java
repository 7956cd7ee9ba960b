package com.syronix.bigdb.nongcaibao.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The leader's field management: its map page (assets/index.html) is loaded and then given the
 * platform's figures through funFromjs; a tap on a test field's row opens the field.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderActivityTest {

    @Test
    public void mapPageIsLoadedAndGivenTheFigures() throws Exception {
        FakeServerAccess.install().answer(Constant.SERVICE_MAP_URL, "{\"option\":{\"广州市\":3,\"佛山市\":1}}")
                .answer(Constant.MYSFT_URL, "{\"state\":\"1\",\"list\":[{\"apId\":\"AP1\",\"userName\":\"李四\",\"state\":\"0\",\"hasNew\":\"1\"}]}");
        LeaderActivity leader = Robolectric.buildActivity(LeaderActivity.class).setup().get();
        WebView map = (WebView) leader.findViewById(R.id.webView);
        assertEquals("file:///android_asset/index.html", shadowOf(map).getLastLoadedUrl());
        try (InputStream page = leader.getAssets().open("index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("function funFromjs(data)"));
        }

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        FakeServerAccess.await(() -> shadowOf(map).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:funFromjs({\"广州市\":3,\"佛山市\":1})", shadowOf(map).getLastLoadedUrl());

        ListView fields = (ListView) leader.findViewById(R.id.lv_view);
        FakeServerAccess.await(() -> fields.getAdapter() != null);
        View row = fields.getAdapter().getView(0, null, fields);
        ((View) row.findViewById(R.id.tv_content).getParent().getParent()).performClick();
        assertEquals("AP1", shadowOf(leader).getNextStartedActivity().getStringExtra("apId"));
    }

    /** Whether the view shows whole on the screen once its page is scrolled to it, as a user scrolls to it. */
    private static boolean onScreen(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect seen = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.height() > 0;
    }

    /** The page scrolls under its title bar: each control shows whole, the back arrow says 返回, and the two switches show the map or the list of places. */
    @Test
    public void theSwitchesShowTheMapOrThePlaces() throws Exception {
        FakeServerAccess.install().answer(Constant.MAP_LIST_URL, "{\"returnMap\":{\"广州市\":3}}")
                .answer(Constant.MYSFT_URL, "{\"state\":\"1\",\"list\":[{\"apId\":\"AP1\",\"userName\":\"李四\",\"state\":\"0\",\"hasNew\":\"1\"}]}");
        LeaderActivity leader = Robolectric.buildActivity(LeaderActivity.class).setup().get();
        ListView fields = (ListView) leader.findViewById(R.id.lv_view);
        FakeServerAccess.await(() -> fields.getChildCount() > 0);
        for (int id : new int[] {R.id.img_left, R.id.tv_right, R.id.rb_wb, R.id.rb_list, R.id.bt_yearplan, R.id.svc_more}) {
            assertTrue(onScreen(leader.findViewById(id)));
        }
        assertEquals("返回", leader.findViewById(R.id.img_left).getContentDescription().toString());
        RadioButton map = (RadioButton) leader.findViewById(R.id.rb_wb);
        RadioButton list = (RadioButton) leader.findViewById(R.id.rb_list);
        assertEquals("地图 列表", map.getText() + " " + list.getText());
        // Robolectric's WebView takes the size it is measured to but keeps a 0x0 frame when laid out
        View web = leader.findViewById(R.id.webView);
        assertTrue(web.isShown() && web.getMeasuredHeight() > 0);

        list.performClick();
        ListView places = (ListView) leader.findViewById(R.id.lv_city);
        FakeServerAccess.await(() -> places.getChildCount() > 0);
        assertTrue(onScreen(places) && !web.isShown());
        map.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(web.isShown() && !places.isShown());
    }

    /** The news answering only after the screen is left, its ticker is not started on the stopped timer, and the app goes on. */
    @Test
    public void newsAnsweredAfterTheScreenIsLeftDoesNotCrash() throws Exception {
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.LEADER_MSG_URL, "{\"state\":\"1\",\"content\":\"明天有雨\"}");
        // the server's log held: no answer comes back until the screen is gone
        synchronized (server.urls()) {
            Robolectric.buildActivity(LeaderActivity.class).setup().destroy();
        }
        FakeServerAccess.await(() -> server.answered(Constant.LEADER_MSG_URL));
    }
}
