/*
 * A serializable control-server reply with a message type, a success flag, a message and an
 * optional object that wraps one string value.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * 控制服务器的应答: 1 登录(obj.value 为会话key), 723 全部状态(obj.value 为 '#' 分隔的状态)
 */
public class TcpRespControlData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int msgType;
	/**
	 * success is a Boolean, so isSuccess can return null when it is absent, and unboxing that null
	 * to boolean throws NullPointerException.
	 */
	private Boolean success;
	private String msg;
	/**
	 * obj stays null when the reply carries no object, so getObj().getValue() needs a null check
	 * first.
	 */
	private ObjBean obj;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public Boolean isSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ObjBean getObj() {
		return obj;
	}

	public void setObj(ObjBean obj) {
		this.obj = obj;
	}

	public static class ObjBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
