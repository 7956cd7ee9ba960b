/*
 * Stores and reads chat messages in one SQLite table through static methods. Each method gets the
 * helper registered under "msg" from DbFactory and runs its own statement. Reads build the SQL
 * text with String.format and pass quoted values through escape; writes bind their values as
 * parameters. Rows become MessageVO objects through one of two private mappers. A conversation's
 * order is UMID, then MSG_ORDER_ID, which addMessage assigns on insert. Failures are caught and
 * logged, and the method returns 0, -1, null or an empty string instead of throwing.
 */
package com.garvabex.eim.framework.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 消息表操作
 *
 */
public class MessageDAO
{

    /** 消息表名 */
    public static final String TBALE_MESSAGE_NAME = "AP_MOBILE_UUM_MESSAGE";

    /**
     * Read only by clearAllHistory, which empties this table after the message table.
     */
    private static final String CONVERSATION_TABLE_NAME = "AP_MOBILE_UUM_CONVERSATION";

    /**
     * Most log calls use this tag, but several update methods pass their own text as the tag
     * instead.
     */
    private static final String TAG = MessageDAO.class.getSimpleName();

    /**
     * 转义SQL字符串常量中的单引号
     *
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escape(String value)
    {
        // Doubling each single quote keeps the value inside a '...' SQL literal; for example
        // O'Neil becomes O''Neil. String.valueOf turns a null argument into the four-letter text
        // null, so the query compares against that text instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 清空消息历史
     *
     */
    public static void clearAllHistory(Context mContext)
    {
        try
        {
            // Both deletes run inside one try. If the first delete throws, the conversation table
            // is left untouched and the failure is only logged.
            DbHelper db = DbFactory.getSqliteHelper("msg");
            db.exec("delete from " + TBALE_MESSAGE_NAME);
            db.exec("delete from " + CONVERSATION_TABLE_NAME);
        }
        catch (Exception e)
        {
            Log.e(TAG, "clearAllHistory:" + e.getMessage());
        }

    }

    /**
     * 增加一条消息
     *
     * @param msgVO msgVO
     * @return 1:success
     *         0:fail
     */
    public static int addMessage(MessageVO msgVO)
    {
        // Stays 0 when a row with this ID already exists or when the insert throws. It becomes 1
        // only after an insert statement has run.
        int result = 0;

        // The lookup is only a duplicate check, so chatType 0 is passed and only null versus
        // non-null matters. It runs before an ID is generated, so an empty or null ID is looked up
        // as given ('' or the text null).
        MessageVO msg = getMessageVO(msgVO.getMsgID(), 0);

        // A duplicate ID skips the insert entirely and returns 0. Nothing in the existing row is
        // changed.
        if (msg == null)
        {

            if (msgVO.getMsgID() == null || "".equals(msgVO.getMsgID()))
            {
                // The generated UUID is written back into the caller's object, so after the call
                // the caller holds the MSGID that was stored.
                msgVO.setMsgID(UUID.randomUUID().toString());
            }

            // The helper is obtained outside the try, so an exception from DbFactory here reaches
            // the caller instead of being logged.
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

            try
            {


                // 如果UMID 是空值 则不能在数据库中插入这个空值。
                if (msgVO.getUmid() != null && msgVO.getUmid().length() != 0)
                {

                    // MSG_ORDER_ID is computed inside the insert as one more than the current
                    // table maximum, so rows keep their insertion order even when they share a
                    // UMID. For example, with a stored maximum of 41 the new row gets 42. On an
                    // empty table max() is NULL, so ifnull makes the very first row's order id 1.
                    // The array below must hold 20 values in the same order
                    // as the 20 placeholders; the subquery column takes no value.
                    String sqlCmd =
                        String
                            .format(
                                "INSERT INTO %s (MSGID, NAME, UMID, MSG_ORDER_ID, CONVERID, CREATE_TIME, FROMJID, MSG_STATE, MSG_CONTENT, MSG_TYPE, MD5, MIMETYPE, URL, FILESIZE, ISREAD, FROMME, MSG_DATA1, MSG_DATA2, DURATION, RECEIPT, AVATAR)  VALUES (?, ?,  ?, (select ifnull(max(MSG_ORDER_ID), 0) + 1 from %s)  ,?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                TBALE_MESSAGE_NAME, TBALE_MESSAGE_NAME);
                    // The value object's getters do not match the column names one to one.
                    // getIsPlayed fills ISREAD and getPath fills MSG_DATA1. The mappers below read
                    // these columns back into setIsPlayed and setPath, so the two sides must
                    // change together.
                    Object[] mValue = new Object[] {msgVO.getMsgID(), msgVO.getName(), msgVO.getUmid(), msgVO.getConverId(), msgVO.getCreateTime(),
                        msgVO.getFromJID(), msgVO.getStatus(), msgVO.getMsgContent(), msgVO.getMsgType(), msgVO.getMd5(), msgVO.getMimeType(),
                        msgVO.getUrl(), msgVO.getFilesize(), msgVO.getIsPlayed(), msgVO.getFromMe(), msgVO.getPath(), msgVO.getMsgData2(),
                        msgVO.getDuration(), msgVO.getReceipt(), msgVO.getAvatar()};
                    // Parameters are bound rather than formatted in, so message text containing
                    // quotes needs no escaping here.
                    dbHelper.exec(sqlCmd, mValue);

                }
                else
                {
                    // Without a UMID, the row takes the largest UMID already stored, so ORDER BY
                    // UMID sorts it among the newest messages. If the UMID stayed NULL it would
                    // sort first. The array has 19 values because UMID and MSG_ORDER_ID both come
                    // from subqueries. On an empty table UMID becomes NULL and MSG_ORDER_ID 1. updateMessageUIdById
                    // can later overwrite the taken UMID.
                    String sqlCmd =
                        String
                            .format(
                                "INSERT INTO %s (MSGID, NAME, UMID, MSG_ORDER_ID, CONVERID, CREATE_TIME, FROMJID, MSG_STATE, MSG_CONTENT, MSG_TYPE, MD5, MIMETYPE, URL, FILESIZE, ISREAD, FROMME, MSG_DATA1, MSG_DATA2, DURATION, RECEIPT, AVATAR)  VALUES (?, ?, (select max(UMID) from %s), (select ifnull(max(MSG_ORDER_ID), 0) + 1 from %s)  ,?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                TBALE_MESSAGE_NAME, TBALE_MESSAGE_NAME, TBALE_MESSAGE_NAME);
                    // This is the same column mapping as the branch above, minus UMID. Nineteen
                    // values fill the nineteen remaining placeholders in order.
                    Object[] mValue = new Object[] {msgVO.getMsgID(), msgVO.getName(), msgVO.getConverId(), msgVO.getCreateTime(), msgVO.getFromJID(),
                        msgVO.getStatus(), msgVO.getMsgContent(), msgVO.getMsgType(), msgVO.getMd5(), msgVO.getMimeType(), msgVO.getUrl(),
                        msgVO.getFilesize(), msgVO.getIsPlayed(), msgVO.getFromMe(), msgVO.getPath(), msgVO.getMsgData2(), msgVO.getDuration(),
                        msgVO.getReceipt(), msgVO.getAvatar()};
                    dbHelper.exec(sqlCmd, mValue);
                }


                // Reached only if exec returned normally. Zero affected rows cannot happen for an
                // insert that did not throw.
                result = 1;
            }
            catch (Exception e)
            {
                Log.e(TAG, "add message catch an exception. ==> " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 某个会话所对应的信息数目
     *
     * @param chatJID chatJID
     * @return int
     */
    public static int getMessageCount(String chatJID)
    {
        // Counts the rows whose CONVERID equals the argument. getLastOneMessage(String) and
        // getLastOneMessageId use the count to compute the offset of the newest row.
        Cursor cursor = null;
        int count = 0;
        // The elapsed time is logged on both the success path and the failure path.
        long start = System.currentTimeMillis();
        try
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            String sql = "";
            sql = String.format("SELECT COUNT(MSGID) FROM %s WHERE CONVERID='%s'", TBALE_MESSAGE_NAME, escape(chatJID));

            cursor = dbHelper.query(sql);
            Log.d(TAG, "msg count time:" + (System.currentTimeMillis() - start) + "ms");
            // The count is read from column 0 without moving the cursor. This relies on query
            // returning a cursor already on its first row, or null when there is no row; every
            // cursor reader in this class makes the same assumption.
            if (cursor != null)
            {
                count = cursor.getInt(0);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "getMessageCount:" + ex.getMessage());
            Log.d(TAG, "msg count time:" + (System.currentTimeMillis() - start) + "ms");
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Returns 0 for an unknown conversation, a null cursor or a failed query, so callers
        // cannot tell an empty conversation from an error.
        return count;

    }

    /**
     * 获取消息数目
     *
     * @return int
     */
    public static int getMessageCount()
    {
        // Counts all messages in the table. getLastOneMessage() uses this count as its LIMIT
        // offset.
        Cursor cursor = null;
        int count = 0;
        try
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            String sql = "";

            sql = String.format("SELECT COUNT(MSGID) FROM %s", TBALE_MESSAGE_NAME);

            cursor = dbHelper.query(sql);

            if (cursor != null)
            {
                count = cursor.getInt(0);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "getMessageCount:" + ex.getMessage());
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
     * 获取消息状态
     *
     * @param msgID msgID
     * @return int
     */
    public static int getMessageState(String msgID)
    {
        // Looks up MSG_STATE by MSGID. It returns 0 when no row comes back and -1 when the query
        // throws.
        Cursor cursor = null;
        int state = 0;
        try
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            String sql = "";

            sql = String.format("SELECT MSG_STATE FROM %s WHERE MSGID='%s'", TBALE_MESSAGE_NAME, escape(msgID));

            cursor = dbHelper.query(sql);

            if (cursor != null)
            {
                state = cursor.getInt(0);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "getMessageState:" + ex.getMessage());
            // Returning inside catch still runs the finally block, so the cursor is closed before
            // -1 reaches the caller.
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * 获取消息已读状态
     *
     * @param umid umid
     * @return int
     */
    public static int getMessageIsRead(String umid)
    {
        // Reads ISREAD by UMID. Rows inserted without their own UMID copy the table's largest
        // UMID, so several rows can match; the value comes from whichever row the cursor presents
        // first.
        Cursor cursor = null;
        int state = 0;
        try
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            String sql = "";

            sql = String.format("SELECT ISREAD FROM %s WHERE UMID='%s'", TBALE_MESSAGE_NAME, escape(umid));

            cursor = dbHelper.query(sql);

            if (cursor != null)
            {
                state = cursor.getInt(0);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "getMessageIsRead:" + ex.getMessage());
            // -1 means the query threw, while 0 covers both "not read" and "no such UMID".
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return state;
    }


    /**
     * 根据UMID获取消息状态
     *
     * @param umid umid
     * @return int
     */
    public static int getMessageStateByUmid(String umid)
    {
        // Behaves like getMessageState but matches on UMID. The first matching row decides when
        // several rows share a UMID. Its error log reuses the getMessageState label.
        Cursor cursor = null;
        int state = 0;
        try
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            String sql = "";

            sql = String.format("SELECT MSG_STATE FROM %s WHERE UMID='%s'", TBALE_MESSAGE_NAME, escape(umid));

            cursor = dbHelper.query(sql);

            if (cursor != null)
            {
                state = cursor.getInt(0);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "getMessageState:" + ex.getMessage());
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * 通过umid统计状态大于0的消息数目
     *
     * @param umid umid
     * @return int
     */
    public static int getMessageUMIDCount(String umid)
    {

        // Counts rows with this UMID whose MSG_STATE is above 0. Rows at state 0 or below are not
        // counted, so a result of 0 does not mean the UMID is absent.
        Cursor cursor = null;
        int count = 0;

        try
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            String sql = String.format("SELECT COUNT(*) FROM %s WHERE UMID='%s' AND MSG_STATE > 0", TBALE_MESSAGE_NAME, escape(umid));
            cursor = dbHelper.query(sql);

            if (cursor != null)
            {
                count = cursor.getInt(0);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "getMessageUMIDCount:" + ex.getMessage());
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
     * 通过mid 统计消息数目，用于判断某个消息是否存在
     *
     * @param mid mid
     * @return int
     */
    public static int getMessageMIDCount(String mid)
    {

        // Any count above 0 means the MSGID is present. Failures also yield 0, the same as "not
        // found".
        Cursor cursor = null;
        int count = 0;

        try
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            String sql = String.format("SELECT COUNT(*) FROM %s WHERE MSGID='%s'", TBALE_MESSAGE_NAME, escape(mid));
            cursor = dbHelper.query(sql);

            if (cursor != null)
            {
                count = cursor.getInt(0);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "getMessageMIDCount:" + ex.getMessage());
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
     * 创建一个 MessageVO 实例。
     *
     * @param cursor cursor
     * @param chatType chatType
     * @return MessageVO
     */
    private static MessageVO getMessageVO(Cursor cursor, int chatType)
    {

        // Reads the current cursor row by column name. Any column missing from the caller's SELECT
        // makes getColumnIndex return -1 and the getter throw. For that reason, each query that
        // feeds this mapper selects exactly these twenty columns. The mapper never moves the
        // cursor; callers do that.
        MessageVO vo = new MessageVO();

        String msgID = cursor.getString(cursor.getColumnIndex("MSGID"));
        String umid = cursor.getString(cursor.getColumnIndex("UMID"));
        String converID = cursor.getString(cursor.getColumnIndex("CONVERID"));
        // CREATE_TIME is read as text and parsed. A NULL or non-numeric value throws
        // NumberFormatException, which the calling method catches and logs.
        long createTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("CREATE_TIME")));
        int status = cursor.getInt(cursor.getColumnIndex("MSG_STATE"));
        String msgContent = cursor.getString(cursor.getColumnIndex("MSG_CONTENT"));
        int msgType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));
        int msgIsRead = cursor.getInt(cursor.getColumnIndex("ISREAD"));
        int duration = cursor.getInt(cursor.getColumnIndex("DURATION"));
        String MD5 = cursor.getString(cursor.getColumnIndex("MD5"));
        String MIMETYPE = cursor.getString(cursor.getColumnIndex("MIMETYPE"));
        String URL = cursor.getString(cursor.getColumnIndex("URL"));
        long FILESIZE = cursor.getLong(cursor.getColumnIndex("FILESIZE"));
        String path = cursor.getString(cursor.getColumnIndex("MSG_DATA1"));
        String MSG_DATA2 = cursor.getString(cursor.getColumnIndex("MSG_DATA2"));
        // The empty string is only a placeholder; it is replaced by the NAME column a few lines
        // below.
        String name = "";
        String fromJID = cursor.getString(cursor.getColumnIndex("FROMJID"));

        int fromMe = cursor.getInt(cursor.getColumnIndex("FROMME"));
        name = cursor.getString(cursor.getColumnIndex("NAME")); // 昵称
        int receipt = cursor.getInt(cursor.getColumnIndex("RECEIPT"));
        String avatar = cursor.getString(cursor.getColumnIndex("AVATAR"));

        vo.setAvatar(avatar);
        vo.setFromMe(fromMe);
        // The conversation ID fills both the recipient and the conversation fields, because the
        // table has no separate recipient column.
        vo.setToJID(converID);
        vo.setConverId(converID);
        vo.setStatus(status);
        // Every loaded row is flagged as uploaded, whatever its state or URL.
        vo.setUploaded(true);
        vo.setUrl(URL);
        vo.setMimeType(MIMETYPE);
        vo.setFilesize(FILESIZE);
        vo.setPath(path);
        vo.setMd5(MD5);
        vo.setDuration(duration);
        vo.setChatType(chatType);
        vo.setName(name);
        vo.setReceipt(receipt);
        // ISREAD is mapped back into isPlayed, mirroring addMessage, which stores getIsPlayed into
        // ISREAD.
        vo.setIsPlayed(msgIsRead);
        vo.setUmid(umid);
        vo.setCreateTime(createTime);


        // When chatType is non-zero and the row came from someone else, the sender is the text
        // after the first slash. For example, room@host/alice becomes alice. Outgoing rows,
        // chatType 0 and JIDs without a slash keep the full value. A NULL FROMJID throws at split,
        // and the caller's catch absorbs it.
        String[] fromJIDB = fromJID.split("/");
        if (chatType != 0 && fromJIDB.length > 1)
        {
            if (fromMe == 0)
            {
                // 不是我发的信息,取"/"后面的帐号
                String userJID = fromJIDB[1];
                vo.setFromJID(userJID);
            }
            else
            {
                // 是我发的信息，直接设
                vo.setFromJID(fromJID);
            }

        }
        else
        {
            vo.setFromJID(fromJID);
        }
        vo.setMsgType(msgType);
        vo.setMsgID(msgID);
        vo.setChatType(chatType);
        vo.setMsgContent(msgContent);
        vo.setMsgData2(MSG_DATA2);
        return vo;
    }

    /**
     * 通过ID获取MessageVO对象
     *
     * @param msgID msgID
     * @param chatType chatType
     * @return MessageVO
     */
    public static MessageVO getMessageVO(String msgID, int chatType)
    {
        // Loads a single message by MSGID. It returns null when there is no row or the query
        // throws; the stack trace is printed rather than logged.
        DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

        Cursor cursor = null;
        try
        {
            String sql =
                String
                    .format(
                        "SELECT msg.MSGID,msg.NAME,msg.UMID, msg.CONVERID, msg.CREATE_TIME, msg.MSG_STATE, msg.MSG_CONTENT, msg.MSG_TYPE, msg.ISREAD, msg.MD5, msg.MIMETYPE, msg.URL, msg.FILESIZE, msg.FROMME,msg.FROMJID , msg.MSG_DATA1, msg.MSG_DATA2 , msg.DURATION, msg.RECEIPT, msg.AVATAR FROM %s msg WHERE msg.MSGID='%s'",
                        TBALE_MESSAGE_NAME, escape(msgID));
            cursor = dbHelper.query(sql);

            if (cursor == null)
            {
                return null;
            }

            // The mapper runs before the finally block closes the cursor, because the return
            // expression is evaluated first.
            return getMessageVO(cursor, chatType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取某一会话的消息列表 滚动时每次加载
     *
     * @param conversationId conversationId
     * @param offset offset
     * @param size size
     * @param chatType chatType
     * @return List
     */
    public static List<MessageVO> getRoomNoticeMessageList(final String conversationId, final int offset, final int size, final int chatType)
    {

        // Returns one page of a conversation with the largest UMID first. In SQLite, "limit
        // offset,size" skips offset rows and takes size rows, so offset 20 and size 10 yield the
        // 21st to 30th newest. Rows sharing a UMID have no secondary sort here.
        if (conversationId != null)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            List<MessageVO> converList = null;

            Cursor cursor = null;
            try
            {
                String sql =
                    String.format(
                        "SELECT msg.MSGID,msg.NAME,msg.UMID, msg.CONVERID, msg.CREATE_TIME, msg.MSG_STATE, msg.MSG_CONTENT, msg.MSG_TYPE, msg.ISREAD, msg.MD5, msg.MIMETYPE, msg.URL, msg.FILESIZE, msg.FROMME,msg.FROMJID , msg.MSG_DATA1 , msg.MSG_DATA2 , msg.DURATION, msg.RECEIPT,msg.AVATAR FROM %s msg WHERE msg.CONVERID='%s' ORDER BY UMID DESC limit "
                            + offset + "," + size, TBALE_MESSAGE_NAME, escape(conversationId));
                cursor = dbHelper.query(sql);

                if (cursor == null)
                {
                    // converList is still null at this point, so an empty page comes back as null
                    // rather than as an empty list.
                    return converList;
                }

                converList = new ArrayList<MessageVO>();
                do
                {
                    MessageVO vo = getMessageVO(cursor, chatType);
                    // The conversation ID from the argument replaces the one read from the row.
                    // Both are equal, because the WHERE clause filters on it.
                    vo.setConverId(conversationId);

                    converList.add(vo);
                } while (cursor.moveToNext());
            }
            catch (Exception e)
            {
                // If mapping a later row throws, the list built so far is still returned at the
                // end. A page can therefore come back shorter than the rows that matched.
                Log.e(TAG, "getAllMessageList()" + conversationId + " catch an exception. ==> " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }


            }
            return converList;
        }

        return null;
    }


    /**
     * 获取某一会话的消息列表 滚动时每次加载
     *
     * @param conversationId conversationId
     * @param offset offset
     * @param size size
     * @param chatType chatType
     * @return List
     */
    public static List<MessageVO> getFriendNoticeMessageList(final String conversationId, final int offset, final int size, final int chatType)
    {

        // Builds the same descending, paged query and the same mapping as
        // getRoomNoticeMessageList, and returns null in the same cases.
        if (conversationId != null)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            List<MessageVO> converList = null;

            Cursor cursor = null;
            try
            {
                String sql =
                    String.format(
                        "SELECT msg.MSGID,msg.NAME,msg.UMID, msg.CONVERID, msg.CREATE_TIME, msg.MSG_STATE, msg.MSG_CONTENT, msg.MSG_TYPE, msg.ISREAD, msg.MD5, msg.MIMETYPE, msg.URL, msg.FILESIZE, msg.FROMME,msg.FROMJID , msg.MSG_DATA1 , msg.MSG_DATA2 , msg.DURATION, msg.RECEIPT,msg.AVATAR FROM %s msg WHERE msg.CONVERID='%s' ORDER BY UMID DESC limit "
                            + offset + "," + size, TBALE_MESSAGE_NAME, escape(conversationId));
                cursor = dbHelper.query(sql);

                if (cursor == null)
                {
                    return converList;
                }

                converList = new ArrayList<MessageVO>();
                do
                {
                    MessageVO vo = getMessageVO(cursor, chatType);
                    vo.setConverId(conversationId);

                    converList.add(vo);
                } while (cursor.moveToNext());
            }
            catch (Exception e)
            {
                Log.e(TAG, "getAllMessageList()" + conversationId + " catch an exception. ==> " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }


            }
            return converList;
        }

        return null;
    }

    /**
     * 获取某一会话的消息列表 滚动时每次加载
     *
     * @param converastionId converastionId
     * @param offset offset
     * @param size size
     * @param chatType chatType
     * @return List
     */
    public static List<MessageVO> getMessageList(String converastionId, int offset, int size, int chatType)
    {

        // Pages a conversation oldest-first by UMID, then MSG_ORDER_ID, so rows that share a UMID
        // stay in insertion order. The offset counts from the oldest message. The elapsed time is
        // logged whenever the ID is non-null.
        long start = System.currentTimeMillis();
        if (converastionId != null)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            List<MessageVO> converList = null;

            Cursor cursor = null;
            try
            {
                String sql =
                    String.format(
                        "SELECT msg.MSGID,msg.NAME,msg.UMID, msg.CONVERID, msg.CREATE_TIME, msg.MSG_STATE, msg.MSG_CONTENT, msg.MSG_TYPE, msg.ISREAD, msg.MD5, msg.MIMETYPE, msg.URL, msg.FILESIZE, msg.FROMME,msg.FROMJID , msg.MSG_DATA1, msg.MSG_DATA2 , msg.DURATION, msg.RECEIPT, msg.AVATAR"
                            + " FROM %s msg WHERE msg.CONVERID='%s' ORDER BY UMID,MSG_ORDER_ID limit " + offset + "," + size, TBALE_MESSAGE_NAME,
                        escape(converastionId));
                cursor = dbHelper.query(sql);

                // A null cursor leaves converList null. Execution still reaches the timing log and
                // returns null, instead of returning early like the sibling methods.
                if (cursor != null)
                {
                    converList = new ArrayList<MessageVO>();
                    do
                    {
                        MessageVO vo = getMessageVO(cursor, chatType);

                        converList.add(vo);
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "getAllMessageList()" + converastionId + " catch an exception. ==> " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }


            }
            Log.d(TAG, "msg list time:" + (System.currentTimeMillis() - start) + "ms");
            return converList;
        }
        return null;
    }


    /**
     * 获取某一会话的消息列表 滚动时每次加载
     *
     * @param converastionId converastionId
     * @param offset offset
     * @param size size
     * @param chatType chatType
     * @return List
     */
    public static List<MessageVO> getMessageVOList(final String converastionId, final int offset, final int size, final int chatType)
    {

        // Uses the same ascending, paged query as getMessageList but logs no timing. A null cursor
        // returns null straight away.
        if (converastionId != null)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            List<MessageVO> converList = null;

            Cursor cursor = null;
            try
            {
                String sql =
                    String.format(
                        "SELECT msg.MSGID,msg.NAME,msg.UMID, msg.CONVERID, msg.CREATE_TIME, msg.MSG_STATE, msg.MSG_CONTENT, msg.MSG_TYPE, msg.ISREAD, msg.MD5, msg.MIMETYPE, msg.URL, msg.FILESIZE, msg.FROMME,msg.FROMJID , msg.MSG_DATA1 , msg.MSG_DATA2 , msg.DURATION, msg.RECEIPT, msg.AVATAR"
                            + " FROM %s msg WHERE msg.CONVERID='%s' ORDER BY UMID,MSG_ORDER_ID limit " + offset + "," + size, TBALE_MESSAGE_NAME,
                        escape(converastionId));
                cursor = dbHelper.query(sql);

                if (cursor == null)
                {
                    return converList;
                }

                converList = new ArrayList<MessageVO>();
                do
                {
                    MessageVO vo = getMessageVO(cursor, chatType);

                    converList.add(vo);
                } while (cursor.moveToNext());
            }
            catch (Exception e)
            {
                Log.e(TAG, "getAllMessageList()" + converastionId + " catch an exception. ==> " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }


            }
            return converList;
        }

        return null;
    }

    /**
     * 获取消息列表中的最后一条消息的UMID
     *
     * @return String
     */
    public static String getLastOneMessage()
    {
        // Finds the newest message's UMID by counting the rows and then reading the row at offset
        // count-1 in ascending order. For example, 50 rows give "limit 49,1", which is the 50th
        // row. An empty table gives "limit 0,1", which returns nothing and leaves null.
        String UMID = null;

        // The count comes from a separate query beforehand, so the offset reflects the table at
        // that moment. If the count fails it returns 0, and the offset then selects the oldest row
        // instead of the newest.
        int counts = getMessageCount();
        DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

        Cursor cursor = null;
        try
        {
            String sql =
                String.format(
                    "SELECT msg.MSGID,msg.NAME,msg.UMID, msg.CONVERID, msg.CREATE_TIME, msg.MSG_STATE, msg.MSG_CONTENT, msg.MSG_TYPE, msg.ISREAD, msg.MD5, msg.MIMETYPE, msg.URL, msg.FILESIZE, msg.FROMME,msg.FROMJID , msg.MSG_DATA1 , msg.DURATION, msg.RECEIPT, msg.AVATAR"
                        + " FROM %s msg ORDER BY UMID,MSG_ORDER_ID limit " + (counts > 0 ? (counts - 1) : 0) + "," + 1, TBALE_MESSAGE_NAME);
            cursor = dbHelper.query(sql);

            if (cursor == null)
            {
                return UMID;
            }
            // With LIMIT 1 the loop body runs at most once. The loop form simply keeps the last
            // value read.
            do
            {
                UMID = cursor.getString(cursor.getColumnIndex("UMID"));

            } while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            Log.e(TAG, "getLastOneMessage() catch an exception" + e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return UMID;
    }


    /**
     * 获取消息列表中的最后一条消息的uid<br>
     *
     * @param converastionId 根据会话编号
     * @return 消息列表中的最后一条消息的uid
     */
    public static String getLastOneMessage(final String converastionId)
    {
        // Does the same as getLastOneMessage() within one conversation. The offset comes from
        // getMessageCount(String) for that conversation. An unknown or empty conversation yields
        // null.
        String UMID = null;

        int counts = getMessageCount(converastionId);

        DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

        Cursor cursor = null;
        try
        {
            String sql =
                String.format(
                    "SELECT msg.MSGID,msg.NAME,msg.UMID, msg.CONVERID, msg.CREATE_TIME, msg.MSG_STATE, msg.MSG_CONTENT, msg.MSG_TYPE, msg.ISREAD, msg.MD5, msg.MIMETYPE, msg.URL, msg.FILESIZE, msg.FROMME,msg.FROMJID , msg.MSG_DATA1 , msg.DURATION, msg.RECEIPT, msg.AVATAR"
                        + " FROM %s msg WHERE msg.CONVERID='%s' ORDER BY UMID,MSG_ORDER_ID limit " + (counts > 0 ? (counts - 1) : 0) + "," + 1,
                    TBALE_MESSAGE_NAME, escape(converastionId));
            cursor = dbHelper.query(sql);

            if (cursor == null)
            {
                return UMID;
            }
            do
            {
                UMID = cursor.getString(cursor.getColumnIndex("UMID"));

            } while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            Log.e(TAG, "getLastOneMessage() catch an exception" + e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return UMID;
    }


    /**
     * 获取会话最后一条消息的消息ID
     *
     * @param converastionId 根据会话编号
     * @return 消息列表中的最后一条消息的消息ID
     */
    public static String getLastOneMessageId(final String converastionId)
    {
        // Uses the same count-then-offset technique as getLastOneMessage(String) but returns the
        // MSGID of the newest row instead of its UMID.
        String msgID = null;

        int counts = getMessageCount(converastionId);

        DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

        Cursor cursor = null;
        try
        {
            String sql =
                String
                    .format("SELECT msg.MSGID FROM %s msg WHERE msg.CONVERID='%s' ORDER BY UMID,MSG_ORDER_ID limit "
                        + (counts > 0 ? (counts - 1) : 0) + "," + 1, TBALE_MESSAGE_NAME, escape(converastionId));
            cursor = dbHelper.query(sql);

            if (cursor == null)
            {
                return msgID;
            }
            do
            {
                msgID = cursor.getString(cursor.getColumnIndex("MSGID"));

            } while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            Log.e(TAG, "getLastOneMessage() catch an exception" + e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return msgID;
    }


    /**
     * 获取某一会话的消息列表
     *
     * @param converastionId converastionId
     * @param chatType chatType
     * @return List
     */
    public static List<MessageVO> getAllMessageList(String converastionId, int chatType)
    {
        // Loads a whole conversation in the same ascending UMID, MSG_ORDER_ID order as the paged
        // readers, with no LIMIT. Null is returned for a null ID, no rows, or an error before the
        // first row.
        if (converastionId != null)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            List<MessageVO> converList = null;

            Cursor cursor = null;
            try
            {


                String sql =
                    String.format(
                        "SELECT msg.MSGID,msg.NAME,msg.UMID, msg.CONVERID, msg.CREATE_TIME, msg.MSG_STATE, msg.MSG_CONTENT, msg.MSG_TYPE, msg.ISREAD, msg.MD5, msg.MIMETYPE, msg.URL, msg.FILESIZE, msg.FROMME,msg.FROMJID , msg.MSG_DATA1 , msg.MSG_DATA2 , msg.DURATION, msg.RECEIPT, msg.AVATAR"
                            + " FROM %s msg WHERE msg.CONVERID='%s' ORDER BY UMID,MSG_ORDER_ID", TBALE_MESSAGE_NAME, escape(converastionId));
                cursor = dbHelper.query(sql);

                if (cursor == null)
                {
                    return converList;
                }

                converList = new ArrayList<MessageVO>();
                do
                {
                    MessageVO vo = getMessageVO(cursor, chatType);

                    converList.add(vo);
                } while (cursor.moveToNext());
            }
            catch (Exception e)
            {
                Log.e(TAG, "getAllMessageList()" + converastionId + " catch an exception. ==> " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }

            }
            return converList;
        }
        return null;
    }

    /**
     * 根据消息的ID删除消息
     *
     * @param msgID msgID
     * @return int
     */
    public static int deleteMessageByID(String msgID)
    {
        // Returns 1 whenever the delete ran, including when no row had this MSGID. Only a thrown
        // exception gives 0.
        int result = 0;
        if (msgID != null)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

            try
            {
                String sql = String.format("DELETE FROM %s WHERE MSGID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {msgID});

                result = 1;
            }
            catch (Exception e)
            {
                Log.e(TAG, "deleteMessageByID() = " + msgID + " catch an exception. ==> " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 根据会话ID删除消息
     *
     * @param converJID converJID
     * @return int
     */
    public static int deleteAllMessageByConverJID(String converJID)
    {
        // Removes every message of one conversation. The conversation table is not touched here.
        // As with deleteMessageByID, 1 means only that the statement ran.
        int result = 0;
        if (converJID != null)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                String sql = String.format("DELETE FROM %s WHERE CONVERID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {converJID});

                result = 1;
            }
            catch (Exception e)
            {
                Log.e(TAG, "deleteAllMessageByConverID() = " + converJID + " catch an exception. ==> " + e.getMessage());
            }

        }
        return result;
    }

    /**
     * 依据UMID更新消息的状态
     *
     * @param umid umid
     * @param state 状态
     * @return 1:成功
     *         0:失败
     */
    public static int updateMessageByUmid(String umid, int state)
    {
        // 1 means the statement ran, not that any row changed.
        int result = 0;
        if (umid != null)
        {
            // The conversation update runs first and outside the try. If it throws, the message
            // table is not updated and the exception reaches the caller.
            ConversationDAO.updateConversationStateByMsgId(umid, state);

            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

            try
            {
                // The guard lets a state only move up and never touches negative states. For
                // example, new state 3 changes a row at 1 to 3; new state 1 leaves a row at 2
                // alone; a row at -1 stays -1.
                String sql =
                    String.format("UPDATE %s SET MSG_STATE = %s WHERE UMID=? AND MSG_STATE > -1 AND MSG_STATE <=" + state,
                        TBALE_MESSAGE_NAME, state);
                dbHelper.exec(sql, new Object[] {umid});

                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg failed:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 将状态为 0 的消息的状态改为 3
     *
     * @param context context
     * @return int
     */
    public static int updateMessageState(Context context)
    {
        // The context is only checked for null; a null context skips the update and returns 0.
        int result = 0;
        if (context != null)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

            try
            {
                // Changes every row in the table whose MSG_STATE is 0 to 3, across all
                // conversations, in one statement.
                String sql =
                    String.format("UPDATE %s SET MSG_STATE = %s WHERE MSG_STATE=%s", TBALE_MESSAGE_NAME,
                        3, 0);
                dbHelper.exec(sql);
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg failed:", e.getMessage());
            }

        }
        return result;
    }


    /**
     * 根据消息编号来更新消息状态
     *
     * @param msgID msgID
     * @param msgstate msgstate
     * @return 1:成功
     *         0:失败
     */
    public static int updateMessageById(String msgID, int msgstate)
    {
        int result = 0;
        if (msgID != null)
        {
            // As in updateMessageByUmid, the conversation update happens before and outside the
            // try, so an exception from it prevents the message update.
            ConversationDAO.updateConversationStateByMsgId(msgID, msgstate);

            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                Log.i(TAG, "updateMessageById :" + msgstate + "/msgId:" + msgID);
                // Uses the same upward-only guard as updateMessageByUmid, matched on MSGID. An
                // attempt to lower a state or to change a negative state updates no row, yet still
                // returns 1.
                String sql =
                    String.format("UPDATE %s SET MSG_STATE = %s WHERE MSGID=? AND MSG_STATE > -1 AND MSG_STATE <= " + msgstate,
                        TBALE_MESSAGE_NAME, msgstate);
                dbHelper.exec(sql, new Object[] {msgID});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg failed:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 根据MSGID来更新ISREAD项
     *
     * @param msgID msgId
     * @return 1:成功
     *         0:失败
     */
    public static int markReadMessageById(String msgID)
    {
        int result = 0;
        if (msgID != null)
        {


            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                // Sets the read flag on exactly the row with this MSGID. markReadMessageByUId
                // marks all rows sharing a UMID instead.
                String sql = String.format("UPDATE %s SET ISREAD = 1 WHERE MSGID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {msgID});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg  ISREAD failed:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 根据消息编号来更新消息UMID项
     *
     * @param UID UMID
     * @param msgID msgID
     * @return 1:成功
     *         0:失败
     */
    public static int updateMessageUIdById(String UID, String msgID)
    {
        int result = 0;
        // Only the new UMID is checked for null. The msgID is bound as given, so a non-matching ID
        // simply updates nothing.
        if (UID != null)
        {

            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                // A new UMID moves the row within every ORDER BY UMID listing. This is how rows
                // that were given the table's largest UMID at insert get their own UMID later.
                String sql = String.format("UPDATE %s SET UMID = ? WHERE MSGID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {UID, msgID});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg failed:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 根据消息编号来更新消息时间项目.
     *
     * @param time time
     * @param msgID msgID
     * @return 1:成功
     *         0:失败
     */
    public static int updateMessageTimeById(long time, String msgID)
    {
        // There is no null check. The time is formatted into the SQL as a number, while the ID is
        // bound as a parameter.
        int result = 0;

        DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
        try
        {
            String sql = String.format("UPDATE %s SET CREATE_TIME = %s WHERE MSGID=?", TBALE_MESSAGE_NAME, time);
            dbHelper.exec(sql, new Object[] {msgID});
            result = 1;
        }
        catch (Exception e)
        {
            Log.e("update msg failed:", e.getMessage());
        }

        return result;
    }

    /**
     * 根据UMID来更新ISREAD项
     *
     * @param umid umid
     * @return 1:成功
     *         0:失败
     */
    public static int markReadMessageByUId(String umid)
    {
        int result = 0;
        if (umid != null)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                // Every row sharing this UMID is marked read, which can be several rows inserted
                // without a UMID of their own.
                String sql =
                    String.format("UPDATE %s SET ISREAD = 1 WHERE UMID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {umid});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg  ISREAD failed:", e.getMessage());
            }
        }
        return result;
    }
    
    /**
     * 根据MD5获取文件名
     *
     * @param md5 md5
     * @return String
     */
    public static String getFileNameByMD5(String md5)
    {
        // Returns MSG_CONTENT of a row whose MD5 matches. When several rows match, the loop keeps
        // the last one the cursor yields. Null or empty input, no match, or an error before the
        // first row gives "". A row whose MSG_CONTENT is NULL gives null.
        String filename = "";
        if (md5 != null && md5.length() != 0)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

            Cursor cursor = null;
            try
            {
                String sql = String.format("SELECT msg.MSG_CONTENT FROM %s msg WHERE msg.MD5='%s'", TBALE_MESSAGE_NAME, escape(md5));
                cursor = dbHelper.query(sql);

                if (cursor == null)
                {
                    return filename;
                }
                do
                {
                    filename = cursor.getString(cursor.getColumnIndex("MSG_CONTENT"));

                } while (cursor.moveToNext());
            }
            catch (Exception e)
            {
                Log.e(TAG, "getFileNameByMD5()" + md5 + " catch an exception. ==> " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }

            }
        }
        return filename;
    }

    /**
     * 根据消息编号获取文件名
     *
     * @param msgId msgId
     * @return String
     */
    public static String getFileNameByMsgID(String msgId)
    {
        // Works like getFileNameByMD5 but matches on MSGID. It reads the column that
        // updateMessageNameByUId writes.
        String filename = "";
        if (msgId != null && msgId.length() != 0)
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");

            Cursor cursor = null;
            try
            {
                String sql = String.format("SELECT msg.MSG_CONTENT FROM %s msg WHERE msg.MSGID='%s'", TBALE_MESSAGE_NAME, escape(msgId));
                cursor = dbHelper.query(sql);

                if (cursor == null)
                {
                    return filename;
                }
                do
                {
                    filename = cursor.getString(cursor.getColumnIndex("MSG_CONTENT"));

                } while (cursor.moveToNext());
            }
            catch (Exception e)
            {
                Log.e(TAG, "getFileNameByMsgID()" + msgId + " catch an exception. ==> " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }

            }
        }
        return filename;
    }

    /**
     * 根据消息编号来更新消息名称项
     *
     * @param msgID msgID
     * @param name 文件名
     * @return 1:成功
     *         0:失败
     */
    public static int updateMessageNameByUId(String msgID, String name)
    {
        // The name is written into MSG_CONTENT of the row matched by MSGID, not into the NAME
        // column. The statement is identical to updateMessageContent.
        int result = 0;
        if (msgID != null)
        {

            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                String sql = String.format("UPDATE %s SET MSG_CONTENT=? WHERE MSGID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {name, msgID});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg name failed:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 修改MSG_CONTENT值
     *
     * @param msgID msgID
     * @param msgContent 内容
     * @return 0:false
     *         1:true
     */
    public static int updateMessageContent(String msgID, String msgContent)
    {
        // Replaces MSG_CONTENT by MSGID. A null content is bound as given.
        int result = 0;
        if (msgID != null)
        {

            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                String sql = String.format("UPDATE %s SET MSG_CONTENT=? WHERE MSGID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {msgContent, msgID});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg content:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 修改服务器地址
     *
     * @param msgID msgID
     * @param msgURL 内容
     * @return 0:false
     *         1:true
     */
    public static int updateMessageUrl(String msgID, String msgURL)
    {
        // Replaces only the URL column of the row with this MSGID.
        int result = 0;
        if (msgID != null)
        {

            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                String sql = String.format("UPDATE %s SET URL=? WHERE MSGID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {msgURL, msgID});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg content:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 根据msgid来更新消息时间和URL
     *
     * @param time time
     * @param url url
     * @param msgID msgID
     * @return 1:成功
     *         0:失败
     */
    public static int updateMessageTimeAndUrlById(long time, String url, String msgID)
    {

        // There is no null check. Both columns change in one statement, so the time and URL are
        // never left half updated.
        int result = 0;

        DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
        try
        {
            String sql = String.format("UPDATE %s SET CREATE_TIME = %s,URL = ? WHERE MSGID=?", TBALE_MESSAGE_NAME, time);
            dbHelper.exec(sql, new Object[] {url, msgID});
            result = 1;
        }
        catch (Exception e)
        {
            Log.e("update msg url and time failed:", e.getMessage());
        }

        return result;
    }

    /**
     * 根据类型查询
     *
     * @param msgID 消息id
     * @param msgType 消息类型
     * @return String
     */
    public static String getMessageData2(String msgID, int msgType)
    {
        // Reads MSG_DATA2 only if both the MSGID and the message type match. The type is compared
        // as a quoted literal. No match or an error gives null.
        Cursor cursor = null;
        String msgData2 = null;
        try
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            String sql = "";

            sql = String.format("SELECT MSG_DATA2 FROM %s WHERE MSGID='%s' and MSG_TYPE='%s'", TBALE_MESSAGE_NAME, escape(msgID), msgType);

            cursor = dbHelper.query(sql);

            if (cursor != null)
            {
                msgData2 = cursor.getString(0);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "getMsgData2:" + ex.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return msgData2;
    }


    /**
     * 修改MSG_DATA2值
     *
     * @param msgID msgID
     * @param msgContent 内容
     * @return 0:false
     *         1:true
     */
    public static int updateMessageData2(String msgID, String msgContent)
    {
        // Replaces MSG_DATA2 by MSGID, the column getMessageData2 and the mappers read back.
        int result = 0;
        if (msgID != null)
        {

            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                String sql = String.format("UPDATE %s SET MSG_DATA2=? WHERE MSGID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {msgContent, msgID});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg content:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 根据umid来更新消息的MIMETYPE
     *
     * @param UID 消息umid
     * @param type 文件类型
     * @return 1:成功
     *         0:失败
     */
    public static int updateMessageMimeType(String UID, String type)
    {
        // Matches on UMID, so all rows sharing that UMID get the new MIME type.
        int result = 0;
        if (UID != null)
        {

            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                String sql = String.format("UPDATE %s SET MIMETYPE=? WHERE UMID=?", TBALE_MESSAGE_NAME);
                dbHelper.exec(sql, new Object[] {type, UID});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg MIMETYPE:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 根据msgid更改消息状态
     *
     * @param msgId msgId
     * @param state 状态
     * @return 1:成功
     *         0:失败
     */
    public static int updateMessageStateByMsgId(String msgId, int state)
    {
        // Uses the same upward-only guard as updateMessageById, but the new state is written as a
        // quoted literal. Unlike updateMessageById, it does not update the conversation through
        // ConversationDAO.
        int result = 0;

        if (msgId != null)
        {

            DbHelper db = DbFactory.getSqliteHelper("msg");
            try
            {

                String sql = String.format("UPDATE %s SET MSG_STATE='%s' WHERE MSGID=? AND MSG_STATE > -1 AND MSG_STATE <=" + state, TBALE_MESSAGE_NAME, String.valueOf(state));
                db.exec(sql, new Object[] {msgId});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg content:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 更新消息类型
     *
     * @param mid mid
     * @param type 类型
     * @return 状态
     */
    public static int updateMessageType(String mid, int type)
    {
        // The type is formatted into the SQL as a number, and the MSGID is bound as a parameter.
        int result = 0;
        if (mid != null)
        {

            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            try
            {
                String sql = String.format("UPDATE %s SET MSG_TYPE=%s WHERE MSGID=?", TBALE_MESSAGE_NAME, type);
                dbHelper.exec(sql, new Object[] {mid});
                result = 1;
            }
            catch (Exception e)
            {
                Log.e("update msg content:", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 根据umid查询message对象
     *
     * @param umid umid
     * @return MessageVO
     */
    public static MessageVO getMessageByUmid(String umid)
    {
        // Returns a new empty MessageVO, never null, when there is no row or the query fails.
        // Callers must inspect its fields to detect a miss. The first row is used when several
        // share the UMID.
        MessageVO msgVO = new MessageVO();
        Cursor cursor = null;
        try
        {
            DbHelper dbHelper = DbFactory.getSqliteHelper("msg");
            // SELECT * is needed because setMessageVO reads columns by name and needs every one it
            // maps to be present.
            String sql = String.format("SELECT * FROM %s WHERE UMID='%s'", TBALE_MESSAGE_NAME, escape(umid));
            cursor = dbHelper.query(sql);
            if (cursor == null)
            {
                return msgVO;
            }
            msgVO = setMessageVO(cursor);

        }
        catch (Exception ex)
        {
            Log.e(TAG, "getMessageState:" + ex.getMessage());
            return msgVO;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return msgVO;
    }

    /**
     * 将cursor的结果集赋值给对象MessageVO
     *
     * @param cursor 结果集
     * @return MessageVO
     */
    private static MessageVO setMessageVO(Cursor cursor)
    {

        // Maps a row like getMessageVO(Cursor, int) but takes no chatType argument. The chat type
        // is read from the MSG_TYPE column, so chat type and message type end up equal on the
        // result.
        MessageVO vo = new MessageVO();

        String msgID = cursor.getString(cursor.getColumnIndex("MSGID"));
        String umid = cursor.getString(cursor.getColumnIndex("UMID"));
        String converID = cursor.getString(cursor.getColumnIndex("CONVERID"));
        long createTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("CREATE_TIME")));
        int status = cursor.getInt(cursor.getColumnIndex("MSG_STATE"));
        String msgContent = cursor.getString(cursor.getColumnIndex("MSG_CONTENT"));
        int msgType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));
        int msgIsRead = cursor.getInt(cursor.getColumnIndex("ISREAD"));
        int duration = cursor.getInt(cursor.getColumnIndex("DURATION"));
        String MD5 = cursor.getString(cursor.getColumnIndex("MD5"));
        String MIMETYPE = cursor.getString(cursor.getColumnIndex("MIMETYPE"));
        String URL = cursor.getString(cursor.getColumnIndex("URL"));
        long FILESIZE = cursor.getLong(cursor.getColumnIndex("FILESIZE"));
        String path = cursor.getString(cursor.getColumnIndex("MSG_DATA1"));
        String MSG_DATA2 = cursor.getString(cursor.getColumnIndex("MSG_DATA2"));
        String name = "";
        String fromJID = cursor.getString(cursor.getColumnIndex("FROMJID"));

        int fromMe = cursor.getInt(cursor.getColumnIndex("FROMME"));
        name = cursor.getString(cursor.getColumnIndex("NAME")); // 昵称
        int receipt = cursor.getInt(cursor.getColumnIndex("RECEIPT"));
        // The sender handling below uses this MSG_TYPE-derived value. A row with message type 0
        // therefore keeps its full FROMJID even when it contains a slash.
        int chatType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));
        String avatar = cursor.getString(cursor.getColumnIndex("AVATAR"));
        vo.setAvatar(avatar);
        vo.setFromMe(fromMe);
        vo.setToJID(converID);
        vo.setConverId(converID);
        vo.setStatus(status);
        vo.setUploaded(true);
        vo.setUrl(URL);
        vo.setMimeType(MIMETYPE);
        vo.setFilesize(FILESIZE);
        vo.setPath(path);
        vo.setMd5(MD5);
        vo.setDuration(duration);
        vo.setChatType(chatType);
        vo.setName(name);
        vo.setReceipt(receipt);
        vo.setIsPlayed(msgIsRead);
        vo.setUmid(umid);
        vo.setCreateTime(createTime);


        // For example, an incoming row with FROMJID room@host/alice and a non-zero MSG_TYPE gets
        // alice as its sender. A NULL FROMJID throws here, and getMessageByUmid then returns its
        // empty object.
        String[] from = fromJID.split("/");
        if (chatType != 0 && from.length > 1)
        {
            if (fromMe == 0)
            {
                // 不是我发的信息,取"/"后面的帐号
                String userJID = from[1];
                vo.setFromJID(userJID);
            }
            else
            {
                // 是我发的信息，直接设
                vo.setFromJID(fromJID);
            }

        }
        else
        {
            vo.setFromJID(fromJID);
        }
        vo.setMsgType(msgType);
        vo.setMsgID(msgID);
        vo.setChatType(chatType);
        vo.setMsgContent(msgContent);
        vo.setMsgData2(MSG_DATA2);
        return vo;
    }
}
