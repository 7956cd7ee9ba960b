/*
 * Maps one row of the collection table through ORMLite. Each row is keyed by recordId and holds
 * the saved message stanza, its type, scene, timestamps and a changeType sync flag; CollectionDao
 * filters on changeType and sorts on updateTime. The parsed MessageVO is built lazily from the
 * stanza through CollectionDataManager and is never stored.
 */
package com.garvabex.eimcloud.collection.db;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eimcloud.collection.message.CollectionDataManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条收藏：收藏的消息报文(stanza)及其与服务器同步的状态。
 * changeType："0" 本地新建未确认，"1" 标记删除，"-1" 与服务器一致。
 */
@DatabaseTable(tableName = "collection")
public class CollectionVO {

    /** 消息ID，网页收藏为随机ID */
    @DatabaseField(id = true)
    private String recordId;

    /** 服务器的收藏ID，新建时为占位ID */
    @DatabaseField
    private String collectId;

    /**
     * Raw message text; it is the source for getMessage and one of the fields matched by a keyword
     * search.
     */
    @DatabaseField
    private String stanza;

    /** 消息类型 */
    @DatabaseField
    private String extype;

    /**
     * CollectionDao.queryPage hides "1" rows and queryValid returns every row that is not "-1".
     */
    @DatabaseField
    private String changeType;

    /** 会话场景（标题） */
    @DatabaseField
    private String conversationScene;

    /**
     * Stored creation time; it has only a setter here.
     */
    @DatabaseField
    private long createTime;

    /**
     * Sort key for queryPage, newest first.
     */
    @DatabaseField
    private long updateTime;

    /** 由stanza解析出的消息，不存库 */
    private MessageVO message;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getStanza() {
        return stanza;
    }

    public void setStanza(String stanza) {
        this.stanza = stanza;
    }

    public String getExtype() {
        return extype;
    }

    public void setExtype(String extype) {
        this.extype = extype;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getConversationScene() {
        return conversationScene;
    }

    public void setConversationScene(String conversationScene) {
        this.conversationScene = conversationScene;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 收藏的消息，第一次取时由stanza解析
     */
    public MessageVO getMessage() {
        // The result is cached; if parsing returns null it is retried on the next call.
        if (message == null && stanza != null) {
            message = CollectionDataManager.getInstance().parseMessage(stanza);
        }
        return message;
    }

    /**
     * Replaces only the cached message; stanza and the stored row are not changed.
     */
    public void setMessage(MessageVO message) {
        this.message = message;
    }
}
