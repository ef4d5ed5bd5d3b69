/*
 * Holds the profile of the logged-in teacher: identity and contact fields, the session token,
 * school and department data, group and unit lists, roles and several status flags. Every member
 * is a private field with a matching getter and setter, so the object enforces no rules of its
 * own, and callers read and replace fields independently. Lists are stored and returned by
 * reference, so changing a returned list changes the object's state.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录教师信息
 */
public class LoginTeacherData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * teacherid is a boxed Integer, unlike the int usersid and schoolid, so it can be null when
	 * unset rather than 0.
	 */
	private Integer teacherid;
	private int usersid;
	private int schoolid;
	private String schoolname;
	private int upSchoolId;
	private int schoolType;
	private String name;
	private String nickName;
	private String phone;
	private String photopath;
	/**
	 * sex and business are boxed as well; unboxing either into an int without a null check throws
	 * NullPointerException when the value is missing.
	 */
	private Integer sex;
	private String token;
	private Integer business;
	/**
	 * deptId is a single id kept beside deptList, a list of SchoolDeptData; nothing here keeps the
	 * two consistent, so setting one leaves the other unchanged.
	 */
	private int deptId;
	private List<SchoolDeptData> deptList;
	/**
	 * groupid and group, an EduunitDataState, are likewise set independently of each other.
	 */
	private int groupid;
	private EduunitDataState group;
	private int imSwitch;
	/**
	 * isPerfect, imSwitch and schoolInfoStatus are int flags that default to 0 when never set.
	 */
	private int isPerfect;
	private List<Role> roles;
	private List<EduunitData> units;
	private String salesMan;
	private String salesManPhone;
	private int schoolInfoStatus;
	/**
	 * airDeviceModel and bindPublic are free-form strings, null until set.
	 */
	private String airDeviceModel;
	private String bindPublic;

	public Integer getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(Integer teacherid) {
		this.teacherid = teacherid;
	}

	public int getUsersid() {
		return usersid;
	}

	public void setUsersid(int usersid) {
		this.usersid = usersid;
	}

	public int getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public int getUpSchoolId() {
		return upSchoolId;
	}

	public void setUpSchoolId(int upSchoolId) {
		this.upSchoolId = upSchoolId;
	}

	public int getSchoolType() {
		return schoolType;
	}

	public void setSchoolType(int schoolType) {
		this.schoolType = schoolType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getBusiness() {
		return business;
	}

	public void setBusiness(Integer business) {
		this.business = business;
	}

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public List<SchoolDeptData> getDeptList() {
		return deptList;
	}

	public void setDeptList(List<SchoolDeptData> deptList) {
		this.deptList = deptList;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public EduunitDataState getGroup() {
		return group;
	}

	public void setGroup(EduunitDataState group) {
		this.group = group;
	}

	public int getImSwitch() {
		return imSwitch;
	}

	public void setImSwitch(int imSwitch) {
		this.imSwitch = imSwitch;
	}

	public int getIsPerfect() {
		return isPerfect;
	}

	public void setIsPerfect(int isPerfect) {
		this.isPerfect = isPerfect;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	public List<EduunitData> getUnits() {
		return units;
	}

	public void setUnits(List<EduunitData> units) {
		this.units = units;
	}

	public String getSalesMan() {
		return salesMan;
	}

	public void setSalesMan(String salesMan) {
		this.salesMan = salesMan;
	}

	public String getSalesManPhone() {
		return salesManPhone;
	}

	public void setSalesManPhone(String salesManPhone) {
		this.salesManPhone = salesManPhone;
	}

	public int getSchoolInfoStatus() {
		return schoolInfoStatus;
	}

	public void setSchoolInfoStatus(int schoolInfoStatus) {
		this.schoolInfoStatus = schoolInfoStatus;
	}

	public String getAirDeviceModel() {
		return airDeviceModel;
	}

	public void setAirDeviceModel(String airDeviceModel) {
		this.airDeviceModel = airDeviceModel;
	}

	public String getBindPublic() {
		return bindPublic;
	}

	public void setBindPublic(String bindPublic) {
		this.bindPublic = bindPublic;
	}
}
