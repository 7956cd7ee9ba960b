package com.garvabex.eim.backend.xmpp2;

/**
 * 协议绝对适配器（存根）
 */
public class ProtocolStub
{
}
