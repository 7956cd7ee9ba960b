/*
 * Registers one shared instance with Smack's ProviderManager for the user#item namespace, under
 * each element name a caller adds. IQs in that namespace are kept as raw XML by the base parser,
 * and clone copies that XML into a new instance for each result.
 */
package com.garvabex.eim.backend.protocal.xmpp.provider;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 命名空间为 "http://jabber.org/protocol/user#item" 的IQProvider
 * 
 */
public class IQUserOnlineStateProvider extends BaseIQProvider {

    /**
     * 命名空间
     */
    public static final String NAME_SPACE = "http://jabber.org/protocol/user#item";

    /**
     * 添加自定义的Provider
     * 
     * @param elementName 元素名
     */
    public void addIQProviderElementName(String elementName) {
        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider(elementName, NAME_SPACE, this);
    }

    /**
     * 复制解析结果到新实例
     * 
     * @return Object
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // A new instance takes only the captured XML, so later parses on the registered instance
        // do not change results already returned.
        IQUserOnlineStateProvider eimIqEimServiceProvider = new IQUserOnlineStateProvider();
        eimIqEimServiceProvider.xml = this.xml;
        return eimIqEimServiceProvider;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

}
