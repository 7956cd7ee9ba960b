package com.garvabex.eim.backend.protocal.im;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 用户在线状态管理器
 */
public class UserOnlineManager {

	/**
	 * 本身实例
	 */
    private static UserOnlineManager instance;
    /**
     * 在线用户列表
     */
    private ConcurrentHashMap<String, String> onlineMap = new ConcurrentHashMap<String, String>();

    /**
     * 
     * 获取单件实例
     * 
     * @return 用户在线单件实例
     */
    public static synchronized UserOnlineManager getInstance() {
        if (instance == null) {
            instance = new UserOnlineManager();
        }
        return instance;
    }

    /**
     * 
     * 获取在线用户的类型
     * 
     * @param userid 用户id
     * @return 返回在线的用户信息
     */
    public String getUserOnlineType(String userid) {
        // The guard returns null for a null or empty id; ConcurrentHashMap.get throws on a null
        // key.
        if (userid == null || userid.length() == 0)
            return null;

        return onlineMap.get(userid);
    }

    /**
     * 
     * 添加用户在线的信息
     * 
     * @param userid 用户id
     * @param type 类型
     */
    public void addUserOnlieType(String userid, String type) {
        // Replaces any earlier type for the id. ConcurrentHashMap throws NullPointerException for
        // a null id or type.
        onlineMap.put(userid, type);
    }

    /**
     * 
     * 删除用户在线的信息
     * 
     * @param userid 用户id
     */
    public void delUserOnlineType(String userid) {
        // Removing an absent id does nothing, but a null id throws NullPointerException.
        onlineMap.remove(userid);
    }

}
