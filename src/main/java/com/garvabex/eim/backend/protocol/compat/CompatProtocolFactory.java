/*
 * Uses the same factory logic as ProtocolFactory, but both protocol names are empty by default.
 * Given the empty string, it builds an XmppActionImpl with an XmppConnectionManager.
 */
package com.garvabex.eim.backend.protocol.compat;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.ImClient;
import com.garvabex.eim.backend.xmpp.XmppConnectionManager;
import com.garvabex.eim.backend.xmpp2.XmppActionImpl;

/**
 * 协议工厂
 * 
 */
public class CompatProtocolFactory {

    public static String primaryProtocol = "";
    public static String secondaryProtocol = "";//备用通道

    public static AbstractConnection createConnection(String protocal) {
        // With the defaults, "" matches here first, so the secondary branch is not reached for it.
        // Null or any non-empty name returns null.
        if (primaryProtocol.equals(protocal)) {
            return new XmppConnectionManager();
        } else if (secondaryProtocol.equals(protocal)) {
            
        }
        
        return null;
    }

    public static ImClient createClient(String protocal) {      
        if (primaryProtocol.equals(protocal)) {
            XmppActionImpl client = new XmppActionImpl();
            AbstractConnection connection = CompatProtocolFactory.createConnection(protocal);
            client.setConnection(connection);
       
            return client;
        } else if (secondaryProtocol.equals(protocal)) {
            
            
        }
        
        return null;
    }
}
