/*
 * Holds four lists of ValueTextBean entries, one for each teacher attribute, in a Serializable
 * object. Each setter stores the caller's list reference, so later edits to that list appear here,
 * and every list is null until it is set.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 教师信息报送数据流数据
 */
public class TeacherInfoSelectData implements Serializable{
	/**
	 * Fixed at 1L, so changing it breaks the reading of objects serialized under the earlier
	 * value.
	 */
	private static final long serialVersionUID = 1L;
	/** 教师职务 */
	private List<ValueTextBean> dutySelect;
	/** 教师教育程度 */
	private List<ValueTextBean> educationSelect;
	/** 教师证书情况 */
	private List<ValueTextBean> certificationsSelect;
	/** 教师普通话等级 */
	private List<ValueTextBean> mandarinSelect;
	public List<ValueTextBean> getDutySelect() {
		return dutySelect;
	}
	public void setDutySelect(List<ValueTextBean> dutySelect) {
		this.dutySelect = dutySelect;
	}
	public List<ValueTextBean> getEducationSelect() {
		return educationSelect;
	}
	public void setEducationSelect(List<ValueTextBean> educationSelect) {
		this.educationSelect = educationSelect;
	}
	public List<ValueTextBean> getCertificationsSelect() {
		return certificationsSelect;
	}
	public void setCertificationsSelect(List<ValueTextBean> certificationsSelect) {
		this.certificationsSelect = certificationsSelect;
	}
	public List<ValueTextBean> getMandarinSelect() {
		return mandarinSelect;
	}
	public void setMandarinSelect(List<ValueTextBean> mandarinSelect) {
		this.mandarinSelect = mandarinSelect;
	}

	
}
