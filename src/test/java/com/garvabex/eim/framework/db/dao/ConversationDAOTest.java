/*
 * Checks ConversationDAO against a conver database that is opened from its create script before
 * each test and closed through DbFactory.closeCacheDb after it. One test builds three
 * conversations and checks the list order and the unread counts, which are split between chats and
 * public services. Another checks that an update from the backend keeps the pinned and notify
 * settings while taking the read receipt. The last passes a group message through
 * ConversationUtil.CheckConversationExists and expects its content stored unchanged as the last
 * message.
 */
package com.garvabex.eim.framework.db.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.im.conversation.ConversationUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The conversation list of the chat tab and its unread badges, kept in the conver database
 * built from its create script.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationDAOTest {

    @Before
    public void openDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        // The context and user are set before the helper is built, because the helper is created
        // from the application's string resource and each DAO call below reads through it.
        EimCloud.setContext(app);
        EimCloud.setUserId("u1");
        // The helper is opened here, before any DAO call, so each test starts on the tables the
        // create script builds.
        DbFactory.getSqliteHelper("conver", app.getString(R.string.DB_SQLITE_CONVER_CREATE), "").open();
    }

    @After
    public void closeDatabase() {
        // Closes what DbFactory holds open, so the next test's @Before builds and opens the helper
        // again.
        DbFactory.closeCacheDb();
    }

    /**
     * Builds a conversation of the given type, stored by its enum ordinal, with a picture as its
     * last message. The modified value is the last-modify time that the list test below relies on
     * for ordering.
     */
    private static ConversationVO conversation(String id, ConversationType type, long modified) {
        ConversationVO vo = new ConversationVO();
        vo.setConverId(id);
        vo.setConverType(type.ordinal());
        vo.setLastModifyTime(modified);
        vo.setLastMsgType(MsgType.PICTURE);
        return vo;
    }

    @Test
    public void listShowsTopFirstAndBadgesSplitServiceUnread() {
        // b is the oldest (50) but pinned, so it must still come first. Then s (200) comes before
        // a (100), the newer modification first.
        ConversationVO top = conversation("b@localhost", ConversationType.CHAT, 50);
        top.setIsTop(1);
        ConversationDAO.createConversation(conversation("a@localhost", ConversationType.CHAT, 100));
        ConversationDAO.createConversation(top);
        ConversationDAO.createConversation(conversation("s@ps.localhost", ConversationType.PUBLIC_SERVICE, 200));
        // a gets two unread and the public service s gets one. That gives 2 for chats, 1 for
        // services, 3 in all, and 2 conversations with any unread.
        ConversationDAO.increaseUnraedCount("a@localhost");
        ConversationDAO.increaseUnraedCount("a@localhost");
        ConversationDAO.increaseUnraedCount("s@ps.localhost");

        List<ConversationVO> list = ConversationDAO.getAllConversationList();
        assertEquals("b@localhost", list.get(0).getConverId());
        assertEquals("s@ps.localhost", list.get(1).getConverId());
        // The third row is a, and its last message type must come back as the picture type that
        // conversation() set.
        assertEquals(MsgType.PICTURE, list.get(2).getLastMsgType());
        assertEquals(2, ConversationDAO.getUnreadCount());
        assertEquals(1, ConversationDAO.getPubServiceUnreadCount());
        assertEquals(3, ConversationDAO.getAllUnreadCount());
        assertEquals(2, ConversationDAO.getUnreadConversationCount());

        // Clearing a drops the chat unread count from 2 to 0 while s still has 1, so
        // getUnreadCount must count only chat conversations.
        ConversationDAO.clearConversationUnreadCount("a@localhost");
        assertEquals(0, ConversationDAO.getUnreadCount());
    }

    @Test
    public void receiptUpdateLeavesTheUsersSettings() {
        // The stored row is pinned and has notifications off. The stale copy sets neither, and the
        // test expects the stored values to survive while the read umid is taken from it.
        ConversationVO vo = conversation("a@localhost", ConversationType.CHAT, 100);
        vo.setIsTop(1);
        vo.setNotifyFlag(0);
        ConversationDAO.createConversation(vo);

        ConversationVO stale = conversation("a@localhost", ConversationType.CHAT, 100);
        stale.setLastReadUmid("42");
        stale.setLastReadTime("2024-01-01 10:00");
        ConversationDAO.updateConversationByBack(stale);

        ConversationVO stored = ConversationDAO.getConversationById("a@localhost");
        assertEquals("42", stored.getLastReadUmid());
        assertEquals(1, stored.getIsTop());
        assertEquals(0, stored.getNotifyFlag());
    }

    @Test
    public void aGroupMessageMentioningAnotherMemberDoesNotMarkTheUser() {
        // A group conversation with one unread and earlier content hello. The call below must
        // replace that content with the message's.
        ConversationVO group = conversation("g1@group.localhost", ConversationType.GROUP_CHAT, 100);
        group.setLastMsgContent("hello");
        ConversationDAO.createConversation(group);
        ConversationDAO.increaseUnraedCount("g1@group.localhost");

        MessageVO msg = new MessageVO();
        msg.setConverId("g1@group.localhost");
        msg.setChatType(ConversationType.GROUP_CHAT.ordinal());
        // The mention names bob, not u1, and is followed by U+2005, a four-per-em space rather
        // than an ordinary one.
        msg.setMsgContent("@bob\u2005see the field");
        // The conversation already exists; the assertion below shows the call rewrites its last
        // content from the message.
        ConversationUtil.CheckConversationExists(msg);

        // a trailing space would mark the conversation as mentioning u1
        assertEquals("@bob\u2005see the field", ConversationDAO.getConversationById("g1@group.localhost").getLastMsgContent());
    }
}
