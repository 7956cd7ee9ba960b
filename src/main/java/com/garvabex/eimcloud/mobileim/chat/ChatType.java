/*
 * Three chat kinds, P2P, ROOM and UNKNOW, with no fields or behaviour.
 */
package com.garvabex.eimcloud.mobileim.chat;

public enum ChatType {
	P2P,ROOM,UNKNOW;
}
