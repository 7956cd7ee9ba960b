/*
 * Holds one log entry as plain String fields plus a list of content blocks, where each block has
 * an id, text, a contrast type and a nested list of image lists. Every value, counts included, is
 * kept as a String, so callers parse numbers themselves, and each field stays null until its
 * setter runs. The outer bean and the static nested DataListBean share nothing beyond the list
 * reference that setDataList stores.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.util.List;

/**
 * 日志bean
 * 
 */
public class LogsBean {

	private String createTime;//创建日期
	private String recorder;//作者
	private String weather;// 天气

	private String shareState;//分享状态
	private String formatDate;//格式化时间
	private String logTypeName;//日志类型名称
	private String cycleName;//生长期名称
	private String cycleCode;//生长期编码
	/**
	 * Counts are text, so "12" must be parsed before any arithmetic, and null here means never set
	 * rather than zero.
	 */
	private String commentCount;//评论数
	private String supportState;//点赞状态
	private String supportCount;//点赞量
	private String groupId;//日志地址id
	private String exceptionCode;//异常编码
	/**
	 * exceptionState is read and written only through its own accessors; nothing in this class
	 * keeps it consistent with exceptionCode.
	 */
	private String exceptionState;

	/**
	 * The getter hands back the same list reference the setter received, so changes made through
	 * either side show up in the bean.
	 */
	private List<DataListBean> dataList;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}

	public String getCycleCode() {
		return cycleCode;
	}

	public void setCycleCode(String cycleCode) {
		this.cycleCode = cycleCode;
	}

	public String getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}

	public String getCycleName() {
		return cycleName;
	}

	public void setCycleName(String cycleName) {
		this.cycleName = cycleName;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getSupportState() {
		return supportState;
	}

	public void setSupportState(String supportState) {
		this.supportState = supportState;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRecorder() {
		return recorder;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getLogTypeName() {
		return logTypeName;
	}

	public void setLogTypeName(String logTypeName) {
		this.logTypeName = logTypeName;
	}

	public String getShareState() {
		return shareState;
	}

	public void setShareState(String shareState) {
		this.shareState = shareState;
	}

	public String getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(String exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public List<DataListBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<DataListBean> dataList) {
		this.dataList = dataList;
	}

	public String getExceptionState() {
		return exceptionState;
	}

	public void setExceptionState(String exceptionState) {
		this.exceptionState = exceptionState;
	}

	/**
	 * Being static, DataListBean can be built on its own through its no-argument constructor,
	 * without an enclosing LogsBean instance.
	 */
	public static class DataListBean {

		private String id;
		private String text;
		private String contrastType;
		/**
		 * A list of lists: each inner list is one group of ImgsBean entries, and the outer order
		 * is kept exactly as set; null and an empty outer list stay distinct.
		 */
		private List<List<ImgsBean>> imgs;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getContrastType() {
			return contrastType;
		}

		public void setContrastType(String contrastType) {
			this.contrastType = contrastType;
		}

		public List<List<ImgsBean>> getImgs() {
			return imgs;
		}

		public void setImgs(List<List<ImgsBean>> imgs) {
			this.imgs = imgs;
		}
	}
}
