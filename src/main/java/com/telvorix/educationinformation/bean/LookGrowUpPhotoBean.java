/*
 * Models an album preview as a tree: a DetailBean header with student id, title and range text,
 * then a list of GroupBean sections, each holding a list of ContentsBean pages with a sort number
 * and a value string. All three levels are Serializable with their own serialVersionUID. The
 * nested classes are static, so serializing one does not pull in an outer instance.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 成长相册预览
 */
public class LookGrowUpPhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private DetailBean detail;
	/**
	 * Null until set; the list is kept by reference, so edits to the returned list change this
	 * preview.
	 */
	private List<GroupBean> group;

	public DetailBean getDetail() {
		return detail;
	}

	public void setDetail(DetailBean detail) {
		this.detail = detail;
	}

	public List<GroupBean> getGroup() {
		return group;
	}

	public void setGroup(List<GroupBean> group) {
		this.group = group;
	}

	/**
	 * 相册信息
	 */
	public static class DetailBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * studentId is a String here, while GroupBean ids such as sourceId are ints.
		 */
		private String studentId;
		private String title;
		private String rangTime;

		public String getStudentId() {
			return studentId;
		}

		public void setStudentId(String studentId) {
			this.studentId = studentId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getRangTime() {
			return rangTime;
		}

		public void setRangTime(String rangTime) {
			this.rangTime = rangTime;
		}
	}

	/**
	 * 相册分组
	 */
	public static class GroupBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * groupIndex, sourceId, status and isEdit all default to 0 when absent, so 0 also stands
		 * for a value that was never given.
		 */
		private int groupIndex;
		private String groupName;
		private int sourceId;
		private int status;
		private int isEdit;
		private List<ContentsBean> contents;

		public int getGroupIndex() {
			return groupIndex;
		}

		public void setGroupIndex(int groupIndex) {
			this.groupIndex = groupIndex;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public int getSourceId() {
			return sourceId;
		}

		public void setSourceId(int sourceId) {
			this.sourceId = sourceId;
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

		public List<ContentsBean> getContents() {
			return contents;
		}

		public void setContents(List<ContentsBean> contents) {
			this.contents = contents;
		}

		/**
		 * 分组中的一页
		 */
		public static class ContentsBean implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * sort is an int defaulting to 0; nothing here orders contents, so the list keeps
			 * whatever order the setter received.
			 */
			private int sort;
			private String value;

			public int getSort() {
				return sort;
			}

			public void setSort(int sort) {
				this.sort = sort;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}
	}
}
