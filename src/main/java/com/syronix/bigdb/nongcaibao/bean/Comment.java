/*
 * Carries a single comment entry: its id, author id, score, text and creation time. It is
 * Serializable so it can be passed as a whole object, and toString gives a one-line dump for logs.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {
	private String comment_id;
	/**
	 * A long timestamp, not a formatted date, so any display formatting happens outside this
	 * class.
	 */
	private long create_date;
	/**
	 * The score is kept as a String and is never parsed here, so a non-numeric value is stored as
	 * given.
	 */
	private String service_score;
	private String user_id;
	private String comment_note;//评论

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public long getCreate_date() {
		return create_date;
	}

	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}

	public String getService_score() {
		return service_score;
	}

	public void setService_score(String service_score) {
		this.service_score = service_score;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getComment_note() {
		return comment_note;
	}

	public void setComment_note(String comment_note) {
		this.comment_note = comment_note;
	}

	@Override
	public String toString() {
		// Null fields print as the text null, for example comment_note=null.
		return "Comment [comment_id=" + comment_id + ", create_date="
				+ create_date + ", service_score=" + service_score
				+ ", user_id=" + user_id + ", comment_note=" + comment_note
				+ "]";
	}
	
	
}
