/*
 * Holds the query parameter names, charset names and date settings shared by the request code;
 * DefaultEspClient uses these names as the keys of every signed parameter map and redirect URL.
 */
package com.garvabex.mobile.http.rop;

/**
 * 存放附加常量信息
 * 
 */
public abstract class Constants {
    
    /**
     * Unlike the charset and date constants, this field and the parameter-name fields are not
     * final, so an assignment anywhere changes the keys used by every request built afterwards.
     */
    public static String SDK_VERSION;

    /**
     * 应用标识参数名称
     */
    public static String PARAMETERNAME_APPKEY = "appKey";

    /**
     * API服务的返回报文格式参数名称
     */
    public static String PARAMETERNAME_FORMAT = "format";

    /**
     * 请求的OpenAPI服务接口地址参数名称
     */
    public static String PARAMETERNAME_METHOD = "method";

    /**
     * 时间戳参数名称
     */
    public static String PARAMETERNAME_TIMESTAMP = "timestamp";

    /**
     * 随机数参数名称
     */
    public static String PARAMETERNAME_NONCE = "nonce";

    /**
     * 区域标识参数名称
     */
    public static String PARAMETERNAME_LOCALE = "locale";

    /**
     * 会话号参数名称
     */
    public static String PARAMETERNAME_SESSIONID = "sessionId";

    /**
     * 请求的OpenAPI服务接口版本参数名称
     */
    public static String PARAMETERNAME_VERSION = "v";

    /**
     * 请求签名参数名称
     */
    public static String PARAMETERNAME_SIGN = "sign";

    /**
     * 跳转地址参数名称
     */
    public static String REDIRECT_URL = "rUrl";

    /**
     * 跳转地址应用标识参数名称
     */
    public static String REDIRECT_URL_APPKEY = "rUrlAppKey";

    /**
     * URL编码名称
     */
    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * URL编码名称
     */
    public static final String CHARSET_GBK = "GBK";

    public static final String ERROR_TOKEN = "@@$-ERROR_TOKEN$-@@";

    /** ROP请求时间格式. */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** ROP时区设定. */
    public static final String DATE_TIMEZONE = "GMT+8";
}
