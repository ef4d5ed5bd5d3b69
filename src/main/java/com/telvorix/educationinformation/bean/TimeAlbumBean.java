/*
 * Carries the same group fields as TimeAblumContentBean (year, month-day, year-week, count and
 * page) without the content list, wrapped in the app response base class.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * The response type parameter is this class itself, so the envelope and its data entries share one
 * type.
 */
public class TimeAlbumBean extends AbstractAppResponse<TimeAlbumBean> {
	private String groupDateY;
	private String groupDateMD;
	private String groupDateYear;
	private int num;
	private int page;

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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}


}
