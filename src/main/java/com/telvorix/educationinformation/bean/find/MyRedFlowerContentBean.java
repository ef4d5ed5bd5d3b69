/*
 * Serializable holder for three values: a text addtime, an int flowernum and a text taskname, each
 * read and written through a plain getter and setter; flowernum reads 0 until set and the text
 * fields read null.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

public class MyRedFlowerContentBean implements Serializable {

	private String addtime;
	private int flowernum;
	private String taskname;

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getFlowernum() {
		return flowernum;
	}

	public void setFlowernum(int flowernum) {
		this.flowernum = flowernum;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
}
