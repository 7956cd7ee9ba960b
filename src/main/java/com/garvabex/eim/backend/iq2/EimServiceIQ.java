/*
 * Query IQ for the namespace eim:iq:eimservice. An instance registers itself as the Smack provider
 * for an element name, and parseIQ then clones it so that each parsed packet is a fresh object
 * holding its own XML.
 */
package com.garvabex.eim.backend.iq2;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 作用/目的: 命名空间为 eim:iq:eimservice 的IQ
 * 
 */
public class EimServiceIQ extends AbstractIqQuery {
    
    public static final String NAMESPACE = "eim:iq:eimservice";
    
    /**
     * Registers this very instance, so every matching IQ is parsed through it and through its
     * xmlContent.
     */
    public void registerProvider(String elementName) {
        ProviderManager.getInstance().addIQProvider(elementName, NAMESPACE, this);
    }

    @Override
    public String getIqNamespace() {
        return NAMESPACE;
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Only xmlContent is copied into the new instance; no other field of this object is
        // carried over.
        EimServiceIQ eimIqEimServiceProvider = new EimServiceIQ();
        eimIqEimServiceProvider.xmlContent = this.xmlContent;
        return eimIqEimServiceProvider;
    }
}
