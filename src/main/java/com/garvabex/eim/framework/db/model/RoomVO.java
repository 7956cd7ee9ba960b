package com.garvabex.eim.framework.db.model;

import com.garvabex.eimcloud.mobileim.room.RoomInfo;
import com.garvabex.eimcloud.mobileim.room.RoomRole;

import java.io.Serializable;

public class RoomVO implements RoomInfo, Serializable {

    /**
     * These line up with roomType: 0 is a fixed group and 1 is a custom group.
     */
    public static final int ROOM_TYPE_GROUP_0 = 0;
    public static final int ROOM_TYPE_ROOM_1 = 1;

    private static final long serialVersionUID = -4946992751520475286L;
    /** 房间id **/
    private String roomId = "";
    /** 房间名 **/
    private String roomName = "";
    /** 人数 **/
    private int roomCount = 0;
    /** 房间名称MD5 **/
    private String roomMD5 = "";
    /** 头像MD5 **/
    private String avatarMD5 = "";
    /** 房间类型（0：固定群、1：自定义群） **/
    private int roomType;
    /** 房间描述 **/
    private String remarks = "";
    /** 房间创建时间 **/
    private long createTime;
    /** 版本控制字段 **/
    private int newVersion = 0;

    /**
     * newVersion and oldVersion both default to 0. Nothing in this class compares or updates them
     * together.
     */
    public int getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(int oldVersion) {
        this.oldVersion = oldVersion;
    }

    /** 版本控制字段 **/
    private int oldVersion = 0;
    /** 群可被用户搜索 **/
    private int canBeSearched;
    /** 加群需要确认 **/
    private int joinNeedConfirmed;
    /** 房间公告 **/
    private String notice;
    /** 群创建者 **/
    private String publishId;
    /** 公告时间 **/
    private long publishTime;
    /** 是否允许他人搜索加入 **/
    private int isSearch;
    /** 是否需要申请 **/
    private int isApply;

    /**
     * Defaults to "" rather than null.
     */
    private String searchResult = "";

    public String getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(String searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * ownerId is kept apart from publishId; setting one does not change the other.
     */
    private String ownerId = "";

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getMasterId() {
        return null;
    }

    @Override
    public int getMemberCount() {
        return 0;
    }

    @Override
    public RoomRole getRoomRole() {
        return null;
    }

    @Override
    public String getRoomIcon() {
        return null;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    @Override
    public String getRoomId() {
        return roomId;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param roomId 房间id
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    @Override
    public String getRoomName() {
        return roomName;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param roomName 房间名
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getRoomCount() {
        // Defaults to 0 until set.
        return roomCount;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param roomCount 人数
     */
    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    public String getRoomMD5() {
        return roomMD5;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param roomMD5 房间名称MD5
     */
    public void setRoomMD5(String roomMD5) {
        this.roomMD5 = roomMD5;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    public String getAvatarMD5() {
        return avatarMD5;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param avatarMD5 头像MD5
     */
    public void setAvatarMD5(String avatarMD5) {
        this.avatarMD5 = avatarMD5;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getRoomType() {
        return roomType;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param roomType 房间类型（0：固定群、1：自定义群）
     */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param remarks 房间描述
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return long
     */
    public long getCreateTime() {
        // 0 until set.
        return createTime;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param createTime 房间创建时间
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getNewVersion() {
        return newVersion;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param newVersion 版本控制字段
     */
    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getCanBeSearched() {
        return canBeSearched;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param canBeSearched 群可被用户搜索（1：是，0：否）
     */
    public void setCanBeSearched(int canBeSearched) {
        // Independent of isSearch; the two flags are never kept in step.
        this.canBeSearched = canBeSearched;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getJoinNeedConfirmed() {
        return joinNeedConfirmed;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param joinNeedConfirmed 加群需要确认（1：是，0：否）
     */
    public void setJoinNeedConfirmed(int joinNeedConfirmed) {
        // Independent of isApply; the two flags are never kept in step.
        this.joinNeedConfirmed = joinNeedConfirmed;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    public String getNotice() {
        // A null notice comes back as "", so callers need no null check. publishId and the other
        // string getters have no such conversion.
        return notice == null ? "" : notice;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param notive 房间公告
     */
    public void setNotice(String notive) {
        // Stored as given, including null; getNotice turns null into "".
        this.notice = notive;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    public String getPublishId() {
        return publishId;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param publishId 群创建者
     */
    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return long
     */
    public long getPublishTime() {
        // 0 until set.
        return publishTime;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param publishTime 公告时间
     */
    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getIsSearch() {
        return isSearch;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param isSearch 是否允许他人搜索加入（0：否  1：是）
     */
    public void setIsSearch(int isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getIsApply() {
        return isApply;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param isApply 是否需要申请（ 0：否   1：是）
     */
    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

}
