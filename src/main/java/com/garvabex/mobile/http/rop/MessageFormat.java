/*
 * Lists the response formats a client can request and maps loose text onto one of them, falling
 * back to xml.
 */
package com.garvabex.mobile.http.rop;

/**
 * <p>
 * 消息报文格式 <br>
 */
public enum MessageFormat {
    
    /**
     * The constant names are lowercase because DefaultEspClient sends name() as the format
     * parameter, for example "json".
     */
    xml, json, stream;
    
    /**
     * 返回指定的报文格式。如果输入的格式未定义，则返回{@link MessageFormat#xml}。
     * 
     * @param format 报文格式
     * @return 报文格式
     */
    public static MessageFormat getFormat(final String format) {
        MessageFormat messageFormat;
        
        if (StringUtils.isEmpty(format)) {
            messageFormat = MessageFormat.xml;
        } else {
            try {
                // The input is lower-cased before lookup, so "JSON" gives json, while an unknown
                // value such as "csv" falls back to xml, as empty or null input does.
                messageFormat = MessageFormat.valueOf(format.toLowerCase());
            }
            catch (IllegalArgumentException iae) {
                messageFormat = MessageFormat.xml;
            }
        }
        
        return messageFormat;
    }
    
    /**
     * 判断指定的消息是否是有效的报文格式。 如果指定了无效格式，则返回false，未指定格式时返回true。
     * 
     * @param format 报文格式
     * @return 是否是有效的报文格式
     */
    public static boolean isValidFormat(final String format) {
        boolean isValid = true;
        
        // Empty input counts as valid because getFormat maps it to xml.
        if (! StringUtils.isEmpty(format)) {
            try {
                MessageFormat.valueOf(format.toLowerCase());
            }
            catch (IllegalArgumentException iae) {
                isValid = false;
            }
        }
        
        return isValid;
    }
}
