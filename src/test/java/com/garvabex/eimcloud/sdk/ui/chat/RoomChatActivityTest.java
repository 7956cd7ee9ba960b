package com.garvabex.eimcloud.sdk.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.group.MyRoomListActivity;
import com.garvabex.eimcloud.group.RoomApplyActivity;
import com.garvabex.eimcloud.group.RoomApplyVerificationActivity;
import com.garvabex.eimcloud.group.RoomNoticeAppleActivity;
import com.garvabex.eimcloud.group.RoomNoticeListActivity;
import com.garvabex.eimcloud.group.RoomSearchActivity;
import com.garvabex.eimcloud.sdk.ui.chat.groupsetting.GroupMembersActivity;
import com.garvabex.eimcloud.sdk.ui.chat.groupsetting.RoomPublicDetailActivity;
import com.garvabex.eimcloud.sdk.ui.chat.groupsetting.RoomSettingActivity;
import com.garvabex.eimcloud.sdk.ui.chat.groupsetting.SelectRoomMemberActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SetConverDescriptionActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SetConverNameActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.stay.pull.lib.PullToRefreshListView;
import com.syronix.bigdb.nongcaibao.Finger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Rooms: a message to a room, its owner's settings (rename, description, notice, members), a search that
 * finds rooms and the application to one, and the room notices the owner gets.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatActivityTest {

    @Before
    public void login() {
        // Unlike the public service test, the environment is started without the logged-in
        // variant, and each test registers its own API answers where it needs them.
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    @Test
    public void ownerRenamesTheRoomAndASearchedRoomIsAppliedTo() throws Exception {
        ConversationVO vo = ownersRoom();
        // The engine calls come back as strings in the form name[arg, arg], which the assertions
        // match literally.
        List<String> calls = ImTestEnv.recordEngineCalls();
        Map<String, String> answers = new LinkedHashMap<>();
        answers.put("/api/group/manager/update_subj_desc", "{\"state\":0}");
        // The search answer holds two groups, g2 and g3; the first one, g2, is the one applied to
        // later.
        answers.put("/api/group/search_group", "{\"state\":0,\"data\":{\"totalPages\":1,\"totalElements\":2,\"groups\":["
                + "{\"groupId\":\"g2\",\"membersNum\":3,\"subject\":\"果园交流群\"},"
                + "{\"groupId\":\"g3\",\"membersNum\":5,\"subject\":\"果树技术群\"}]}}");
        answers.put("/api/group/join_group", "{\"state\":0,\"message\":\"申请已提交\"}");
        List<String> asked = new CopyOnWriteArrayList<>();
        ImTestEnv.api(answers, asked);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationOpener.open(vo, list);
        // opened builds the screen named by the intent that the list started, so a cast failure
        // here means the wrong screen was opened for a group conversation.
        RoomChatActivity chat = (RoomChatActivity) opened(list);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
        chat.findViewById(R.id.btn_send).performClick();
        // The text goes to the engine addressed to the room id; calls.toString() is the failure
        // message, so the recorded calls show up when the check fails.
        assertTrue(calls.toString(), calls.contains("sendTextMessage[g1@group.localhost, 大家好]"));

        chat.findViewById(R.id.ibtn_head_right).performClick();
        RoomSettingActivity settings = (RoomSettingActivity) opened(chat);
        TextView name = (TextView) settings.findViewById(R.id.conver_name_textview);
        // The name is filled in after setup, so the test waits for it before reading the member
        // count or clicking rows.
        ImTestEnv.await(() -> "种植户群".equals(name.getText().toString()));
        // The count 2 comes from the two members that ownersRoom inserts, u1 and zhang.
        assertEquals("群成员(2)", ((TextView) settings.findViewById(R.id.group_member_count)).getText().toString());
        ((View) settings.findViewById(R.id.conver_description_textview).getParent()).performClick();
        assertEquals(SetConverDescriptionActivity.class.getName(), next(settings).getComponent().getClassName());
        ((View) settings.findViewById(R.id.conver_public_textview).getParent()).performClick();
        assertEquals(RoomPublicDetailActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.group_member_count).performClick();
        assertEquals(GroupMembersActivity.class.getName(), next(settings).getComponent().getClassName());
        ((View) name.getParent()).performClick();
        SetConverNameActivity rename = (SetConverNameActivity) opened(settings);
        EditText newName = (EditText) rename.findViewById(R.id.tv_convername);
        // A name of a single space is rejected with a toast, so blanks are trimmed or treated as
        // empty before the save.
        newName.setText(" ");
        rename.findViewById(R.id.ibtn_head_right).performClick();
        assertEquals("名称不能为空.", ShadowToast.getTextOfLatestToast());
        newName.setText("果农群");
        rename.findViewById(R.id.ibtn_head_right).performClick();
        // The save is confirmed in two places: the stored room name changes, and a request to
        // update_subj_desc is recorded carrying the new subject.
        ImTestEnv.await(() -> "果农群".equals(RoomDAO.getRoomById("g1@group.localhost").getRoomName()));
        assertTrue(asked.toString(), asked.stream()
                .anyMatch(a -> a.startsWith("/api/group/manager/update_subj_desc subject=果农群")));

        RoomSearchActivity search = Robolectric.buildActivity(RoomSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.common_search_edt)).setText("果");
        // With a word typed, the top button starts the search; the other test file checks that it
        // reads 取消 while the box is empty.
        search.findViewById(R.id.search_cancel_btn).performClick();
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.search_room_listview)).getRefreshableView();
        ImTestEnv.await(() -> found.getAdapter() != null && found.getAdapter().getCount() >= 2);
        assertTrue(asked.toString(),
                asked.stream().anyMatch(a -> a.startsWith("/api/group/search_group?keyWord=%E6%9E%9C")));
        // The first data row sits after any header views, so its position is
        // getHeaderViewsCount(); that row is g2, hence 果园交流群 on the apply screen.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        RoomApplyActivity apply = (RoomApplyActivity) opened(search);
        assertEquals("果园交流群", ((TextView) apply.findViewById(R.id.room_name_textview)).getText().toString());
        apply.findViewById(R.id.apply_add_room).performClick();
        RoomApplyVerificationActivity verify = (RoomApplyVerificationActivity) opened(apply);
        verify.findViewById(R.id.ibtn_head_right).performClick();
        // The toast text is the message field from the canned join_group answer, and the recorded
        // request names g2.
        ImTestEnv.await(() -> "申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/api/group/join_group groupId=g2")));

        ConversationVO notices = new ConversationVO();
        notices.setConverId("groupnotice");
        notices.setConverType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
        // A conversation of type GROUP_SYSTEM_MESSAGE with id groupnotice opens the room notice
        // list rather than a chat.
        ConversationOpener.open(notices, list);
        assertEquals(RoomNoticeListActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void onlyTheRoomAlreadyJoinedHidesItsApplyButton() throws Exception {
        RoomVO joined = new RoomVO();
        joined.setRoomId("g12@group.localhost");
        joined.setRoomName("果园交流群");
        joined.setRoomType(1);
        RoomDAO.addRoom(joined);
        RoomApplyActivity other = applyTo("g1");
        RoomApplyActivity same = applyTo("g12");
        // The button of the stored room is awaited because it hides later; the other screen's
        // button is checked right after and must still be visible.
        ImTestEnv.await(() -> same.findViewById(R.id.apply_add_room).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, other.findViewById(R.id.apply_add_room).getVisibility());
    }

    /**
     * Builds the apply screen for a group id with a fixed name, passing the RoomVO as the ROOMVO
     * extra.
     */
    private static RoomApplyActivity applyTo(String groupId) {
        RoomVO room = new RoomVO();
        room.setRoomId(groupId);
        room.setRoomName("果树技术群");
        Intent intent = new Intent();
        intent.putExtra("ROOMVO", room);
        return Robolectric.buildActivity(RoomApplyActivity.class, intent).setup().get();
    }

    @Test
    public void theTitleBarsRightButtonSaysWhatItDoesOnEachScreen() throws Exception {
        Activity chat = ownersRoomChat();
        View info = chat.findViewById(R.id.ibtn_head_right);
        assertTrue(info.isShown());
        assertEquals("群信息", info.getContentDescription());
        // A positive height shows the button was actually laid out, not just flagged visible.
        assertTrue(info.getHeight() > 0);
        info.performClick();
        RoomSettingActivity settings = (RoomSettingActivity) opened(chat);
        TextView name = (TextView) settings.findViewById(R.id.conver_name_textview);
        ImTestEnv.await(() -> "种植户群".equals(name.getText().toString()));
        ((View) name.getParent()).performClick();
        View ok = opened(settings).findViewById(R.id.ibtn_head_right);
        // The main looper is idled before the check, so the rename screen's title bar is set up
        // and laid out first.
        ShadowLooper.idleMainLooper();
        assertTrue(ok.isShown());
        assertEquals("确定", ok.getContentDescription());
        assertTrue(ok.getHeight() > 0);
    }

    @Test
    public void theMembersGridsAddTileSaysAdd() throws Exception {
        Activity chat = ownersRoomChat();
        chat.findViewById(R.id.ibtn_head_right).performClick();
        RoomSettingActivity settings = (RoomSettingActivity) opened(chat);
        settings.findViewById(R.id.group_member_count).performClick();
        Activity members = opened(settings);
        GridView grid = (GridView) members.findViewById(R.id.room_photo_gridview);
        // The grid fills later, so the test waits for more than one tile. It then scans every tile
        // for the one whose label reads 添加; if several match, the last one wins.
        ImTestEnv.await(() -> grid.getChildCount() > 1);
        ShadowLooper.idleMainLooper();
        assertEquals("群成员(2)", ((TextView) members.findViewById(R.id.tv_title)).getText().toString());
        TextView add = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView word = (TextView) grid.getChildAt(i).findViewById(R.id.conver_photo_textview);
            if ("添加".equals(word.getText().toString())) {
                add = word;
            }
        }
        assertTrue(add != null && add.isShown());
        assertTrue(add.getHeight() > 0);
    }

    @Test
    public void theOwnersSettingsShowEveryRowAndHandTheRoomOver() throws Exception {
        Activity chat = ownersRoomChat();
        chat.findViewById(R.id.ibtn_head_right).performClick();
        RoomSettingActivity settings = (RoomSettingActivity) opened(chat);
        TextView handOver = (TextView) settings.findViewById(R.id.change_role_btn);
        // Waiting on the hand-over button also makes sure the owner's rows have been shown before
        // their heights are read.
        ImTestEnv.await(handOver::isShown); // shown once the owner is known
        ShadowLooper.idleMainLooper();
        // the screen scrolls: every row below 群公告 has its height
        for (int id : new int[] {R.id.chat_issearch_slip_btn, R.id.chat_isapply_slip_btn, R.id.new_msg_notifi_slip_btn,
                R.id.room_chat_bg_layout, R.id.chat_record_layout, R.id.group_member_count}) {
            assertTrue(settings.findViewById(id).getHeight() > 0);
        }
        // The join approval switch is identified by its content description, while the hand-over
        // button is identified by its text.
        assertEquals("加入需验证", settings.findViewById(R.id.chat_isapply_slip_btn).getContentDescription());
        assertEquals("转让群", handOver.getText().toString());
        assertTrue(handOver.getHeight() > 0);
        handOver.performClick();
        // Handing the room over starts the member picker.
        assertEquals(SelectRoomMemberActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void aJoinRequestsRowOpensItAndItsButtonAgreesOnce() throws Exception {
        Map<String, String> answers = new LinkedHashMap<>();
        // process_msg is answered with the message 已同意, which the test later waits for as a toast.
        answers.put("/api/group/manager/process_msg", "{\"state\":0,\"message\":\"已同意\"}");
        List<String> asked = new CopyOnWriteArrayList<>();
        ImTestEnv.api(answers, asked);
        // The apply notice is stored with an empty conversation id, the room id in its url field
        // and md5 m1, all set on the MessageVO before it is added.
        MessageVO request = new MessageVO(); // 张农户 asks to join 种植户群, as group notices are kept
        request.setMsgID("n1");
        request.setConverId("");
        request.setMimeType("apply");
        request.setName("zhang");
        request.setFromJID("zhang@localhost");
        request.setMsgContent("申请加入种植户群");
        request.setUrl("g1@group.localhost");
        request.setMd5("m1");
        MessageDAO.addMessage(request);
        ConversationVO notices = new ConversationVO();
        notices.setConverId("groupnotice");
        notices.setConverType(ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
        Intent open = new Intent();
        open.putExtra("converVO", notices);
        // 群通知 opened and closed before
        Robolectric.buildActivity(RoomNoticeListActivity.class, open).setup().pause().stop().destroy();
        RoomNoticeListActivity list = Robolectric.buildActivity(RoomNoticeListActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.room_notic_listview)).getRefreshableView();
        // Tapping the row opens the notice detail screen, and that tap must not trigger the agree
        // action.
        Finger.tapRow(rows, 0);
        assertEquals(RoomNoticeAppleActivity.class.getName(), next(list).getComponent().getClassName());
        Button agree = (Button) rows.getChildAt(0).findViewById(R.id.room_notic_btn);
        assertEquals("同意", agree.getText().toString()); // what its handler does: processMessage(…, true, …)
        Finger.tap(agree);
        ImTestEnv.await(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, a further 500 ms gives a second process_msg request time to be recorded
        // before the count is checked to be exactly 1.
        Thread.sleep(500);
        assertEquals(asked.toString(), 1, asked.stream().filter(a -> a.contains("process_msg")).count());
        // Because only process_msg is answered in this test, the first recorded request is the
        // agree request, and it must carry isAgreed=true.
        assertTrue(asked.toString(), asked.get(0).contains("isAgreed=true"));
    }

    /** The owner u1's room 种植户群 with 张农户, opened from its conversation. */
    private static Activity ownersRoomChat() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores the owner's room, opens its conversation from a bare activity and returns the
        // chat that was started.
        ConversationOpener.open(ownersRoom(), list);
        return opened(list);
    }

    /** The owner u1's room 种植户群 with 张农户, and its conversation. */
    static ConversationVO ownersRoom() {
        RoomVO room = new RoomVO();
        room.setRoomId("g1@group.localhost");
        room.setRoomName("种植户群");
        RoomDAO.addRoom(room);
        for (String member : new String[] {"u1", "zhang"}) {
            RoomUserVO user = new RoomUserVO();
            user.setUserId(member + "@localhost");
            user.setRoomId(room.getRoomId());
            // Role 1 is given only to u1 and role 0 to zhang; the tests that expect owner-only
            // controls such as hand-over rely on this.
            user.setRole("u1".equals(member) ? 1 : 0);
            RoomUserDAO.insertRoomUser(room.getRoomId(), user);
        }
        ConversationVO vo = new ConversationVO();
        vo.setConverId(room.getRoomId());
        vo.setConverType(ConversationType.GROUP_CHAT.ordinal());
        // The last message content is set to an empty string rather than left unset.
        vo.setLastMsgContent("");
        ConversationDAO.createConversation(vo);
        return vo;
    }

    private static Intent next(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** The screen that the given one started, as Android would bring it up. */
    private static Activity opened(Activity from) {
        Intent intent = next(from);
        try {
            // The class is looked up from the intent's component name, so any screen can be built
            // without listing each one; an unknown name fails the test as an AssertionError.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aRoomWhoseConversationWasDeletedIsRenamedFromMyRooms() throws Exception {
        ownersRoom();
        RoomVO room = RoomDAO.getRoomById("g1@group.localhost");
        // Room type 1 puts the room among 我的群组, and addRoom is called again with the fetched
        // record to store the change.
        room.setRoomType(1); // a room of 我的群组
        RoomDAO.addRoom(room);
        ConversationDAO.deleteConversationById(room.getRoomId()); // deleted from the conversation list
        MyRoomListActivity rooms = Robolectric.buildActivity(MyRoomListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) rooms.findViewById(R.id.room_listview)).getRefreshableView();
        // The list loads later, so the test waits until it has at least one row beyond the
        // headers, then clicks that first row.
        ImTestEnv.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity chat = opened(rooms);
        chat.findViewById(R.id.ibtn_head_right).performClick();
        RoomSettingActivity settings = (RoomSettingActivity) opened(chat);
        TextView name = (TextView) settings.findViewById(R.id.conver_name_textview);
        ImTestEnv.await(() -> "种植户群".equals(name.getText().toString()));
        ((View) name.getParent()).performClick();
        assertEquals("g1@group.localhost", next(settings).getStringExtra("ID"));
        ((View) settings.findViewById(R.id.conver_description_textview).getParent()).performClick();
        assertEquals("g1@group.localhost", next(settings).getStringExtra("ID"));
    }
}
