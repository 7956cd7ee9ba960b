/*
 * Carries one address-book person as a serializable bean and exposes it to the IM layer as both a
 * User and an IEIMContact. Most members only read or write one field. The exceptions derive
 * values: getShowName returns the name, getAvatarPath turns the stored photo id into a path
 * through FileUtils, and setCompareKey builds an upper-cased sort key from pinyin. The sort key
 * does not follow pinyin on its own, so code that fills the bean must set pinyin first and then
 * call setCompareKey.
 */
package com.garvabex.eim.framework.db.model;

import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eimcloud.mobileim.contact.IEIMContact;
import com.garvabex.eimcloud.mobileim.user.User;
import java.io.Serializable;

/**
 * 通讯录人员 (AP_MOBILE_UUM_USER 的一行)
 */
public class AddressBookVO implements Serializable, User, IEIMContact {

	private static final long serialVersionUID = 8488490028736265255L;

	private String userId;

	private String account;

	private String name;

	private int gender;

	/** 头像ID */
	private String photo;

	private String phone;

	private String email;

	private String shortNum;

	private String workTel;

	private String homeTel;

	private String addr;

	private String postCode;

	private String remark;

	private String ext;

	private String initial;

	/**
	 * Source of the sort key; changing it later leaves compareKey stale until setCompareKey runs
	 * again.
	 */
	private String pinyin;

	private String pinyinSim;

	private String t9;

	private String t9Sim;

	/** 是否在通讯录中显示: 1 显示 */
	private int isShow;

	private String nick;

	/** 个人背景图 */
	private String bg;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getShortNum() {
		return shortNum;
	}

	public void setShortNum(String shortNum) {
		this.shortNum = shortNum;
	}

	public String getWorkTel() {
		return workTel;
	}

	public void setWorkTel(String workTel) {
		this.workTel = workTel;
	}

	public String getHomeTel() {
		return homeTel;
	}

	public void setHomeTel(String homeTel) {
		this.homeTel = homeTel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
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

	public String getT9() {
		return t9;
	}

	public void setT9(String t9) {
		this.t9 = t9;
	}

	public String getT9Sim() {
		return t9Sim;
	}

	public void setT9Sim(String t9Sim) {
		this.t9Sim = t9Sim;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	/** 排序键: 大写拼音 */
	private String compareKey;

	/**
	 * Takes no argument and recomputes the key from the current pinyin: "zhang san" gives "ZHANG
	 * SAN", and a null pinyin gives an empty key, so the key is never null after this call.
	 */
	public void setCompareKey() {
		compareKey = pinyin == null ? "" : pinyin.toUpperCase();
	}

	/**
	 * The display name is the plain name field, with no fallback to nick or account when it is
	 * empty.
	 */
	@Override
	public String getShowName() {
		return name;
	}

	/**
	 * Only the photo id is stored; the path is worked out on each call by
	 * FileUtils.getUserAvatarPath, and a null photo is passed to it unchanged.
	 */
	@Override
	public String getAvatarPath() {
		return FileUtils.getUserAvatarPath(photo);
	}
}
