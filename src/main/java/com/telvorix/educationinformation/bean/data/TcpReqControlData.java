/*
 * A serializable purifier control command with a message type, a key and a receiver id.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * 净化器控制指令(发往控制服务器)
 */
public class TcpReqControlData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int msgType;
	/**
	 * key and receiverId are plain strings, and either one is null when unset.
	 */
	private String key;
	private String receiverId;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}
}
