/*
 * String helpers for Jabber IDs of the form user@domain/resource: they split an ID into its parts,
 * join parts back together, and append a domain to bare ids. Null or empty input to the getters
 * gives an empty string, and the add*Domain methods leave any value that already contains '@'
 * unchanged.
 */
package com.garvabex.eim.framework.util;

import com.garvabex.eim.framework.EimCloud;

public class JidUtil {

	/**
	 * (添加)获取用户名称（账号，域，资源分开）
	 * 
	 * @param jid
	 * @return
	 */
	public static String getUserName(String jid) {
		String userName = "";
		if (jid == null || jid.length() == 0) {
			return userName;
		} else {
			userName = jid;
		}

		if (userName.contains("@")) {
			userName = userName.substring(0, userName.indexOf("@"));
		}

		if (userName.contains("/")) {
			userName = userName.substring(0, userName.indexOf("/"));
		}
		return userName;
	}

	/**
	 * (添加)获取展示的用户信息（用户名称@域）
	 * 
	 * @param jid
	 * @return
	 */
	public static String getDisplayJID(String jid) {
		String displayJID = "";
		if (jid == null || jid.length() == 0) {
			return displayJID;
		} else {
			displayJID = jid;
		}

		if (displayJID.contains("/")) {
			displayJID = displayJID.substring(0, displayJID.indexOf("/"));
		}

		return displayJID;
	}

	/**
	 * (添加)获取用户域
	 * 
	 * @param jid
	 * @return
	 */
	public static String getDomain(String jid) {
		String domain = "";

		if (jid == null || jid.length() == 0) {
			return domain;
		} else {
			domain = jid;
		}

		// The '/' cut happens only inside this branch, so an input without '@', such as
		// "server/res", is returned whole.
		if (domain.contains("@")) {
			domain = domain.substring(domain.indexOf("@") + 1, domain.length());
			if (domain.contains("/")) {
				domain = domain.substring(0, domain.indexOf("/"));
			}
		}
		return domain;
	}

	/**
	 * (添加)组合jid
	 * 
	 * @param userName
	 *            账号名称
	 * @param domain
	 *            域
	 * @return
	 */
	public static String combineDisplayJID(String userName, String domain) {
		if (userName == null || domain == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();

		// Empty strings are not rejected, so ("", "") gives "@".
		builder.append(userName).append("@").append(domain);
		return builder.toString();
	}

	/**
	 * (添加)组合jid
	 * 
	 * @param userName
	 *            账号名称
	 * @param domain
	 *            域
	 * @param res
	 *            资源
	 * @return
	 */
	public static String combineJID(String userName, String domain, String res) {
		if (userName == null || domain == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		return builder.append(userName).append("@").append(domain).append("/").append(res).toString();
	}

	/**
	 * (添加)获取带域的用户账号信息
	 * 
	 * @param userId
	 * @return
	 */
	public static String addUserDomain(String userId) {
		if (!userId.contains("@")) {
			// A bare "alice" becomes "alice@" followed by EimCloud.getDomain().
			userId = userId + "@" + EimCloud.getDomain();
		}
		return userId;
	}

	public static String MUC_SERVICE_NAME = "@muc.chat.example";
	public static String ROOM_SERVICE_NAME = "@group.chat.example";
	public static String PUBLIC_SERVICE_NAME = "@ps.chat.example";

	/**
	 * (添加)获取带域的群组账号信息
	 * 
	 * @param groupId
	 * @return
	 */
	public static String addGroupDomain(String groupId) {
		if (!groupId.contains("@")) {
			groupId = groupId + MUC_SERVICE_NAME;
		}
		return groupId;
	}

	public static String addRoomChatDomain(String roomId) {
		if (!roomId.contains("@")) {
			roomId = roomId + ROOM_SERVICE_NAME;
		}
		return roomId;
	}

	public static String addPubilcServiceDomain(String roomId) {
		if (!roomId.contains("@")) {
			roomId = roomId + PUBLIC_SERVICE_NAME;
		}
		return roomId;
	}

	/**
	 * 获取群组的用户账号信息（除去群ID号以及参数中的域）
	 * 
	 * @param groupId
	 * @return
	 */
	public static String getGroupUserAcount(String groupId) {
		if (groupId.contains("/")) {
			return JidUtil.getUserName(groupId.substring(groupId.indexOf("/") + 1, groupId.length()));
		} else {
			return JidUtil.getUserName(groupId);
		}
	}
}
