/*
 * Holds one date group of album content: an id, a count, a page index, the group date as a number
 * plus several ready-made string forms, and the list of CPvcollectBean entries in that group.
 * Nothing here converts between the date forms, so whoever fills the bean must set each string to
 * match groupDate.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

public class TimeAblumContentBean implements Serializable {
	private int id;
	private int num;
	//数字
	private long groupDate;
	//只包含 年 月 日
	private String groupDateYMD;
	/**
	 * groupDateY and groupDateMD split the date into separate strings; they are plain stored
	 * values with no link to groupDateYMD.
	 */
	private String groupDateY;
	private String groupDateMD;
	private String birthday;
	//年+周属性 2018-1, 2018-2
	private String groupDateYear;
	private String groupDateAYMD;
	//第几页
	private int page;
	/**
	 * Null until setCPvcollectBean is called; the getter returns the stored list itself, not a
	 * copy.
	 */
	private List<CPvcollectBean> cPvcollectBean;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public long getGroupDate() {
		return groupDate;
	}

	public void setGroupDate(long groupDate) {
		this.groupDate = groupDate;
	}

	public String getGroupDateYMD() {
		return groupDateYMD;
	}

	public void setGroupDateYMD(String groupDateYMD) {
		this.groupDateYMD = groupDateYMD;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getGroupDateY() {
		return groupDateY;
	}

	public void setGroupDateY(String groupDateY) {
		this.groupDateY = groupDateY;
	}

	public String getGroupDateMD() {
		return groupDateMD;
	}

	public void setGroupDateMD(String groupDateMD) {
		this.groupDateMD = groupDateMD;
	}

	public String getGroupDateYear() {
		return groupDateYear;
	}

	public void setGroupDateYear(String groupDateYear) {
		this.groupDateYear = groupDateYear;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGroupDateAYMD() {
		return groupDateAYMD;
	}

	public void setGroupDateAYMD(String groupDateAYMD) {
		this.groupDateAYMD = groupDateAYMD;
	}

	public List<CPvcollectBean> getCPvcollectBean() {
		return cPvcollectBean;
	}

	public void setCPvcollectBean(List<CPvcollectBean> cPvcollectBean) {
		this.cPvcollectBean = cPvcollectBean;
	}
}
