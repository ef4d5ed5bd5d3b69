/*
 * Holds one request as plain fields with no logic; the list setter keeps the caller's reference
 * without copying.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;
import java.util.List;

/**
 * 报平安请求
 */
public class SaveSafetyBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int schoolId;
	/**
	 * opratorId is a boxed Integer and can be null, while schoolId and state are ints that read 0
	 * when unset.
	 */
	private Integer opratorId;
	private int state;
	private List<String> imgList;

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public Integer getOpratorId() {
		return opratorId;
	}

	public void setOpratorId(Integer opratorId) {
		this.opratorId = opratorId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
}
