/*
 * A GET IQ that asks for the status of a list of users. addUser appends JIDs, getChildElementXML
 * writes one item per JID inside the query, and replies are parsed by a room user list response.
 * The accessor overrides only delegate to the base class.
 */
package com.garvabex.eim.backend.net.iq.request;

import com.garvabex.eim.backend.net.base.BaseEimIq;
import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;
import com.garvabex.eim.backend.net.response.RoomUserListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户状态查询IQ包
 * 
 * 
 */
public class UserStatusRequest extends BaseEimIq {
	// 要查询的用户
	private List<String> users;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns='http://jabber.org/protocol/user#item' >");
		// With no users, the query is sent with no items inside it.
		if (users != null && users.size() > 0) {
			for (String user : users) {
				// JIDs go in without escaping and in the order they were added, and repeated JIDs
				// produce repeated items.
				buf.append("<item jid='").append(user).append("'/>");
			}
		}
		buf.append("</query>");
		return buf.toString();
	}

	public UserStatusRequest() {
		setType(Type.GET);
		setFromapp("userstatus");
		setToapp("userstatus");
		users = new ArrayList<String>();
	}

	/**
	 * Returns the list itself, so changes made by callers appear in the next XML.
	 */
	public List<String> getUsers() {
		return users;
	}

	public void addUser(String mListUsers) {
		users.add(mListUsers);
	}

	@Override
	public Type getType() {
		return super.getType();
	}

	@Override
	public void setType(Type type) {
		super.setType(type);
	}

	@Override
	public String getTo() {
		return super.getTo();
	}

	@Override
	public void setFromapp(String fromapp) {
		super.setFromapp(fromapp);
	}

	@Override
	public void setToapp(String toapp) {
		super.setToapp(toapp);
	}

	@Override
	public void setTo(String to) {
		super.setTo(to);
	}

	@Override
	public String getFrom() {
		return super.getFrom();
	}

	@Override
	public void setFrom(String from) {
		super.setFrom(from);
	}

	@Override
	public IqResponseData createResponseData() {
		return new RoomUserListResponse();
	}

}
