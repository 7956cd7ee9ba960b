package com.garvabex.eim.framework.db.model;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.unknow.UnKnowManager;

import java.io.Serializable;

/**
 * <li>
 * 功能描述 房间成员实体类
 * <li>
 */
public class RoomUserVO implements Serializable {

    /**
     * The values are inverted compared with a yes=1 convention: 0 means show and 1 means hide,
     * matching isShowNick.
     */
    public static final int SHOW_NICK_YES = 0;
    public static final int SHOW_NICK_NO = 1;

    public static final int USER_ROLE_MEMBER_0 = 0;
    public static final int USER_ROLE_CREATOR_1 = 1;
    public static final int USER_ROLE_MANAGER_2 = 2;
    /**
     * getMemberRole never returns this value; it has to be set explicitly.
     */
    public static final int USER_ROLE_DELETED = -1;

    private static final long serialVersionUID = -5509439850959228846L;
    /** 人员id **/
    private String userId;
    /** 房间id **/
    private String roomId;
    /** 角色（”0”：成员,”1”：创建者，”2”：管理员） **/
    private int role = 0;
    /** 是否显示大头贴（“0”：是，“1”：否） **/
    private int isShowNick = 0;
    /** 大头贴 **/
    private String nickName;
    /** 显示类型（“0”：显示姓名，“1”：显示昵称） **/
    private int showType;
    /** 显示名 **/
    private String displayName;
    /** 性别 **/
    private int gender;

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    public String getUserId() {
        return userId;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param userId 人员id
     */
    public void setUserId(String userId) {
        this.userId = userId;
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
     * @return int
     */
    public int getRole() {
        return role;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param role 角色（”0”：成员,”1”：创建者，”2”：管理员）
     */
    public void setRole(int role) {
        this.role = role;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getIsShowNick() {
        return isShowNick;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param isShowNick 是否显示大头贴（“0”：是，“1”：否）
     */
    public void setIsShowNick(int isShowNick) {
        this.isShowNick = isShowNick;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getShowType() {
        return showType;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param showType 显示类型（“0”：显示姓名，“1”：显示昵称）
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param nickName 大头贴
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return String
     */
    public String getDisplayName() {

        // A non-null name is returned as is, even an empty one, and it stays until setDisplayName
        // replaces it.
        if (displayName != null) {
            return displayName;
        } else {
            AddressBookVO vo = AddressBookCache.getVO(userId);
            if (vo != null) {
                // 把 displayName 信息添进缓存中
                displayName = vo.getName();
                return vo.getName();
            } else {
                // For an unknown user, a refresh is requested and a localized placeholder is
                // returned without being cached. Later calls therefore retry the lookup until a
                // name is stored.
                UnKnowManager.getInstance().refreshUser(userId);
                return EimCloud.getContext().getString(R.string.unknown);
            }
        }
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param displayName 显示名
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * <li>
     * 功能描述 getter方法
     * <li>
     * 
     * @return int
     */
    public int getGender() {
        return gender;
    }

    /**
     * <li>
     * 功能描述 setter方法
     * <li>
     * 
     * @param gender 性别
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Maps a role string to a USER_ROLE_* value.
     */
    public static int getMemberRole(String roleStr) {

        // The fallback is creator. Null or "member" gives 0 and "admin" gives 2, while any other
        // string, including unexpected ones, gives 1.
        int result = USER_ROLE_CREATOR_1;

        if (roleStr == null || roleStr.equals("member")) {
            result = USER_ROLE_MEMBER_0;
        } else if (roleStr.equals("admin")) {
            result = USER_ROLE_MANAGER_2;
        }
        return result;
    }
}
