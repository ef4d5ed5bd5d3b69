/*
 * A child's profile: identity, sex, birthday, age, class and grade, photo, and two status strings.
 * It also carries a list of parent relations, so one object holds the child together with the
 * guardians tied to it. Every field is a mutable string or list with a getter and a setter.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 幼儿档案
 */
public class ChildArchivesBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All ids, including userId and eduUnitId, are strings, unlike the int ids of most other
	 * beans. Compare them with equals, not ==.
	 */
	private String userId;
	private String name;
	private String sex;
	private String birthDay;
	/**
	 * The age is delivered as text alongside birthDay; nothing here computes one from the other.
	 */
	private String age;
	private String eduUnitId;
	private String eduUnitName;
	private String gradeName;
	private String photoPath;
	/**
	 * A binding flag kept as a string, not a boolean, so its values must be compared as text.
	 */
	private String isBinding;
	/**
	 * Also a status kept as text; its possible values are not defined in this class.
	 */
	private String ordStatus;
	/**
	 * Null until set or filled. The setter stores the list it is given, so later changes to that
	 * list show through getParents.
	 */
	private List<ParentsRelationBean> parents;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(String eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public String getEduUnitName() {
		return eduUnitName;
	}

	public void setEduUnitName(String eduUnitName) {
		this.eduUnitName = eduUnitName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getIsBinding() {
		return isBinding;
	}

	public void setIsBinding(String isBinding) {
		this.isBinding = isBinding;
	}

	public String getOrdStatus() {
		return ordStatus;
	}

	public void setOrdStatus(String ordStatus) {
		this.ordStatus = ordStatus;
	}

	public List<ParentsRelationBean> getParents() {
		return parents;
	}

	public void setParents(List<ParentsRelationBean> parents) {
		this.parents = parents;
	}
}
