/*
 * Models role permissions as a fixed three-level tree: this class is a module, its childPerm lists
 * ChildPermBeanX buttons, and each button's childPerm lists ChildPermBean sub-buttons, which have
 * no children. Every level pairs a value string with a display text.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 角色模块权限（模块、按钮、子按钮三级）
 */
public class RoleModuleButtonBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String value;
	private String text;
	/**
	 * Null until set; lists at every level are kept by reference, so edits to a returned list
	 * change the tree.
	 */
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
	 * 模块下的按钮
	 */
	public static class ChildPermBeanX implements Serializable {
		private static final long serialVersionUID = 1L;

		private String value;
		private String text;
		private List<ChildPermBean> childPerm;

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

		public List<ChildPermBean> getChildPerm() {
			return childPerm;
		}

		public void setChildPerm(List<ChildPermBean> childPerm) {
			this.childPerm = childPerm;
		}

		/**
		 * 按钮下的子按钮
		 */
		public static class ChildPermBean implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * The leaf has no childPerm field, so the tree cannot grow past three levels without a
			 * new type.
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
}
