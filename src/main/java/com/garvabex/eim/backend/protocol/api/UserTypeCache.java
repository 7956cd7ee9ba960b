/*
 * Maps user ids to type strings in one shared instance, which getInstance creates on its first
 * call.
 */
package com.garvabex.eim.backend.protocol.api;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 临时缓存
 */
public class UserTypeCache {
    private static UserTypeCache instance = null;// 实例
    private ConcurrentHashMap<String, String> userTypes = new ConcurrentHashMap<String, String>();

    /**
     * 单件
     * 
     * @return
     */
    public static UserTypeCache getInstance() {
        if (instance == null) {
            instance = new UserTypeCache();
        }
        return instance;
    }

    /**
     * A null or empty id returns null without a map lookup.
     */
    public String getType(String userid) {
        if (userid != null && userid.length() != 0) {
            return userTypes.get(userid);
        }
        return null;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null id or type throws
     * NullPointerException here, and a null id does the same in removeType.
     */
    public void putType(String userid, String type) {
        userTypes.put(userid, type);
    }

    public void removeType(String userid) {
        userTypes.remove(userid);
    }

}
