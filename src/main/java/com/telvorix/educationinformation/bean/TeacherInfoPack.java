/*
 * Pairs a TeacherInfoSelectData with a TeacherSchoolInfoData in one Serializable object; both
 * start null, and the setters store the given references as they are.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 教师信息报送数据流数据
 */
public class TeacherInfoPack implements Serializable{
	/**
	 * Changing this value makes copies serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private TeacherInfoSelectData teacherInfoSelectData;
	private TeacherSchoolInfoData teacherSchoolInfoData;
	public TeacherInfoSelectData getTeacherInfoSelectData() {
		return teacherInfoSelectData;
	}
	public void setTeacherInfoSelectData(TeacherInfoSelectData teacherInfoSelectData) {
		this.teacherInfoSelectData = teacherInfoSelectData;
	}
	public TeacherSchoolInfoData getTeacherSchoolInfoData() {
		return teacherSchoolInfoData;
	}
	public void setTeacherSchoolInfoData(TeacherSchoolInfoData teacherSchoolInfoData) {
		this.teacherSchoolInfoData = teacherSchoolInfoData;
	}

	
}
