package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.friends.AddFriendsActivity;
import com.syronix.bigdb.nongcaibao.Finger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AccountingActivity;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.act.LoginActivity;
import com.syronix.bigdb.nongcaibao.act.MainActivity;
import com.syronix.bigdb.nongcaibao.act.NongCaiWangActivity;
import com.syronix.bigdb.nongcaibao.act.SuggestionActivity;
import com.syronix.bigdb.nongcaibao.act.WriteNoteActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.act.MyFieldActivity;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's Me and chat tabs, with the jobs that start from the Me tab (act.MainActivityTest covers the home page each user type gets and the nearby shops tab). */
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

    /** The home tab's 农财网 news: a finger's tap (a down and an up at its middle) on a row opens the news. */
    @Test
    public void aTouchOnANewsRowOpensIt() throws Exception {
        FakeServerAccess.install().answer("http://news.example/api.php", "[{\"title\":\"春耕备耕正当时\",\"description\":\"\",\"thumb\":\"\",\"url\":\"http://news.example/1\"}]");
        MainActivity main = start();
        ListView news = (ListView) main.findViewById(R.id.lv_nongcaiwang);
        FakeServerAccess.await(() -> news.getChildCount() > 0);
        View row = news.getChildAt(0);
        Finger.tap(row);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NongCaiWangActivity.class.getName() + " http://news.example/1",
                opened.getComponent().getClassName() + " " + opened.getStringExtra("url_news_detial"));
    }

    /** The Me tab shows the user's page; its entries read what they open. */
    @Test
    public void meTab() {
        MainActivity activity = start();
        activity.switchNavigationFragment(R.id.rb_me);
        assertEquals(MeFragment.class, shown(activity).getClass());
        assertEquals("记账", ((TextView) activity.findViewById(R.id.sv_account)).getText().toString());
        TextView fields = (TextView) activity.findViewById(R.id.sv_land);
        assertEquals("我的田块", fields.getText().toString());
        fields.performClick();
        assertEquals(MyFieldActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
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
        FakeServerAccess.await(() -> login.isFinishing() && server.answered(Constant.USERINFO_URL));
        ShadowLooper.idleMainLooper();
        assertEquals(1, Collections.frequency(server.urls(), Constant.USERINFO_URL));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The chat tab, once the platform says the account may chat, shows the conversation list inside ChatFragment. */
    /** The chat tab shows the conversations; its 通讯录 shows 添加好友, which reads its word and opens the screen that adds a friend. */
    @Test
    public void chatTabShowsConversationsAndAddsAFriend() {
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

        chat.getView().findViewById(R.id.chatgroup).performClick();
        ShadowLooper.idleMainLooper();
        View add = chat.getView().findViewById(R.id.iv_add_person);
        assertTrue(add.isShown() && add.getHeight() > 0);
        assertEquals("添加好友", add.getContentDescription());
        add.performClick();
        assertEquals(AddFriendsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ImTestEnv.stop();
    }

    /** The Me tab of a signed-in user, and the screen that its entry opens. */
    private static Intent fromMeTab(int entry) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "tokenId", "t1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "U1002");
        SPUtils.put(RuntimeEnvironment.getApplication(), "page", "1");
        MainActivity main = start();
        main.findViewById(R.id.rb_me).performClick();
        assertEquals(MeFragment.class, shown(main).getClass());
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** A suggestion from the Me tab: it needs an order number; the platform gets it and the screen closes. */
    @Test
    public void suggestionFromTheMeTab() throws Exception {
        FakeServerAccess server = FakeServerAccess.install().answer(Constant.SUGGESTION_URL, "{\"status\":1}");
        Activity suggestion = Robolectric.buildActivity(SuggestionActivity.class, fromMeTab(R.id.ll_suggestion)).setup().get();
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

    /** 记一笔's page of the tab tapped, with the date, the first type and the first crop picked as a user picks them. */
    private static View notePage(WriteNoteActivity note, int tab) throws Exception {
        note.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        View page = null;
        for (Fragment fragment : note.getSupportFragmentManager().getFragments()) {
            page = fragment.isHidden() ? page : fragment.getView();
        }
        page.findViewById(R.id.svc_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page.findViewById(R.id.svc_type).performClick();
        FakeServerAccess.await(() -> ShadowDialog.getLatestDialog() instanceof PickDialog);
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.blend_dialog_nextview);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        // the crop's button ignores a tap within 0.8 s of the one before (Utils.isFastClick)
        Thread.sleep(800);
        // the popup of the page before stays the latest until the crops' popup shows
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        page.findViewById(R.id.svc_crop).performClick();
        FakeServerAccess.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView crops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.species_list);
        View category = crops.getAdapter().getView(0, null, crops);
        crops.performItemClick(category, 0, 0);
        ((ViewGroup) ((ViewGroup) category.findViewById(R.id.small_type)).getChildAt(0)).getChildAt(0).performClick();
        return page;
    }

    /** 记账 shows each month figure right after its own label, and 记一笔 reads its word and opens the note. */
    @Test
    public void accountsShowEachFigureBesideItsLabel() throws Exception {
        FakeServerAccess server = FakeServerAccess.install()
                .answer(Constant.ACCOUNT_URL, "{\"state\":true,\"data\":{\"moneyByMonth\":[{\"flag\":\"1\",\"money\":\"120.5\"},{\"flag\":\"2\",\"money\":\"300.0\"}]}}");
        AccountingActivity accounts = Robolectric.buildActivity(AccountingActivity.class, fromMeTab(R.id.money)).setup().get();
        TextView spent = (TextView) accounts.findViewById(R.id.zhichu_money);
        FakeServerAccess.await(() -> "120.5".equals(spent.getText().toString()));
        View spentLabel = accounts.findViewById(R.id.zhichu_month);
        ViewGroup row = (ViewGroup) spentLabel.getParent();
        assertEquals(row.indexOfChild(spentLabel) + 1, row.indexOfChild(spent));
        View earnedLabel = accounts.findViewById(R.id.shouru_month);
        row = (ViewGroup) earnedLabel.getParent();
        assertEquals(row.indexOfChild(earnedLabel) + 1, row.indexOfChild(accounts.findViewById(R.id.shouru_money)));

        View note = accounts.findViewById(R.id.iv_jiyibi);
        assertTrue(note.isShown() && note.getHeight() > 0);
        assertEquals("记一笔", note.getContentDescription());
        note.performClick();
        assertEquals(WriteNoteActivity.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    /** Accounts from the Me tab: a spending (an amount of two decimals refused) and an income written, then the month's totals. */
    @Test
    public void accountsRecordASpendingAndAnIncome() throws Exception {
        FakeServerAccess server = FakeServerAccess.install()
                .answer(Constant.ACCOUNT_URL, "{\"state\":true,\"data\":{\"moneyByMonth\":[]}}")
                .answer(Constant.ADD_ACCOUNT_URL, "{\"typeList\":[{\"id\":\"1\",\"typeName\":\"肥料\"}],\"category\":[{\"text\":\"果树\","
                        + "\"typeList\":[{\"id\":\"1\",\"typeName\":\"肥料\"}],\"cropList\":[{\"cropCode\":\"K1\",\"cropId\":\"1\",\"cropName\":\"柑橘\"}]}]}")
                .answer(Constant.ADD_RECORD_URL, "{\"state\":\"true\"}");
        ActivityController<AccountingActivity> accounts = Robolectric.buildActivity(AccountingActivity.class, fromMeTab(R.id.money)).setup();
        FakeServerAccess.await(() -> server.answered(Constant.ACCOUNT_URL));
        TextView spent = (TextView) accounts.get().findViewById(R.id.zhichu_money);
        TextView earned = (TextView) accounts.get().findViewById(R.id.shouru_money);
        assertEquals("0.00", spent.getText().toString());

        accounts.get().findViewById(R.id.iv_jiyibi).performClick();
        WriteNoteActivity note = Robolectric.buildActivity(WriteNoteActivity.class, shadowOf(accounts.get()).getNextStartedActivity()).setup().get();
        View page = notePage(note, R.id.zhichu);
        ((EditText) page.findViewById(R.id.et_money)).setText("120.55");
        page.findViewById(R.id.tv_save).performClick();
        assertEquals("金额输入只能一位小数!", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        ((EditText) page.findViewById(R.id.et_money)).setText("120.5");
        page.findViewById(R.id.tv_save).performClick();
        FakeServerAccess.await(() -> "记录成功!".equals(ShadowToast.getTextOfLatestToast()) && note.isFinishing());
        Map<String, String> sent = server.formTo(Constant.ADD_RECORD_URL);
        assertEquals("1|120.5|1|1|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                sent.get("recordType") + "|" + sent.get("money") + "|" + sent.get("type") + "|" + sent.get("cropId") + "|" + sent.get("date"));

        ShadowLooper.idleMainLooper();
        accounts.get().findViewById(R.id.iv_jiyibi).performClick();
        WriteNoteActivity income = Robolectric.buildActivity(WriteNoteActivity.class, shadowOf(accounts.get()).getNextStartedActivity()).setup().get();
        page = notePage(income, R.id.shouru);
        ((EditText) page.findViewById(R.id.et_money)).setText("300");
        page.findViewById(R.id.tv_save).performClick();
        FakeServerAccess.await(() -> income.isFinishing());
        sent = server.formTo(Constant.ADD_RECORD_URL);
        assertEquals("2|300|1|1", sent.get("recordType") + "|" + sent.get("money") + "|" + sent.get("type") + "|" + sent.get("cropId"));

        // back on the accounts, the month's totals are asked for again
        server.answer(Constant.ACCOUNT_URL, "{\"state\":true,\"data\":{\"moneyByMonth\":[{\"flag\":\"1\",\"money\":\"120.5\"},{\"flag\":\"2\",\"money\":\"300.0\"}]}}");
        accounts.pause().resume();
        FakeServerAccess.await(() -> "300.0".equals(earned.getText().toString()));
        assertEquals("120.5", spent.getText().toString());
        assertEquals("U1002", server.formTo(Constant.ACCOUNT_URL).get("userId"));
    }

    /** 记一笔 recreated (the phone turned) shows its one restored 支出 page, not a second one over it. */
    @Test
    public void aRecreatedNoteShowsOnePage() {
        FakeServerAccess.install();
        ActivityController<WriteNoteActivity> note = Robolectric.buildActivity(WriteNoteActivity.class).setup();
        note.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewGroup) note.get().findViewById(R.id.fl_shouzhi)).getChildCount());
    }

    /** The home tab's 农财网 news: a reply that isn't JSON (a busy server's page) leaves the home page up with no news rows. */
    @Test
    public void aNewsReplyThatIsNotJsonShowsNoNews() throws Exception {
        FakeServerAccess server = FakeServerAccess.install().answer("http://news.example/api.php", "<html>busy</html>");
        MainActivity main = start();
        FakeServerAccess.await(() -> server.answered("http://news.example/api.php"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_nongcaiwang)).getChildCount());
    }

    /** 记一笔's income refuses an amount that starts with its point, as it refuses one of two decimals, and sends nothing. */
    @Test
    public void incomeRefusesAnAmountStartingWithItsPoint() throws Exception {
        FakeServerAccess server = FakeServerAccess.install()
                .answer(Constant.ADD_ACCOUNT_URL, "{\"typeList\":[{\"id\":\"1\",\"typeName\":\"肥料\"}],\"category\":[{\"text\":\"果树\","
                        + "\"typeList\":[{\"id\":\"1\",\"typeName\":\"肥料\"}],\"cropList\":[{\"cropCode\":\"K1\",\"cropId\":\"1\",\"cropName\":\"柑橘\"}]}]}")
                .answer(Constant.ADD_RECORD_URL, "{\"state\":\"true\"}");
        WriteNoteActivity income = Robolectric.buildActivity(WriteNoteActivity.class).setup().get();
        View page = notePage(income, R.id.shouru);
        ((EditText) page.findViewById(R.id.et_money)).setText(".5");
        page.findViewById(R.id.tv_save).performClick();
        assertEquals("金额输入只能一位小数!", ShadowToast.getTextOfLatestToast());
        assertTrue(!server.urls().contains(Constant.ADD_RECORD_URL) && !income.isFinishing());
    }

    /** A grower of 经典版 who picks only 简洁版 on the Me tab gets the grower rows in place of the orders at once; the save keeps the grower's region. */
    @Test
    public void aGrowerWhoPicksTheSimpleModeGetsTheGrowerRows() throws Exception {
        FakeServerAccess server = FakeServerAccess.install()
                .answer(Constant.GETEXPERINFO_URL, "{\"state\":true,\"data\":{\"roleName\":\"种植户\",\"roleList\":[{\"roleId\":\"20\",\"addr\":\"一号路\",\"address\":\"广东省广州市天河区\","
                        + "\"userLoginState\":\"1\"}]}}")
                .answer(Constant.EDITEXPERINFO_URL, "{\"state\":\"1\"}");
        SPUtils.put(RuntimeEnvironment.getApplication(), "tokenId", "t1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "U1002");
        SPUtils.put(RuntimeEnvironment.getApplication(), "page", "1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "currentRole", "20");
        SPUtils.put(RuntimeEnvironment.getApplication(), "userLoginState", "1");
        MainActivity main = start();
        main.findViewById(R.id.rb_me).performClick();
        assertEquals(MeFragment.class, shown(main).getClass());
        View mode = main.findViewById(R.id.sv_change20);
        FakeServerAccess.await(() -> server.answered(Constant.GETEXPERINFO_URL) && mode.isShown());
        assertTrue(main.findViewById(R.id.ll_order).isShown());
        mode.performClick();
        ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.blend_dialog_nextview);
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        FakeServerAccess.await(() -> server.answered(Constant.EDITEXPERINFO_URL));
        assertTrue(main.findViewById(R.id.ll_grower).isShown() && !main.findViewById(R.id.ll_order).isShown());
        assertTrue(server.bodyTo(Constant.EDITEXPERINFO_URL).contains("广东省-广州市-天河区-一号路"));
    }
}
