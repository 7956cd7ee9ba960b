/*
 * Read-only view of a user: id, display name and avatar path.
 */
package com.garvabex.eimcloud.mobileim.user;

public interface User {

	String getUserId();
	String getShowName();
	String getAvatarPath();
}
