package com.garvabex.mobile.http.rop;

/**
 * <p>
 * 用于编码异常处理类型，提供必要的异常内容的表达。
 */
public class EncoderException extends Exception {
    
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 639276068312354225L;
    
    /**
     * <p>
     * 创建编码的异常处理的实例带有一个特定的异常的信息，这个信息将返回给调用其的实例
     * </p>
     * 
     * @param pMessage 编码信息的数据内容
     */
    public EncoderException(final String pMessage) {
        super(pMessage);
    }
    
}
