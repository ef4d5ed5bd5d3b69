/*
 * A serializable class-circle dynamic. It carries an id and type, content and time, the class it
 * was sent to, the sender's details, attached resources, a referenced item, flower data and
 * comments. Every count is stored next to its list rather than derived from it. The nested
 * CommentsBean holds each comment's sender, replyer and content.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;
import java.util.List;

/**
 * 班级圈动态
 */
public class ClassCircleContentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * dynamicid is an int, so an unset value reads as 0.
	 */
	private int dynamicid;
	private int type;
	private String content;
	private String stime;
	/**
	 * eduUnitId is an Integer and may be null, unlike the int ids in this class, which default to
	 * 0.
	 */
	private Integer eduUnitId;
	private String eduUnitName;
	/**
	 * receiverType is an int that reads 0 when it is unset.
	 */
	private int receiverType;
	/**
	 * sender, senderId, senderRefId, senderPhoto, senderRole and senderUserType all describe the
	 * sender, and its int fields default to 0 when absent.
	 */
	private String sender;
	private int senderId;
	private int senderRefId;
	private String senderPhoto;
	private String senderRole;
	private int senderUserType;
	/**
	 * stuBirthdayDesc is kept as a ready text string, not as a date.
	 */
	private String stuBirthdayDesc;
	/**
	 * res holds the attached photos while resTotalNum is a separate count, and nothing here keeps
	 * res.size() equal to resTotalNum.
	 */
	private List<CPhotoBean> res;
	private int resTotalNum;
	/**
	 * refId, refTitle and refCover describe a referenced item; refId is 0 and the strings are null
	 * when none is set.
	 */
	private int refId;
	private String refTitle;
	private String refCover;
	/**
	 * growUpAlbum and send are int flags that read 0 when they are unset.
	 */
	private int growUpAlbum;
	private int send;
	/**
	 * sendFlowerUser is a list, and sendFlowerUserNum is stored beside it instead of being taken
	 * from the list size.
	 */
	private List<CSendFlowerBean> sendFlowerUser;
	private int sendFlowerUserNum;
	/**
	 * flowerNum is stored apart from sendFlowerUserNum, so the two values can differ.
	 */
	private int flowerNum;
	private int commentNum;
	/**
	 * Nothing ties commentNum to comments.size(), so the list may hold fewer entries than the
	 * count.
	 */
	private List<CommentsBean> comments;

	public int getDynamicid() {
		return dynamicid;
	}

	public void setDynamicid(int dynamicid) {
		this.dynamicid = dynamicid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public Integer getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(Integer eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public String getEduUnitName() {
		return eduUnitName;
	}

	public void setEduUnitName(String eduUnitName) {
		this.eduUnitName = eduUnitName;
	}

	public int getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(int receiverType) {
		this.receiverType = receiverType;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public int getSenderRefId() {
		return senderRefId;
	}

	public void setSenderRefId(int senderRefId) {
		this.senderRefId = senderRefId;
	}

	public String getSenderPhoto() {
		return senderPhoto;
	}

	public void setSenderPhoto(String senderPhoto) {
		this.senderPhoto = senderPhoto;
	}

	public String getSenderRole() {
		return senderRole;
	}

	public void setSenderRole(String senderRole) {
		this.senderRole = senderRole;
	}

	public int getSenderUserType() {
		return senderUserType;
	}

	public void setSenderUserType(int senderUserType) {
		this.senderUserType = senderUserType;
	}

	public String getStuBirthdayDesc() {
		return stuBirthdayDesc;
	}

	public void setStuBirthdayDesc(String stuBirthdayDesc) {
		this.stuBirthdayDesc = stuBirthdayDesc;
	}

	public List<CPhotoBean> getRes() {
		return res;
	}

	public void setRes(List<CPhotoBean> res) {
		this.res = res;
	}

	public int getResTotalNum() {
		return resTotalNum;
	}

	public void setResTotalNum(int resTotalNum) {
		this.resTotalNum = resTotalNum;
	}

	public int getRefId() {
		return refId;
	}

	public void setRefId(int refId) {
		this.refId = refId;
	}

	public String getRefTitle() {
		return refTitle;
	}

	public void setRefTitle(String refTitle) {
		this.refTitle = refTitle;
	}

	public String getRefCover() {
		return refCover;
	}

	public void setRefCover(String refCover) {
		this.refCover = refCover;
	}

	public int getGrowUpAlbum() {
		return growUpAlbum;
	}

	public void setGrowUpAlbum(int growUpAlbum) {
		this.growUpAlbum = growUpAlbum;
	}

	public int getSend() {
		return send;
	}

	public void setSend(int send) {
		this.send = send;
	}

	public List<CSendFlowerBean> getSendFlowerUser() {
		return sendFlowerUser;
	}

	public void setSendFlowerUser(List<CSendFlowerBean> sendFlowerUser) {
		this.sendFlowerUser = sendFlowerUser;
	}

	public int getSendFlowerUserNum() {
		return sendFlowerUserNum;
	}

	public void setSendFlowerUserNum(int sendFlowerUserNum) {
		this.sendFlowerUserNum = sendFlowerUserNum;
	}

	public int getFlowerNum() {
		return flowerNum;
	}

	public void setFlowerNum(int flowerNum) {
		this.flowerNum = flowerNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public List<CommentsBean> getComments() {
		return comments;
	}

	public void setComments(List<CommentsBean> comments) {
		this.comments = comments;
	}

	/**
	 * 评论
	 */
	public static class CommentsBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String sender;
		/**
		 * replyer is a separate name from sender and stays null unless it is set.
		 */
		private String replyer;
		private String content;

		public String getSender() {
			return sender;
		}

		public void setSender(String sender) {
			this.sender = sender;
		}

		public String getReplyer() {
			return replyer;
		}

		public void setReplyer(String replyer) {
			this.replyer = replyer;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
