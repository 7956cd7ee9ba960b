/*
 * Holds one question record. It stores ids for the record, the expert and the chat user, the
 * asker's name and chat account, the plant, the question text, a newName value and a
 * questionDateTime number, each with a plain getter and setter.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class HuiDaBean implements Serializable{
	private String id;
	private String plant;
	private String expertorId;
	/**
	 * A primitive long, so it reads 0 until set and is never null.
	 */
	private long questionDateTime;
	private String userName;
	private String chatUserId;
	private String question;
	private String chatAccount;
	private String newName;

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

	public String getUserName() {
		return userName;
	}

	/**
	 * The parameter is called expertName, yet the value is stored in userName and returned by
	 * getUserName. No separate expert name field exists.
	 */
	public void setUserName(String expertName) {
		this.userName = expertName;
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

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

}
