/*
 * Declares an empty class with no fields or methods.
 */
package com.garvabex.eim.backend.protocal.xmpp;

public class XmppChat {
}
