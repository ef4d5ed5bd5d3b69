/*
 * Carries the same two objects as TeacherInfoPack, but inside an AbstractAppResponse whose data
 * items are Strings, so one reply can hold a return code, string results and both teacher objects.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

/**
 * 教师信息报送数据流数据
 */
public class TeacherInfoPackData extends AbstractAppResponse<String>{
	/**
	 * These two fields sit beside the inherited response data, and addResult never touches them.
	 */
	private  TeacherInfoSelectData teacherInfoSelectData;
	private TeacherSchoolInfoData teacherSchoolInfoData;
	public TeacherSchoolInfoData getTeacherSchoolInfoData() {
		return teacherSchoolInfoData;
	}
	public void setTeacherSchoolInfoData(TeacherSchoolInfoData teacherSchoolInfoData) {
		this.teacherSchoolInfoData = teacherSchoolInfoData;
	}
	public TeacherInfoSelectData getTeacherInfoSelectData() {
		return teacherInfoSelectData;
	}
	public void setTeacherInfoSelectData(TeacherInfoSelectData teacherInfoSelectData) {
		this.teacherInfoSelectData = teacherInfoSelectData;
	}
	public TeacherInfoPackData() {
	}
	public TeacherInfoPackData(Integer rtnCode) {
		this.setRtnCode(rtnCode);
	}
	
	/**
	 * A null string is ignored and creates no list; any other string, empty ones included, is
	 * appended, after an ArrayList is installed if getRtnData returns null.
	 */
	public void addResult(String sresult){
		if (sresult != null) {
			if (this.getRtnData() == null) {
				this.setRtnData(new ArrayList<String>());
			}
			this.getRtnData().add(sresult);
		}
	}
}
