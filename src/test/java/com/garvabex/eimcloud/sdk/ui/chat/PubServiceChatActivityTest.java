/*
 * Drives one public service through its chat and details screens by building each screen from the
 * intent the previous one started. The main test inserts the service account and its conversation,
 * opens the chat from a plain activity and switches between the menu bar and the input bar. It
 * then sends a text, opens the details, follows the history link, and confirms the unfollow on a
 * separate confirm screen. The confirm screen's result is fed back to the details by hand, and the
 * test then polls until the details close. The smaller tests build the details screen straight
 * from a hand-made bundle to cover a missing session, a foreign unsubscribed event and the
 * notification switch.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.PublicAccountEvent;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.sdk.ui.chat.publicservice.PubServiceDetailActivity;
import com.garvabex.eimcloud.common.ClearAndDeleteActivity;
import com.garvabex.eimcloud.web.AppContainerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A public service: its chat opens on the menu bar, the keyboard button brings the input bar for a
 * text to the service and the menu button the menu again; its details open its history and
 * unfollow it.
 */
@RunWith(RobolectricTestRunner.class)
public class PubServiceChatActivityTest {

    /**
     * Collects the request paths that ImTestEnv.api records; it is a synchronized list because the
     * polling loops below read it while sends and unfollows are still in flight.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void login() throws Exception {
        // Each test starts from a logged-in user u1, and logout stops the environment, so stored
        // accounts and conversations do not carry over.
        ImTestEnv.startLoggedIn("u1");
        Map<String, String> answers = new HashMap<String, String>();
        // The unfollow request for service 40001 is answered with state 0, and the main test later
        // checks that this exact path was asked.
        answers.put("/api/pubservice/cancel/40001", "{\"state\":0}");
        ImTestEnv.api(answers, asked);
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    @Test
    public void sendsATextThenUnfollows() throws Exception {
        // The conversation id and the account's service id are both the domain-qualified form of
        // 40001, so the chat, the details and the DAO lookups all agree on one key.
        String service = JidUtil.addPubilcServiceDomain("40001");
        PublicAccountVO account = new PublicAccountVO();
        account.setServiceID(service);
        account.setServiceName("农财宝服务号");
        // The menu JSON holds one entry, which gives the chat a menu bar to open on.
        account.setIsOpenServer("1");
        account.setMenu("[{\"menuId\":\"m1\",\"name\":\"农技咨询\"}]");
        PublicAccountDAO.insertPublicAccount(account);
        ConversationVO vo = new ConversationVO();
        vo.setConverId(service);
        vo.setConverType(ConversationType.PUBLIC_SERVICE.ordinal());
        ConversationDAO.createConversation(vo);

        // A bare activity stands in as the launcher: ConversationOpener.open starts an intent from
        // it, and the shadow hands that intent back so the chat can be built from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationOpener.open(vo, from);
        PubServiceChatActivity chat = Robolectric.buildActivity(PubServiceChatActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View menuBar = chat.findViewById(R.id.rl_bottom_menu_layout);
        View inputBar = chat.findViewById(R.id.rl_bottom_layout);
        // The chat must open on the menu bar, with the input bar hidden until the first child of
        // the menu bar (the keyboard toggle) is clicked.
        assertEquals(View.GONE, inputBar.getVisibility());
        assertEquals("键盘", ((ViewGroup) menuBar).getChildAt(0).getContentDescription());
        ((ViewGroup) menuBar).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, inputBar.getVisibility());
        // one menu button beside the text input (btn_menu2 goes with the voice input)
        assertTrue(chat.findViewById(R.id.btn_menu1).isShown());
        assertEquals("菜单", chat.findViewById(R.id.btn_menu1).getContentDescription());
        assertFalse(chat.findViewById(R.id.btn_menu2).isShown());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("柑橘叶子发黄怎么办");
        chat.findViewById(R.id.btn_send).performClick();
        // Polls for up to 250 rounds of 20 ms, about 5 seconds, until the sent text is stored for
        // the service, because the send does not complete on the test thread.
        for (int i = 0; i < 250 && MessageDAO.getMessageCount(service) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("柑橘叶子发黄怎么办", MessageDAO.getMessageVO(MessageDAO.getLastOneMessageId(service), 3).getMsgContent());
        // With the input bar showing, btn_menu1 swaps back: the menu bar becomes visible and the
        // input bar is hidden again.
        chat.findViewById(R.id.btn_menu1).performClick();
        assertEquals(View.VISIBLE, menuBar.getVisibility());
        assertEquals(View.GONE, inputBar.getVisibility());

        // The title bar's right button opens the details; the history row is found by its visible
        // text because the test does not look it up by id.
        chat.findViewById(R.id.ibtn_head_right).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        PubServiceDetailActivity detail = Robolectric.buildActivity(PubServiceDetailActivity.class, details).setup().get();
        ArrayList<View> history = new ArrayList<View>();
        detail.getWindow().getDecorView().findViewsWithText(history, "查看历史消息", View.FIND_VIEWS_WITH_TEXT);
        history.get(0).performClick();
        // The history link is checked only by its suffix, so whatever base URL the app puts in
        // front of it does not matter.
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra(AppContainerActivity.URL)
                .endsWith("/pub/history_news?pubserviceId=40001"));
        // The unfollow does not run directly: it first starts the confirm screen, which is built
        // from that intent here.
        detail.findViewById(R.id.cancel_btn).performClick();
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        ClearAndDeleteActivity ask = Robolectric.buildActivity(ClearAndDeleteActivity.class, confirm).setup().get();
        ask.findViewById(R.id.ok_btn).performClick();
        // The two screens are built apart, so the confirm screen's result code is delivered to the
        // details under the same confirm intent it was started with.
        shadowOf(detail).receiveResult(confirm, shadowOf(ask).getResultCode(), null);
        // Up to 250 rounds of 20 ms, and the main looper is idled each round so callbacks posted
        // back to the UI run and can finish the details screen.
        for (int i = 0; i < 250 && !detail.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One last idle flushes any toast posted in the same pass that finished the screen.
        ShadowLooper.idleMainLooper();
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        assertTrue(asked.contains("/api/pubservice/cancel/40001"));
        // After the unfollow succeeds, the service's account record is gone from the DAO.
        assertNull(PublicAccountDAO.getPubAccountDetailByID(service));
    }

    @Test
    public void anUnfollowItDidNotStartLeavesTheDetailsOpen() {
        ChatSession session = new ChatSession();
        // Only the target is set; no account or conversation is stored, and the unfollow button is
        // never pressed in this test.
        session.toJID = JidUtil.addPubilcServiceDomain("40001");
        Bundle value = new Bundle();
        value.putSerializable("chat_session", session);
        PubServiceDetailActivity detail = Robolectric.buildActivity(PubServiceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PubServiceDetailActivity.class).putExtra("chat_bundle", value)).setup().get();
        PublicAccountEvent unfollowed = new PublicAccountEvent();
        unfollowed.setType(EventType.PUBLIC_ACCOUNT_UNSUBSCRIBED);
        // An unsubscribed event with result code 1 is posted through the event center, and the
        // main looper is idled so the details screen gets to handle it before the assert.
        unfollowed.setResultCode(1);
        EimCloud.getEventCenter().sendEvent(unfollowed);
        ShadowLooper.idleMainLooper();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void detailsOpenedWithoutASessionJustClose() {
        // Without the chat_bundle extra there is no session, and the screen is already finishing
        // by the end of setup.
        PubServiceDetailActivity detail = Robolectric.buildActivity(PubServiceDetailActivity.class).setup().get();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void notificationsSwitchWithoutTheAccountsRecord() {
        String service = JidUtil.addPubilcServiceDomain("40001");
        ConversationVO vo = new ConversationVO();
        vo.setConverId(service);
        vo.setConverType(ConversationType.PUBLIC_SERVICE.ordinal());
        // The conversation starts with notifyFlag 1, and no PublicAccountVO is inserted, so the
        // switch can work only from the conversation record.
        vo.setNotifyFlag(1);
        ConversationDAO.createConversation(vo);
        ChatSession session = new ChatSession();
        session.toJID = service;
        session.currentConverId = service;
        Bundle value = new Bundle();
        value.putSerializable("chat_session", session);
        PubServiceDetailActivity detail = Robolectric.buildActivity(PubServiceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PubServiceDetailActivity.class).putExtra("chat_bundle", value)).setup().get();
        View slip = detail.findViewById(R.id.new_msg_notifi_slip_btn);
        // The switch is driven by raw touch events, a down and then an up at the same point (1,
        // 1), instead of performClick.
        slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // One tap turns the stored notifyFlag from 1 to 0.
        assertEquals(0, ConversationDAO.getConversationById(service).getNotifyFlag());
    }
}
