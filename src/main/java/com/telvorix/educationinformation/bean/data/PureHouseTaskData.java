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

		private String taskid;
		private String text;
		private String value;
		private String contents;
		private int status;
		private int isEdit;

		public String getTaskid() {
			return taskid;
		}

		public void setTaskid(String taskid) {
			this.taskid = taskid;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getContents() {
			return contents;
		}

		public void setContents(String contents) {
			this.contents = contents;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getIsEdit() {
			return isEdit;
		}

		public void setIsEdit(int isEdit) {
			this.isEdit = isEdit;
		}
	}
}
