package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * One kind of interaction message (type 1 flowers, 14 praise, 18 comments and replies) with its
 * latest time, latest text and unread count.
 */
public class NewMessageBean implements Serializable {

	private int type;
	private String newTime;
	private String remark;
	private int num;

	public int getType() {
		return type;
	}

	public String getNewTime() {
		return newTime;
	}

	public String getRemark() {
		return remark;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
