/*
 * Serializable grouping of one grade's int id, name and remark with the list of GrowAlbumListBean
 * entries under it.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

public class GrowthArchiveBean implements Serializable{
	
	private int gradeEduId;
	private String gradeRemark;
	private String gradeEduName;
	/**
	 * Starts null rather than empty, so callers must check it before iterating.
	 */
	private List<GrowAlbumListBean> growAlbumList;
	
	public String getGradeEduName() {
		return gradeEduName;
	}
	public void setGradeEduName(String gradeEduName) {
		this.gradeEduName = gradeEduName;
	}
	public int getGradeEduId() {
		return gradeEduId;
	}
	public void setGradeEduId(int gradeEduId) {
		this.gradeEduId = gradeEduId;
	}
	public String getGradeRemark() {
		return gradeRemark;
	}
	public void setGradeRemark(String gradeRemark) {
		this.gradeRemark = gradeRemark;
	}
	public List<GrowAlbumListBean> getGrowAlbumList() {
		return growAlbumList;
	}
	public void setGrowAlbumList(List<GrowAlbumListBean> growAlbumList) {
		this.growAlbumList = growAlbumList;
	}
	
}
