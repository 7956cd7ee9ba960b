/*
 * Abstract base whose subclasses accept a user profile passed as one string.
 */
package com.garvabex.eimcloud.mobileim.contact;

public abstract class IEIMContactService {
	public abstract void updateprofileInfo(String appUserInfo);
}
