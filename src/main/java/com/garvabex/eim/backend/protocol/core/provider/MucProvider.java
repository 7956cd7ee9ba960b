package com.garvabex.eim.backend.protocol.core.provider;

/**
 * 读取 http://jabber.org/protocol/muc 的 &lt;x&gt; 扩展(如加入房间出错时的回复)
 */
public class MucProvider extends EimExtensionProvider {

	public MucProvider() {
		super("http://jabber.org/protocol/muc");
	}
}
