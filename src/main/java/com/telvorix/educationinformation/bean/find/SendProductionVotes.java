/*
 * Mutable holder for one vote on a production. It carries the five ints named in the field
 * comment, plus voteSource and productionUserId, and text for the theme content, theme cover, user
 * name and user photo. Every int reads 0 and every String reads null until set, and the class is
 * not Serializable.
 */
package com.telvorix.educationinformation.bean.find;

public class SendProductionVotes {

	/**
	 * {
		userId: 6077 // 用户Id(自己)
		voteType: 1 //投票类型 1普通投票 2红花投票
		schoolId: 1805 //学校ID
		commentId: 7 //评论id
		productionId: 7 //作品id
		}
	 */
	private int userId,voteType,schoolId,commentId,productionId;
	private String themeContent,themeCover,userName,userPhoto;
	private int voteSource,productionUserId;

	/**
	 * The accessors are spelled ProductionID while the field is productionId, so property names
	 * derived from accessors differ from both the field name and the key shown in the comment
	 * above.
	 */
	public int getProductionID() {
		return productionId;
	}

	public void setProductionID(int productionID) {
		this.productionId = productionID;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getVoteSource() {
		return voteSource;
	}

	public void setVoteSource(int voteSource) {
		this.voteSource = voteSource;
	}

	public int getVoteType() {
		return voteType;
	}

	public void setVoteType(int voteType) {
		this.voteType = voteType;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getProductionUserId() {
		return productionUserId;
	}

	public void setProductionUserId(int productionUserId) {
		this.productionUserId = productionUserId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getThemeContent() {
		return themeContent;
	}

	public void setThemeContent(String themeContent) {
		this.themeContent = themeContent;
	}

	public String getThemeCover() {
		return themeCover;
	}

	public void setThemeCover(String themeCover) {
		this.themeCover = themeCover;
	}
}
