package com.garvabex.eim.backend.protocal;

import com.garvabex.eim.backend.protocal.im.ImActionInterface;
import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.backend.protocal.xmpp.XmppActionImplement;
import com.garvabex.eim.backend.protocal.xmpp.XmppProtocalAdaptee;

/**
 * 
 * 协议工厂
 */
public class ProtocalFactory {

	/**
	 * xmpp协议
	 */
    public static String PROTOCAL_XMPP = "xmpp";
    /**
     * pb协议
     */
    public static String PROTOCAL_PB = "pb";

    /**
     * 
     * 获取协议适配器客户端
     * 
     * @param protocalType 协议标识
     * @return 当前协议实例
     */
    public static ImProtocalAdapter createProtocalAdaptee(String protocalType) {
        // Only the "xmpp" identifier yields an instance. Any other value, null included, returns
        // null, so callers must check the result.
        ImProtocalAdapter pao = null;
        if (PROTOCAL_XMPP.equals(protocalType)) {
            pao = new XmppProtocalAdaptee();
        } else if (PROTOCAL_PB.equals(protocalType)) {
            // not finish
        }
        return pao;
    }

    /**
     * 
     * 获取协议动作执行器
     * 
     * @param protocalType 协议标识
     * @return 协议动作执行器实例
     */
    public static ImActionInterface createProtocalAction(String protocalType) {
        ImActionInterface pai = null;
        if (PROTOCAL_XMPP.equals(protocalType)) {
            // create xmpp action
            pai = new XmppActionImplement();
            // create and set xmpp adaptee for xmpp action
            ImProtocalAdapter pao = createProtocalAdaptee("xmpp");
            // The action is given its own new adapter, so every action built here holds a separate
            // adapter instance.
            pai.setProtocalAdaptee(pao);
        } else if (PROTOCAL_PB.equals(protocalType)) {
            // not finish
        }

        // Null for any identifier other than "xmpp".
        return pai;
    }
}
