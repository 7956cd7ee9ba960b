package com.garvabex.mobile.http.rop;

/**
 * <p>
 * 用于解码异常处理类型，提供必要的异常内容的表达。
 */
public class DecoderException extends Exception {
    
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -8524444543640582985L;
    
    /**
     * <p>
     * 创建解码的异常处理的实例带有一个特定的异常的信息，这个信息将返回给调用其的实例
     * </p>
     * 
     * @param pMessage 解码信息的数据内容
     */
    public DecoderException(final String pMessage) {
        // Carries only a message; there is no constructor that takes a cause.
        super(pMessage);
    }
    
}
