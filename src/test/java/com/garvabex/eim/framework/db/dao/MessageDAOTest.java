/*
 * Opens the msg and conver databases from their create scripts before each test and closes them
 * after it. One test stores a text message and reads it back by umid: a second add with the same
 * ids must answer 0, and the count must stay 1. The other test checks that a state change reaches
 * the conversation's last message state only when it is for the conversation's newest message.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Messages kept in the msg database, and the conversation's last-message state that follows
 * the last message of the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDAOTest {

    @Before
    public void openDatabases() {
        Context app = RuntimeEnvironment.getApplication();
        EimCloud.setContext(app);
        EimCloud.setUserId("u1");
        // Both databases are opened, because the state update below is expected to change the
        // conversation row in conver as well as the message.
        DbFactory.getSqliteHelper("msg", app.getString(R.string.DB_SQLCIPHER_MSG_CREATE), "").open();
        DbFactory.getSqliteHelper("conver", app.getString(R.string.DB_SQLITE_CONVER_CREATE), "").open();
    }

    @After
    public void closeDatabases() {
        DbFactory.closeCacheDb();
    }

    /**
     * Builds a sent text message (fromMe 1, status 1) in a@localhost with a fixed create time.
     * Only the msg id, umid and content vary between calls.
     */
    private static MessageVO text(String msgId, String umid, String content) {
        MessageVO vo = new MessageVO();
        vo.setMsgID(msgId);
        vo.setUmid(umid);
        vo.setConverId("a@localhost");
        vo.setFromJID("u1@localhost/Android");
        vo.setFromMe(1);
        vo.setCreateTime(1500000000000L);
        vo.setMsgType(MsgType.getValue(MsgType.TEXT));
        vo.setMsgContent(content);
        vo.setStatus(1);
        return vo;
    }

    @Test
    public void storedMessageComesBackOnceByItsUmid() {
        // addMessage answers 1 for the new message and 0 for the repeat of m1/1001, and the stored
        // copy must keep the first content.
        assertEquals(1, MessageDAO.addMessage(text("m1", "1001", "你好")));
        assertEquals(0, MessageDAO.addMessage(text("m1", "1001", "again")));

        MessageVO stored = MessageDAO.getMessageByUmid("1001");
        assertEquals("m1", stored.getMsgID());
        assertEquals("你好", stored.getMsgContent());
        // The full long create time must come back unchanged from storage.
        assertEquals(1500000000000L, stored.getCreateTime());
        assertEquals(1, MessageDAO.getMessageCount("a@localhost"));
    }

    @Test
    public void onlyTheLastMessageMovesTheConversationState() {
        ConversationVO conversation = new ConversationVO();
        conversation.setConverId("a@localhost");
        conversation.setConverType(ConversationType.CHAT.ordinal());
        // The conversation is created before any message, so the state updates have a row to
        // change.
        ConversationDAO.createConversation(conversation);
        MessageDAO.addMessage(text("m1", "1001", "first"));
        // m2 is added after m1 with the same create time, and the test treats m2 as the
        // conversation's last message.
        MessageDAO.addMessage(text("m2", "1002", "second"));

        // m1 is not the last message, so the conversation stays at 1, the status both messages
        // were added with.
        MessageDAO.updateMessageById("m1", 3);
        assertEquals(1, ConversationDAO.getConversationById("a@localhost").getLastMsgState());

        // Changing m2 moves the conversation's last state to 3 and sets the message row's own
        // state to 3 too.
        MessageDAO.updateMessageById("m2", 3);
        assertEquals(3, ConversationDAO.getConversationById("a@localhost").getLastMsgState());
        assertEquals(3, MessageDAO.getMessageState("m2"));
    }
}
