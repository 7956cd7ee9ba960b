/*
 * Holds one service account's id, name, photo URL, creation time, menu and subscription settings
 * through plain accessors, with no validation or conversion. The recommend, open-service and
 * share-location flags are kept as strings, while the subscription type is an int.
 */
package com.garvabex.eim.framework.db.model;

public class PublicAccountVO {
	// 服务号id
	private String serviceID;
	// 服务号名称
	private String serviceName;
	// 服务号照片网络地址
	private String servicePhotoUrl;
	// 服务号创建时间
	private long serviceCreateDate;
	//是否强制推荐
	private String recommend;
	
	/**
	 * The menu is stored as a single String; nothing in this class parses or checks its content.
	 */
	private String menu;
	/**
	 * 是否开通服务
	 */
	private String isOpenServer = "";

	/**
	 * 是否自动分享位置
	 */
	private String isShareLocation;

	/**
	 * 订阅类型 1 按组织订阅
	 */
	private int subscribeByOrg;

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServicePhotoUrl() {
		return servicePhotoUrl;
	}

	/**
	 * The parameter is named servicePhoto, but the setter writes servicePhotoUrl.
	 */
	public void setServicePhotoUrl(String servicePhoto) {
		this.servicePhotoUrl = servicePhoto;
	}

	public long getServiceCreateDate() {
		return serviceCreateDate;
	}

	public void setServiceCreateDate(long serviceCreateDate) {
		this.serviceCreateDate = serviceCreateDate;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	/**
	 * 获取是否开通服务
	 *
	 * @return 是否开通服务
	 */
	public String getIsOpenServer() {
		// isOpenServer starts as an empty string while the other String fields start as null, so
		// callers get "" here rather than null until it is set.
		return isOpenServer;
	}

	/**
	 * 设置是否开通服务
	 *
	 * @param isOpenServer
	 *            是否开通服务
	 */
	public void setIsOpenServer(String isOpenServer) {
		this.isOpenServer = isOpenServer;
	}

	/**
	 * 获取订阅类型 1 按组织订阅
	 *
	 * @return 订阅类型 1 按组织订阅
	 */
	public int getSubscribeByOrg() {
		// As an int field this defaults to 0, which differs from the organization code 1, until a
		// setter changes it.
		return subscribeByOrg;
	}

	/**
	 * 设置订阅类型 1 按组织订阅
	 *
	 * @param subscribeByOrg
	 *            订阅类型 1 按组织订阅
	 */
	public void setSubscribeByOrg(int subscribeByOrg) {
		this.subscribeByOrg = subscribeByOrg;
	}

	/**
	 * 获取是否自动分享位置
	 *
	 * @return 是否自动分享位置
	 */
	public String getIsShareLocation() {
		return isShareLocation;
	}

	/**
	 * 设置是否自动分享位置
	 *
	 * @param isShareLocation
	 *            是否自动分享位置
	 */
	public void setIsShareLocation(String isShareLocation) {
		this.isShareLocation = isShareLocation;
	}

}
