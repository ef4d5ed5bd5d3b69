/*
 * A response whose payload entries are RtnDataBean purifier actions, each an int value with
 * display text.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * 净化器可选动作
 */
public class PureHouseTaskData extends AbstractAppResponse<PureHouseTaskData.RtnDataBean> {
	private static final long serialVersionUID = 1L;


	/**
	 * 动作
	 */
	public static class RtnDataBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * value is an int, so it reads 0 when it is missing.
		 */
		private int value;
		private String text;

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
