/*
 * A response whose payload entries are EduunitData, with a group state and an isPerfect flag
 * added.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.EduunitDataState;

/**
 * 教师所带班级
 */
public class EduunitAppData extends AbstractAppResponse<EduunitData> {
	private static final long serialVersionUID = 1L;

	private EduunitDataState group;
	/**
	 * isPerfect is an int flag that reads 0 when it is unset.
	 */
	private int isPerfect;

	public EduunitDataState getGroup() {
		return group;
	}

	public void setGroup(EduunitDataState group) {
		this.group = group;
	}

	public int getIsPerfect() {
		return isPerfect;
	}

	public void setIsPerfect(int isPerfect) {
		this.isPerfect = isPerfect;
	}
}
