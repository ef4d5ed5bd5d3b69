/*
 * Holds two-level picker data with no logic: provincesList gives first-level labels and each
 * ChangeSiteBean in citysList wraps one second-level list.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;
import java.util.List;

/**
 * 选择器的省/市两级数据（一级列表与每项的二级列表）
 */
public class ChangeSiteData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> provincesList;
	/**
	 * Nothing checks that citysList and provincesList have the same length; both read null until
	 * set.
	 */
	private List<ChangeSiteBean> citysList;

	public List<String> getProvincesList() {
		return provincesList;
	}

	public void setProvincesList(List<String> provincesList) {
		this.provincesList = provincesList;
	}

	public List<ChangeSiteBean> getCitysList() {
		return citysList;
	}

	public void setCitysList(List<ChangeSiteBean> citysList) {
		this.citysList = citysList;
	}

	/**
	 * 二级列表
	 */
	public static class ChangeSiteBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * One ChangeSiteBean wraps a single List<String>; unset, it reads null.
		 */
		private List<String> citys;

		public List<String> getCitys() {
			return citys;
		}

		public void setCitys(List<String> citys) {
			this.citys = citys;
		}
	}
}
