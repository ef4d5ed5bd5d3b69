/*
 * A class and the students' faces registered for it. The object holds the class id and name, an
 * open flag, and a list of FacesBean entries. Each entry carries the face record's own name and
 * picture beside the student's name and photo, plus a settable select flag.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级学生人脸
 */
public class ClassStudentHeadBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a missing class id is null; unboxing it without a check throws
	 * NullPointerException.
	 */
	private Integer eduunitid;
	private String eduunitname;
	/**
	 * A settable flag stored alongside the class data; it is not derived from the faces list.
	 */
	private boolean open;
	private List<FacesBean> faces;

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

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public List<FacesBean> getFaces() {
		return faces;
	}

	public void setFaces(List<FacesBean> faces) {
		this.faces = faces;
	}

	/**
	 * 学生人脸
	 */
	public static class FacesBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * The face record's own id, name and picture, kept separate from the student's name and
		 * photoPath below.
		 */
		private int faceId;
		private String faceName;
		private String facePic;
		private String name;
		private String photoPath;
		/**
		 * A mutable flag stored in the entry itself, so every holder of the same FacesBean sees
		 * the same value.
		 */
		private boolean select;

		public int getFaceId() {
			return faceId;
		}

		public void setFaceId(int faceId) {
			this.faceId = faceId;
		}

		public String getFaceName() {
			return faceName;
		}

		public void setFaceName(String faceName) {
			this.faceName = faceName;
		}

		public String getFacePic() {
			return facePic;
		}

		public void setFacePic(String facePic) {
			this.facePic = facePic;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhotoPath() {
			return photoPath;
		}

		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
