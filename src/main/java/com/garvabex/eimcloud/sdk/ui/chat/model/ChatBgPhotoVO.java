/*
 * Holds the state of one chat background picture: its resource ids, its local and server paths,
 * whether it has been downloaded or is in use, and an adapter view holder tied to it. Fields start
 * as 0, empty strings, false and a fresh ChatBgImageAdapter.ViewHolder, so a new instance never
 * returns null until a setter stores one.
 */
package com.garvabex.eimcloud.sdk.ui.chat.model;

import com.garvabex.eimcloud.sdk.ui.chat.adapter.ChatBgImageAdapter;

/**
* 聊天背景图实体
*/
public class ChatBgPhotoVO {

	/**
	*资源文件id
	*/
	private int resID = 0;

	/**
	 *本地路径
	 */
	private String localPath = "";

	/**
	*服务器路径，图片在服务器的URL
	*/
	private String serverPath = "";

	/**
	*如果是制定背景图片的时候，需要给本地的resID;
	 *这个跟resID是对应的；
	*/
	private int localResID = 0;

	/**
	*该图片有没有下载到本地
	*/
	private boolean isDownload = false;

	/**
	*是否正在使用
	*/
	private boolean isUse = false;

	/**
	*viewholder
	*/
	private ChatBgImageAdapter.ViewHolder holder = new ChatBgImageAdapter.ViewHolder();

	public int getResID() {
		return resID;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public boolean isUse() {
		return isUse;
	}

	public void setUse(boolean isUse) {
		this.isUse = isUse;
	}

	/**
	 * Each instance gets its own new ViewHolder at construction, so this is non-null unless
	 * setHolder was given null.
	 */
	public ChatBgImageAdapter.ViewHolder getHolder() {
		return holder;
	}

	public void setHolder(ChatBgImageAdapter.ViewHolder holder) {
		this.holder = holder;
	}

	/**
	 * Set alongside resID when a built-in background is chosen.
	 */
	public int getLocalResID() {
		return localResID;
	}

	public void setLocalResID(int localResID) {
		this.localResID = localResID;
	}

	
}
