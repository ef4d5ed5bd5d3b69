/*
 * Carries a task's id and name with two counters; it is a smaller form of FlowerTaskBean that has
 * no description, flower number or state.
 */
package com.telvorix.educationinformation.bean.requestbean;

import java.io.Serializable;

/**
 * 红花任务
 */
public class WorkFlowerBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int taskId;
	private String taskName;
	/**
	 * The two counters are independent, so any progress ratio computed from them must guard
	 * against totalCount being 0.
	 */
	private int taskCount;
	private int totalCount;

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
}
