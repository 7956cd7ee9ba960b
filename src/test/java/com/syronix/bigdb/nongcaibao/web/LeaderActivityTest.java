package com.syronix.bigdb.nongcaibao.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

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
}
