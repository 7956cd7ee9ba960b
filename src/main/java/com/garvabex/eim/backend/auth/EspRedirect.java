/*
 * Builds an ESP redirect URL for the app id and redirect URL stored by the constructor.
 * fetchRedirectUrl reads the auth id and secret from app settings, creates a client for the
 * /router request URL, and asks that client for the redirect URL.
 */
package com.garvabex.eim.backend.auth;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.mobile.http.rop.DefaultEspClient;

/**
 * ESP重定向
 */
public class EspRedirect {

    /**
     * 密钥key
     */
    public static String SECRET_KEY = "authSecret";
    
    /**
     * 应用id key
     */
    public static String APP_KEY = "authid";
    
    
    /**
     * 应用id
     */
    private String appId;
    
    /**
     * 重定向url
     */
    private String redirectUrl;
    
    /**
     * 构造函数
     * 
     * @param rUrl
     *            重定向url
     * @param appId2
     *            应用id
     */
    public EspRedirect(String rUrl, String appId2) {
        appId = appId2;
        redirectUrl = rUrl;
    }

    /**
     * 通过appid+授权码获取重定向url
     * 
     * @return esp重定向url
     */
    public String fetchRedirectUrl() {
        // Settings are read again and a new client is made on every call. Any exception is printed
        // and the method returns null, so callers must handle null.
        try {
            String secret = AppConfig.getAppSetting(SECRET_KEY);
            String authid = AppConfig.getAppSetting(APP_KEY);
            DefaultEspClient espClient = new DefaultEspClient(EimCloud.getContext(), EimCloud.getRequestUrl("/router"),
                    authid, secret);
            return espClient.getEspRedirectUrl(redirectUrl, appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
