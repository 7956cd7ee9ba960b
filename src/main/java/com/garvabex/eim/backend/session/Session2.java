package com.garvabex.eim.backend.session;

/**
 * JSESSIONID
 */
public class Session2 {

    /**
     * 会话
     */
    String session;
    
    /**
     * 默认构造函数
     */
    public Session2(){
        
    }

    /**
     * 获取JSESSIONID
     * @return 会话
     */
    public String getSession() {
        return session;
    }

    /**
     * 设置JSESSIONID
     * @param session 会话
     */
    public void setSession(String session) {
        this.session = session;
    }
	
}
