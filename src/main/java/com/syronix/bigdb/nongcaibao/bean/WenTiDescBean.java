/*
 * Holds one question record as a serializable value object. It carries an id, a plant and an int
 * flag, an expert id and name, a chat user id and account, the question text, a long time value
 * and a nested Comment. Each field is read and written only through its plain getter and setter,
 * and toString joins them all into one line for logging.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class WenTiDescBean implements Serializable
{

	private String id;
	/**
	 * An int with no range check; it stays 0 until set.
	 */
	private int pantExist;
	private String plant;
	private String expertorId;
	private String expertorName;
	private String chatUserId;
	private String question;
	private String chatAccount;
	/**
	 * A long whose unit is not fixed here; it stays 0 until set.
	 */
	private long question_time;
	private Comment comment;
	public int getPantExist()
	{
		return pantExist;
	}
	public void setPantExist(int pantExist)
	{
		this.pantExist = pantExist;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getPlant()
	{
		return plant;
	}
	public void setPlant(String plant)
	{
		this.plant = plant;
	}
	public String getExpertorId()
	{
		return expertorId;
	}
	public void setExpertorId(String expertorId)
	{
		this.expertorId = expertorId;
	}

	public String getChatUserId()
	{
		return chatUserId;
	}
	public void setChatUserId(String chatUserId)
	{
		this.chatUserId = chatUserId;
	}
	public String getQuestion()
	{
		return question;
	}
	public void setQuestion(String question)
	{
		this.question = question;
	}
	public String getChatAccount()
	{
		return chatAccount;
	}
	public void setChatAccount(String chatAccount)
	{
		this.chatAccount = chatAccount;
	}

	public long getQuestion_time() {
		return question_time;
	}
	public void setQuestion_time(long question_time) {
		this.question_time = question_time;
	}
	public String getExpertorName()
	{
		return expertorName;
	}
	public void setExpertorName(String expertorName)
	{
		this.expertorName = expertorName;
	}
	public Comment getComment()
	{
		return comment;
	}
	public void setComment(Comment comment)
	{
		this.comment = comment;
	}
	@Override
	public String toString()
	{
		// Prints every field, with pantExist last although it is declared second; comment appears
		// through its own toString, or as null.
		return "WenTiDescBean [id=" + id + ", plant="
				+ plant + ", expertorId=" + expertorId + ", expertorName="
				+ expertorName + ", chatUserId=" + chatUserId + ", question="
				+ question + ", chatAccount=" + chatAccount + ", question_time="
				+ question_time + ", comment=" + comment + ", pantExist="
				+ pantExist + "]";
	}
	
	


}
