/*
 * Robolectric tests of the expert pages, each driven by canned JSON that FakeServer returns per
 * backend URL. A test installs its answers, builds the first activity, waits with FakeServer.await
 * for asynchronous lists and labels to settle, then taps views and checks the next started intent
 * or the form the page sent. The Before hook stores a grower and saves the IM service's direct
 * proxy, and the After hook puts it back, because one test swaps in a proxy that reports state 4.
 * Each next call builds the screen the previous page opened, so a test walks from page to page.
 */
package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.framework.EimCloud;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.DFUnSolveDescActivity;
import com.syronix.bigdb.nongcaibao.web.OrderInfoActivity;
import com.syronix.bigdb.nongcaibao.web.WTSolveDescActivity;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Questions and experts: a grower follows and unfollows an expert and asks a question; the expert
 * opens an unsolved question from 未解决 and marks it solved; the grower rates the expert.
 */
@RunWith(RobolectricTestRunner.class)
public class ProDetailActivityTest {

    /**
     * The IM service's proxy as found before each test, restored afterwards so that a faked proxy
     * never outlives its test.
     */
    private BackendServiceInterface proxy;

    @Before
    public void login() {
        // Stores grower u2, with chat account 10002, in shared preferences before any page is
        // built.
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "u2");
        SPUtils.put(RuntimeEnvironment.getApplication(), "chatAccount", "10002");
        proxy = EimCloud.getImService().getDirectProxy();
    }

    @After
    public void restoreIm() {
        EimCloud.getImService().setProxy(proxy);
    }

    /**
     * Takes the intent that from started most recently, fails unless it targets screen, and builds
     * that screen with the intent's extras so the test can continue on the opened page.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void followsUnfollowsAndAsksAnExpert() throws Exception {
        // The follow list holds two experts, E1 and E2. The single detail body has attention true,
        // so the button should start as 已关注, and it has two entries in questionList.
        FakeServer server = FakeServer.install()
                .answer(Constant.MYATTENTION_URL, "{\"state\":true,\"data\":[{\"expertId\":\"E1\",\"expertName\":\"赵专家\"},"
                        + "{\"expertId\":\"E2\",\"expertName\":\"钱专家\"}]}")
                .answer(Constant.EXPERT_DETAIL_URL, "[{\"expertId\":\"E1\",\"expertName\":\"赵专家\",\"consultType\":\"在线咨询\","
                        + "\"chatUserId\":\"10004\",\"attention\":true,\"questionList\":[{\"question\":\"果实开裂\",\"standardAnswer\":\"\"},{\"question\":\"叶片发黄\",\"standardAnswer\":\"补充镁肥\"}]}]")
                .answer(Constant.DEL_ATTENTION_URL, "{\"state\":true}")
                .answer(Constant.ADD_ATTENTION_URL, "{\"state\":true}")
                .answer(Constant.QUESTION_LABEL_URL, "{\"state\":true,\"data\":[{\"bname\":\"果实开裂\"},{\"bname\":\"叶片发黄\"}]}")
                .answer(Constant.ZXZX_URL, "{\"state\":false}");
        MyAttentionActivity attention = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        ListView experts = ((PullToRefreshListView) attention.findViewById(R.id.lv_attention)).getRefreshableView();
        // Two children means the pull-to-refresh header plus at least one expert row.
        FakeServer.await(() -> experts.getChildCount() >= 2);
        // the list counts the pull-to-refresh header row: the first expert is row 1
        Finger.tapRow(experts, 1);
        ProDetailActivity expert = next(attention, ProDetailActivity.class);
        TextView follow = (TextView) expert.findViewById(R.id.btn_attention);
        FakeServer.await(() -> "已关注".equals(follow.getText().toString()));
        // The two entries of questionList become two rows.
        assertEquals(2, ((ListView) expert.findViewById(R.id.lv_pro_detail)).getAdapter().getCount());

        // The first click unfollows and the label turns to +关注. The second click follows again,
        // and the newest form sent must carry E1, the expert whose page is open.
        follow.performClick();
        FakeServer.await(() -> "+关注".equals(follow.getText().toString()));
        follow.performClick();
        FakeServer.await(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("E1", server.forms.get(server.forms.size() - 1).get("expertId"));

        // the IM is logged in (state 4), so 在线咨询 opens the question picker
        EimCloud.getImService().setProxy((BackendServiceInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BackendServiceInterface.class}, (p, m, a) -> "getState".equals(m.getName()) ? 4 : null));
        // The first child's label comes from consultType 在线咨询 in the detail body.
        ViewGroup consult = (ViewGroup) expert.findViewById(R.id.ll_zxzx);
        assertEquals("在线咨询", ((TextView) consult.getChildAt(0)).getText().toString());
        consult.performClick();
        ShowQuestionActivity ask = next(expert, ShowQuestionActivity.class);
        ListView labels = (ListView) ask.findViewById(R.id.lv_show_question);
        // The adapter appears once the QUESTION_LABEL answer has been read.
        FakeServer.await(() -> labels.getAdapter() != null);
        // Saving with neither a label chosen nor text entered only shows the prompt toast.
        ask.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择问题或填写问题", ShadowToast.getTextOfLatestToast());
        // Position 1 is the second label, 叶片发黄, and choosing it copies the label into the content
        // field.
        labels.performItemClick(null, 1, 0);
        assertEquals("叶片发黄", ((EditText) ask.findViewById(R.id.et_content)).getText().toString());
        // Runs the work posted by the selection before saving, so the save reads the filled field.
        ShadowLooper.idleMainLooper();
        ask.findViewById(R.id.tv_save).performClick();
        // The ZXZX form carries the chosen label as title and the open page's expert, E1.
        FakeServer.await(() -> server.answered(Constant.ZXZX_URL));
        assertEquals("叶片发黄", server.formTo(Constant.ZXZX_URL).get("title"));
        assertEquals("E1", server.formTo(Constant.ZXZX_URL).get("expertId"));
    }

    @Test
    public void expertOpensAnUnsolvedQuestionAndMarksItSolved() throws Exception {
        // Two unsolved questions; Q7 comes first in the list.
        String questions = "{\"state\":true,\"data\":[{\"id\":\"Q7\",\"question\":\"叶片发黄\",\"userName\":\"李种植\"},"
                + "{\"id\":\"Q8\",\"question\":\"果实开裂\",\"userName\":\"李种植\"}]}";
        // The description's chatUserId, 10002, equals the chatAccount stored in the Before hook.
        FakeServer server = FakeServer.install().answer(Constant.DFZHENSHI_URL, questions)
                .answer(Constant.DFZHENSHI_DESC_URL, "{\"state\":true,\"data\":{\"chatUserId\":\"10002\",\"plant\":\"<p>叶片发黄</p>\"}}")
                .answer(Constant.ISSOLVE_URL, "{\"state\":true}");
        MyAnswerActivity answers = Robolectric.buildActivity(MyAnswerActivity.class).setup().get();
        // The 诊室 tab is opened and its posted work is run before the 未解决 filter is pressed.
        answers.findViewById(R.id.zhenshi).performClick();
        ShadowLooper.idleMainLooper();
        answers.findViewById(R.id.rb_unsolve).performClick();
        // Waits for the DFZHENSHI request whose state is "0", the one the 未解决 filter sent, not
        // just any request to that URL.
        FakeServer.await(() -> server.answered(Constant.DFZHENSHI_URL) && "0".equals(server.formTo(Constant.DFZHENSHI_URL).get("state")));
        ListView list = ((PullToRefreshListView) answers.findViewById(R.id.ptr_question)).getRefreshableView();
        FakeServer.await(() -> list.getChildCount() >= 2);
        // Row 1 is Q7, the first question below the header.
        Finger.tapRow(list, 1);

        DFUnSolveDescActivity question = next(answers, DFUnSolveDescActivity.class);
        Finger.tap(question.findViewById(R.id.tv_solve));
        // The page closes after the solve request. The last form then names Q7 with isResolve 1.
        FakeServer.await(question::isFinishing);
        assertEquals("已解决", ShadowToast.getTextOfLatestToast());
        assertEquals("Q7", server.forms.get(server.forms.size() - 1).get("questionId"));
        assertEquals("1", server.forms.get(server.forms.size() - 1).get("isResolve"));
    }

    @Test
    public void hotQuestionOffersConsultAndASolvedQuestionRatesItsExpert() throws Exception {
        // Only the solved question's description is answered. It supplies the expert name that the
        // rating intent carries.
        FakeServer server = FakeServer.install()
                .answer(Constant.WTZHENSHI_DESC_URL, "{\"state\":true,\"data\":{\"expertorId\":\"E1\",\"expertorName\":\"赵专家\",\"plant\":\"<p>答</p>\"}}");
        // The hot question page is built directly with answerHeadId H1, and only its consult label
        // is checked.
        HotQProDetailActivity hot = Robolectric.buildActivity(HotQProDetailActivity.class,
                new Intent().putExtra("answerHeadId", "H1")).setup().get();
        assertEquals("在线咨询", ((TextView) ((ViewGroup) hot.findViewById(R.id.ll_zxzx)).getChildAt(0)).getText().toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTSolveDescActivity.class);
        intent.putExtra("id", "Q1");
        intent.putExtra("date", "2024-03-01");
        intent.putExtra("question", "叶片发黄");
        WTSolveDescActivity solved = Robolectric.buildActivity(WTSolveDescActivity.class, intent).setup().get();
        FakeServer.await(() -> server.answered(Constant.WTZHENSHI_DESC_URL));
        TextView rate = (TextView) solved.findViewById(R.id.tv_evaluation);
        assertEquals("评价专家", rate.getText().toString());
        Finger.tap(rate);
        // The rating opens OrderInfoActivity with flag 3. Its questionId is taken from the id
        // extra, Q1, and its expertName from the server's expertorName.
        Intent order = shadowOf(solved).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("3", order.getStringExtra("flag"));
        assertEquals("Q1", order.getStringExtra("questionId"));
        assertEquals("赵专家", order.getStringExtra("expertName"));
    }

    /** 电话咨询 with no mobile saved asks for one, with the keyboard up on its field, on the expert's and the hot question's page. */
    @Test
    public void phoneConsultWithoutAMobileAsksForItWithTheKeyboard() throws Exception {
        // One body answers both detail URLs: phone consult with a number, and no questions.
        String expert = "[{\"expertId\":\"E1\",\"expertName\":\"赵专家\",\"consultType\":\"电话咨询\",\"tel\":\"13800000001\",\"questionList\":[]}]";
        FakeServer server = FakeServer.install().answer(Constant.EXPERT_DETAIL_URL, expert).answer(Constant.HOT_QUESTION_URL, expert);
        InputMethodManager input = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        ShadowInputMethodManager keyboard = shadowOf(input);
        // Both pages are built before the wait, so both detail requests are in flight together.
        Activity[] pages = {
                Robolectric.buildActivity(ProDetailActivity.class, new Intent().putExtra("expertId", "E1")).setup().get(),
                Robolectric.buildActivity(HotQProDetailActivity.class, new Intent().putExtra("answerHeadId", "H1")).setup().get()};
        FakeServer.await(() -> server.answered(Constant.EXPERT_DETAIL_URL) && server.answered(Constant.HOT_QUESTION_URL));
        for (Activity page : pages) {
            // The keyboard is hidden first, so the visibility check below can only pass through
            // this page's own dialog and not through the one before.
            input.hideSoftInputFromWindow(null, 0);
            // the button ignores a tap within 0.8 s of the one before (Utils.isFastClick)
            ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
            Finger.tap(page.findViewById(R.id.ll_dhzx));
            // The mobile field of the dialog most recently shown, which the tap on 电话咨询 opened.
            EditText mobile = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_dialog);
            FakeServer.await(() -> mobile.isFocused() && keyboard.isSoftInputVisible());
        }
    }

    /** An answered question opens its page with the whole question and answer, & # and spaces in them. */
    @Test
    public void anAnsweredQuestionsPageGetsItsWholeTexts() {
        // No URL is answered; the page takes everything it shows from the intent extras.
        FakeServer.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("flag", "2")
                .putExtra("expertName", "赵专家").putExtra("userDesc", "李种植").putExtra("expertorConfTime", "2024-03-01")
                .putExtra("question", "叶片发黄 #2 & 卷曲").putExtra("standardAnswer", "补充镁肥 & 钙肥");
        OrderInfoActivity page = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        // getQueryParameter decodes the URL, so the whole text comes back only if the page encoded
        // it. Unencoded, # would start the fragment and "叶片发黄 #2 & 卷曲" would come back as "叶片发黄 ",
        // and & would split "补充镁肥 & 钙肥" into two parameters.
        Uri loaded = Uri.parse(shadowOf((WebView) page.findViewById(R.id.wv_ncw)).getLastLoadedUrl());
        assertEquals("叶片发黄 #2 & 卷曲", loaded.getQueryParameter("question"));
        assertEquals("补充镁肥 & 钙肥", loaded.getQueryParameter("standardAnswer"));
    }
}
