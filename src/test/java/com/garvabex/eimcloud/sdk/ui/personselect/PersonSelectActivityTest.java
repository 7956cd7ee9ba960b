/*
 * Exercises PersonSelectActivity by building it from intents with the selectedids,
 * cancelableselectedids and maxcount extras, then reading the selected count, the result code and
 * the userIdList result. One test checks the top button's initial label on both
 * PersonSelectActivity and RoomSearchActivity. The longest test searches people through canned API
 * answers and picks two, returning their ids. It then stores a discussion group of them, opens its
 * chat and settings, and renames it. The rename screen finishes only after an MUC_SUBJECT_CHANGED
 * event is posted to the event center.
 */
package com.garvabex.eimcloud.sdk.ui.personselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import android.widget.EditText;
import android.widget.ListView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.MucEvent;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.group.RoomSearchActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;
import com.garvabex.eimcloud.sdk.ui.chat.mucsetting.ConvMUCSettingActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SetConverNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Picking people for a group: the fixed ids only use up places, the others can be taken off in the
 * selected panel, and confirming returns the picked ids; its and 搜索群's top button reads 取消 until a word is
 * typed; people found by search are picked for a discussion group, which its settings rename.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonSelectActivityTest {

    @Before
    public void login() {
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    @Test
    public void returnsThePickedPeople() {
        Intent intent = new Intent();
        // u1 is a fixed id and li and wang can be taken off. With maxcount 10, the one fixed id
        // uses up a place, leaving 9, and the two cancelable ids count as selected, which gives
        // 已选择(2/9).
        intent.putExtra("selectedids", "u1");
        intent.putExtra("cancelableselectedids", "li,wang");
        intent.putExtra("maxcount", 10);
        PersonSelectActivity activity = Robolectric.buildActivity(PersonSelectActivity.class, intent).setup().get();
        TextView tip = (TextView) activity.findViewById(R.id.selected_tv);
        assertEquals("已选择(2/9)", tip.getText().toString());

        // Clicking the panel shows the selected grid, and clicking its first tile takes one
        // cancelable id off, so the count drops to 1/9.
        activity.findViewById(R.id.selected_panel).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.selected_users_grid);
        grid.performItemClick(null, 0, 0);
        assertEquals("已选择(1/9)", tip.getText().toString());

        activity.findViewById(R.id.select_confirm_btn).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> ids = shadow.getResultIntent().getStringArrayListExtra("userIdList");
        // Only the remaining cancelable id is returned; the fixed u1 does not appear in
        // userIdList.
        assertEquals(1, ids.size());
    }

    @Test
    public void theTopButtonOfBothSearchScreensReadsCancelBeforeAWordIsTyped() {
        for (Class<? extends Activity> screen : Arrays.asList(PersonSelectActivity.class, RoomSearchActivity.class)) {
            // Both screens are given the same selectedids extra and must read 取消 while the search
            // box is empty.
            Activity search = Robolectric.buildActivity(screen, new Intent().putExtra("selectedids", "u1")).setup().get();
            assertEquals("取消", ((Button) search.findViewById(R.id.search_cancel_btn)).getText().toString());
        }
    }

    @Test
    public void discussionGroupOfPickedPeopleIsRenamed() throws Exception {
        Map<String, String> answers = new LinkedHashMap<>();
        // A search for li is answered with two people, li and lin, and an empty account is
        // answered with no data.
        answers.put("/api/user/get_user?account=li", "{\"state\":0,\"data\":[{\"userId\":\"li\",\"name\":\"李四\"},"
                + "{\"userId\":\"lin\",\"name\":\"林五\"}]}");
        answers.put("/api/user/get_user?account=", "{\"state\":0,\"data\":[]}");
        List<String> asked = new CopyOnWriteArrayList<>();
        ImTestEnv.api(answers, asked);
        List<String> calls = ImTestEnv.recordEngineCalls();

        Intent start = new Intent(); // as the chat tab's 发起聊天 opens it
        start.putExtra("selectedids", "u1");
        PersonSelectActivity pick = Robolectric.buildActivity(PersonSelectActivity.class, start).setup().get();
        EditText search = (EditText) pick.findViewById(R.id.common_search_edt);
        // The search for zz must end in the no-results toast before the real search for li is
        // made.
        search.setText("zz");
        pick.findViewById(R.id.search_cancel_btn).performClick();
        ImTestEnv.await(() -> "没有找到符合条件的人员".equals(ShadowToast.getTextOfLatestToast()));
        search.setText("li");
        pick.findViewById(R.id.search_cancel_btn).performClick();
        ListView found = (ListView) pick.findViewById(R.id.search_user_listview);
        ImTestEnv.await(() -> found.getAdapter().getCount() == 2);
        assertTrue(asked.toString(), asked.contains("/api/user/get_user?account=li"));
        // Both results are picked by position, and confirm returns their ids; sorting first makes
        // the check independent of the order returned.
        found.performItemClick(null, 0, 0);
        found.performItemClick(null, 1, 1);
        pick.findViewById(R.id.select_confirm_btn).performClick();
        List<String> picked = Shadows.shadowOf(pick).getResultIntent().getStringArrayListExtra("userIdList");
        Collections.sort(picked);
        assertEquals(Arrays.asList("li", "lin"), picked);

        // The group is stored by hand with all three members and an MUC_CHAT conversation, so the
        // chat and settings screens can load it.
        RoomVO room = new RoomVO(); // the group the engine keeps once the server made it of them
        room.setRoomId("m1@muc.localhost");
        room.setRoomName("李四、林五");
        RoomDAO.addRoom(room);
        for (String member : new String[] {"u1", "li", "lin"}) {
            RoomUserVO user = new RoomUserVO();
            user.setUserId(member + "@localhost");
            user.setRoomId(room.getRoomId());
            RoomUserDAO.insertRoomUser(room.getRoomId(), user);
        }
        ConversationVO group = new ConversationVO();
        group.setConverId(room.getRoomId());
        group.setConverType(ConversationType.MUC_CHAT.ordinal());
        group.setLastMsgContent("");
        ConversationDAO.createConversation(group);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationOpener.open(group, list);
        ChatActivity chat = (ChatActivity) opened(list);
        chat.findViewById(R.id.ibtn_head_right).performClick();
        ConvMUCSettingActivity settings = (ConvMUCSettingActivity) opened(chat);
        TextView name = (TextView) settings.findViewById(R.id.conver_name_textview);
        ImTestEnv.await(() -> "李四、林五".equals(name.getText().toString()));
        ((View) name.getParent()).performClick(); // the row holding the name
        SetConverNameActivity rename = (SetConverNameActivity) opened(settings);
        ((EditText) rename.findViewById(R.id.tv_convername)).setText("果园技术组");
        rename.findViewById(R.id.ibtn_head_right).performClick();
        // Saving the name sends updateMucSubject to the engine with the room id and new name, but
        // the rename screen stays open at this point.
        ImTestEnv.await(() -> calls.contains("updateMucSubject[m1@muc.localhost, 果园技术组]"));
        MucEvent renamed = new MucEvent(); // the server's new subject, as the engine passes it on
        renamed.setType(EventType.MUC_SUBJECT_CHANGED);
        renamed.setTo("m1@muc.localhost");
        EimCloud.getEventCenter().sendEvent(renamed);
        // The screen finishes only once the subject-changed event for this room is posted, and it
        // returns the new name in the NAME extra.
        ImTestEnv.await(rename::isFinishing);
        assertEquals("果园技术组", Shadows.shadowOf(rename).getResultIntent().getStringExtra("NAME"));
    }

    /** The screen that the given one started, as Android brings it up. */
    private static Activity opened(Activity from) throws ClassNotFoundException {
        // Unlike the room test's helper, this one lets ClassNotFoundException propagate to the
        // test instead of wrapping it.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }
}
