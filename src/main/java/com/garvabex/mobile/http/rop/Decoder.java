package com.garvabex.mobile.http.rop;

/**
 * <p>
 * 对于任意一种进行解码的JAVA实现类其具备有以下两个特质就是实现这个接口但是具体定义的方法参数和方法返回参数则可具体的解码实现的类中定义
 */
public interface Decoder {
    
    /**
     * 使用特定的解码实现类进行解码,其解码的过程是与编码过程互逆的
     * 
     * @param pSource 要进行解码的原始数据
     * @return 一个符合解码规则的数据它是编码结果的逆过程
     * @throws DecoderException 当解码发生异常时将抛出这个异常
     */
    Object decode(final Object pSource) throws DecoderException;
    
}
