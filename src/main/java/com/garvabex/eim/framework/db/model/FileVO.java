/*
 * Records one received or downloaded file: its id, name, size, extension and detail text, its
 * creation and download times as longs, and a download percentage.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

/**
 * 文件 (接收、下载的文件)
 */
public class FileVO implements Serializable {

	private static final long serialVersionUID = 4989327570786227774L;

	/** 文件ID */
	private String fid;

	private String name;

	/**
	 * A long, so sizes above the int range still fit.
	 */
	private long size;

	private String extension;

	private String detail;

	private long createTime;

	private long downloadTime;

	/** 下载进度(百分比) */
	private int percent;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public int getPercent() {
		return percent;
	}

	/**
	 * Stored as given; nothing here clamps it to the 0 to 100 range of a percentage.
	 */
	public void setPercent(int percent) {
		this.percent = percent;
	}
}
