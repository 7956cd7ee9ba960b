/*
 * Exercises the chat screen and the screens around it under Robolectric. The covered paths are
 * opening a chat from a conversation or a notification, the emotion panel, the @ picker and its
 * search, forwarding, and clearing history. They also include sending pictures, files, pasted
 * content and voice, playing a received voice message, searching the chat record, and how message
 * rows show their status. Incoming traffic is simulated by parsing a stanza and handing it to a
 * new FilterChainListener, HTTP replies are scripted through ImTestEnv.api, and stored state is
 * written through the DAOs before a screen opens. Most waits go through ImTestEnv.await, because
 * the backend delivers results asynchronously.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.listener.FilterChainListener;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.backend.BackendService;
import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.base.IMMainActivity;
import com.garvabex.eimcloud.common.ChatTranspondActivity;
import com.garvabex.eimcloud.common.ClearAndDeleteActivity;
import com.garvabex.eimcloud.files.FileSelectActivity;
import com.garvabex.eimcloud.files.PhotoSelectActivity;
import com.garvabex.eimcloud.imageviewer.ViewLargePictureActivity;
import com.garvabex.eimcloud.location.SendLocAffirmActivity;
import com.garvabex.eimcloud.sdk.ui.chat.item.ChatMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.record.ChatRecordActivity;
import com.garvabex.eimcloud.sdk.ui.chat.record.ChatRecordSearchActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.ConverSettingActivity;
import com.stay.pull.lib.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

import org.jivesoftware.smack.util.PacketParserUtils;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Opening a conversation from the lists starts the chat screen for it, with its name as title;
 * an emoji of its emotion panel is picked by a touch while the messages stay shown, and the panel shows the
 * animated emotions' grid after a swipe to the third default page; a finger on the @ picker's search bar opens
 * its search; its settings
 * clear its history, which the open chat stops showing; pictures and
 * files are sent from its more panel and a received picture opens when tapped; a voice message is recorded
 * from its 按住说话 with its length.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void login() {
        // Every test starts with a session for u1.
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    @Test
    public void opensTheChatOfAConversation() throws Exception {
        ConversationVO vo = zhangsChat();
        // The conversation is stored as a one-to-one chat, and the opener must start ChatActivity
        // for it.
        vo.setConverType(ConversationType.CHAT.ordinal());
        ConversationDAO.createConversation(vo);

        // A bare Activity is enough as the launcher, since only the intent it is asked to start is
        // inspected.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationOpener.open(vo, from);
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        // the title is looked up by the backend off the main thread
        for (int i = 0; i < 250 && !"张三".equals(((TextView) chat.findViewById(R.id.tv_title)).getText().toString()); i++) {
            // Up to 250 rounds of 20 ms. The assertion after the loop reports a title that never
            // arrived.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("张三", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void notificationOpensTheChatOfItsSender() {
        Intent tap = new Intent();
        // The openchat extra names the peer's JID.
        tap.putExtra("openchat", "li@localhost");
        IMMainActivity main = Robolectric.buildActivity(IMMainActivity.class, tap).setup().get();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("li@localhost", started.getStringExtra("toJID"));
        // The main screen only forwards the tap: it starts the chat and finishes itself.
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void anEmojiIsPickedByATouchAndTheAnimatedTabShowsItsGrid() {
        ChatActivity chat = openFromNotification("li@localhost");
        // Opens the more panel. Its entry 0 is then clicked with a null view, so only the position
        // reaches the handler.
        chat.findViewById(R.id.btn_more).performClick();
        // the more panel's first entry opens the emotions
        ((GridView) chat.findViewById(R.id.gd_more_panel)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(); // the panel shows its default pages
        Finger.tap(((GridView) ((ViewPager) chat.findViewById(R.id.emotionPager)).getChildAt(0)).getChildAt(0));
        // The tapped cell puts its bracketed code into the input as text.
        assertEquals("[表情0]", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        assertTrue(chat.findViewById(R.id.list_bg).getHeight() >= 100); // the messages stay shown above the bar
        ((ViewPager) chat.findViewById(R.id.emotionPager)).setCurrentItem(2); // a swipe to the third
        ShadowLooper.idleMainLooper();
        // With the third page current, the animated tab is chosen. The pager's child 0 is then the
        // animated grid, with six cells.
        chat.findViewById(R.id.btn_emotionAnimation).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) ((ViewPager) chat.findViewById(R.id.emotionPager)).getChildAt(0);
        assertEquals(6, grid.getChildCount());
    }

    @Test
    public void aFingerOnTheAtPickersSearchBarOpensItsSearch() throws Exception {
        zhangsChat(); // 张三 in the address book, a member of the group below
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The room comes from RoomChatActivityTest.ownersRoom, a group conversation.
        ConversationOpener.open(RoomChatActivityTest.ownersRoom(), from);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).append("@");
        // Typing @ in the group chat starts the member picker.
        ChatASelectUserActivity pick = Robolectric.buildActivity(ChatASelectUserActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView members = (ListView) pick.findViewById(R.id.chata_listview);
        // Waits for the single member to be listed, so the tap reaches a filled screen.
        ImTestEnv.await(() -> members.getAdapter().getCount() == 1);
        Finger.tap(pick.findViewById(R.id.searchbar));
        assertEquals(ChatASearchUserActivity.class.getName(),
                Shadows.shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forwardingPicksARecentConversation() {
        // A single stored group conversation, so row 0 of the forward list is that conversation.
        ConversationVO room = new ConversationVO();
        room.setConverId("g1@group.localhost");
        room.setConverType(ConversationType.GROUP_CHAT.ordinal());
        room.setDisplayUserName("种植户群");
        ConversationDAO.createConversation(room);

        ChatTranspondActivity pick = Robolectric.buildActivity(ChatTranspondActivity.class).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.transpond_listview);
        // The row is clicked with a null view, so only the position reaches the handler.
        list.performItemClick(null, 0, 0);
        Intent result = Shadows.shadowOf(pick).getResultIntent();
        assertEquals("g1@group.localhost", result.getStringExtra("converId"));
        // The type comes back as the enum's ordinal. The default of -1 makes a missing extra fail
        // the check.
        assertEquals(ConversationType.GROUP_CHAT.ordinal(), result.getIntExtra("converType", -1));
    }

    @Test
    public void clearingTheChatHistoryEmptiesIt() throws Exception {
        ConversationVO vo = zhangsChat();
        // The last content matches the later of the two stored texts, so the clear has to reset
        // it.
        vo.setLastMsgContent("明天见");
        ConversationDAO.createConversation(vo);
        for (String text : new String[] {"在吗", "明天见"}) {
            MessageVO msg = new MessageVO();
            msg.setConverId("zhang@localhost");
            msg.setMsgContent(text);
            // The ids reuse the text, so each of the two messages gets distinct ids.
            msg.setMsgID(text);
            msg.setUmid(text);
            msg.setFromJID("zhang@localhost/Android");
            msg.setMsgType(10000000); // a text
            msg.setCreateTime(System.currentTimeMillis());
            MessageDAO.addMessage(msg);
        }

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationOpener.open(vo, from);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
        // Waits until both stored messages are shown before the clear.
        ImTestEnv.await(() -> messages.getAdapter().getCount() == 2);
        chat.findViewById(R.id.ibtn_head_right).performClick();
        ConverSettingActivity settings = Robolectric.buildActivity(ConverSettingActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.chat_record_layout).performClick(); // its 聊天记录 page stays open, hearing the clear too
        Robolectric.buildActivity(ChatRecordActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup();
        // The clear row opens a confirm screen, and its ok button performs the clear.
        settings.findViewById(R.id.clear_chat_layout).performClick();
        ClearAndDeleteActivity confirm = Robolectric.buildActivity(ClearAndDeleteActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.ok_btn).performClick();
        // The store and the conversation summary are checked right after the click without
        // waiting, so the test expects them to be cleared at once. The last content must be an
        // empty string, not null.
        assertEquals(0, MessageDAO.getMessageCount("zhang@localhost"));
        assertEquals("", ConversationDAO.getConversationById("zhang@localhost").getLastMsgContent());
        ImTestEnv.await(() -> messages.getAdapter().getCount() == 0); // the open chat shows no message
    }

    @Test
    public void sendsAPictureAndAFileAndOpensAReceivedPicture() throws Exception {
        EimCloud.getImService().getProxy().start(); // the engine's connection: sends are kept, no server answers
        ConversationVO vo = new ConversationVO();
        vo.setConverId("zhang@localhost");
        vo.setLastMsgContent("");
        // The conversation is stored with an empty last content before the chat opens.
        ConversationDAO.createConversation(vo);
        ChatActivity chat = openFromNotification("zhang@localhost");
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();

        File picture = leafPicture();
        // Entry 1 of the more panel is the photo picker.
        Intent photos = more(chat, 1);
        assertEquals(PhotoSelectActivity.class.getName(), photos.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The picker's result carries image paths under #IMAGE# and an empty #VIDEO# list, and
        // both extras are supplied.
        Shadows.shadowOf(chat).receiveResult(photos, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("#IMAGE#", picked).putStringArrayListExtra("#VIDEO#", new ArrayList<String>()));
        ImTestEnv.await(() -> messages.getAdapter().getCount() == 1);

        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("好");
        assertTrue(chat.findViewById(R.id.btn_send).isShown()); // 发送 stands beside the input
        chat.findViewById(R.id.btn_send).performClick(); // the input empties while the picture is the last message
        input.setText("好的");
        chat.findViewById(R.id.btn_send).performClick();
        // The second text comes right after the first, so the slow-down toast refuses it, and only
        // the first text becomes a message.
        assertEquals("消息正在发送，发送慢一点哦！", ShadowToast.getTextOfLatestToast());

        // Entry 4 is the file picker. Its result names the file by fid, type, name and size, all
        // given as strings.
        Intent files = more(chat, 4);
        assertEquals(FileSelectActivity.class.getName(), files.getComponent().getClassName());
        Shadows.shadowOf(chat).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("fid", "f7")
                .putExtra("type", "local").putExtra("fileName", "施肥方案.txt").putExtra("fileSize", "65"));
        // Three rows by now: the picture, the first text and the file.
        ImTestEnv.await(() -> messages.getAdapter().getCount() == 3);
        assertEquals(View.GONE, messages.getAdapter().getView(1, null, messages).findViewById(R.id.not_readed_textview)
                .getVisibility()); // the sent 好 asks for no 发送已读回执

        // A received picture with an empty body; its file address f9 is in the attach element, and
        // the row's url must equal it.
        receive("<stream xmlns=\"jabber:client\"><message type=\"chat\" to=\"u1@localhost/Android\""
                + " from=\"zhang@localhost/Android\" fromapp=\"chat\" toapp=\"chat\"><body></body><extype>50100000</extype>"
                + "<attach duration=\"0\" md5=\"f9\" mime-type=\"image/png\" size=\"80\"><file addr=\"f9\" blocknum=\"0\">"
                + "</file></attach><mid>m9</mid><umid>3009</umid></message>");
        ImTestEnv.await(() -> messages.getAdapter().getCount() == 4);
        int last = messages.getAdapter().getCount() - 1;
        assertEquals("f9", ((ChatMessageItem) messages.getAdapter().getItem(last)).getMessage().getUrl());
        // A click on the bubble's parent layout, once the looper has run, must open the
        // large-picture viewer.
        messages.getAdapter().getView(last, null, messages).findViewById(R.id.msg_parentlyt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ViewLargePictureActivity.class.getName(),
                Shadows.shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInputBarsButtonsShowTheirWords() throws Exception {
        ChatActivity chat = openFromNotification("li@localhost");
        ShadowLooper.idleMainLooper();
        // Three different buttons carry the spoken label 更多, and each control must be shown,
        // labelled and given a nonzero height.
        String[] words = {"返回", "更多", "语音", "更多", "更多"};
        int[] ids = {R.id.btn_back, R.id.ibtn_head_right, R.id.btn_voice, R.id.btn_more, R.id.btn_more_voice};
        for (int i = 0; i < ids.length; i++) {
            View button = chat.findViewById(ids[i]);
            assertTrue(button.isShown());
            assertEquals(words[i], button.getContentDescription());
            assertTrue(button.getHeight() > 0);
        }
        assertEquals("输入消息", ((EditText) chat.findViewById(R.id.et_sendmessage)).getHint().toString());
        // Switching to voice input shows the keyboard button, labelled and laid out.
        chat.findViewById(R.id.btn_voice).performClick();
        ShadowLooper.idleMainLooper();
        View keyboard = chat.findViewById(R.id.btn_keyboad);
        assertTrue(keyboard.isShown());
        assertEquals("键盘", keyboard.getContentDescription());
        assertTrue(keyboard.getHeight() > 0);
        chat.findViewById(R.id.btn_more_voice).performClick();
        // The voice bar's more button opens the same more panel.
        assertTrue(chat.findViewById(R.id.gd_more_panel).isShown());
    }

    @Test
    public void aReceivedVoiceMessagePlaysWhenTapped() throws Exception {
        EimCloud.getImService().getProxy().start(); // the engine's connection, whose listener the message reaches
        // Creates u1's working folder, so that the voice path below exists.
        FileUtils.createWorkingFolder("u1");
        // the voice is on the phone already: 0.1 s of 8 kHz 16-bit sound, as the recorder writes it
        ByteBuffer wav = ByteBuffer.allocate(44 + 1600).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header, then 1600 zero bytes. At 8000 samples a second and 2 bytes each, 16000
        // bytes make one second, so 1600 bytes is 0.1 s. The RIFF size is 36 plus the data length,
        // and the block align is 2.
        wav.put("RIFF".getBytes()).putInt(36 + 1600).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(1600);
        // The file is written under the name the stanza below gives as its md5 and its file
        // address, so the app finds the voice already on the phone.
        Files.write(Paths.get(FileUtils.getVoiceFilePath("v9")), wav.array());
        java.util.concurrent.atomic.AtomicInteger played = new java.util.concurrent.atomic.AtomicInteger();
        // Each write to a shadowed AudioTrack adds its byte count to played.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(speaker);
        ChatActivity chat = openFromNotification("zhang@localhost");
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();

        // A voice message with a duration of 1 and no body.
        receive("<stream xmlns=\"jabber:client\"><message type=\"chat\" to=\"u1@localhost/Android\""
                + " from=\"zhang@localhost/Android\" fromapp=\"chat\" toapp=\"chat\"><body></body><extype>20100000</extype>"
                + "<attach duration=\"1\" md5=\"v9\" mime-type=\"audio/spx\" size=\"1644\"><file addr=\"v9\" blocknum=\"0\">"
                + "</file></attach><mid>m8</mid><umid>3008</umid></message>");
        ImTestEnv.await(() -> messages.getAdapter().getCount() == 1);
        try {
            // Waits until the row is laid out as a child of the list, not just present in the
            // adapter.
            ImTestEnv.await(() -> messages.getChildCount() == 1);
            View row = messages.getChildAt(0);
            View bubble = row.findViewById(R.id.msg_parentlyt);
            assertTrue(bubble.isShown());
            assertTrue(bubble.getHeight() > 0);
            // A duration of 1 is shown as 1''.
            assertEquals("1''", ((TextView) bubble.findViewById(R.id.tv_voice_length)).getText().toString());
            // a finger on the bubble, through the list
            int x = bubble.getLeft() + bubble.getWidth() / 2;
            // x is the bubble's left plus half its width; y adds the row's top to the bubble's own
            // top and half its height.
            int y = row.getTop() + bubble.getTop() + bubble.getHeight() / 2;
            // A down and then an up 50 ms later, sent through the list so they act as a tap.
            messages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            messages.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            ImTestEnv.await(() -> played.get() == 1600); // the speaker plays it whole
        } finally {
            // The speaker listener is static, so it is removed even when an assertion fails.
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    @Test
    public void searchingTheRecordForAWordNoMessageHoldsShowsNothing() throws Exception {
        Map<String, String> answers = new LinkedHashMap<>();
        // A CopyOnWriteArrayList, so the stream below can read it while requests are still being
        // added.
        List<String> asked = new CopyOnWriteArrayList<>();
        // The first search's reply: the items XML, carried as the data string, holds one message
        // whose body contains the searched word.
        answers.put("/api/offline/chat/get_messages?keyword=", "{\"state\":0,\"data\":\"<items><message type='chat'"
                + " from='zhang@localhost/Android' to='u1@localhost' fromapp='chat' toapp='chat'><body>先喷一次镁肥</body>"
                + "<extype>10000000</extype><mid>m1</mid><umid>3001</umid></message></items>\"}");
        ImTestEnv.api(answers, asked);
        ChatRecordActivity record = openRecord("zhang@localhost");
        record.findViewById(R.id.ibtn_head_right).performClick();
        // Kept as a controller, so that the search screen can be destroyed at the end.
        org.robolectric.android.controller.ActivityController<ChatRecordSearchActivity> search = Robolectric.buildActivity(
                ChatRecordSearchActivity.class, Shadows.shadowOf(record).getNextStartedActivity()).setup();
        EditText word = (EditText) search.get().findViewById(R.id.common_search_edt);
        assertEquals("搜索", String.valueOf(word.getHint()));
        View searchButton = search.get().findViewById(R.id.search_cancel_btn);
        ListView results = (ListView) search.get().findViewById(R.id.search_listview_department);

        word.setText("镁肥");
        searchButton.performClick();
        // The first word finds the single scripted message.
        ImTestEnv.await(() -> results.getAdapter().getCount() == 1);
        // The same key now answers with no items, for the second word.
        answers.put("/api/offline/chat/get_messages?keyword=", "{\"state\":0,\"data\":\"<items></items>\"}");
        word.setText("不存在的词");
        searchButton.performClick();
        // The request carries the word URL-encoded as UTF-8, so the wait looks for that encoded
        // form.
        String asks = "keyword=" + java.net.URLEncoder.encode("不存在的词", "UTF-8");
        ImTestEnv.await(() -> asked.stream().anyMatch(request -> request.contains(asks)));
        ShadowLooper.idleMainLooper(); // the search's start, which disables its button until its result is shown
        ImTestEnv.await(searchButton::isEnabled);
        // Once the button is enabled again, the list must have dropped the earlier result.
        assertEquals(0, results.getAdapter().getCount());
        search.destroy(); // stops its keyword timer
    }

    @Test
    public void pickingASearchResultShowsTheRecordPageThatHoldsIt() throws Exception {
        String found = "{\"state\":0,\"data\":\"<items><message type='chat' from='zhang@localhost/Android' to='u1@localhost'"
                + " fromapp='chat' toapp='chat'><body>先喷一次镁肥</body><extype>10000000</extype><mid>m1</mid><umid>3001</umid></message></items>\"}";
        Map<String, String> answers = new LinkedHashMap<>();
        // Both the search and the page request return the same single message.
        answers.put("/api/offline/chat/get_messages?keyword=", found);
        // the page after the anchor just before the found message: umids are hex, 3001 - 1 is 3000
        answers.put("/api/offline/chat/get_offline_message_next?umid=3000&", found);
        ImTestEnv.api(answers, new CopyOnWriteArrayList<>());
        ChatRecordActivity record = openRecord("zhang@localhost");
        record.findViewById(R.id.ibtn_head_right).performClick();
        // The intent is kept so the search's result can be routed back to the record screen.
        Intent asked = Shadows.shadowOf(record).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ChatRecordSearchActivity> search = Robolectric.buildActivity(
                ChatRecordSearchActivity.class, asked).setup();
        ListView results = (ListView) search.get().findViewById(R.id.search_listview_department);
        ((EditText) search.get().findViewById(R.id.common_search_edt)).setText("镁肥");
        search.get().findViewById(R.id.search_cancel_btn).performClick();
        // Waits for a laid-out row, not just an adapter entry, so the touch below has something to
        // hit.
        ImTestEnv.await(() -> results.getChildCount() == 1);

        // A down and an up at (1, 1), which falls in the first row, tap it through the list's own
        // touch handling.
        results.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list clicks its row once the press has shown
        // Picking a result finishes the search screen.
        assertTrue(search.get().isFinishing());
        // The result goes back to the record screen under the intent that started the search.
        Shadows.shadowOf(record).receiveResult(asked, Shadows.shadowOf(search.get()).getResultCode(),
                Shadows.shadowOf(search.get()).getResultIntent());
        ListView page = (ListView) record.findViewById(R.id.listview);
        // The record's list is awaited until its adapter exists and holds the page answered for
        // umid 3000.
        ImTestEnv.await(() -> page.getAdapter() != null && page.getAdapter().getCount() == 1);
        assertTrue(ImTestEnv.withText(page.getAdapter().getView(0, null, page), "先喷一次镁肥") != null);
        search.destroy(); // stops its keyword timer
    }

    @Test
    public void pastedPictureIsSentAndPastedLocationReturnsFromTheirConfirmScreens() throws Exception {
        EimCloud.getImService().getProxy().start(); // the engine's connection: sends are kept, no server answers
        ChatActivity chat = openFromNotification("zhang@localhost");
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
        File picture = leafPicture();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);

        // The picture markers wrap a file path. Putting that text into the input is what starts
        // the confirm screen.
        clipboard.setText("[garvabex.eim.clip.pic]" + picture.getPath() + "[/garvabex.eim.clip.pic]");
        input.setText(clipboard.getText()); // a paste
        // The confirm screen's intent, kept so its result can be routed back.
        Intent confirming = Shadows.shadowOf(chat).getNextStartedActivity();
        SendPictureActivity send = Robolectric.buildActivity(SendPictureActivity.class, confirming).setup().get();
        ImTestEnv.withText(send.getWindow().getDecorView(), "发送").performClick();
        // The confirm screen's result goes back to the chat, which then sends the picture.
        Shadows.shadowOf(chat).receiveResult(confirming, Shadows.shadowOf(send).getResultCode(), Shadows.shadowOf(send).getResultIntent());
        ImTestEnv.await(() -> messages.getAdapter().getCount() == 1);
        ImTestEnv.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // 处理中... closes when its sending thread ends

        // The location markers wrap an address followed by two numbers, all split by @.
        clipboard.setText("[garvabex.eim.clip.loc]广州市天河区@23.1@113.3[/garvabex.eim.clip.loc]");
        input.setText(clipboard.getText());
        SendLocAffirmActivity loc = Robolectric.buildActivity(SendLocAffirmActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        // The confirm screen shows only the address part.
        assertEquals("广州市天河区", ((TextView) loc.findViewById(R.id.tv_chatcontent)).getText().toString());
        ImTestEnv.withText(loc.getWindow().getDecorView(), "取消").performClick();
        assertTrue(loc.isFinishing());
        // Cancel finishes the screen with RESULT_CANCELED, so nothing is sent.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(loc).getResultCode());
    }

    /** The chat that a tap on a new message's notification opens, through IMMainActivity. */
    private static ChatActivity openFromNotification(String jid) {
        Intent tap = new Intent();
        tap.putExtra("openchat", jid);
        // IMMainActivity reads openchat and starts the chat, so every caller goes through the
        // routing that the notification test checks.
        IMMainActivity main = Robolectric.buildActivity(IMMainActivity.class, tap).setup().get();
        return Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** 聊天记录 of the chat with jid, opened from its notification through the chat's settings. */
    private static ChatRecordActivity openRecord(String jid) {
        ChatActivity chat = openFromNotification(jid);
        // The header's right button opens the settings, and the settings' record row opens the
        // chat record.
        chat.findViewById(R.id.ibtn_head_right).performClick();
        ConverSettingActivity settings = Robolectric.buildActivity(ConverSettingActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.chat_record_layout).performClick();
        return Robolectric.buildActivity(ChatRecordActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** A message stanza arriving on the engine's connection. */
    private static void receive(String stream) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // Unlike the friends test, callers pass the stream element themselves, so the first next()
        // reaches stream and the second reaches the message start tag.
        parser.setInput(new StringReader(stream));
        parser.next();
        parser.next();
        new FilterChainListener().processPacket(PacketParserUtils.parseMessage(parser));
    }

    /** An 8x8 picture in the app's cache, as the gallery or a paste hands it over. */
    private static File leafPicture() throws Exception {
        // Each call writes over leaf.png in the cache directory.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "leaf.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 ARGB bitmap compressed as PNG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Taps an entry of the chat's more panel and returns the screen it starts. */
    private static Intent more(ChatActivity chat, int entry) {
        // Opens the panel, then clicks the entry by position with a null view. The result is null
        // if the entry starts nothing.
        chat.findViewById(R.id.btn_more).performClick();
        ((GridView) chat.findViewById(R.id.gd_more_panel)).performItemClick(null, entry, entry);
        return Shadows.shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void voiceFromPressToTalkIsSentWithItsLength() throws Exception {
        // the engine as after login, so a sent message is stored (as BackendServiceTest starts it)
        AppConfig.setAppSetting(ImClient.autoLogin40Key, "true");
        // Records u1 as the session's user before the service is created.
        new SessionManager().updateUserId("u1");
        BackendService service = Robolectric.buildService(BackendService.class).create().get();
        // The service is created directly and bound with its ALARM_ACTION intent, and the binder
        // is wrapped as the interface the app calls.
        BackendServiceInterface proxy = BackendServiceInterface.Stub.asInterface(service.onBind(new Intent(BackendService.ALARM_ACTION)));
        // Polls up to 200 times at 50 ms, about ten seconds, for the account to be initialised.
        // The loop itself never fails, so a stuck start shows up in the asserts below.
        for (int i = 0; i < 200 && !proxy.isAccountInited(); i++) {
            Thread.sleep(50);
        }
        // Installs this service's proxy, so the chat's sends go through it.
        EimCloud.getImService().setProxy(proxy);
        FileUtils.createWorkingFolder("u1");
        // the microphone hears a tone, at the recorder's 8 kHz
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // An interrupted read returns no samples.
                    return 0;
                }
                // Every sample is the constant 1000, a steady non-silent tone.
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
        ChatActivity chat = openFromNotification("li@localhost");

        chat.findViewById(R.id.btn_voice).performClick();
        View talk = chat.findViewById(R.id.btn_pressVoice);
        assertTrue(talk.isShown());
        assertEquals("按住说话", ((TextView) talk).getText().toString());
        int[] at = new int[2];
        // The button's place in the window, used later for the release sent to the screen.
        talk.getLocationInWindow(at);
        // The press goes to the button itself, at (1, 1) in its own coordinates.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1500); // 1.5 s of sound, 2 s rounded up: a late or slow second either way keeps it 2
        // while recording the screen hands its touches to the button, in window coordinates
        chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        List<MessageVO> sent = MessageDAO.getMessageList("li@localhost", 0, 10, 0);
        // Exactly one stored message for li, the recording, with a duration of 2.
        assertEquals(1, sent.size());
        assertEquals(2, sent.get(0).getDuration());

        // a second press right after sending is refused
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A press right after sending is refused with the too-short toast.
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.btn_keyboad).performClick();
        // The keyboard button brings the text input back.
        assertTrue(chat.findViewById(R.id.et_sendmessage).isShown());
        // Resets the microphone source set at the start of this test.
        ShadowAudioRecord.clearSource();
    }

    /** 张三 in the address book, and his chat's conversation (not yet stored). */
    private static ConversationVO zhangsChat() {
        // The user id zhang is the local part of the conversation id zhang@localhost, and the
        // title test expects this user's name on that chat.
        AddressBookVO zhang = new AddressBookVO();
        zhang.setUserId("zhang");
        zhang.setAccount("zhang");
        zhang.setName("张三");
        AddressBookDAO.addAddressBook(zhang);
        ConversationVO vo = new ConversationVO();
        vo.setConverId("zhang@localhost");
        // The conversation is returned unstored, so each caller can set more fields before storing
        // it.
        return vo;
    }

    // Message rows (item/ and messagetemplate/).

    @Test
    public void aLongPressOnALocationOpensTheMessageMenuAndNotTheMap() throws Exception {
        ConversationDAO.createConversation(zhangsChat());
        MessageVO loc = new MessageVO();
        loc.setConverId("zhang@localhost");
        loc.setMsgID("m7");
        loc.setUmid("m7");
        loc.setFromJID("zhang@localhost/Android");
        loc.setMsgType(70100000); // a location
        // Status 5 marks the message as received, as the comment says, so the row is drawn as
        // incoming.
        loc.setStatus(5); // received
        // The location is stored as XML in MsgData2, holding the longitude, latitude and address.
        loc.setMsgData2("<location><longitude>113.3</longitude><latitude>23.1</latitude><address>广州市天河区</address></location>");
        loc.setCreateTime(System.currentTimeMillis());
        MessageDAO.addMessage(loc);
        ChatActivity chat = openFromNotification("zhang@localhost");
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
        // Waits until the single row is laid out.
        ImTestEnv.await(() -> messages.getChildCount() == 1);

        View bubble = messages.getChildAt(0).findViewById(R.id.msg_parentlyt);
        int[] at = new int[2];
        bubble.getLocationInWindow(at);
        float x = at[0] + bubble.getWidth() / 2f;
        // The bubble's centre in window coordinates, since the events below go to the root view
        // and travel down from there.
        float y = at[1] + bubble.getHeight() / 2f;
        bubble.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // held for a second
        bubble.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, Shadows.shadowOf(chat).getNextStartedActivity()); // its map stays closed
        // The message menu is a popup window, found as the latest one the application has shown.
        android.widget.PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        // The menu's favourite entry is tapped, which must end in the success toast.
        Finger.tap(ImTestEnv.withText(menu.getContentView(), "收藏"));
        ImTestEnv.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSentMessageTheServerDeliveredShowsItIsDelivered() throws Exception {
        ConversationDAO.createConversation(zhangsChat());
        MessageVO sent = new MessageVO();
        sent.setConverId("zhang@localhost");
        sent.setMsgID("m6");
        sent.setUmid("m6");
        sent.setFromJID("u1@localhost/Android");
        // FromMe is 1 with status 9, so the row is drawn as the user's own message, delivered.
        sent.setFromMe(1);
        sent.setMsgType(10000000); // a text, with no read receipt asked
        sent.setMsgContent("明天见");
        sent.setStatus(9); // delivered
        sent.setCreateTime(System.currentTimeMillis());
        MessageDAO.addMessage(sent);
        ChatActivity chat = openFromNotification("zhang@localhost");
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
        ImTestEnv.await(() -> messages.getChildCount() == 1);

        // The delivered label is the row's wait_readed view, which must be shown with the
        // delivered text.
        TextView label = (TextView) messages.getChildAt(0).findViewById(R.id.wait_readed_textview);
        assertTrue(label.isShown());
        assertEquals("已送达", label.getText().toString());
    }

    @Test
    public void anEmojiTheAppLacksLeavesTheEmotionsAfterItShown() throws Exception {
        ConversationDAO.createConversation(zhangsChat());
        MessageVO text = new MessageVO();
        text.setConverId("zhang@localhost");
        text.setMsgID("m5");
        text.setUmid("m5");
        text.setFromJID("zhang@localhost/Android");
        text.setMsgType(10000000); // a text
        // The content holds a bracketed code the app has no picture for, followed by a known
        // emotion code.
        text.setMsgContent("好[U+1F9FF][表情1]");
        text.setStatus(5);
        text.setCreateTime(System.currentTimeMillis());
        MessageDAO.addMessage(text);
        ChatActivity chat = openFromNotification("zhang@localhost");
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
        ImTestEnv.await(() -> messages.getChildCount() == 1);

        android.text.Spanned shown = (android.text.Spanned) ((TextView) messages.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText();
        android.text.style.ImageSpan[] pictures = shown.getSpans(0, shown.length(), android.text.style.ImageSpan.class);
        // Exactly one ImageSpan, for the known code only.
        assertEquals(1, pictures.length); // 表情1 as its picture
        // The span starts where [表情1] starts in the shown text, so the unknown code before it did
        // not shift the offset.
        assertEquals(shown.toString().indexOf("[表情1]"), shown.getSpanStart(pictures[0]));
    }

    // The @ picker's search, an article, a receipt while the next message sends, an unsent message.

    @Test
    public void theAtPickersSearchListsTheMembersBeforeAWordIsTyped() throws Exception {
        zhangsChat(); // 张三 in the address book, a member of the group below
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationOpener.open(RoomChatActivityTest.ownersRoom(), from);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).append("@");
        ChatASelectUserActivity pick = Robolectric.buildActivity(ChatASelectUserActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView members = (ListView) pick.findViewById(R.id.chata_listview);
        ImTestEnv.await(() -> members.getAdapter().getCount() == 1);
        Finger.tap(pick.findViewById(R.id.searchbar));
        org.robolectric.android.controller.ActivityController<ChatASearchUserActivity> search = Robolectric.buildActivity(
                ChatASearchUserActivity.class, Shadows.shadowOf(pick).getNextStartedActivity()).setup();
        // Lets the search screen finish its queued loading before the list is read.
        ShadowLooper.idleMainLooper();
        ListView found = (ListView) search.get().findViewById(R.id.chata_listview);
        // Before any word is typed, the search list already shows the group's member.
        assertEquals("张三", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.name)).getText().toString());
        search.destroy(); // stops its keyword timer
    }

    @Test
    public void anArticleWithoutACountIsShown() throws Exception {
        EimCloud.getImService().getProxy().start(); // the engine's connection, whose listener the message reaches
        ChatActivity chat = openFromNotification("zhang@localhost");
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
        // An article message with one item and no count element.
        receive("<stream xmlns=\"jabber:client\"><message type=\"chat\" to=\"u1@localhost/Android\""
                + " from=\"zhang@localhost/Android\" fromapp=\"chat\" toapp=\"chat\"><body></body><extype>12000000</extype>"
                + "<articles><item><title>柑橘春季施肥</title><cover>c1</cover><description>先喷一次镁肥</description>"
                + "<link>http://localhost/a1</link></item></articles><mid>m5</mid><umid>3005</umid></message>");
        ImTestEnv.await(() -> messages.getAdapter().getCount() == 1);
        // The article's title must appear somewhere in its row.
        assertTrue(ImTestEnv.withText(messages.getAdapter().getView(0, null, messages), "柑橘春季施肥") != null);
    }

    @Test
    public void aSentMessageShowsItsReceiptWhileTheNextIsStillSending() throws Exception {
        EimCloud.getImService().getProxy().start(); // the engine's connection: sends are kept, the receipt below reaches it
        ConversationVO vo = zhangsChat();
        ConversationDAO.createConversation(vo);
        ChatActivity chat = openFromNotification("zhang@localhost");
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        Thread.sleep(900); // a quicker second send is refused
        input.setText("明天见");
        chat.findViewById(R.id.btn_send).performClick();
        ImTestEnv.await(() -> messages.getAdapter().getCount() == 2);
        // The first row's message id, to be named in the receipt below.
        String first = ((ChatMessageItem) messages.getAdapter().getItem(0)).getMessage().getMsgID();

        // The receipt comes from the server's domain and names the first message by its mid.
        receive("<stream xmlns=\"jabber:client\"><message type=\"chat\" to=\"u1@localhost/Android\" from=\"localhost\">"
                + "<extype>11100000</extype><mid>" + first + "</mid><umid>3101</umid></message>"); // the server has the first
        // The first row must show the delivered label while the second send is still pending.
        ImTestEnv.await(() -> ImTestEnv.withText(messages.getAdapter().getView(0, null, messages), "已送达") != null);
    }

    @Test
    public void aMessageNotYetSentIsShownWhenItsChatOpensAgain() throws Exception {
        EimCloud.getImService().getProxy().start(); // the engine's connection: sends are kept, no server answers
        // A controller is kept, so the first chat can be taken through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(Robolectric.buildActivity(IMMainActivity.class, new Intent().putExtra("openchat", "zhang@localhost"))
                        .setup().get()).getNextStartedActivity()).setup();
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("在吗");
        chat.get().findViewById(R.id.btn_send).performClick();
        // Waits until the message is stored, so the later check does not race the send.
        ImTestEnv.await(() -> MessageDAO.getMessageCount("zhang@localhost") == 1);
        // Fully ends the first chat, so the next opening builds a new screen.
        chat.pause().stop().destroy();

        ChatActivity again = openFromNotification("zhang@localhost");
        ListView messages = ((PullToRefreshListView) again.findViewById(R.id.listview)).getRefreshableView();
        // The unsent message is read back from the store when the chat opens again.
        ImTestEnv.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
    }
}
