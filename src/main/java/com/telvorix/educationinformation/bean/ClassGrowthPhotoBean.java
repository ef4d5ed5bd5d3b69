/*
 * A class growth album: a title, a cover, a student count, a date range, and the students in it
 * with their picture and page counts. The outer object describes the album; ListBean entries
 * describe its students one by one.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级成长相册
 */
public class ClassGrowthPhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String cover;
	/**
	 * The student count is a string and is kept apart from the list, so it need not equal
	 * list.size().
	 */
	private String stuNum;
	private String beginDate;
	private String endDate;
	/**
	 * A second form of the end date, kept beside endDate; which one to show and which to send is
	 * decided outside this class.
	 */
	private String endDate_value;
	/**
	 * Null until set or filled. The setter keeps the given list itself, so outside changes to that
	 * list are visible here.
	 */
	private List<ListBean> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getStuNum() {
		return stuNum;
	}

	public void setStuNum(String stuNum) {
		this.stuNum = stuNum;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndDate_value() {
		return endDate_value;
	}

	public void setEndDate_value(String endDate_value) {
		this.endDate_value = endDate_value;
	}

	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	/**
	 * 相册中的学生
	 */
	public static class ListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * The student's id is a string, matching the string userId in ChildArchivesBean.
		 */
		private String id;
		private String name;
		private String photoPath;
		/**
		 * Per-student totals as ints, so a missing value reads as 0 rather than null.
		 */
		private int picNum;
		private int pageNum;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhotoPath() {
			return photoPath;
		}

		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}

		public int getPicNum() {
			return picNum;
		}

		public void setPicNum(int picNum) {
			this.picNum = picNum;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}
}
