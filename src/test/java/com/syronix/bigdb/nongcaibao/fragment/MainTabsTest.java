package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvabex.eimcloud.ImTestEnv;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.MainActivity;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MainActivity's tabs: the home page each user type gets, and the tabs beside it. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private static Fragment shown(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(fragment.getView().isShown());
        return fragment;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void login(String page, String role) {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "tokenId", "t1");
        SPUtils.put(context, "userId", "u1");
        SPUtils.put(context, "page", page);
        SPUtils.put(context, "currentRole", role);
        SPUtils.put(context, "userLoginState", "0");
    }

    /** A visitor sees the public home page; the Me tab opens beside it. */
    @Test
    public void visitorGetsHomeAndMe() {
        MainActivity activity = start();
        assertEquals(HomeFragment.class, shown(activity).getClass());
        activity.switchNavigationFragment(R.id.rb_me);
        assertEquals(MeFragment.class, shown(activity).getClass());
    }

    /** A grower (page 1, role 20) gets the planter home and the nearby shops tab. */
    @Test
    public void growerGetsPlanterHomeAndNearShops() {
        login("1", "20");
        MainActivity activity = start();
        assertEquals(HomePlanterFragment.class, shown(activity).getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_near).getVisibility());
        activity.switchNavigationFragment(R.id.rb_near);
        assertEquals(NearShopFragment.class, shown(activity).getClass());
    }

    /** A company user (any other page) gets the company home. */
    @Test
    public void companyGetsCompanyHome() {
        login("2", "31");
        MainActivity activity = start();
        assertEquals(HomeCompanyFragment.class, shown(activity).getClass());
        assertEquals(View.GONE, activity.findViewById(R.id.rb_near).getVisibility());
    }

    /** The chat tab, once the platform says the account may chat, shows the conversation list inside ChatFragment. */
    @Test
    public void chatTabShowsConversations() {
        login("1", "31");
        ImTestEnv.start("u1");
        MainActivity activity = start();
        activity.switchFragment(FragmentInstanceManager.getInstance().getFragmet(ChatFragment.class));
        Fragment chat = shown(activity);
        assertEquals(ChatFragment.class, chat.getClass());
        Fragment list = chat.getChildFragmentManager().findFragmentById(R.id.chat_fragment);
        assertTrue(list.getView().isShown());
        ImTestEnv.stop();
    }
}
