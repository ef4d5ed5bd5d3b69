/*
 * A serializable purifier scene with an id and name, an owning school, a state, weekdays and a
 * date range, the classes it applies to and the timed purifier tasks it runs. EduUnitRangeBean
 * pairs a class value with its display text. The PureTasksBean entries each hold one action and
 * its execution time.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;
import java.util.List;

/**
 * 净化器场景
 */
public class PureHouseSceneBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int sceneid;
	private String scenename;
	private int schoolid;
	private int state;
	/**
	 * weekdays and dateRange are kept as raw strings, and their format is not checked or parsed
	 * here.
	 */
	private String weekdays;
	private String dateRange;
	/**
	 * Both lists stay null until they are set, so any code that iterates them needs a null check
	 * first.
	 */
	private List<EduUnitRangeBean> eduUnitRange;
	private List<PureTasksBean> tasks;

	public int getSceneid() {
		return sceneid;
	}

	public void setSceneid(int sceneid) {
		this.sceneid = sceneid;
	}

	public String getScenename() {
		return scenename;
	}

	public void setScenename(String scenename) {
		this.scenename = scenename;
	}

	public int getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getWeekdays() {
		return weekdays;
	}

	public void setWeekdays(String weekdays) {
		this.weekdays = weekdays;
	}

	public String getDateRange() {
		return dateRange;
	}

	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
	}

	public List<EduUnitRangeBean> getEduUnitRange() {
		return eduUnitRange;
	}

	public void setEduUnitRange(List<EduUnitRangeBean> eduUnitRange) {
		this.eduUnitRange = eduUnitRange;
	}

	public List<PureTasksBean> getTasks() {
		return tasks;
	}

	public void setTasks(List<PureTasksBean> tasks) {
		this.tasks = tasks;
	}

	/**
	 * 场景适用的班级
	 */
	public static class EduUnitRangeBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * value is a String here, while the purifier action beans use an int value.
		 */
		private String value;
		private String text;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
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
