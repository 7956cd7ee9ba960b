package com.garvabex.mobile.http.rop;

/**
 * <p>
 * Rop客户端接口
 */
public interface EspClient {
    
    /**
     * 设置会话号
     * 
     */
    void setSessionId(String sessionId);
    
    /**
     * 获取ClientRequest的实例。
     * 
     * @return 返回特定客户端请求实例，
     */
    ClientRequest buildClientRequest();
    
    /**
     * 获取esp跳转Url
     * 
     * @param rUrl 业务跳转url
     * @param rUrlAppKey 跳转url携带的appkey
     */
    String getEspRedirectUrl(String rUrl, String rUrlAppKey);
    
}
