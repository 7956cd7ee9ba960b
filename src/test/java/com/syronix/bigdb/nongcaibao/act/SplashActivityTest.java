/*
 * Tests SplashActivity's two ways out, chosen by the isFirst flag kept in SPUtils, and also the
 * parse of the welcome-screen ad list. Before each test the runtime permissions are granted so
 * that the splash proceeds without asking. Each test then advances the main looper by two seconds
 * so that the delayed splash steps run. The outcome is read from the next started Intent and from
 * the views.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvabex.mobile.view.welcome.AdInfoList;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher: once the permissions are granted the splash fades in, then either the guide shows (first
 * start) or the app moves on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The application from RuntimeEnvironment is shared by the permission grant and the SPUtils
     * reads and writes.
     */
    private Application app;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        // These are granted before each activity is built, so the splash never stops at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void movesOnToMainOnceTheGuideWasSeen() {
        // Setting isFirst to false marks the guide as already seen, which sends the splash
        // straight on to MainActivity.
        SPUtils.put(app, "isFirst", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time let the splash's delayed work run before the next Intent is
        // checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensMain() {
        // isFirst is not stored here, so this run takes the first-start path: the splash image is
        // hidden and nothing is started yet.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, splash.findViewById(R.id.iv_splash).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        ViewPager guide = (ViewPager) splash.findViewById(R.id.guidePagers);
        // After moving to page 1, the last child the ViewPager holds must be the enter view
        // labelled 点击进入, and it must be shown and laid out.
        guide.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View last = guide.getChildAt(guide.getChildCount() - 1);
        assertEquals("点击进入", last.getContentDescription());
        assertTrue(last.isShown() && last.getHeight() > 0);
        last.performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Entering from the guide stores isFirst as false, so the default of true passed here must
        // not come back.
        assertFalse((Boolean) SPUtils.get(app, "isFirst", true));
    }

    // The welcome screen's ads (com.garvabex.mobile.view.welcome) as the ad server lists them.

    @Test
    public void anAdMissingItsLinkIsLeftOutOfTheList() {
        // The second ad has no adUrl and no dates, so only the first one is kept, and it receives
        // a cachePath.
        AdInfoList list = new AdInfoList();
        list.parse("{\"state\":\"0\",\"message\":\"ok\",\"data\":["
                + "{\"imageUrl\":\"http://127.0.0.1/a.png\",\"adUrl\":\"http://127.0.0.1/a\",\"startTime\":\"0\","
                + "\"endTime\":\"23\",\"startDate\":\"2020-01-01\",\"endDate\":\"2030-12-31\"},"
                + "{\"imageUrl\":\"http://127.0.0.1/b.png\",\"startTime\":\"0\",\"endTime\":\"23\"}]}");

        assertEquals(1, list.dataList.size());
        assertEquals("http://127.0.0.1/a.png", list.dataList.get(0).imageUrl);
        assertTrue(list.dataList.get(0).cachePath != null);
    }
}
