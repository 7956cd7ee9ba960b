package com.garvabex.mobile.http.rop;

/**
 * <p>
 * 定义二进制的字节数组类型的编码的接口，其编码所得到的输入是二进制数据
 */
public interface BinaryEncoder extends Encoder {
    
    /**
     * 使用特定的编码实现类进行编码二进制数据得到字节数组
     * 
     * @param pSource 要进行编码的原始数据
     * @return 一个符合规则的字节数组被编码的结果
     * @throws EncoderException 当编码发生异常时将抛出这个异常
     */
    byte[] encode(byte[] pSource) throws EncoderException;
    
}
