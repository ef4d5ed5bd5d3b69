/*
 * Serializable record for one advertisement, covering images, link targets, the display window,
 * ordering, counters and flags. Each value sits in its own field behind a plain getter and setter.
 * Boxed Integer fields read null until set, while the int fields type, isGf, endDays and
 * targetDays read 0. Some fields can be reached under two accessor spellings, and toString prints
 * only the first twelve declared fields.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

public class AppAdData implements Serializable {
	private Integer id;
	private String imgpath; // 广告首页图片
	private String url; // 广告点击后的跳转链接
	private String tooltip; // 广告描述
	private Integer status; // 广告状态 1:启用 0:禁用
	private String addBy; // 添加人
	private String addTime; // 添加时间
	private String begintime; // 开启时间
	private String endtime; // 结束时间
	private Integer sort; // 排序
	private int type; // 广告类型 1:首页 2:联盟广告i部长
	private Integer click; // 点击量
	private String infoUrl; // 资讯url
	private String title; // 标题(当url指向为资讯时有各标题)
	private String cover; // 封面
	private Integer joins; // 参与人数
	private Integer pageviews; // 浏览次数
	private Integer topicId; // 标题Id, 非空则是活动专题, 空则不是活动专题
	private Integer isADRecommended; // 是否启动页推荐
	private Integer isTopicRecommended; // 是否活动专题推荐
	private String telephone; // 联系电话
	/**
	 * Boxed, so an unset value stays null, unlike isGf just below, which is a primitive and reads
	 * 0 when never assigned.
	 */
	private Integer isGq;
	private int isGf;
	/**
	 * Both day counts are primitives that default to 0; nothing in this class derives them from
	 * begintime or endtime, which stay plain strings.
	 */
	private int endDays;
	private int targetDays;



	public Integer getIsGq() {
		return isGq;
	}

	public void setIsGq(Integer isGq) {
		this.isGq = isGq;
	}

	public String getAddBy() {
		return addBy;
	}

	public void setAddBy(String addBy) {
		this.addBy = addBy;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public Integer getIsADRecommended() {
		return isADRecommended;
	}

	public void setIsADRecommended(Integer isADRecommended) {
		this.isADRecommended = isADRecommended;
	}

	public Integer getIsTopicRecommended() {
		return isTopicRecommended;
	}

	public void setIsTopicRecommended(Integer isTopicRecommended) {
		this.isTopicRecommended = isTopicRecommended;
	}

	public Integer getJoins() {
		return joins;
	}

	public void setJoins(Integer joins) {
		this.joins = joins;
	}

	public Integer getPageviews() {
		return pageviews;
	}

	public void setPageviews(Integer pageviews) {
		this.pageviews = pageviews;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The accessor pair is spelled topicID while the field is topicId, so frameworks that derive
	 * property names from accessors see topicID, and those that read fields see topicId.
	 */
	public Integer getTopicID() {
		return topicId;
	}

	public void setTopicID(Integer topicID) {
		this.topicId = topicID;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * A second accessor pair for the same addBy field as getAddBy/setAddBy; a write through either
	 * pair is visible through both.
	 */
	public String getAddby() {
		return addBy;
	}

	public void setAddby(String addby) {
		this.addBy = addby;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	/**
	 * The field is a primitive int, so the getter autoboxes it and a never-set value comes back as
	 * 0 rather than null.
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * Unboxes into the int field, so passing null throws NullPointerException.
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getClick() {
		return click;
	}

	public void setClick(Integer click) {
		this.click = click;
	}

	public int getIsGf() {
		return isGf;
	}

	public void setIsGf(int isGf) {
		this.isGf = isGf;
	}

	public int getEndDays() {
		return endDays;
	}

	public void setEndDays(int endDays) {
		this.endDays = endDays;
	}

	public int getTargetDays() {
		return targetDays;
	}

	public void setTargetDays(int targetDays) {
		this.targetDays = targetDays;
	}

	/**
	 * Lists id through click only; cover, title, topicId, the counters, the flags and the day
	 * counts are left out, so two objects that differ only in those fields print the same.
	 */
	@Override
	public String toString() {
		return "AppAdData [id=" + id + ", imgpath=" + imgpath + ", url=" + url + ", tooltip=" + tooltip + ", status="
				+ status + ", addby=" + addBy + ", addTime=" + addTime + ", begintime=" + begintime + ", endtime="
				+ endtime + ", sort=" + sort + ", type=" + type + ", click=" + click + "]";
	}

}
