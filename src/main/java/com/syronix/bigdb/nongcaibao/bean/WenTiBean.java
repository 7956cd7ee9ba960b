/*
 * Represents one entry in a question list: the question text and plant, when it was asked, the
 * answering expert's id and name, and two chat identifiers. It implements Serializable so an entry
 * can be passed in serialized form, and every accessor stores or returns its value unchanged.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

//问题列表 实体类
public class WenTiBean implements Serializable {
	private String id;

	private String plant;
	private String expertorId;// 专家id
	/**
	 * A long that stays 0 until set; no unit is applied here, so readers must know what the
	 * producer stored.
	 */
	private long questionDateTime;// 问题提出时间
	private String expertName;// 专家name
	private String chatUserId;// 聊天用户ID
	private String question;
	/**
	 * Kept separate from chatUserId above; the bean sets neither from the other.
	 */
	private String chatAccount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlant() {
		return plant;
	}

	public void setPlant(String plant) {
		this.plant = plant;
	}

	public String getExpertorId() {
		return expertorId;
	}

	public void setExpertorId(String expertorId) {
		this.expertorId = expertorId;
	}

	public long getQuestionDateTime() {
		return questionDateTime;
	}

	public void setQuestionDateTime(long questionDateTime) {
		this.questionDateTime = questionDateTime;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getChatUserId() {
		return chatUserId;
	}

	public void setChatUserId(String chatUserId) {
		this.chatUserId = chatUserId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getChatAccount() {
		return chatAccount;
	}

	public void setChatAccount(String chatAccount) {
		this.chatAccount = chatAccount;
	}

	@Override
	public String toString() {
		return "WenTiBean [id=" + id + ", plant=" + plant + ", expertorId=" + expertorId + ", questionDateTime="
				+ questionDateTime + ", expertName=" + expertName + ", chatUserId=" + chatUserId + ", question="
				+ question + ", chatAccount=" + chatAccount + "]";
	}

}
