package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.fragment.FragmentInstanceManager;
import com.syronix.bigdb.nongcaibao.fragment.HomeCompanyFragment;
import com.syronix.bigdb.nongcaibao.fragment.HomeFragment;
import com.syronix.bigdb.nongcaibao.fragment.HomePlanterFragment;
import com.syronix.bigdb.nongcaibao.fragment.NearShopFragment;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's tabs: the home tab shows the page of the signed-in user's type, the other tabs their
 * own pages, and the chat tab asks a signed-out user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FakeServer.install();
        ReflectionHelpers.setStaticField(FragmentInstanceManager.class, "instance", null);
    }

    private Fragment shownTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void homeTabFollowsTheUserType() {
        assertTrue(shownTab() instanceof HomeFragment);

        SPUtils.put(app, "tokenId", "token");
        SPUtils.put(app, "page", "1");
        SPUtils.put(app, "currentRole", "20");
        SPUtils.put(app, "userLoginState", "0");
        ReflectionHelpers.setStaticField(FragmentInstanceManager.class, "instance", null);
        assertTrue(shownTab() instanceof HomePlanterFragment);

        SPUtils.put(app, "page", "2");
        ReflectionHelpers.setStaticField(FragmentInstanceManager.class, "instance", null);
        assertTrue(shownTab() instanceof HomeCompanyFragment);
    }

    @Test
    public void otherTabsShowTheirPages() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_near).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof NearShopFragment);

        main.findViewById(R.id.rb_chat).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
