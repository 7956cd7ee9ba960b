/*
 * Registers and clones an IQ provider for the user-item namespace. registerProvider adds this
 * instance to Smack's ProviderManager under a caller-chosen element name paired with that
 * namespace. clone returns a new instance holding only the parsed XML text, so a parse that
 * returns a clone yields a separate packet and leaves the registered provider untouched.
 */
package com.garvabex.eim.backend.iq;

import com.garvabex.eim.backend.iq2.AbstractIqQuery;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 用户条目提供者<br>
 * 
 * 继承了{@link AbstractIqQuery}，命名空间为http://jabber.org/protocol/user#item
 * <br>
 */
public class UserItemProvider extends AbstractIqQuery {

    /**
     * IQ的命名空间
     */
    public static final String USER_ITEM_NAMESPACE = "http://jabber.org/protocol/user#item";

    /**
     * 注册元素名与提供者
     * 
     * @param elementName
     *            元素名
     */
    public void registerProvider(String elementName) {
        // Smack keys the entry on element name plus namespace, so registering the same element
        // name again replaces the earlier provider.
        ProviderManager.getInstance()
            .addIQProvider(elementName, USER_ITEM_NAMESPACE, this);
    }

    /**
     * 复写的clone方法
     * 
     * @return 克隆后的副本
     * @throws CloneNotSupportedException
     *             不允许克隆异常
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {

        // 创建新实例并复制xml内容
        UserItemProvider eimIqEimServiceProvider = new UserItemProvider();
        // Only xmlContent is copied. Packet ID, addressing and other IQ fields stay as the new
        // instance was constructed.
        eimIqEimServiceProvider.xmlContent = this.xmlContent;

        return eimIqEimServiceProvider;
    }

    /**
     * 复写的获取命名空间的方法
     * 
     * @return 用户条目命名空间
     */
    @Override
    public String getIqNamespace() {
        return USER_ITEM_NAMESPACE;
    }

}
