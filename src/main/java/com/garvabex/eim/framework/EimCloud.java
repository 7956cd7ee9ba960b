/*
 * Holds process-wide static state for the rest of the framework: a context, an event center and an
 * IM service created once by init, plus server, domain, user and credential strings that other
 * code fills in through setters and reads back. getRequestUrl combines these values with the HTTPS
 * flag, so setServer or setApiServer must have been called before it. All fields are static, so
 * the last setter call wins for the whole process.
 */
package com.garvabex.eim.framework;

import android.content.Context;

import com.garvabex.eim.framework.event.EimEventCenter;
import com.garvabex.eim.framework.im.ImService;

public class EimCloud {
    
    /**
     * Mode values for setMode; setMode accepts any int without checking it against these.
     */
    public static final int MODE_ONEPACKAGE = 0;
    public static final int MODE_PROCESSES = 1;
    static Context context;
    static boolean isForeground;
    /**
     * Guards init so the event center and IM service are built only on the first call; later init
     * calls are ignored entirely, including their context argument.
     */
    static boolean inited = false;
    static String server;
    static String apiServer;
    static String domain;
    static EimEventCenter eventCenter;
    static ImService im;
    static String resource;
    static String userId;
    static String secret;
    static String authid;
    static int mode;
    
    /**
     * Kept as public non-final strings so they can be overwritten at runtime;
     * EimCloudFramework.initEnvironment replaces both from resources. Only the exact value "1"
     * switches getRequestUrl to HTTPS.
     */
    public static String DEFAULT_HTTPS_FLAG = "0";
    public static String DEFAULT_PORT_FLAG = "0";
    
    public EimCloud() {
    }
    
    public static void init(Context context) {
        if (!inited) {
            setContext(context);
            // Until this runs, getEventCenter and getImService return null, so callers must call
            // init first.
            eventCenter = new EimEventCenter(context);
            im = new ImService();
            inited = true;
        }
    }
    
    public static EimEventCenter getEventCenter() {
        return eventCenter;
    }
    
    public static ImService getImService() {
        return im;
    }
    
    public static int getMode() {
        return EimCloud.mode;
    }
    
    public static void setMode(int mode) {
        EimCloud.mode = mode;
    }
    
    /**
     * @return the userId
     */
    public static String getUserId() {
        return userId;
    }
    
    /**
     * @param userId the userId to set
     */
    public static void setUserId(String userId) {
        EimCloud.userId = userId;
    }
    
    /**
     * @return the context
     */
    public static Context getContext() {
        return context;
    }
    
    /**
     * @param context the context to set
     */
    public static void setContext(Context context) {
        EimCloud.context = context;
    }
    
    /**
     * @return the server
     */
    public static String getServer() {
        return server;
    }
    
    /**
     * @param server the server to set
     */
    public static void setServer(String server) {
        EimCloud.server = server;
    }
    
    public static String getApiServer() {
        return apiServer;
    }
    
    public static void setApiServer(String apiServer) {
        EimCloud.apiServer = apiServer;
    }
    
    /**
     * @return the domain
     */
    public static String getDomain() {
        return domain;
    }
    
    /**
     * @param domain the domain to set
     */
    public static void setDomain(String domain) {
        EimCloud.domain = domain;
    }
    
    /**
     * @return the resource
     */
    public static String getResource() {
        return resource;
    }
    
    /**
     * @param resource the resource to set
     */
    public static void setResource(String resource) {
        EimCloud.resource = resource;
    }
    
    /**
     * @return the isForeground
     */
    public static boolean getIsForeground() {
        return isForeground;
    }
    
    /**
     * @param isForeground the isForeground to set
     */
    public static void setIsForeground(boolean isForeground) {
        EimCloud.isForeground = isForeground;
    }
    
    /**
     * @return the secret
     */
    public static String getSecret() {
        return secret;
    }
    
    /**
     * @param secret the secret to set
     */
    public static void setSecret(String secret) {
        EimCloud.secret = secret;
    }
    
    /**
     * @return the authid
     */
    public static String getAuthid() {
        return authid;
    }
    
    /**
     * @param authid the authid to set
     */
    public static void setAuthid(String authid) {
        EimCloud.authid = authid;
    }
    
    public static String getRequestUrl(String path) {
        String url = "";
        if ("1".equals(DEFAULT_HTTPS_FLAG)) {
            url = "https://" + EimCloud.getServer() + path;
        }
        else {
            url = "http://" + EimCloud.getApiServer() + path;
        }
        return url;
    }
}
