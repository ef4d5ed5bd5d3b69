/*
 * Upload request parameters: the file's name, type, paths, size and length, the owning school and
 * unit, uploader and role, text content, the students it concerns and photo details. Every field
 * is a nullable String or Integer with no defaults or checks, so each consumer decides which are
 * required for its upload type. toString prints all nineteen fields.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class UploadParam implements Serializable{

	private String name;//上传图片时名字 录音名字 视频名字
	private String type;//判断是否是语音 图片 还是数字
	private String path;//录音,录屏路径
	private String thumbPath;//视频缩略图路径
	/**
	 * Size and Length begin with capitals, so their setters assign without this: the lowercase
	 * parameter does not shadow the field. Both are Integer, so unboxing an unset value to int
	 * throws NullPointerException.
	 */
	private Integer  Size;//文件大小
	private Integer Length;//视频长度
	private String eduUnitId;//教育单位id
	private String schoolId;



	private String addBy;//添加人
	private String oldPath;
	private String content;//文字内容
	private String studentIds;//学生id
	private String studentJson;//学生json
	private String shootTime;//拍摄时间
	/**
	 * Capitalised like Size and Length, and set the same way in setPhotoDesc.
	 */
	private String PhotoDesc;//照片描述
	/**
	 * Stored as text; values other than the codes named in its comment are not rejected here.
	 */
	private String isCvt;//是否相互转换  1：相互转换 JSON转  2：PlanJSON转
	private String eduUnitIdStr;//用于课程自动生成
	/**
	 * Also a String; the class does not restrict it to 1 or 2.
	 */
	private String uploadRole;//1.  上传到我的空间 2.上传到公共空间
	private String roleId;//角色id  用这个判断是否可以 私密取消隐藏

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getThumbPath() {
		return thumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public Integer getSize() {
		return Size;
	}
	public void setSize(Integer size) {
		Size = size;
	}
	public Integer getLength() {
		return Length;
	}
	public void setLength(Integer length) {
		Length = length;
	}

	public String getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(String eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getAddBy() {
		return addBy;
	}
	public void setAddBy(String addBy) {
		this.addBy = addBy;
	}
	public String getOldPath() {
		return oldPath;
	}
	public void setOldPath(String oldPath) {
		this.oldPath = oldPath;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getShootTime() {
		return shootTime;
	}
	public void setShootTime(String shootTime) {
		this.shootTime = shootTime;
	}
	public String getPhotoDesc() {
		return PhotoDesc;
	}
	public void setPhotoDesc(String photoDesc) {
		PhotoDesc = photoDesc;
	}
	public String getStudentIds() {
		return studentIds;
	}
	public void setStudentIds(String studentIds) {
		this.studentIds = studentIds;
	}
	public String getIsCvt() {
		return isCvt;
	}
	public void setIsCvt(String isCvt) {
		this.isCvt = isCvt;
	}

	public String getEduUnitIdStr() {
		return eduUnitIdStr;
	}

	public void setEduUnitIdStr(String eduUnitIdStr) {
		this.eduUnitIdStr = eduUnitIdStr;
	}

	public String getUploadRole() {
		return uploadRole;
	}

	public void setUploadRole(String uploadRole) {
		this.uploadRole = uploadRole;
	}

	public String getStudentJson() {
		return studentJson;
	}

	public void setStudentJson(String studentJson) {
		this.studentJson = studentJson;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	@Override
	public String toString() {
		// Concatenation turns null fields into the text null instead of throwing, and includes
		// content and studentJson in full, so long text makes long output.
		return "UploadParam [name=" + name + ", type=" + type + ", path="
				+ path + ", thumbPath=" + thumbPath + ", Size=" + Size
				+ ", Length=" + Length + ", eduUnitId=" + eduUnitId
				+ ", schoolId=" + schoolId + ", addBy=" + addBy + ", oldPath="
				+ oldPath + ", content=" + content + ", studentIds="
				+ studentIds + ", studentJson=" + studentJson + ", shootTime=" + shootTime
				+ ", PhotoDesc=" + PhotoDesc + ", isCvt=" + isCvt + ", eduUnitIdStr=" + eduUnitIdStr
				+ ", uploadRole=" + uploadRole + ", roleId="+ roleId +"]";
	}


}
