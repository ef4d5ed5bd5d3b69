/*
 * Serializable value for one edu unit: grade id, student count, Integer id and name. Equality and
 * hashing key on eduunitid when it is set, so collections deduplicate units by id.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class EduunitData implements Serializable{
	private String gradeId;
	private int stuNum;
	private Integer eduunitid;
	private String eduunitname;
	
	
	public EduunitData(){
		
	}
	
	/**
	 * Fills only the id and name; gradeId stays null and stuNum stays 0.
	 */
	public EduunitData(Integer eduunitid, String eduunitname){
		this.eduunitid = eduunitid;
		this.eduunitname =eduunitname; 
	}


	public Integer getEduunitid() {
		return eduunitid;
	}

	public void setEduunitid(Integer eduunitid) {
		this.eduunitid = eduunitid;
	}

	public String getEduunitname() {
		return eduunitname;
	}

	public void setEduunitname(String eduunitname) {
		this.eduunitname = eduunitname;
	}
	
	/**
	 * Equal when the eduunitid values match, otherwise falls back to identity. A null
	 * eduunitid only matches the same instance.
	 */
	public boolean equals(Object o){
		if(o!=null && o instanceof EduunitData){
			EduunitData e = (EduunitData) o;
			if(this.eduunitid != null && this.eduunitid.equals(e.getEduunitid()))
				return true;
		}
		return super.equals(o);
	}

	/**
	 * Agrees with equals: EduunitData(5,"A") and EduunitData(5,"B") compare equal and share a
	 * hash, while a null id falls back to the identity hash.
	 */
	public int hashCode(){
		return eduunitid != null ? eduunitid.hashCode() : super.hashCode();
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public int getStuNum() {
		return stuNum;
	}

	/**
	 * The parameter name differs from the field, but the value is stored straight into stuNum.
	 */
	public void setStuNum(int studentNum) {
		this.stuNum = studentNum;
	}
	
}
