/*
 * Describes one conversation: its id, display names, unread count, last message summary, stored
 * type, and the top, notify, show and kicked flags. It extends Conversation and answers that
 * class's getters from its own fields, mapping the stored int type to a ChatType. The last message
 * itself is not held; getLastestMessage and getLastestMessageAuthorId fetch it through MessageDAO
 * by the stored lastUmid on every call. isMatch filters conversations against a search string
 * using the two names and the first-letter string.
 */
package com.garvabex.eim.framework.db.model;

import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eimcloud.mobileim.chat.ChatType;
import com.garvabex.eimcloud.mobileim.chat.Conversation;
import com.garvabex.eimcloud.mobileim.chat.Message2;

import java.io.Serializable;

/**
 * 会话
 */
public class ConversationVO extends Conversation implements Serializable {

    public static final int CONVER_IS_NOT_SHOW = 0;
    public static final int CONVER_IS_SHOW = 1;
    public static final int CONVER_IS_KICKED = 1;
    public static final int CONVER_IS_NOT_KICKED = 0;

    /**
     * A fixed serialVersionUID lets serialized objects be read back as long as the field layout
     * stays compatible; changing the value makes older serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 1984990134195346134L;

    private String converId = "";

    private String displayUserName = "";

    private String userNameChinese = "";

    private String firstLetters;

    private long lastModifyTime = 0;

    /**
     * Defaults to MsgType.NULL, whose code is 0, until a last message is recorded.
     */
    private MsgType lastMsgType = MsgType.NULL;

    private String lastMsgContent = "";

    private int unreadMsgCount = 0;

    /**
     * The type is stored as a ConversationType ordinal, so reordering that enum changes the
     * meaning of every stored value; the default 0 is CHAT.
     */
    private int converType = ConversationType.CHAT.ordinal();

    private int isTop = 0;

    private String photoUrl = "";

    private String bgPath = "";

    private int notifyFlag = 1;

    private int lastMsgState = 1;

    private int mIsShow = CONVER_IS_SHOW;

    private int mIsKicked = CONVER_IS_NOT_KICKED;

    private String lastSendUimd = "";

    private String lastSendTime = "";

    /**
     * Starts as null, unlike most other strings here, and is the key used to look up the latest
     * message and its author.
     */
    private String lastUmid;

    private String lastReadUmid = "";

    private String lastReadTime = "";

    public ConversationVO() {
    }

    /**
     * A null or blank search matches every conversation. Otherwise the untrimmed string must be a
     * case-sensitive substring of displayUserName or userNameChinese, or a case-insensitive
     * substring of firstLetters, which is skipped when null; for example firstLetters "ZS" matches
     * "zs", but a displayUserName of "Alpha" does not match "alpha".
     */
    public boolean isMatch(String searchStr) {
        return searchStr == null || searchStr.trim().length() == 0 || displayUserName.contains(searchStr) || userNameChinese.contains(searchStr)
                        || (firstLetters != null && firstLetters.toLowerCase().indexOf(searchStr.toLowerCase()) >= 0);
    }

    public String getLastUmid() {
        return lastUmid;
    }

    public void setLastUmid(String lastUmid) {
        this.lastUmid = lastUmid;
    }

    public String getConverId() {
        return converId;
    }

    public void setConverId(String converId) {
        this.converId = converId;
    }

    public String getDisplayUserName() {
        return displayUserName;
    }

    public void setDisplayUserName(String displayUserName) {
        this.displayUserName = displayUserName;
    }

    public String getUserNameChinese() {
        return userNameChinese;
    }

    public void setUserNameChinese(String userNameChinese) {
        this.userNameChinese = userNameChinese;
    }

    public String getFirstLetters() {
        return firstLetters;
    }

    public void setFirstLetters(String firstLetters) {
        this.firstLetters = firstLetters;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public MsgType getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(MsgType lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getConverType() {
        return converType;
    }

    public void setConverType(int converType) {
        this.converType = converType;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public int getNotifyFlag() {
        return notifyFlag;
    }

    public void setNotifyFlag(int notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public int getLastMsgState() {
        return lastMsgState;
    }

    public void setLastMsgState(int lastMsgState) {
        this.lastMsgState = lastMsgState;
    }

    public int getmIsShow() {
        return mIsShow;
    }

    public void setmIsShow(int mIsShow) {
        this.mIsShow = mIsShow;
    }

    public int getmIsKicked() {
        return mIsKicked;
    }

    public void setmIsKicked(int mIsKicked) {
        this.mIsKicked = mIsKicked;
    }

    public String getLastSendUimd() {
        return lastSendUimd;
    }

    public void setLastSendUimd(String lastSendUimd) {
        this.lastSendUimd = lastSendUimd;
    }

    public String getLastReadUmid() {
        return lastReadUmid;
    }

    public void setLastReadUmid(String lastReadUmid) {
        this.lastReadUmid = lastReadUmid;
    }

    public String getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(String lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    public String getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(String lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    @Override
    public String getConversationId() {
        return getConverId();
    }

    /**
     * Only two stored types map to a known ChatType: CHAT (ordinal 0) gives P2P and GROUP_CHAT
     * (ordinal 2) gives ROOM. Every other value, including MUC_CHAT (ordinal 1), gives UNKNOW.
     */
    @Override
    public ChatType getConversationType() {
        if (getConverType() == ConversationType.CHAT.ordinal()) {
            return ChatType.P2P;
        } else if (getConverType() == ConversationType.GROUP_CHAT.ordinal()) {
            return ChatType.ROOM;
        } else {
            return ChatType.UNKNOW;
        }
    }

    @Override
    public String getConversationName() {
        return getDisplayUserName();
    }

    /**
     * Looks the message up in MessageDAO by lastUmid on each call, so the result reflects what is
     * stored at call time rather than a cached copy.
     */
    @Override
    public Message2 getLastestMessage() {
        String umid = getLastUmid();
        Message2 message = MessageDAO.getMessageByUmid(umid);
        return message;
    }

    @Override
    public String getLatestContent() {
        return lastMsgContent;
    }

    /**
     * Uses the same lookup as getLastestMessage, returning null when the DAO yields no message and
     * the author id otherwise.
     */
    @Override
    public String getLastestMessageAuthorId() {
        String umid = getLastUmid();
        MessageVO message = MessageDAO.getMessageByUmid(umid);
        return message != null ? message.getAuthorUserId() : null;
    }

    /**
     * Reports lastModifyTime, not a time read from the last message.
     */
    @Override
    public long getLastestTime() {
        return lastModifyTime;
    }

    @Override
    public int getUnreadCount() {
        return unreadMsgCount;
    }

}
