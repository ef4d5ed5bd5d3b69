/*
 * Serializable record for one photo or video item, holding ids, paths, counts and display state,
 * with a seven-argument constructor that fills the core photo fields. Equality and hashing depend
 * only on photoId, so collections treat beans with the same photoId as one item. Two beans whose
 * photoId is null also compare equal. Several values live under two near-identical names in
 * separate fields (photoId/photoid, thumbPath/thumbpath), and setting one does not change the
 * other.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;
import java.util.Objects;

//相片展示
public class CPhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer photoId;
	private String name;
	private String path;
	private String thumbPath;
	private String shootTime;//拍摄时间
	private String photoDesc;//相片描述
	private Integer enjoyCount;
	private Integer addBy;
	private Integer collectCount;
	private int dynamicid;//class circle dynamicId
	private int pvid;
	/**
	 * Separate from photoId, and equals and hashCode ignore it; getPhotoid unboxes it, so it
	 * throws NullPointerException if photoid was never set.
	 */
	private Integer photoid;
	private Integer videoid;
	private int sort;
	/**
	 * Distinct from thumbPath; the constructor and toString use thumbPath only.
	 */
	private String thumbpath;
	private String url;
	private int type; //1:图片 2:视频
	private int sync;
	private String syn="0";//syn="0时非同步"
	private int resType;//res路径对应的数据库字段
	private boolean isSelect;//相册的删除选择
	private String newDate;//标识
	
	private String addByName;//上传者名称
	private String description;//描述
	private String uploadTime;
	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	/**
	 * Starts at -1 instead of 0, so a bean whose location was never set can be told apart from one
	 * assigned group 0.
	 */
	private int location=-1;//相册记录自身的分组
	public CPhotoBean() {}

	
	
	/**
	 * Fills only the seven core fields; syn keeps "0", location keeps -1, and every other field
	 * keeps its default.
	 */
	public CPhotoBean(Integer photoId, String name, String path,
			String thumbPath, String shootTime, String photoDesc,
			Integer enjoyCount) {
		super();
		this.photoId = photoId;
		this.name = name;
		this.path = path;
		this.thumbPath = thumbPath;
		this.shootTime = shootTime;
		this.photoDesc = photoDesc;
		this.enjoyCount = enjoyCount;
	}
	public int getSync() {
		return sync;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}
	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}
	public String getThumbpath() {
		return thumbpath;
	}
	
	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDynamicid() {
		return dynamicid;
	}

	public void setDynamicid(int dynamicid) {
		this.dynamicid = dynamicid;
	}

	public int getPvid() {
		return pvid;
	}

	public void setPvid(int pvid) {
		this.pvid = pvid;
	}

	public int getPhotoid() {
		return photoid;
	}
	/**
	 * Overloaded with an Integer version; a call with an int argument picks this one by exact
	 * match, and both store into the same photoid field.
	 */
	public void setPhotoid(int photoid) {
		this.photoid = photoid;
	}
	public void setPhotoid(Integer photoid) {
		this.photoid = photoid;
	}

	public Integer getVideoid() {
		return videoid;
	}

	public void setVideoid(Integer videoid) {
		this.videoid = videoid;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getAddBy() {
		return addBy;
	}

	public void setAddBy(Integer addBy) {
		this.addBy = addBy;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Integer photoId) {
		this.photoId = photoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getShootTime() {
		return shootTime;
	}

	public void setShootTime(String shootTime) {
		this.shootTime = shootTime;
	}

	public String getPhotoDesc() {
		return photoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	public Integer getEnjoyCount() {
		return enjoyCount;
	}

	public void setEnjoyCount(Integer enjoyCount) {
		this.enjoyCount = enjoyCount;
	}

	/**
	 * Covers only the seven constructor fields, so photoid, url, type and the other later fields
	 * never appear in the output.
	 */
	@Override
	public String toString() {
		return "PhotoBean [enjoyCount=" + enjoyCount + ", name=" + name
				+ ", path=" + path + ", photoDesc=" + photoDesc + ", photoId="
				+ photoId + ", shootTime=" + shootTime + ", thumbPath="
				+ thumbPath + "]";
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	@Override
	public boolean equals(Object o) {
		// Beans with equal photoId, including two null ids, are equal whatever their other fields
		// hold.
		if(o!=null && o instanceof CPhotoBean){
			CPhotoBean photoBean=(CPhotoBean) o;
			if(Objects.equals(photoBean.getPhotoId(), photoId)){
				return true;
			}
		}
		// Falls back to identity comparison for arguments that are not CPhotoBean and for beans
		// with a different photoId.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Hashes photoId alone to match equals: equal ids give equal hashes, and a null id hashes
		// to 0. Changing photoId after the bean is added to a hash set or map leaves it filed
		// under its old hash.
		return Objects.hashCode(photoId);
	}



	public String getNewDate() {
		return newDate;
	}



	public void setNewDate(String newDate) {
		this.newDate = newDate;
	}



	public String getDescription() {
		return description;
	}



	public void setDescription(String description) {
		this.description = description;
	}



	public String getAddByName() {
		return addByName;
	}



	public void setAddByName(String addByName) {
		this.addByName = addByName;
	}



	public String getSyn() {
		return syn;
	}
	public void setSyn(String syn) {
		this.syn = syn;
	}

	/**
	 * Named isSelect for a boolean, so bean introspection derives the property name select, while
	 * the field is isSelect.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
}
