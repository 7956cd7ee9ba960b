package com.garvabex.mobile.http.rop;

/**
 * <p>
 * 对于任意一种进行编码的JAVA实现类其具备有以下两个特质就是实现这个接口但是具体定义的方法参数和方法返回参数则可具体的编码实现的类中定义
 */
public interface Encoder {
    
    /**
     * 使用特定的编码实现的类进行编码
     * 
     * @param pSource 要进行编码的原型数据
     * @return 编码后的任何对象类型的数据值
     * @throws EncoderException 如果编码{@link Encoder}的子类后遇到问题则抛出一个{@link EncoderException}子类
     */
    Object encode(final Object pSource) throws EncoderException;
    
}
