/*
 * Describes one module as a value and text pair with a list of child entries; each child adds an
 * isWeb flag and a url to its own value and text. Both levels are Serializable with a fixed
 * serialVersionUID of 1. For serialization to succeed, the list held in childPerm must itself be a
 * serializable list. The setters store and the getter returns the same list reference, so changes
 * made by a caller show up in the module.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 安全模块权限
 */
public class SafetyRoleModuleBean implements Serializable {
	/**
	 * Fixed at 1; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String value;
	private String text;
	private List<ChildPermBeanX> childPerm;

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

	public List<ChildPermBeanX> getChildPerm() {
		return childPerm;
	}

	public void setChildPerm(List<ChildPermBeanX> childPerm) {
		this.childPerm = childPerm;
	}

	/**
	 * 模块下的按钮（isWeb 为 "0" 时打开原生界面，否则打开 url）
	 */
	public static class ChildPermBeanX implements Serializable {
		private static final long serialVersionUID = 1L;

		private String value;
		private String text;
		/**
		 * Kept as a String, so it must be compared with string values such as "0", not with ints.
		 */
		private String isWeb;
		private String url;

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

		public String getIsWeb() {
			return isWeb;
		}

		public void setIsWeb(String isWeb) {
			this.isWeb = isWeb;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
