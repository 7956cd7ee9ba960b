package com.garvabex.eim.backend.protocol.core.provider;

import org.jivesoftware.smackx.provider.MUCUserProvider;

/**
 * 读取 http://jabber.org/protocol/muc#user 的 &lt;x&gt; 扩展为 MUCUser, 交给 smackx 的 MUCUserProvider
 */
public class MucUserProvider extends MUCUserProvider {
}
