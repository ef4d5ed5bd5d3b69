/*
 * Describes one teacher record the account is bound to, one per school, through plain accessors;
 * it extends AbstractAppResponse parameterized with its own type, and its fields are a subset of
 * those in LoginTeacherData.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;
import java.util.List;

/**
 * 账号绑定的教师（各学校）
 */
public class LoginBindTeacherData extends AbstractAppResponse<LoginBindTeacherData> {
	private static final long serialVersionUID = 1L;

	private int teacherid;
	private int schoolid;
	private String schoolname;
	private int upSchoolId;
	private int schoolType;
	private String name;
	/**
	 * business is a boxed Integer, so it can be null when absent, whereas int fields such as
	 * deptId and imSwitch fall back to 0.
	 */
	private Integer business;
	private int deptId;
	private int imSwitch;
	/**
	 * roles holds Role objects with an int roleid; the list is stored and returned by reference,
	 * so edits to the returned list change this object.
	 */
	private List<Role> roles;
	/**
	 * salesMan and salesManPhone are plain strings stored as given and null until set.
	 */
	private String salesMan;
	private String salesManPhone;

	public int getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(int teacherid) {
		this.teacherid = teacherid;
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

	public int getImSwitch() {
		return imSwitch;
	}

	public void setImSwitch(int imSwitch) {
		this.imSwitch = imSwitch;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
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
}
