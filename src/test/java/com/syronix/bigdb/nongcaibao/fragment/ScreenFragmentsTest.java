/*
 * Opens the app's tabbed screens under Robolectric and checks, tab by tab, which fragment is
 * resumed and visible in each container. It then drives several pages through list loads,
 * pull-ups, searches, dialogs, lifecycle changes and activity results. open brings an activity up
 * to resumed. tab clicks a tab, or none for the page shown on start, idles the main looper and
 * asserts the class that shown finds. Tests that reach the network install FakeServerAccess first,
 * answer each URL with a JSON body, and wait in await until the list, dialog or recorded form
 * fields reflect it. pullUp and orders are shared by the paging tests.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AddGrowerActivity;
import com.syronix.bigdb.nongcaibao.act.AllOrderActivity;
import com.syronix.bigdb.nongcaibao.act.CropManagementActivity;
import com.syronix.bigdb.nongcaibao.act.CustomPlanActivity;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.act.FarmRecordActivity;
import com.syronix.bigdb.nongcaibao.act.GoodsEvaluateActivity;
import com.syronix.bigdb.nongcaibao.act.MyAnswerActivity;
import com.syronix.bigdb.nongcaibao.act.MyQuestionActivity;
import com.syronix.bigdb.nongcaibao.act.PlantDiaryActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.web.WTSolveDescActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The pages of the app's tabbed screens: each tab shows its fragment, with its layout, in the screen's container. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFragmentsTest {

    /**
     * setup() takes the activity through create, start, resume and making it visible, so its views
     * are laid out before tests read their sizes.
     */
    private static <T extends FragmentActivity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Taps the tab and checks which page shows in the container. */
    private static void tab(Activity activity, int tabId, int containerId, Class<?> page) {
        // A tabId of 0 means no click: the page checked is the one the screen shows on start.
        if (tabId != 0) {
            activity.findViewById(tabId).performClick();
        }
        // Idling runs the fragment transaction and anything else the click posted before the
        // container is inspected.
        ShadowLooper.idleMainLooper();
        assertEquals(page, shown((FragmentActivity) activity, containerId).getClass());
    }

    /**
     * Picks the first fragment that sits in the given container, is resumed and is not hidden.
     * Null entries, fragments of other containers and hidden tabs are skipped. When the fragment
     * has a view, that view must be on screen as well.
     */
    private static Fragment shown(FragmentActivity activity, int containerId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getId() == containerId && fragment.isResumed() && !fragment.isHidden()) {
                assertTrue(fragment.getView() == null || fragment.getView().isShown());
                return fragment;
            }
        }
        // fail throws AssertionError, so no caller ever receives the null below.
        fail("no page in the container");
        return null;
    }

    @Test
    public void orders() {
        // The first call passes 0 to check the default page; every later call clicks a tab and
        // checks the page it brings.
        AllOrderActivity activity = open(AllOrderActivity.class);
        tab(activity, 0, R.id.container, AllOrderFragment.class);
        tab(activity, R.id.daifu, R.id.container, DaiFuFragment.class);
        tab(activity, R.id.daiche, R.id.container, DaiCheFragment.class);
        tab(activity, R.id.daifa, R.id.container, DaiFaFragment.class);
        tab(activity, R.id.daishou, R.id.container, DaiShouFragment.class);
        tab(activity, R.id.daiping, R.id.container, DaiPingFragment.class);
    }

    /** A waiting order's 评价 labels its three rating bars 描述, 物流 and 服务, with 提交评价 at least a line high below them. */
    @Test
    public void evaluationLabelsItsRatings() {
        AllOrderActivity orders = open(AllOrderActivity.class);
        tab(orders, R.id.daiping, R.id.container, DaiPingFragment.class);
        ((DaiPingFragment) shown(orders, R.id.container)).pingJia("O1");
        GoodsEvaluateActivity evaluate = Robolectric.buildActivity(GoodsEvaluateActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        StringBuilder labels = new StringBuilder();
        // For each rating bar, its label is the sibling just before it in the same parent. The
        // label must be shown and both views must have height. The three label texts, joined in
        // order, must read 描述物流服务.
        for (int bar : new int[]{R.id.miaoshu, R.id.wuliu, R.id.taidu}) {
            View rating = evaluate.findViewById(bar);
            ViewGroup row = (ViewGroup) rating.getParent();
            TextView label = (TextView) row.getChildAt(row.indexOfChild(rating) - 1);
            assertTrue(label.isShown() && label.getHeight() > 0 && rating.getHeight() > 0);
            labels.append(label.getText());
        }
        assertEquals("描述物流服务", labels.toString());
        TextView submit = (TextView) evaluate.findViewById(R.id.pingfen);
        // The submit view must be at least as tall as one line of its own text.
        assertTrue(submit.getHeight() >= submit.getLineHeight());
    }

    @Test
    public void customPlan() {
        CustomPlanActivity activity = open(CustomPlanActivity.class);
        // The plan screen's default page is AntiFreezeFragment; the other five come from the radio
        // buttons.
        tab(activity, 0, R.id.fl_custom_plan_container, AntiFreezeFragment.class);
        tab(activity, R.id.rb_how_plan, R.id.fl_custom_plan_container, HowPlantFragment.class);
        tab(activity, R.id.rb_good_quality, R.id.fl_custom_plan_container, GoodQualityFragment.class);
        tab(activity, R.id.rb_high_production, R.id.fl_custom_plan_container, HighProductionFragment.class);
        tab(activity, R.id.rb_anti_pest, R.id.fl_custom_plan_container, AntiPestFragment.class);
        tab(activity, R.id.rb_low_cost, R.id.fl_custom_plan_container, LowCostFragment.class);
    }

    /** A record page's picture reads 添加图片 and asks for a photo: 拍照 or 从相册选择. */
    private static void addsAPicture(View picture) {
        // The picture must be visible and laid out, with 添加图片 as its content description.
        assertTrue(picture.isShown() && picture.getHeight() > 0);
        assertEquals("添加图片", picture.getContentDescription());
        picture.performClick();
        // The click must open an alert dialog whose first list entry is 拍照. Idling afterwards runs
        // what the click posted before the next step.
        assertEquals("拍照", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        ShadowLooper.idleMainLooper();
    }

    /** The pictures of 防冻 (custom plan), 植保 and 其他 (farm record) say what a tap does. */
    @Test
    public void recordPagesPicturesSayTheyAddAPicture() {
        CustomPlanActivity plan = open(CustomPlanActivity.class);
        tab(plan, 0, R.id.fl_custom_plan_container, AntiFreezeFragment.class);
        // On the plan page the picture is img_fir. On both farm record pages it is iv1, looked up
        // inside the shown fragment's view, so the lookup does not pick up the other page's view.
        addsAPicture(plan.findViewById(R.id.img_fir));
        FarmRecordActivity record = open(FarmRecordActivity.class);
        tab(record, R.id.ll_plant_protect, R.id.rl_content, PlantProtectFragment.class);
        addsAPicture(shown(record, R.id.rl_content).getView().findViewById(R.id.iv1));
        tab(record, R.id.ll_other, R.id.rl_content, OtherFragment.class);
        addsAPicture(shown(record, R.id.rl_content).getView().findViewById(R.id.iv1));
    }

    @Test
    public void cropsAndGrowers() {
        // Covers two screens: crop management with its history tab, and add-grower with its
        // register, relevance and near-member tabs.
        CropManagementActivity crops = open(CropManagementActivity.class);
        tab(crops, 0, R.id.container, ChooseCropFragment.class);
        tab(crops, R.id.tv_histroy, R.id.container, HistroyCropFragment.class);
        AddGrowerActivity growers = open(AddGrowerActivity.class);
        tab(growers, 0, R.id.container, RegisterGrowerFragment.class);
        tab(growers, R.id.rb_relevance, R.id.container, RelevanceGrowerFragment.class);
        tab(growers, R.id.rb_near, R.id.container, NearVipFragment.class);
    }

    @Test
    public void questionsAndAnswers() {
        MyQuestionActivity questions = open(MyQuestionActivity.class);
        tab(questions, 0, R.id.container, WTDingzhiFragment.class);
        tab(questions, R.id.zhenshi, R.id.container, WTZhenShiFragment.class);
        MyAnswerActivity answers = open(MyAnswerActivity.class);
        tab(answers, 0, R.id.container, DFDingzhiFragment.class);
        tab(answers, R.id.zhenshi, R.id.container, DFZhenShiFragment.class);
    }

    /** 我的提问's 诊室: a finger's tap (a down and an up at its middle) on a solved question opens it. */
    @Test
    public void aTouchOnMyQuestionOpensIt() throws Exception {
        // One solved question with id W1; the test expects the opened screen to receive that id.
        FakeServerAccess.install().answer(Constant.WTZHENSHI_URL, "{\"state\":true,\"data\":[{\"id\":\"W1\",\"question\":\"柑橘叶子发黄怎么办？\","
                + "\"questionDateTime\":1709251200000,\"expertName\":\"赵专家\"}]}");
        MyQuestionActivity questions = open(MyQuestionActivity.class);
        tab(questions, R.id.zhenshi, R.id.container, WTZhenShiFragment.class);
        ListView list = ((PullToRefreshListView) questions.findViewById(R.id.ptr_question)).getRefreshableView();
        // the list counts the pull-to-refresh header row: the first question is row 1
        FakeServerAccess.await(() -> list.getChildCount() >= 2);
        View row = list.getChildAt(1);
        Finger.tap(row);
        Intent opened = shadowOf(questions).getNextStartedActivity();
        // The target class name and the id extra are compared as one string, so a wrong target and
        // a missing extra both show up in one failure.
        assertEquals(WTSolveDescActivity.class.getName() + " W1", opened.getComponent().getClassName() + " " + opened.getStringExtra("id"));
    }

    /** No screen shows the month and year pages now; in a bare host they list each day's seed and fertilizer costs and each year's income and costs. */
    @Test
    public void monthAndYearPages() {
        // A plain FragmentActivity hosts the pages. commitNow adds each one to
        // android.R.id.content at once, so its views exist right after the call.
        FragmentActivity host = open(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ThisMonthFragment()).commitNow();
        ListView days = (ListView) host.findViewById(R.id.lv_month);
        // Row 0 is taken straight from the adapter, so the check does not depend on layout. The
        // expected texts are what the pages build for themselves, since no server is installed.
        View day = days.getAdapter().getView(0, null, days);
        assertEquals("1日-星期一", ((TextView) day.findViewById(R.id.month)).getText().toString());
        ViewGroup costs = (ViewGroup) day.findViewById(R.id.ll_content);
        // The first child of the day's cost group is labelled 种子, and the second shows its amount
        // as -480.00.
        assertEquals("种子", ((TextView) costs.getChildAt(0).findViewById(R.id.shouzhi)).getText().toString());
        assertEquals("-480.00", ((TextView) costs.getChildAt(1).findViewById(R.id.money)).getText().toString());
        // replace swaps the month page out for the year page in the same container.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new YearDescFragment()).commitNow();
        ListView years = (ListView) host.findViewById(R.id.lv_year);
        View year = years.getAdapter().getView(0, null, years);
        assertEquals("收入 +256  支出 -158", ((TextView) year.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void farmRecordAndDiary() {
        FarmRecordActivity record = open(FarmRecordActivity.class);
        // Farm record opens on PlantFragment; plant diary's default page is PlantingFragment, and
        // its other five tabs follow.
        tab(record, 0, R.id.rl_content, PlantFragment.class);
        tab(record, R.id.ll_plant_protect, R.id.rl_content, PlantProtectFragment.class);
        tab(record, R.id.ll_recovery, R.id.rl_content, PickFragment.class);
        tab(record, R.id.ll_other, R.id.rl_content, OtherFragment.class);
        PlantDiaryActivity diary = open(PlantDiaryActivity.class);
        tab(diary, 0, R.id.fl_container, PlantingFragment.class);
        tab(diary, R.id.shifei, R.id.fl_container, FertilizationFragment.class);
        tab(diary, R.id.xuqiu, R.id.fl_container, DemandFragment.class);
        tab(diary, R.id.yichang, R.id.fl_container, AbnormalFragment.class);
        tab(diary, R.id.caishou, R.id.fl_container, HarvestFragment.class);
        tab(diary, R.id.celiang, R.id.fl_container, MeasurementFragment.class);
    }

    /** 我的回答's 诊室: the search key on the 已解决 tab, whose first load found nothing, sends the search. */
    @Test
    public void aSearchAfterAnEmptyFirstLoadIsSent() throws Exception {
        // data as an empty string is the answer for a first load that found nothing.
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.DFZHENSHI_URL, "{\"state\":true,\"data\":\"\"}");
        MyAnswerActivity answers = open(MyAnswerActivity.class);
        tab(answers, R.id.zhenshi, R.id.container, DFZhenShiFragment.class);
        FakeServerAccess.await(() -> server.answered(Constant.DFZHENSHI_URL));
        EditText search = (EditText) answers.findViewById(R.id.search);
        search.setText("柑橘");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Passes once the latest request to the URL carries the typed word as searchWord.
        FakeServerAccess.await(() -> "柑橘".equals(server.formTo(Constant.DFZHENSHI_URL).get("searchWord")));
    }

    /** Drags a pull-to-refresh list up from its end, as a finger does, and lets go. */
    private static void pullUp(View list) {
        // The drag starts 10 pixels above the bottom edge at the horizontal middle.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves 400 pixels up, then the release, at event times 10, 20 and 30 milliseconds
        // after the down.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /**
     * One order with the given id and flag 1. totalPage of 2 tells the list that a second page
     * exists.
     */
    private static String orders(String id) {
        return "{\"status\":1,\"totalPage\":2,\"data\":[{\"order_head_id\":\"" + id + "\",\"order_flag_id\":1,\"user_service_name\":\"天河服务站\"}]}";
    }

    /** 全部订单 with two pages: a pull-up shows the orders of the last page below those of the first. */
    @Test
    public void aPullUpShowsTheLastPageOfOrders() throws Exception {
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.ALLORDER_URL, orders("O1"));
        AllOrderActivity activity = open(AllOrderActivity.class);
        tab(activity, 0, R.id.container, AllOrderFragment.class);
        PullToRefreshListView orders = (PullToRefreshListView) activity.findViewById(R.id.prlv_order);
        ListView list = orders.getRefreshableView();
        // Waits until the first page is in the adapter and the refresh has ended. shown records
        // that count, so the final check is relative to it.
        FakeServerAccess.await(() -> list.getAdapter().getCount() > 0 && !orders.isRefreshing());
        int shown = list.getAdapter().getCount();
        server.answer(Constant.ALLORDER_URL, orders("O2"));
        pullUp(orders);
        // currentPage 2 in the latest request means the pull-up asked for the second page. Idling
        // lets the adapter take in the answer before counting. One order is expected to be added.
        FakeServerAccess.await(() -> "2".equals(server.formTo(Constant.ALLORDER_URL).get("currentPage")) && !orders.isRefreshing());
        ShadowLooper.idleMainLooper();
        assertEquals(shown + 1, list.getAdapter().getCount());
    }

    /** 待配置 or 待发货 left for 待付款 while its orders load: once the answers are in, no progress dialog stays over the screen. */
    @Test
    public void anOrdersTabLeftWhileLoadingLeavesNoDialogOverTheScreen() throws Exception {
        // Only DAIFU_URL is answered, with an empty one-page list.
        FakeServerAccess.install().answer(Constant.DAIFU_URL, "{\"status\":1,\"totalPage\":1,\"data\":[]}");
        // The same path runs twice, on a fresh screen each time: once leaving from daiche and once
        // from daifa.
        for (int left : new int[] {R.id.daiche, R.id.daifa}) {
            AllOrderActivity activity = open(AllOrderActivity.class);
            tab(activity, 0, R.id.container, AllOrderFragment.class);
            activity.findViewById(left).performClick();
            // executePendingTransactions applies each tab switch at once, so the tab is left while
            // its load may still be running.
            activity.getSupportFragmentManager().executePendingTransactions();
            activity.findViewById(R.id.daifu).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            // Passes only when no dialog that Robolectric recorded as shown is still showing.
            FakeServerAccess.await(() -> {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            });
        }
    }

    /** 防冻: a picture picked from the album while the plan screen is rebuilt (the phone turned) fills the page's first picture. */
    @Test
    public void aPicturePickedWhileThePlanScreenIsRebuiltIsKept() throws Exception {
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<CustomPlanActivity> plan = Robolectric.buildActivity(CustomPlanActivity.class).setup();
        tab(plan.get(), 0, R.id.fl_custom_plan_container, AntiFreezeFragment.class);
        plan.get().findViewById(R.id.img_sec).performClick();
        // Item 1 of the chooser is the entry after 拍照.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // recreate destroys the activity and builds a new one, as a rotation does, before the
        // picked picture comes back.
        plan.recreate();
        tab(plan.get(), 0, R.id.fl_custom_plan_container, AntiFreezeFragment.class);
        // Writes an 8 by 8 PNG into the cache directory, so the result below names a real file
        // that can be read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frost.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result reaches the rebuilt activity with request code 1 and the path in a one-item
        // list under #IMAGE#. The test passes if the shown page then reports a non-empty first
        // file name.
        shadowOf(plan.get()).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("#IMAGE#", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        AntiFreezeFragment page = (AntiFreezeFragment) shown(plan.get(), R.id.fl_custom_plan_container);
        assertTrue(page.getFileName1().length() > 0);
    }

    /** 诊室 with no solved question yet: a search that finds none, then 未解决, shows that tab's question. */
    @Test
    public void searchBeforeAnyQuestionThenTheOtherTab() throws Exception {
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.WTZHENSHI_URL, "{\"state\":true,\"data\":\"\"}");
        MyQuestionActivity questions = open(MyQuestionActivity.class);
        tab(questions, R.id.zhenshi, R.id.container, WTZhenShiFragment.class);
        // Waits for the empty answer and for the latest dialog to close. asked then counts the
        // requests made so far, so the next wait can spot the search request.
        FakeServerAccess.await(() -> server.answered(Constant.WTZHENSHI_URL) && !ShadowDialog.getLatestDialog().isShowing());
        int asked = server.urls().size();
        EditText search = (EditText) questions.findViewById(R.id.search);
        search.setText("柑橘");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FakeServerAccess.await(() -> server.urls().size() > asked && !ShadowDialog.getLatestDialog().isShowing());
        // The newer answer, with one question, serves the unsolved tab's load that the click below
        // triggers.
        server.answer(Constant.WTZHENSHI_URL, "{\"state\":true,\"data\":[{\"id\":\"W2\",\"question\":\"水稻倒伏怎么办？\","
                + "\"questionDateTime\":1709251200000,\"expertName\":\"赵专家\"}]}");
        questions.findViewById(R.id.rb_unsolve).performClick();
        ListView list = ((PullToRefreshListView) questions.findViewById(R.id.ptr_question)).getRefreshableView();
        FakeServerAccess.await(() -> list.getCount() == list.getHeaderViewsCount() + 1);
        // Builds the first data row through the adapter and checks its title.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("水稻倒伏怎么办？", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    /** An ended order's 交易结束, in a row that showed an unpaid order before, asks no payment when tapped. */
    @Test
    public void anEndedOrdersLabelAsksNoPayment() throws Exception {
        // Two orders, flagged 1 and 2.
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.ALLORDER_URL, "{\"status\":1,\"totalPage\":1,\"data\":["
                + "{\"order_head_id\":\"O1\",\"order_flag_id\":1},{\"order_head_id\":\"O2\",\"order_flag_id\":2}]}");
        ActivityController<AllOrderActivity> screen = Robolectric.buildActivity(AllOrderActivity.class).setup();
        tab(screen.get(), 0, R.id.container, AllOrderFragment.class);
        final ListView list = ((PullToRefreshListView) shown(screen.get(), R.id.container).getView().findViewById(R.id.prlv_order)).getRefreshableView();
        FakeServerAccess.await(() -> list.getCount() - list.getHeaderViewsCount() == 2);

        // The first order's row view is passed back as convertView for the second order. The
        // second binding must therefore replace what the first one set on bt2.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
        TextView ended = (TextView) row.findViewById(R.id.bt2);
        assertEquals("交易结束", ended.getText().toString());
        ended.performClick();
        // the list loads again on resume; a request from the tap would have gone before it
        screen.pause().resume();
        // Two requests to ALLORDER_URL are the first load and the one on resume. Any request
        // caused by the tap would already be recorded by then.
        FakeServerAccess.await(() -> server.urls().stream().filter(u -> u.startsWith(Constant.ALLORDER_URL)).count() == 2);
        // No recorded URL may start with URL_COMMIT_SHOPPING_MSG. trim drops whitespace around the
        // constant before the match.
        assertTrue(server.urls().stream().noneMatch(u -> u.startsWith(Constant.URL_COMMIT_SHOPPING_MSG.trim())));
    }

    /** 我的回答's 诊室: after a search, leaving the screen and coming back shows the plain list, and a pull-up pages that list, not the search. */
    @Test
    public void aPullUpAfterComingBackFromASearchPagesThePlainList() throws Exception {
        // totalPage 2 lets a pull-up ask for a second page.
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.DFZHENSHI_URL, "{\"state\":true,\"totalPage\":2,\"data\":[{\"id\":\"A1\","
                + "\"question\":\"柑橘叶子发黄怎么办？\",\"questionDateTime\":1709251200000,\"userName\":\"李农户\"}]}");
        ActivityController<MyAnswerActivity> answers = Robolectric.buildActivity(MyAnswerActivity.class).setup();
        tab(answers.get(), R.id.zhenshi, R.id.container, DFZhenShiFragment.class);
        PullToRefreshListView questions = (PullToRefreshListView) answers.get().findViewById(R.id.ptr_question);
        FakeServerAccess.await(() -> server.answered(Constant.DFZHENSHI_URL) && !ShadowDialog.getLatestDialog().isShowing());
        EditText search = (EditText) answers.get().findViewById(R.id.search);
        search.setText("柑橘");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FakeServerAccess.await(() -> "柑橘".equals(server.formTo(Constant.DFZHENSHI_URL).get("searchWord"))
                && !ShadowDialog.getLatestDialog().isShowing());
        // Pause and resume stand for leaving the screen and coming back. The wait below needs a
        // later request with no searchWord, which is the plain list loading again.
        answers.pause().resume();
        FakeServerAccess.await(() -> server.formTo(Constant.DFZHENSHI_URL).get("searchWord") == null
                && !ShadowDialog.getLatestDialog().isShowing());
        // The pull-up must ask for currentPage 2, still with no searchWord.
        pullUp(questions);
        FakeServerAccess.await(() -> "2".equals(server.formTo(Constant.DFZHENSHI_URL).get("currentPage")));
        assertEquals(null, server.formTo(Constant.DFZHENSHI_URL).get("searchWord"));
    }

    /** 待发货 with two pages: a pull-up that the platform answers with no orders yet, then another, asks for page 2 again. */
    @Test
    public void aToShipPullUpAnsweredWithNoOrdersAsksForThatPageAgain() throws Exception {
        // In this test the 待发货 tab's requests are answered at DAIFU_URL.
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.DAIFU_URL, orders("O1"));
        AllOrderActivity activity = open(AllOrderActivity.class);
        tab(activity, R.id.daifa, R.id.container, DaiFaFragment.class);
        PullToRefreshListView orders = (PullToRefreshListView) shown(activity, R.id.container).getView().findViewById(R.id.prlv_order);
        ListView list = orders.getRefreshableView();
        FakeServerAccess.await(() -> list.getAdapter().getCount() > 0 && !orders.isRefreshing() && !ShadowDialog.getLatestDialog().isShowing());
        // The answer claims two pages but brings no orders.
        server.answer(Constant.DAIFU_URL, "{\"status\":1,\"totalPage\":2,\"data\":[]}");
        pullUp(orders);
        FakeServerAccess.await(() -> "2".equals(server.formTo(Constant.DAIFU_URL).get("currentPage")) && !orders.isRefreshing());
        // asked counts the requests before the second pull-up, so the wait below needs a new one.
        int asked = server.urls().size();
        server.answer(Constant.DAIFU_URL, orders("O2"));
        pullUp(orders);
        FakeServerAccess.await(() -> server.urls().size() > asked && !orders.isRefreshing());
        // The latest request again asks for page 2, so a page that came back empty is asked for
        // once more rather than skipped.
        assertEquals("2", server.formTo(Constant.DAIFU_URL).get("currentPage"));
    }
}
