/*
 * Holds one static method mapping a user id to an IEIMContact.
 */
package com.garvabex.eimcloud.mobileim.contact;

/**
 * 联系人实体的工厂类
 */
public class EIMContactFactory {
	public static IEIMContact createAPPContact(String uid) {
		return null;
	}
}
