/*
 * Holds the details of one cached message file: the conversation it belongs to, a date string, a
 * message type code, an MD5 string, the file size, the file name and who sent it. Every field is
 * set and read through plain accessors, with no checks or derived values.
 */
package com.garvabex.eim.framework.db.model;

/**
 * Description: 缓存类
 */
public class CacheVO {
	/** 会话id **/
	private String converID;
	
	/** 日期 **/
	private String dtStr;
	
	/** 消息类型 **/
	private int msgType;
	
	/** md5 **/
	private String md5;
	
	/** 文件大小 **/
	private long filesize;
	
	/** 区分是自己发送还是别人发送 true：自己发送 false:别人发送 **/
	boolean fromMe;
	
	/** 文件名 **/
	private String fileName;
	
	public CacheVO() {
		super();
	}
	
	public String getConverID() {
		return converID;
	}
	
	/**
	 * The date accessors read and write the dtStr field, so the property name and the field name
	 * differ.
	 */
	public String getDate() {
		return dtStr;
	}
	
	public int getMsgType() {
		return msgType;
	}
	
	public String getMd5() {
		return md5;
	}
	
	public long getFilesize() {
		return filesize;
	}
	
	public void setConverID(String converID) {
		this.converID = converID;
	}
	
	public void setDate(String date) {
		this.dtStr = date;
	}
	
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
	
	/**
	 * fromMe defaults to false, so a record counts as sent by someone else until setFromMe(true)
	 * is called.
	 */
	public boolean isFromMe() {
		return fromMe;
	}
	
	public void setFromMe(boolean fromMe) {
		this.fromMe = fromMe;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}
