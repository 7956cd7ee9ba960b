package com.garvabex.eim.backend.xmpp;

/**
 * 占位符
 */
public class Placeholder {
}
