/*
 * Builds a redirect location by reading the auth id and secret from app settings and handing them,
 * with the cloud router address, to a DefaultEspClient that resolves the stored target url for the
 * stored application id.
 */
package com.garvabex.eim.backend.rop;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.mobile.http.rop.DefaultEspClient;

/**
 * 封装esp 重定向url 到esp client dll.
 * 
 */
public class RopRedirector {
    public static String SETTING_SECRET = "authSecret";
    public static String SETTING_APPKEY = "authid";
    
    
    private String rUrl;
    private String appId;
    /**
     * 构造函数
     * @param rUrl 重定向的url
     * @param appId 应用编号
     */
    public RopRedirector(String rUrl ,String appId){
    	
    	this.appId = appId;
    	
        this.rUrl = rUrl;
    }
   
    /**
     * 获取esp redirect url
     * @return 返回重定向的地址
     */
    public String getUrl(){
    	String location = null;
    	try {
    		String secret = AppConfig.getAppSetting(SETTING_SECRET);
    		String authid = AppConfig.getAppSetting(SETTING_APPKEY);
    		DefaultEspClient client = new DefaultEspClient(EimCloud.getContext(),
    				EimCloud.getRequestUrl("/router"), authid, secret);
    		// Any failure here, including a missing setting, is printed and swallowed, so the
    		// caller gets null instead of an exception.
    		location = client.getEspRedirectUrl(rUrl,appId);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
        return location;
    }
}
