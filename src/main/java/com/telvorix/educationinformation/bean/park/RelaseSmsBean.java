/*
 * Holds one publish request as plain fields with getters and setters and no logic; nothing checks
 * that fields used together are both set. Unset ints read 0 and unset Strings and lists read null.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.requestbean.PhotoBean;
import java.io.Serializable;
import java.util.List;

/**
 * 发布短信/通知请求
 */
public class RelaseSmsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * userId is a boxed Integer, so it can be null, unlike the int loginId which reads 0 when
	 * unset; unboxing a null userId into an int throws NullPointerException.
	 */
	private Integer userId;
	private int loginId;
	private int roleId;
	private int schoolId;
	private String name;
	private int type;
	private String content;
	private String sign;
	/**
	 * sign is text while signSource is an int; the bean keeps them independent.
	 */
	private int signSource;
	/**
	 * depIdStr and eduUnitIdStr carry their ids as a single String each rather than a list; this
	 * bean neither splits nor checks them.
	 */
	private String depIdStr;
	private String eduUnitIdStr;
	/**
	 * teachers and students share the element type SelectOrdBean; each setter keeps the caller's
	 * list without copying.
	 */
	private List<SelectOrdBean> teachers;
	private List<SelectOrdBean> students;
	private List<PhotoBean> photos;
	private String tape;
	/**
	 * An int stored apart from tape; no unit is stated and nothing ties it to the recording.
	 */
	private int tapeTime;
	/**
	 * timing is an int and timingTime a String; the bean does not require timingTime when timing
	 * is set, nor does it parse it.
	 */
	private int timing;
	private String timingTime;
	/**
	 * synSafety and synSafetyPic follow the same pattern: an int beside a String, with no check
	 * linking them.
	 */
	private int synSafety;
	private String synSafetyPic;
	private int platform;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public int getLoginId() {
		return loginId;
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getSignSource() {
		return signSource;
	}

	public void setSignSource(int signSource) {
		this.signSource = signSource;
	}

	public String getDepIdStr() {
		return depIdStr;
	}

	public void setDepIdStr(String depIdStr) {
		this.depIdStr = depIdStr;
	}

	public String getEduUnitIdStr() {
		return eduUnitIdStr;
	}

	public void setEduUnitIdStr(String eduUnitIdStr) {
		this.eduUnitIdStr = eduUnitIdStr;
	}

	public List<SelectOrdBean> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<SelectOrdBean> teachers) {
		this.teachers = teachers;
	}

	public List<SelectOrdBean> getStudents() {
		return students;
	}

	public void setStudents(List<SelectOrdBean> students) {
		this.students = students;
	}

	public List<PhotoBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoBean> photos) {
		this.photos = photos;
	}

	public String getTape() {
		return tape;
	}

	public void setTape(String tape) {
		this.tape = tape;
	}

	public int getTapeTime() {
		return tapeTime;
	}

	public void setTapeTime(int tapeTime) {
		this.tapeTime = tapeTime;
	}

	public int getTiming() {
		return timing;
	}

	public void setTiming(int timing) {
		this.timing = timing;
	}

	public String getTimingTime() {
		return timingTime;
	}

	public void setTimingTime(String timingTime) {
		this.timingTime = timingTime;
	}

	public int getSynSafety() {
		return synSafety;
	}

	public void setSynSafety(int synSafety) {
		this.synSafety = synSafety;
	}

	public String getSynSafetyPic() {
		return synSafetyPic;
	}

	public void setSynSafetyPic(String synSafetyPic) {
		this.synSafetyPic = synSafetyPic;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}
