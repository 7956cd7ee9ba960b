/*
 * Holds the few fields shown for one person in a selection list: id, name, phone, short number and
 * two pinyin forms. All are strings, stored without checks.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

/**
 * @选择人员列表的一项
 */
public class ChatAAddressBookVO implements Serializable {

	private static final long serialVersionUID = 975288855396825379L;

	private String userId;

	private String name;

	private String phone;

	private String shortNum;

	/**
	 * pinyin and pinyinSim are stored as given; nothing here derives one from the other or from
	 * the name.
	 */
	private String pinyin;

	private String pinyinSim;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getShortNum() {
		return shortNum;
	}

	public void setShortNum(String shortNum) {
		this.shortNum = shortNum;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinSim() {
		return pinyinSim;
	}

	public void setPinyinSim(String pinyinSim) {
		this.pinyinSim = pinyinSim;
	}
}
