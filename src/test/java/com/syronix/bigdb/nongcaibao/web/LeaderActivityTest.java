package com.syronix.bigdb.nongcaibao.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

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
 * platform's figures through funFromjs.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderActivityTest {

    @Test
    public void mapPageIsLoadedAndGivenTheFigures() throws Exception {
        FakeServerAccess.install().answer(Constant.SERVICE_MAP_URL, "{\"option\":{\"广州市\":3,\"佛山市\":1}}");
        LeaderActivity leader = Robolectric.buildActivity(LeaderActivity.class).setup().get();
        WebView map = (WebView) leader.findViewById(R.id.webView);
        assertEquals("file:///android_asset/index.html", shadowOf(map).getLastLoadedUrl());
        try (InputStream page = leader.getAssets().open("index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("function funFromjs(data)"));
        }

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        FakeServerAccess.await(() -> shadowOf(map).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:funFromjs({\"广州市\":3,\"佛山市\":1})", shadowOf(map).getLastLoadedUrl());
    }
}
