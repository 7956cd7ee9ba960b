/*
 * Keeps four process-wide static strings (user JID, token, resource, rop) behind plain getters and
 * setters, plus three constant app names: "muc", "group" and "pubservice". A read returns whatever
 * value was last set, from any caller.
 */
package com.garvabex.eimcloud.asmack;

/**
 * 全局变量
 * 
 */
public class EimSmackWrapper {
    /**
     * These are package-private, so code in this package can read or write them without the
     * setters. Each one stays null until it is first set.
     */
    static String userJid;
    static String token;
    static String resource;
    static String rop;

    public static final String APP_NAME_MUC = "muc";
    public static final String APP_NAME_GROUP = "group";
    public static final String APP_NAME_PUBSERVICE = "pubservice";

    public static String getUserJid() {
        return userJid;
    }

    public static void setUserJid(String userJid) {
        EimSmackWrapper.userJid = userJid;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        EimSmackWrapper.token = token;
    }

    public static String getResource() {
        return resource;
    }

    public static void setResource(String resource) {
        EimSmackWrapper.resource = resource;
    }

    public static String getRop() {
        return rop;
    }

    public static void setRop(String rop) {
        EimSmackWrapper.rop = rop;
    }

}
