/*
 * Describes one task: its id, name and description, the flower count it awards, two counters and
 * an int state, all stored as plain serializable fields.
 */
package com.telvorix.educationinformation.bean.requestbean;

import java.io.Serializable;

/**
 * 红花任务
 */
public class FlowerTaskBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int taskId;
	private String taskName;
	private String taskDesc;
	/**
	 * taskFlowerNum, taskCount and totalCount are independent ints; nothing here derives one from
	 * another or keeps taskCount at or below totalCount.
	 */
	private int taskFlowerNum;
	private int taskCount;
	private int totalCount;
	/**
	 * state is an int code whose values this class does not define, and it defaults to 0.
	 */
	private int state;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public int getTaskFlowerNum() {
		return taskFlowerNum;
	}

	public void setTaskFlowerNum(int taskFlowerNum) {
		this.taskFlowerNum = taskFlowerNum;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
