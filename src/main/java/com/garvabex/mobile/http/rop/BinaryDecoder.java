package com.garvabex.mobile.http.rop;

/**
 * <p>
 * 定义二进制的字节数组类型的解码的接口，其解码的过程是与编码过程互逆的
 */
public interface BinaryDecoder extends Decoder {
    
    /**
     * 使用特定的解码实现类进行解码二进制数据,其解码的过程是与编码过程互逆的
     * 
     * @param pSource 使用{@link BinaryEncoder}的编码方法得到的字节数组的解码原始数据
     * @return 一个符合解码规则的字节数组其是编码结果的逆过程
     * @throws DecoderException 当解码发生异常时将抛出这个异常
     */
    byte[] decode(byte[] pSource) throws DecoderException;
    
}
