/*
 * Runs the friend flow against a scripted HTTP API. First, searching a number with no scripted
 * answer ends in a not-found toast. Then a found user's card opens and a friend application is
 * sent from it. Finally a friend-request stanza is fed to the engine's message listener, listed on
 * the new-friends screen and accepted. The answers map holds the reply for each request key and
 * asked records the requests the app makes; both are given to ImTestEnv.api before each test.
 * Replies are processed on other threads, so await keeps running the main looper until a condition
 * yields a value.
 */
package com.garvabex.eimcloud.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.listener.FilterChainListener;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.views.Searchbar;
import com.stay.pull.lib.PullToRefreshListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Friends: a user is found by phone number and asked to be a friend from the card, and an
 * application that the IM server hands on is listed under 新的朋友 and accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsActivityTest {

    /**
     * Scripted replies. Each key is a request path, optionally followed by a space and one
     * parameter, as the search key shows. The test fills them in before it acts.
     */
    private final Map<String, String> answers = new HashMap<String, String>();

    /**
     * Requests are recorded here as the app makes them, possibly off the main thread, so the list
     * is synchronized. find iterates it while holding the list's own lock, as
     * Collections.synchronizedList requires.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void login() throws Exception {
        // The session is started logged in and the scripted API is installed before any screen is
        // built, so even the first request meets them.
        ImTestEnv.startLoggedIn("u1");
        ImTestEnv.api(answers, asked);
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    @Test
    public void findsAndAsksAFriendThenAcceptsAnApplication() throws Exception {
        // Only the number ending 03 has a search answer, so any other number finds no one.
        answers.put("/api/syronix/searchUser keyWord=13800000003", "{\"state\":0,\"data\":{\"userId\":\"u3\"}}");
        answers.put("/api/syronix/addFriend", "{\"state\":0}");
        answers.put("/api/syronix/processMsg", "{\"state\":0}");

        final AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        EditText word = ((Searchbar) add.findViewById(R.id.searchbar_ref)).getEdtSearch();
        // A number with no scripted answer goes first, and the search click must end in the
        // not-found toast.
        word.setText("13899999999");
        add.findViewById(R.id.search_cancel_btn).performClick();
        awaitToast("未能查找到人员信息");
        word.setText("13800000003");
        add.findViewById(R.id.search_cancel_btn).performClick();
        // The found number leads to the user's card instead. await is needed because the card
        // starts only after the reply has been processed.
        Intent card = await(() -> shadowOf(add).getNextStartedActivity());
        assertEquals(UserInfoActivity.class.getName(), card.getComponent().getClassName());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, card).setup().get();
        info.findViewById(R.id.ibtn_head_right).performClick(); // the card's menu: 删除好友 is for friends only
        // The menu opens in a window of its own, so it is taken as the last view the window
        // manager holds, not from the activity's layout.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(info.getWindowManager())).getViews();
        View menu = windows.get(windows.size() - 1);
        // For a user who is not yet a friend, only the save entry is visible.
        assertTrue(ImTestEnv.withText(menu, "保存到手机联系人").isShown());
        assertFalse(ImTestEnv.withText(menu, "删除好友").isShown());
        info.findViewById(R.id.btn_add_friends).performClick();
        // The apply screen is built from the intent the card's add button started.
        FriendApplyActivity apply = Robolectric.buildActivity(FriendApplyActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) apply.findViewById(R.id.apply_verification_edittext)).setText("我是张农户");
        ImTestEnv.withText(apply.getWindow().getDecorView(), "发送").performClick();
        awaitToast("申请添加好友成功");
        // The request is looked up by path prefix. The assertion message prints the whole request
        // if it lacks the target id or the verification text.
        String sent = await(() -> find("/api/syronix/addFriend"));
        assertTrue(sent, sent.contains("userId=u3") && sent.contains("content=我是张农户"));

        // 孙经理's application, as the server hands it on
        receive("<message from=\"u6@localhost\" to=\"u1@localhost\" fromapp=\"friendnotice\" toapp=\"friendnotice\">"
                + "<extype>16000000</extype><umid>a1</umid><x xmlns=\"eim:friend:add\"><item type=\"apply\""
                + " time=\"2026-12-16T10:00:00.000+0800\" id=\"r1\">想请教种植</item></x><name>孙经理</name>"
                + "<phone>13800000006</phone><avatar></avatar></message>");
        // Lets the listener's main-thread work finish before the list screen reads the stored
        // application.
        ShadowLooper.idleMainLooper();
        NewFriendsActivity friends = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        // A second idle, for the work the new-friends screen queues as it loads.
        ShadowLooper.idleMainLooper();
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.lv_newfriends)).getRefreshableView();
        // Exactly one row besides the list's header views: the single application received.
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        // The application's row sits right after the header views, at the index equal to their
        // count.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("想请教种植", ((TextView) row.findViewById(R.id.tv_script)).getText().toString());
        // The row's operator button opens a confirm dialog, and its positive button accepts the
        // application.
        row.findViewById(R.id.btn_operator).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("添加好友成功");
        // processMsg must name the application by r1, the id carried on the stanza's item element.
        assertTrue(find("/api/syronix/processMsg").contains("msgId=r1"));
    }

    /**
     * Returns the first recorded request that starts with path, or null while none has been made.
     * The null lets await keep polling.
     */
    private String find(String path) {
        // The lock is held for the whole loop, because iterating a synchronized list needs it.
        synchronized (asked) {
            for (String request : asked) {
                if (request.startsWith(path)) {
                    return request;
                }
            }
        }
        return null;
    }

    private static void awaitToast(String text) throws Exception {
        // A toast that does not match is mapped to null, so await keeps trying until the latest
        // toast is the given text.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
    }

    /** Runs the main looper until the value is there (answers come on the engine's threads). */
    private static <T> T await(Callable<T> value) throws Exception {
        // Up to 500 rounds of idling the main looper, checking, and sleeping 10 ms, so about five
        // seconds of sleep before it fails with timed out.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T got = value.call();
            if (got != null) {
                return got;
            }
            // The sleep gives the engine's threads time to post their results to the looper.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Hands a stanza to the engine's message listener, read as it comes on the client stream. */
    private static void receive(String stanza) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // The stanza is wrapped in an unclosed stream element with the client namespace, so it
        // parses as it would coming off the connection.
        parser.setInput(new StringReader("<stream xmlns=\"jabber:client\">" + stanza));
        // The first next() reaches the stream start tag and the second reaches the message start
        // tag, where parseMessage expects the parser to stand.
        parser.next();
        parser.next();
        // A new FilterChainListener is given the parsed message, in place of the connection's own
        // listener.
        new FilterChainListener().processPacket(PacketParserUtils.parseMessage(parser));
    }
}
