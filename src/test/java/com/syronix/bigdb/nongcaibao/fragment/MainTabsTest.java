package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.garvabex.eimcloud.ImTestEnv;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.act.LoginActivity;
import com.syronix.bigdb.nongcaibao.act.MainActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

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

    /**
     * After a logout the old MainActivity is destroyed once the new one is up (as a phone does); the next login
     * updates the MainActivity shown, once, instead of starting yet another one.
     */
    @Test
    public void theLoginAfterALogoutUpdatesTheNewMainActivityOnce() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        start();
        first.destroy();
        final FakeServerAccess server = FakeServerAccess.install()
                .answer(Constant.LOGIN_URL, "{\"returnCode\":0,\"tokenId\":\"T1\",\"roleId\":\"20\",\"userId\":\"U1\",\"roleName\":\"种植户\",\"chatAccount\":\"\"}")
                .answer(Constant.GET_USER_OFFRE_STATE, "{\"result\":\"0\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        FakeServerAccess.await(() -> login.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(1, Collections.frequency(server.urls(), Constant.USERINFO_URL));
        assertNull(shadowOf(login).getNextStartedActivity());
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
