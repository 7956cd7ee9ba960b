package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * 专家诊室: the page scrolls, so the urgent expert's card and both question lists show whole; a finger's tap on a
 * hot question opens it, on an unsolved question its chat, and on a question of 更多 that question.
 */
@RunWith(RobolectricTestRunner.class)
public class ProClinicActivityTest {

    private BackendServiceInterface proxy;

    @Before
    public void login() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "U1002");
        proxy = EimCloud.getImService().getDirectProxy();
    }

    @After
    public void restoreIm() {
        EimCloud.getImService().setProxy(proxy);
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The view, once its page is scrolled to it, has a height and shows whole in the window. */
    private static void assertOnScreen(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect seen = new Rect();
        assertTrue(view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.height() > 0);
    }

    @Test
    public void aTouchOnAQuestionOpensIt() throws Exception {
        String hot = "[{\"answerHeadId\":\"A1\",\"userName\":\"李种植\",\"question\":\"柑橘叶子发黄怎么办？\",\"expertName\":\"赵专家\"}]";
        FakeServer.install().answer(Constant.HOT_QUESTION_URL, hot)
                .answer(Constant.UNSOLVE_QUESTION_URL, "[{\"chatUserId\":\"10004\",\"question\":\"果实开裂\",\"questionTime\":\"2024-03-01\"}]")
                .answer(Constant.URGENT_PRO_URL, "{\"data\":[{\"userId\":\"U1004\",\"userName\":\"赵专家\",\"levelStart\":\"4\",\"online\":true}]}");
        ProClinicActivity clinic = Robolectric.buildActivity(ProClinicActivity.class).setup().get();
        ViewPager experts = (ViewPager) clinic.findViewById(R.id.vp_pro);
        ListView hotList = (ListView) clinic.findViewById(R.id.lv_hot);
        ListView unsolved = (ListView) clinic.findViewById(R.id.lv_unsolve);
        FakeServer.await(() -> hotList.getChildCount() > 0 && unsolved.getChildCount() > 0 && experts.getChildCount() > 0);

        // the expert's card shows whole down to his stars
        assertOnScreen(experts.getChildAt(0).findViewById(R.id.rb_star));
        experts.getChildAt(0).findViewById(R.id.ll_pro).performClick();
        assertEquals("U1004", next(clinic, ProDetailActivity.class).getStringExtra("expertId"));

        Finger.tapRow(hotList, 0);
        assertEquals("A1", next(clinic, HotQProDetailActivity.class).getStringExtra("answerHeadId"));
        // the IM is logged in (state 4), so an unsolved question opens its chat
        EimCloud.getImService().setProxy((BackendServiceInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BackendServiceInterface.class}, (p, m, a) -> "getState".equals(m.getName()) ? 4 : null));
        Finger.tapRow(unsolved, 0);
        assertEquals("10004@eim.com", next(clinic, ChatActivity.class).getStringExtra("toJID"));

        clinic.findViewById(R.id.rl_more).performClick();
        Activity more = Robolectric.buildActivity(MoreHotQuestionActivity.class, next(clinic, MoreHotQuestionActivity.class)).setup().get();
        ListView moreList = ((PullToRefreshListView) more.findViewById(R.id.lv_more_hotquestion)).getRefreshableView();
        FakeServer.await(() -> moreList.getChildCount() > 1);
        // the list counts the pull-to-refresh header row: the first question is row 1
        Finger.tapRow(moreList, 1);
        assertEquals("A1", next(more, HotQProDetailActivity.class).getStringExtra("answerHeadId"));
    }

    /** 专家室 opens 我要咨询: its search and filter bars show, the experts' list takes the rest of the page, and a finger's
     *  tap on an expert opens his page. */
    @Test
    public void aTouchOnAnExpertOfTheExpertsPageOpensHim() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.GET_EXPERT_URL,
                "[{\"expertId\":\"E1\",\"expertName\":\"赵专家\",\"plantList\":\"柑橘、荔枝\",\"serviceTime\":\"5年\",\"online\":true}]");
        ProClinicActivity clinic = Robolectric.buildActivity(ProClinicActivity.class).setup().get();
        Finger.tap(clinic.findViewById(R.id.ll_zhuanjiashi));
        Activity page = Robolectric.buildActivity(SelProActivity.class, next(clinic, SelProActivity.class)).setup().get();
        for (int id : new int[] {R.id.iv_left, R.id.et_search, R.id.btn_search, R.id.rl_crop, R.id.rl_specis, R.id.rl_znpx}) {
            assertOnScreen(page.findViewById(id));
        }
        ((EditText) page.findViewById(R.id.et_search)).setText("赵");
        Finger.tap(page.findViewById(R.id.btn_search));
        FakeServer.await(() -> server.answered(Constant.GET_EXPERT_URL) && "赵".equals(server.formTo(Constant.GET_EXPERT_URL).get("key")));
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_pro)).getRefreshableView();
        FakeServer.await(() -> list.getChildCount() > 1);
        // the list counts the pull-to-refresh header row: the first expert is row 1
        Finger.tapRow(list, 1);
        assertEquals("E1", next(page, ProDetailActivity.class).getStringExtra("expertId"));
    }

    /** With no urgent expert (the platform's data is null), a finger's tap on the experts' right arrow keeps the page. */
    @Test
    public void theRightArrowWorksWithNoUrgentExpert() throws Exception {
        FakeServer server = FakeServer.install().answer(Constant.URGENT_PRO_URL, "{\"data\":null}");
        ProClinicActivity clinic = Robolectric.buildActivity(ProClinicActivity.class).setup().get();
        FakeServer.await(() -> server.answered(Constant.URGENT_PRO_URL));
        Finger.tap(clinic.findViewById(R.id.ll_right));
        assertEquals(0, ((ViewPager) clinic.findViewById(R.id.vp_pro)).getCurrentItem());
        ShadowLooper.idleMainLooper();
    }
}
