/*
 * Reads and writes the conversation table in the "conver" database through DbFactory. All queries
 * go through getList, getOne and getInt, which map rows with parse, swallow errors, and return an
 * empty list, null or 0 instead. Writes go through exec, which returns 1 or 0. Conversation kinds
 * are stored as ConversationType ordinals and message types as MsgType values.
 * updateConversationStateByMsgId also consults MessageDAO to decide whether a state change
 * concerns the latest message.
 */
package com.garvabex.eim.framework.db.dao;

import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表操作 (conver 库)
 */
public class ConversationDAO
{

    /** 会话表名 */
    public static final String TABLE_CONVERSATION_NAME = "AP_MOBILE_UUM_CONVERSATION";

    private static final String TAG = ConversationDAO.class.getSimpleName();

    /**
     * One column order is shared by the SELECT and by createConversation's 21 placeholders and
     * values. Adding or moving a column means changing all three together.
     */
    private static final String COLUMNS =
        "CONVERJID, DISPLAYNAME, USERNAMECHINESE, FIRSTLETTERS, LASTMODIFYTIME, LASTMSGTYPE, LASTMSGCONTENT, UNREADCOUNT, CONVERTYPE, ISTOP, PHOTOURL, BGPATH, NOTIFYFLAG, LASTMSGSTATE, ISSHOW, ISKICKED, LASTSENDUMID, LASTSENDTIME, LASTUMID, LASTREADUMID, LASTREADTIME";

    private static DbHelper getDb()
    {
        // The helper is looked up anew on every call rather than cached here.
        return DbFactory.getSqliteHelper("conver");
    }

    /**
     * 读取游标当前行
     */
    private static ConversationVO parse(Cursor cursor)
    {
        ConversationVO vo = new ConversationVO();
        // Columns are looked up by name, so the mapping does not depend on their position in the
        // SELECT.
        vo.setConverId(cursor.getString(cursor.getColumnIndex("CONVERJID")));
        vo.setDisplayUserName(cursor.getString(cursor.getColumnIndex("DISPLAYNAME")));
        vo.setUserNameChinese(cursor.getString(cursor.getColumnIndex("USERNAMECHINESE")));
        vo.setFirstLetters(cursor.getString(cursor.getColumnIndex("FIRSTLETTERS")));
        vo.setLastModifyTime(cursor.getLong(cursor.getColumnIndex("LASTMODIFYTIME")));
        // The stored integer is turned back into a MsgType; createConversation stores it with
        // MsgType.getValue.
        vo.setLastMsgType(MsgType.getMsgType(cursor.getInt(cursor.getColumnIndex("LASTMSGTYPE"))));
        vo.setLastMsgContent(cursor.getString(cursor.getColumnIndex("LASTMSGCONTENT")));
        vo.setUnreadMsgCount(cursor.getInt(cursor.getColumnIndex("UNREADCOUNT")));
        vo.setConverType(cursor.getInt(cursor.getColumnIndex("CONVERTYPE")));
        vo.setIsTop(cursor.getInt(cursor.getColumnIndex("ISTOP")));
        vo.setPhotoUrl(cursor.getString(cursor.getColumnIndex("PHOTOURL")));
        vo.setBgPath(cursor.getString(cursor.getColumnIndex("BGPATH")));
        vo.setNotifyFlag(cursor.getInt(cursor.getColumnIndex("NOTIFYFLAG")));
        vo.setLastMsgState(cursor.getInt(cursor.getColumnIndex("LASTMSGSTATE")));
        vo.setmIsShow(cursor.getInt(cursor.getColumnIndex("ISSHOW")));
        vo.setmIsKicked(cursor.getInt(cursor.getColumnIndex("ISKICKED")));
        vo.setLastSendUimd(cursor.getString(cursor.getColumnIndex("LASTSENDUMID")));
        vo.setLastSendTime(cursor.getString(cursor.getColumnIndex("LASTSENDTIME")));
        vo.setLastUmid(cursor.getString(cursor.getColumnIndex("LASTUMID")));
        vo.setLastReadUmid(cursor.getString(cursor.getColumnIndex("LASTREADUMID")));
        vo.setLastReadTime(cursor.getString(cursor.getColumnIndex("LASTREADTIME")));
        return vo;
    }

    private static List<ConversationVO> getList(String where, String[] args)
    {
        List<ConversationVO> list = new ArrayList<ConversationVO>();
        Cursor cursor = null;
        try
        {
            // Every where argument begins with a space, because it is appended directly after the
            // table name.
            cursor = getDb().query("SELECT " + COLUMNS + " FROM " + TABLE_CONVERSATION_NAME + where, args);
            if (cursor != null)
            {
                // A do-while is correct here because query() returns a cursor already on its first
                // row, or null when there are no rows.
                do
                {
                    list.add(parse(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged, so callers get whatever rows were read before it,
            // possibly none.
            Log.e(TAG, "getList:" + e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    private static ConversationVO getOne(String where, String[] args)
    {
        List<ConversationVO> list = getList(where, args);
        // Reads every matching row and keeps the first, or returns null when nothing matched or
        // the query failed.
        return list.size() > 0 ? list.get(0) : null;
    }

    private static int getInt(String sql, String[] args)
    {
        Cursor cursor = null;
        int count = 0;
        try
        {
            cursor = getDb().query(sql, args);
            if (cursor != null)
            {
                // Reads the first column of the first row. A failed query, or one returning no
                // row, leaves the result at 0.
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getInt:" + e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 执行更新语句
     *
     * @return 1:成功 0:失败
     */
    private static int exec(String sql, Object[] args)
    {
        try
        {
            // Returns 1 whenever the statement runs, even if its WHERE matched no row, because
            // execSQL reports no row count.
            getDb().exec(sql, args);
            return 1;
        }
        catch (Exception e)
        {
            Log.e(TAG, "exec:" + e.getMessage());
            return 0;
        }
    }

    /**
     * 新建会话, 已存在时覆盖
     *
     * @return 1:成功 0:失败
     */
    public static int createConversation(ConversationVO vo)
    {
        // INSERT OR REPLACE overwrites any existing row that conflicts on a unique constraint
        // instead of failing.
        String sql = "INSERT OR REPLACE INTO " + TABLE_CONVERSATION_NAME + " (" + COLUMNS
            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Values follow the COLUMNS order exactly.
        return exec(sql, new Object[] {vo.getConverId(), vo.getDisplayUserName(), vo.getUserNameChinese(), vo.getFirstLetters(),
            vo.getLastModifyTime(), MsgType.getValue(vo.getLastMsgType()), vo.getLastMsgContent(), vo.getUnreadMsgCount(),
            vo.getConverType(), vo.getIsTop(), vo.getPhotoUrl(), vo.getBgPath(), vo.getNotifyFlag(), vo.getLastMsgState(),
            vo.getmIsShow(), vo.getmIsKicked(), vo.getLastSendUimd(), vo.getLastSendTime(), vo.getLastUmid(),
            vo.getLastReadUmid(), vo.getLastReadTime()});
    }

    /**
     * 更新会话的全部字段
     *
     * @return 1:成功 0:失败
     */
    public static int updateConversation(ConversationVO vo)
    {
        String sql = "UPDATE " + TABLE_CONVERSATION_NAME
            + " SET DISPLAYNAME = ?, USERNAMECHINESE = ?, FIRSTLETTERS = ?, LASTMODIFYTIME = ?, LASTMSGTYPE = ?, LASTMSGCONTENT = ?, UNREADCOUNT = ?, CONVERTYPE = ?, ISTOP = ?, PHOTOURL = ?, BGPATH = ?, NOTIFYFLAG = ?, LASTMSGSTATE = ?, ISSHOW = ?, ISKICKED = ?, LASTSENDUMID = ?, LASTSENDTIME = ?, LASTUMID = ?, LASTREADUMID = ?, LASTREADTIME = ? WHERE CONVERJID = ?";
        // The conversation ID comes last because it binds to the WHERE placeholder.
        return exec(sql, new Object[] {vo.getDisplayUserName(), vo.getUserNameChinese(), vo.getFirstLetters(), vo.getLastModifyTime(),
            MsgType.getValue(vo.getLastMsgType()), vo.getLastMsgContent(), vo.getUnreadMsgCount(), vo.getConverType(), vo.getIsTop(),
            vo.getPhotoUrl(), vo.getBgPath(), vo.getNotifyFlag(), vo.getLastMsgState(), vo.getmIsShow(), vo.getmIsKicked(),
            vo.getLastSendUimd(), vo.getLastSendTime(), vo.getLastUmid(), vo.getLastReadUmid(), vo.getLastReadTime(),
            vo.getConverId()});
    }

    /**
     * 更新回执信息: 最后发送、最后已读的消息和时间
     */
    public static int updateConversationByBack(ConversationVO vo)
    {
        String sql = "UPDATE " + TABLE_CONVERSATION_NAME
            + " SET LASTSENDUMID = ?, LASTSENDTIME = ?, LASTREADUMID = ?, LASTREADTIME = ? WHERE CONVERJID = ?";
        return exec(sql, new Object[] {vo.getLastSendUimd(), vo.getLastSendTime(), vo.getLastReadUmid(), vo.getLastReadTime(),
            vo.getConverId()});
    }

    /**
     * 撤回消息后更新最后一条消息
     */
    public static int updateConversationByRevock(ConversationVO vo)
    {
        String sql = "UPDATE " + TABLE_CONVERSATION_NAME
            + " SET LASTMSGTYPE = ?, LASTMSGCONTENT = ?, LASTMODIFYTIME = ? WHERE CONVERJID = ?";
        return exec(sql, new Object[] {MsgType.getValue(vo.getLastMsgType()), vo.getLastMsgContent(), vo.getLastModifyTime(),
            vo.getConverId()});
    }

    public static int updateConversationContent(String converId, String content)
    {
        return exec("UPDATE " + TABLE_CONVERSATION_NAME + " SET LASTMSGCONTENT = ? WHERE CONVERJID = ?",
            new Object[] {content, converId});
    }

    public static int updateConversationName(String converId, String name)
    {
        return exec("UPDATE " + TABLE_CONVERSATION_NAME + " SET DISPLAYNAME = ? WHERE CONVERJID = ?",
            new Object[] {name, converId});
    }

    /**
     * 消息状态变化时, 若它是所在会话的最后一条消息, 同步会话的最后消息状态
     *
     * @param msgId 消息ID或UMID
     */
    public static int updateConversationStateByMsgId(String msgId, int state)
    {
        // The ID is tried first as a message ID, with 0 as the second argument, and then as a
        // UMID.
        MessageVO msg = MessageDAO.getMessageVO(msgId, 0);
        if (msg == null)
        {
            msg = MessageDAO.getMessageByUmid(msgId);
        }
        // Only a change to the conversation's most recent message updates the conversation. Any
        // other message, or one with no message ID, returns 0.
        if (msg.getMsgID() == null || !msg.getMsgID().equals(MessageDAO.getLastOneMessageId(msg.getConverId())))
        {
            return 0;
        }
        return exec("UPDATE " + TABLE_CONVERSATION_NAME + " SET LASTMSGSTATE = ? WHERE CONVERJID = ?",
            new Object[] {state, JidUtil.getDisplayJID(msg.getConverId())});
    }

    public static int increaseUnraedCount(String converId)
    {
        // The increment happens inside SQL, so no separate read of the old count is needed.
        return exec("UPDATE " + TABLE_CONVERSATION_NAME + " SET UNREADCOUNT = UNREADCOUNT + 1 WHERE CONVERJID = ?",
            new Object[] {converId});
    }

    public static int clearConversationUnreadCount(String converId)
    {
        return exec("UPDATE " + TABLE_CONVERSATION_NAME + " SET UNREADCOUNT = 0 WHERE CONVERJID = ?", new Object[] {converId});
    }

    public static int deleteConversationById(String converId)
    {
        return exec("DELETE FROM " + TABLE_CONVERSATION_NAME + " WHERE CONVERJID = ?", new Object[] {converId});
    }

    public static ConversationVO getConversationById(String converId)
    {
        return getOne(" WHERE CONVERJID = ?", new String[] {String.valueOf(converId)});
    }

    /**
     * 显示中的会话, 置顶的在前, 其余按最后修改时间倒序
     */
    public static List<ConversationVO> getAllConversationList()
    {
        // Pinned conversations come first, since ISTOP DESC sorts before the time order, and the
        // rest follow newest first.
        return getList(" WHERE ISSHOW = ? ORDER BY ISTOP DESC, LASTMODIFYTIME DESC",
            new String[] {String.valueOf(ConversationVO.CONVER_IS_SHOW)});
    }

    public static List<ConversationVO> getPubServiceConversationList()
    {
        return getList(" WHERE CONVERTYPE = ? ORDER BY LASTMODIFYTIME DESC", typeArg(ConversationType.PUBLIC_SERVICE));
    }

    private static String[] typeArg(ConversationType type)
    {
        // Conversation types are stored by enum ordinal, so reordering ConversationType constants
        // would change which rows these filters match.
        return new String[] {String.valueOf(type.ordinal())};
    }

    /** 群通知会话 */
    public static ConversationVO getConversationByGroupNotice()
    {
        return getOne(" WHERE CONVERTYPE = ?", typeArg(ConversationType.GROUP_SYSTEM_MESSAGE));
    }

    /** 群组系统消息会话, 即群通知会话 */
    public static ConversationVO getRoomSystemMsgConversation()
    {
        // Returns the same row as getConversationByGroupNotice.
        return getConversationByGroupNotice();
    }

    /** 应用通知会话 */
    public static ConversationVO getAppSystemMsgConversation()
    {
        return getOne(" WHERE CONVERTYPE = ?", typeArg(ConversationType.APP_SYSTEM_MESSAGE));
    }

    /** 新的好友会话 */
    public static ConversationVO getFriendSystemMsgConversation()
    {
        return getOne(" WHERE CONVERTYPE = ?", typeArg(ConversationType.FRIEND_SYSTEM_MESSAGE));
    }

    /**
     * 会话列表(不含服务号)的未读消息数
     */
    public static int getUnreadCount()
    {
        // Counts only visible conversations and leaves out service-account ones;
        // getPubServiceUnreadCount counts the latter, without the visibility filter.
        return getInt("SELECT SUM(UNREADCOUNT) FROM " + TABLE_CONVERSATION_NAME + " WHERE ISSHOW = ? AND CONVERTYPE <> ?",
            new String[] {String.valueOf(ConversationVO.CONVER_IS_SHOW), String.valueOf(ConversationType.PUBLIC_SERVICE.ordinal())});
    }

    /**
     * 服务号的未读消息数
     */
    public static int getPubServiceUnreadCount()
    {
        return getInt("SELECT SUM(UNREADCOUNT) FROM " + TABLE_CONVERSATION_NAME + " WHERE CONVERTYPE = ?",
            typeArg(ConversationType.PUBLIC_SERVICE));
    }

    /**
     * 全部会话的未读消息数
     */
    public static int getAllUnreadCount()
    {
        // Sums across every row, visible or hidden and of any type.
        return getInt("SELECT SUM(UNREADCOUNT) FROM " + TABLE_CONVERSATION_NAME, null);
    }

    /**
     * 有未读消息的会话数
     */
    public static int getUnreadConversationCount()
    {
        // Counts conversations rather than messages; for example, two conversations with 3 and 5
        // unread give 2.
        return getInt("SELECT COUNT(*) FROM " + TABLE_CONVERSATION_NAME + " WHERE UNREADCOUNT > 0", null);
    }
}
