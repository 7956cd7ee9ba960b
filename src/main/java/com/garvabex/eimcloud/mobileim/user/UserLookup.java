/*
 * Static entry point for looking up a User by its id.
 */
package com.garvabex.eimcloud.mobileim.user;

public class UserLookup {
	
	public static User findUser(String userId){
		return null;
	}
}
