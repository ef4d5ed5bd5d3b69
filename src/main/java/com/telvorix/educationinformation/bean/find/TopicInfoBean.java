/*
 * Holds the details of one topic item as plain mutable fields: counters, flags, author and school
 * data, coordinates, and lists of photos, videos, comments and votes. Each accessor only reads or
 * writes its own field, with no checks or derived values. Unset ints and doubles therefore read as
 * 0, and unset references read as null. The nested CommentsBean keeps one comment and its reply
 * data in the same object. Serializing an instance also serializes its lists and their elements,
 * so every element type must be serializable as well.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;
import java.util.List;

/**
 * A constructed instance starts empty except for what the two-argument constructor sets, so
 * callers must not assume any list is non-null.
 */
public class TopicInfoBean implements Serializable {

    /**
     * Typed as Object, so whatever value is assigned is stored unconverted; callers must check the
     * runtime type before casting.
     */
    private Object location;
    private int pageviews;
    private int voteCount;
    private int userType;
    private String userPhotoPath;
    /**
     * Uses the same element type as photoList, so videos and photos share one item shape.
     */
    private List<CPhotoBean> videoList;
    private List<CommentsBean> commentList;
    private List<VoteBean> voteList;
    /**
     * isCream, isTop and isTp are ints, not booleans, and no range is enforced, so any int is
     * stored as given.
     */
    private int isCream;
    private int isTop;
    private int isTp;

    public int getIsCream() {
        return isCream;
    }

    public void setIsCream(int isCream) {
        this.isCream = isCream;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }



    public List<CommentsBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentsBean> commentList) {
        this.commentList = commentList;
    }

    public List<VoteBean> getVoteList() {
        return voteList;
    }

    public void setVoteList(List<VoteBean> voteList) {
        this.voteList = voteList;
    }

    public TopicInfoBean() {
    }

    /**
     * Sets only topicId and topicTitle; every other field keeps its default, for example the lists
     * stay null and voteCount stays 0.
     */
    public TopicInfoBean(int topicId, String topicTitle) {
        this.topicId = topicId;
        this.topicTitle = topicTitle;
    }

    /**
     * Declared in the middle of the class, but field position has no effect on behaviour or
     * serialization.
     */
    private List<CPhotoBean> photoList;


    public List<CPhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<CPhotoBean> photoList) {
        this.photoList = photoList;
    }

    public List<CPhotoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<CPhotoBean> videoList) {
        this.videoList = videoList;
    }

    private int productionId;
    private int topicId;
    private String topicTitle;
    /**
     * Stored and returned as given, with no trimming or null handling.
     */
    private String dnamicInfo;
    private int userId;
    /**
     * Kept as text; nothing in the class parses or validates it as a time.
     */
    private String addTime;



    private int schoolId;
    /**
     * longitude and latitude default to 0.0, so an unset position reads as 0,0 rather than as
     * missing.
     */
    private double longitude;
    private double latitude;
    private String userName;

    /**
     * The accessor pair is spelled ProductionID while the field is productionId; reflective bean
     * tools take the property name from the accessors, not from the field.
     */
    public int getProductionID() {
        return productionId;
    }

    public void setProductionID(int productionID) {
        this.productionId = productionID;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getDnamicInfo() {
        return dnamicInfo;
    }

    public void setDnamicInfo(String dnamicInfo) {
        this.dnamicInfo = dnamicInfo;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public Object getLocation() {
        return location;
    }

    public void setLocation(Object location) {
        this.location = location;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Accessors spell the property userphotoPath with a lower-case p, while the field is
     * userPhotoPath.
     */
    public String getUserphotoPath() {
        return userPhotoPath;
    }

    public void setUserphotoPath(String userPhotoPath) {
        this.userPhotoPath = userPhotoPath;
    }

    public int getPageviews() {
        return pageviews;
    }

    public void setPageviews(int pageviews) {
        this.pageviews = pageviews;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Object-typed like location and schoolName, so any value type is accepted here.
     */
    private Object cphone;
    private int rank;
    private int productionPlzs;

    public Object getCphone() {
        return cphone;
    }

    public void setCphone(Object cphone) {
        this.cphone = cphone;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getProductionPlzs() {
        return productionPlzs;
    }

    public void setProductionPlzs(int productionPlzs) {
        this.productionPlzs = productionPlzs;
    }

    /**
     * Declared as Object rather than String, so callers must cast or call toString to use it as
     * text.
     */
    private Object schoolName;

    public Object getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(Object schoolName) {
        this.schoolName = schoolName;
    }

    public int getIsTp() {
        return isTp;
    }

    public void setIsTp(int isTp) {
        this.isTp = isTp;
    }

    /**
     * These counters are independent ints; none is computed from the lists, so for example
     * commentCount need not equal commentList.size().
     */
    private int type;
    private int voteSum;
    private int pls;
    private int targetDays;
    private int topicType;
    private int commentCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVoteSum() {
        return voteSum;
    }

    public void setVoteSum(int voteSum) {
        this.voteSum = voteSum;
    }

    public int getPls() {
        return pls;
    }

    public void setPls(int pls) {
        this.pls = pls;
    }

    public int getTargetDays() {
        return targetDays;
    }

    public void setTargetDays(int targetDays) {
        this.targetDays = targetDays;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    private int isvote;

    public int getIsvote() {
        return isvote;
    }

    public void setIsvote(int isvote) {
        this.isvote = isvote;
    }

    /**
     * Each instance carries both the comment (sender fields) and the reply (replyer fields); reply
     * fields stay null or 0 when they are not set.
     */
    public static class CommentsBean implements Serializable{

        private String commentCode;
        private String sender;
        private int senderId;
        private String content;
        private String senderPhoto;
        /**
         * An int with no enforced range, stored exactly as set.
         */
        private int replyerStatus;
        private String replyer;
        private String replyerContent;
        private String replyerPhoto;

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getCommentCode() {
            return commentCode;
        }

        public void setCommentCode(String commentCode) {
            this.commentCode = commentCode;
        }

        public int getSenderId() {
            return senderId;
        }

        public void setSenderId(int senderId) {
            this.senderId = senderId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSenderPhoto() {
            return senderPhoto;
        }

        public void setSenderPhoto(String senderPhoto) {
            this.senderPhoto = senderPhoto;
        }

        public int getReplyerStatus() {
            return replyerStatus;
        }

        public void setReplyerStatus(int replyerStatus) {
            this.replyerStatus = replyerStatus;
        }

        public String getReplyer() {
            return replyer;
        }

        public void setReplyer(String replyer) {
            this.replyer = replyer;
        }

        public String getReplyerContent() {
            return replyerContent;
        }

        public void setReplyerContent(String replyerContent) {
            this.replyerContent = replyerContent;
        }

        public String getReplyerPhoto() {
            return replyerPhoto;
        }

        public void setReplyerPhoto(String replyerPhoto) {
            this.replyerPhoto = replyerPhoto;
        }
    }
}
