/*
 * Holds one application entry as a plain serializable bean; each getter and setter only reads or
 * writes its own field, with no checks and no derived values.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

/**
 * 应用 (AP_MOBILE_UUM_APP 的一行)
 */
public class AppVO implements Serializable {

	private static final long serialVersionUID = 3147413774981192904L;

	private String appID;

	private String name;

	private String description;

	private String avatarId;

	/** 应用类型 */
	private String type;

	private String url;

	private String packageName;

	private String launchClassName;

	private String params;

	private String version;

	/** 是否固定显示: 1 固定 */
	private int isFixed;

	/** 是否内嵌打开: 1 内嵌 */
	private int isNested;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAvatarId() {
		return avatarId;
	}

	public void setAvatarId(String avatarId) {
		this.avatarId = avatarId;
	}

	/**
	 * The type is kept as an unparsed string; nothing here limits it to a fixed set of values.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLaunchClassName() {
		return launchClassName;
	}

	public void setLaunchClassName(String launchClassName) {
		this.launchClassName = launchClassName;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Both flags are plain ints, and the field comments give 1 as the set value; any other value,
	 * including the default 0, is returned as stored and left for callers to interpret.
	 */
	public int getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(int isFixed) {
		this.isFixed = isFixed;
	}

	public int getIsNested() {
		return isNested;
	}

	public void setIsNested(int isNested) {
		this.isNested = isNested;
	}
}
