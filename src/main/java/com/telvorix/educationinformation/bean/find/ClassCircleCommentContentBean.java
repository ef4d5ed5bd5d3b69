/*
 * Serializable record for one class-circle comment. It holds the ids of the comment, its post, the
 * sender and the person replied to, along with their names and photos, the texts, timing strings,
 * like and vote counters, and an optional list of attached resources in the nested ResBean type.
 * Values are set and read through plain accessors. The int fields read 0, and the String, Integer
 * and List fields read null until assigned.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;
import java.util.List;

public class ClassCircleCommentContentBean implements Serializable{
	/**
	 * commentId and commentid are two separate fields with their own accessors; a mapper that
	 * matches names exactly fills only the one whose spelling matches, and setting one leaves the
	 * other at 0.
	 */
	private int commentId;
	private int commentid;
	private int dynamicid;                         //班级圈动态Id
	private int senderId;                          //评论人id（唯一id）
	private int senderStudentId;                          //评论人id
	private String sender;                         //评论人姓名
	private String senderPhoto;                              //评论人头像
	private int replyerId;                              //回复人Id（唯一id）
	private int replyerStudentId;                              //回复人Id
	private String replyer;                               //回复人姓名
	private String replyerPhoto;                       //回复人头像
	private String replyerContent;                     //回复人的评论,即被回复的人的评论内容
	private String content;                            //评论内容
	/**
	 * stime and addTime are both plain strings; this class does no parsing or format checking on
	 * either.
	 */
	private String stime;
	private String addTime;
	private int level;
	private int upCommentId;
	private String commentCode;
	private int enjoyed;
	private int enjoyedNum;
	private int replyerStatus;
	private int isvote; //是否参与投票(1代表可以投票，0代表没有)
	private int votesum;
	/**
	 * Boxed, unlike the other ids, so an absent value stays null rather than 0.
	 */
	private Integer eduUnitId;
	/**
	 * Declared as List, so Java serialization of this bean succeeds only if the concrete list
	 * assigned is serializable and its elements are too, which ResBean is.
	 */
	private List<ResBean> res;

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public int getDynamicid() {
		return dynamicid;
	}

	public void setDynamicid(int dynamicid) {
		this.dynamicid = dynamicid;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public int getSenderStudentId() {
		return senderStudentId;
	}

	public void setSenderStudentId(int senderStudentId) {
		this.senderStudentId = senderStudentId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderPhoto() {
		return senderPhoto;
	}

	public void setSenderPhoto(String senderPhoto) {
		this.senderPhoto = senderPhoto;
	}

	public int getReplyerId() {
		return replyerId;
	}

	public void setReplyerId(int replyerId) {
		this.replyerId = replyerId;
	}

	public int getReplyerStudentId() {
		return replyerStudentId;
	}

	public void setReplyerStudentId(int replyerStudentId) {
		this.replyerStudentId = replyerStudentId;
	}

	public String getReplyer() {
		return replyer;
	}

	public void setReplyer(String replyer) {
		this.replyer = replyer;
	}

	public String getReplyerPhoto() {
		return replyerPhoto;
	}

	public void setReplyerPhoto(String replyerPhoto) {
		this.replyerPhoto = replyerPhoto;
	}

	public String getReplyerContent() {
		return replyerContent;
	}

	public void setReplyerContent(String replyerContent) {
		this.replyerContent = replyerContent;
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

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getUpCommentId() {
		return upCommentId;
	}

	public void setUpCommentId(int upCommentId) {
		this.upCommentId = upCommentId;
	}

	public String getCommentCode() {
		return commentCode;
	}

	public void setCommentCode(String commentCode) {
		this.commentCode = commentCode;
	}

	public int getEnjoyed() {
		return enjoyed;
	}

	public void setEnjoyed(int enjoyed) {
		this.enjoyed = enjoyed;
	}

	public int getEnjoyedNum() {
		return enjoyedNum;
	}

	public void setEnjoyedNum(int enjoyedNum) {
		this.enjoyedNum = enjoyedNum;
	}

	public int getReplyerStatus() {
		return replyerStatus;
	}

	public void setReplyerStatus(int replyerStatus) {
		this.replyerStatus = replyerStatus;
	}

	public int getIsvote() {
		return isvote;
	}

	public void setIsvote(int isvote) {
		this.isvote = isvote;
	}

	public int getVotesum() {
		return votesum;
	}

	public void setVotesum(int votesum) {
		this.votesum = votesum;
	}

	public Integer getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(Integer eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes affect this bean, and callers must
	 * handle null when nothing was set.
	 */
	public List<ResBean> getRes() {
		return res;
	}

	public void setRes(List<ResBean> res) {
		this.res = res;
	}

	/**
	 * Static nested, so it can be created and deserialized without an enclosing comment object;
	 * each entry pairs an int resType with a path string and a thumbpath string, both null until
	 * set.
	 */
	public static class ResBean implements Serializable {
		private int resType;
		private String path;
		private String thumbpath;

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

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
}
