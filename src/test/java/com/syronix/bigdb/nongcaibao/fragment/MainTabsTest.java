package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.garvabex.eimcloud.ImTestEnv;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.act.MainActivity;
import com.syronix.bigdb.nongcaibao.act.SuggestionActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's Me and chat tabs, with the jobs that start from the Me tab (act.MainActivityTest covers the home page each user type gets and the nearby shops tab). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /** Each test's MainActivity gets its own pages, not those another test's activity cached. */
    @Before
    public void freshPages() {
        ReflectionHelpers.setStaticField(FragmentInstanceManager.class, "instance", null);
    }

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

    /** The Me tab of a signed-in user, and the screen that its entry opens. */
    private static Activity fromMeTab(int entry, Class<? extends Activity> screen) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "tokenId", "t1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "U1002");
        SPUtils.put(RuntimeEnvironment.getApplication(), "page", "1");
        MainActivity main = start();
        main.findViewById(R.id.rb_me).performClick();
        assertEquals(MeFragment.class, shown(main).getClass());
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** A suggestion from the Me tab: it needs an order number; the platform gets it and the screen closes. */
    @Test
    public void suggestionFromTheMeTab() throws Exception {
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.SUGGESTION_URL, "{\"status\":1}");
        Activity suggestion = fromMeTab(R.id.ll_suggestion, SuggestionActivity.class);
        type(suggestion, R.id.et_desc, "配方肥结块了");
        suggestion.findViewById(R.id.submit).performClick();
        assertEquals("订单号不能为空!", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        type(suggestion, R.id.orderNum, "O1001");
        type(suggestion, R.id.et_mobile, "13800000002");
        suggestion.findViewById(R.id.submit).performClick();
        FakeServerAccess.await(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = server.formTo(Constant.SUGGESTION_URL);
        assertEquals("O1001", sent.get("order_head_id"));
        assertEquals("配方肥结块了", sent.get("complain_note"));
        assertEquals("U1002", sent.get("complain_user_id"));
        assertTrue(suggestion.isFinishing());
    }
}
