/*
 * Holds one saved message's int id and its text as a serializable pair, with no checks on either.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 收藏的短信
 */
public class SmsCollectBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The id defaults to 0 until it is set, so 0 can't be told apart from an id that was never
	 * filled.
	 */
	private int smscollectid;
	private String content;

	public int getSmscollectid() {
		return smscollectid;
	}

	public void setSmscollectid(int smscollectid) {
		this.smscollectid = smscollectid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
