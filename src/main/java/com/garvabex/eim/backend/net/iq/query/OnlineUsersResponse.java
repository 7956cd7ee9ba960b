/*
 * Parses a user list reply into one user entry per item element, built from the item's attributes,
 * then passes the response to the handler when one is set. The first attribute of an item starts a
 * new entry, and the entry is stored once the count reaches the item's attribute count. Parse
 * errors are printed and the handler is still called with whatever was collected.
 */
package com.garvabex.eim.backend.net.iq.query;

import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * IQ响应监听包装类（群组聊天室用户列表）
 * 
 */
public class OnlineUsersResponse extends IqResponseData {
	/**
	 * Entries add up across parses of the same object.
	 */
	private ArrayList<UserItem> users = new ArrayList<UserItem>();
	private UserItem currentUser;
	private int fieldIndex;

	public ArrayList<UserItem> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<UserItem> users) {
		this.users = users;
	}

	@Override
	protected String getRootElementName() {
		return "query";
	}

	@Override
	protected void onElementText(String tempElement, String rawText) {

	}

	@Override
	protected void onAttribute(String currentAttribute, String value) {
		if (elementName.equals("item")) {
			// Grouping counts attributes up to the item element's own attribute count.
			if (fieldIndex == 0) {
				currentUser = new UserItem();
			}

			if (currentAttribute.equals("jid")) {
				currentUser.setJid(value);
			} else if (currentAttribute.equals("netType")) {
				currentUser.setNetType(value);
			} else if (currentAttribute.equals("resource")) {
				currentUser.setResource(value);
			}

			fieldIndex++;
			// For example, an item with jid and resource="PC" completes after its second
			// attribute, when fieldIndex reaches 2.
			if (fieldIndex == attributeCount) {

				// A missing netType comes from resource: "PC" gives "PC", and anything else,
				// including no resource, gives "PHONE".
				if (currentUser.getNetType().equals("")) {
					if (currentUser.getResource().equals("PC")) {
						currentUser.setNetType("PC");
					} else {
						currentUser.setNetType("PHONE");
					}
				}

				users.add(currentUser);
				// Reset so the next item's first attribute starts a new entry.
				fieldIndex = 0;
			}
		}
	}

	@Override
	public void parse(XmlPullParser parser) {
		try {
			parseChildElement(parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler != null) {
			handler.onResponse(this);
		}
	}

	@Override
	public void setHandler(ResponseHandler handler) {
		this.handler = handler;
	}

	public class UserItem {

		/**
		 * Fields start as empty strings, so the netType and resource checks above compare strings
		 * rather than nulls.
		 */
		private String jid = "";

		private String netType = "";

		private String resource = "";

		public String getJid() {
			return jid;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		public String getNetType() {
			return netType;
		}

		public void setNetType(String netType) {
			this.netType = netType;
		}

		public String getResource() {
			return resource;
		}

		public void setResource(String resource) {
			this.resource = resource;
		}

	}

}
