/*
 * Abstract action run against a user id; ImFacade.getUserTask() returns the client's instance.
 */
package com.garvabex.eimcloud.mobileim.user;

public abstract class UserTask {
	
	public abstract void execute(String uid);
	
}
