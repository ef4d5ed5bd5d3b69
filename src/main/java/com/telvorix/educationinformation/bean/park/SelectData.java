/*
 * Groups ten lists of value/text options into one response object that extends AbstractAppResponse
 * with an Object payload type. Each list is set and read on its own, and every entry has the same
 * nested SelectEthnicBean shape whatever category it belongs to. Nothing here fills, sorts or
 * checks the lists, so each one stays null until its setter runs.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;
import java.io.Serializable;
import java.util.List;

/**
 * 学籍信息的下拉选项
 */
public class SelectData extends AbstractAppResponse<Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * Every category, not only ethnic groups, reuses SelectEthnicBean, so one piece of code can
	 * render or search any of these lists the same way.
	 */
	private List<SelectEthnicBean> ethnic;
	private List<SelectEthnicBean> bloodType;
	private List<SelectEthnicBean> gangaotai;
	private List<SelectEthnicBean> noAgricultureRegistered;
	private List<SelectEthnicBean> healthStatus;
	private List<SelectEthnicBean> disabledType;
	/**
	 * The field keeps the name IDType with two leading capitals, and its accessors are getIDType
	 * and setIDType, so anything that matches names exactly must use that spelling.
	 */
	private List<SelectEthnicBean> IDType;
	private List<SelectEthnicBean> politicalStatus;
	private List<SelectEthnicBean> education;
	private List<SelectEthnicBean> professionalLevel;

	public List<SelectEthnicBean> getEthnic() {
		return ethnic;
	}

	public void setEthnic(List<SelectEthnicBean> ethnic) {
		this.ethnic = ethnic;
	}

	public List<SelectEthnicBean> getBloodType() {
		return bloodType;
	}

	public void setBloodType(List<SelectEthnicBean> bloodType) {
		this.bloodType = bloodType;
	}

	public List<SelectEthnicBean> getGangaotai() {
		return gangaotai;
	}

	public void setGangaotai(List<SelectEthnicBean> gangaotai) {
		this.gangaotai = gangaotai;
	}

	public List<SelectEthnicBean> getNoAgricultureRegistered() {
		return noAgricultureRegistered;
	}

	public void setNoAgricultureRegistered(List<SelectEthnicBean> noAgricultureRegistered) {
		this.noAgricultureRegistered = noAgricultureRegistered;
	}

	public List<SelectEthnicBean> getHealthStatus() {
		return healthStatus;
	}

	public void setHealthStatus(List<SelectEthnicBean> healthStatus) {
		this.healthStatus = healthStatus;
	}

	public List<SelectEthnicBean> getDisabledType() {
		return disabledType;
	}

	public void setDisabledType(List<SelectEthnicBean> disabledType) {
		this.disabledType = disabledType;
	}

	public List<SelectEthnicBean> getIDType() {
		return IDType;
	}

	public void setIDType(List<SelectEthnicBean> IDType) {
		this.IDType = IDType;
	}

	public List<SelectEthnicBean> getPoliticalStatus() {
		return politicalStatus;
	}

	public void setPoliticalStatus(List<SelectEthnicBean> politicalStatus) {
		this.politicalStatus = politicalStatus;
	}

	public List<SelectEthnicBean> getEducation() {
		return education;
	}

	public void setEducation(List<SelectEthnicBean> education) {
		this.education = education;
	}

	public List<SelectEthnicBean> getProfessionalLevel() {
		return professionalLevel;
	}

	public void setProfessionalLevel(List<SelectEthnicBean> professionalLevel) {
		this.professionalLevel = professionalLevel;
	}

	/**
	 * 选项
	 */
	public static class SelectEthnicBean implements Serializable {
		/**
		 * SelectEthnicBean implements Serializable itself, so a single option or a list of options
		 * can be serialized without the outer response.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * value and text are both plain strings, and nothing here checks that a value is unique or
		 * that it matches its text.
		 */
		private String value;
		private String text;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
