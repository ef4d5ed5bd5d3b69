/*
 * One purifier action inside a scene, with the entry's id, a taskid, the task name and exectime
 * stored as a string.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * 场景中的净化器动作
 */
public class PureTasksBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * taskid is kept separate from the entry's own id, so the two need not match.
	 */
	private int taskid;
	private String taskName;
	/**
	 * exectime stays an unparsed string.
	 */
	private String exectime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getExectime() {
		return exectime;
	}

	public void setExectime(String exectime) {
		this.exectime = exectime;
	}
}
