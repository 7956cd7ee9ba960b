package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** MainActivity's Me and chat tabs (act.MainActivityTest covers the home page each user type gets and the nearby shops tab). */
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

    /** The Me tab shows the user's page. */
    @Test
    public void meTab() {
        MainActivity activity = start();
        activity.switchNavigationFragment(R.id.rb_me);
        assertEquals(MeFragment.class, shown(activity).getClass());
    }

    /** Logout, a re-login or a password change start MainActivity again: the new one shows its own Me page. */
    @Test
    public void aNewMainActivityShowsItsOwnMePage() {
        MainActivity first = start();
        first.switchNavigationFragment(R.id.rb_me);
        Fragment firstMe = shown(first);
        MainActivity second = start();
        second.switchNavigationFragment(R.id.rb_me);
        Fragment me = shown(second);
        assertNotSame(firstMe, me);
        assertSame(second, me.getActivity());
    }

    /** The chat tab, once the platform says the account may chat, shows the conversation list inside ChatFragment. */
    @Test
    public void chatTabShowsConversations() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "tokenId", "t1");
        SPUtils.put(context, "userId", "u1");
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
