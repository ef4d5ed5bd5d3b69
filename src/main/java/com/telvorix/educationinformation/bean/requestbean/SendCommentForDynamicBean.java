/*
 * Holds one comment on a dynamic item or a production: who comments, in which school, on which
 * item, to which receiver and under which parent comment, plus text and pictures. Several values
 * appear twice under names that differ only in letter case, such as publisherId and publisherid,
 * receiverId and receiverid, upCommentId and upcommentid, and commentCode and commentcode. Each of
 * these pairs is two separate fields with their own accessors, so setting one leaves the other
 * unchanged. Integer fields stay null until set, while int fields default to 0.
 */
package com.telvorix.educationinformation.bean.requestbean;

public class SendCommentForDynamicBean {
    private int loginId;
    /**
     * Integer, so it can be left null, unlike the int ids beside it.
     */
    private Integer publicStudentId;
    private Integer receiverstudentid;
    private int schoolId;
    private int dynamicid;
    private int productionId;
    private int publisherId;
    /**
     * A separate field from publisherId; the two hold values independently.
     */
    private int publisherid;
    private String content;
    private int receiverId;
    /**
     * A separate field from receiverId; setting one does not fill the other.
     */
    private int receiverid;
    private int level;
    /**
     * Integer, so null is possible here, while schoolId, an int, reads as 0 when unset.
     */
    private Integer eduunitid;
    private int upCommentId;
    /**
     * A separate field from upCommentId, with its own getter and setter.
     */
    private int upcommentid;
    /**
     * The getter returns this same array, so changes to its elements through the getter change
     * this bean.
     */
    private String[] pics;
    private String commentCode;
    /**
     * A separate field from commentCode; both must be set if both are read.
     */
    private String commentcode;
    private Integer dynPublisherid;
    private String dynContent;
    private String dynCover;
    private String nickName;
    /**
     * An int, while dynPublisherid is Integer, so only the dynamic publisher can be left null.
     */
    private int productionUserId;
    private String productionContent;
    private String productionCover;

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public Integer getPublicStudentId() {
        return publicStudentId;
    }

    public void setPublicStudentId(Integer publicStudentId) {
        this.publicStudentId = publicStudentId;
    }

    /**
     * The accessors use a capital I, receiverstudentId, while the field is receiverstudentid, so
     * JavaBeans introspection sees the property under the capital-I name.
     */
    public Integer getReceiverstudentId() {
        return receiverstudentid;
    }

    public void setReceiverstudentId(Integer receiverstudentId) {
        this.receiverstudentid = receiverstudentId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public int getProductionId() {
        return productionId;
    }

    public void setProductionId(int productionId) {
        this.productionId = productionId;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public int getPublisherid() {
        return publisherid;
    }

    public void setPublisherid(int publisherid) {
        this.publisherid = publisherid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(int receiverid) {
        this.receiverid = receiverid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Integer getEduunitid() {
        return eduunitid;
    }

    public void setEduunitid(Integer eduunitid) {
        this.eduunitid = eduunitid;
    }

    public int getUpCommentId() {
        return upCommentId;
    }

    public void setUpCommentId(int upCommentId) {
        this.upCommentId = upCommentId;
    }

    public int getUpcommentid() {
        return upcommentid;
    }

    public void setUpcommentid(int upcommentid) {
        this.upcommentid = upcommentid;
    }

    public String[] getPics() {
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public String getCommentCode() {
        return commentCode;
    }

    public void setCommentCode(String commentCode) {
        this.commentCode = commentCode;
    }

    public String getCommentcode() {
        return commentcode;
    }

    public void setCommentcode(String commentcode) {
        this.commentcode = commentcode;
    }

    public Integer getDynPublisherid() {
        return dynPublisherid;
    }

    public void setDynPublisherid(Integer dynPublisherid) {
        this.dynPublisherid = dynPublisherid;
    }

    public String getDynContent() {
        return dynContent;
    }

    public void setDynContent(String dynContent) {
        this.dynContent = dynContent;
    }

    public String getDynCover() {
        return dynCover;
    }

    public void setDynCover(String dynCover) {
        this.dynCover = dynCover;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getProductionUserId() {
        return productionUserId;
    }

    public void setProductionUserId(int productionUserId) {
        this.productionUserId = productionUserId;
    }

    public String getProductionContent() {
        return productionContent;
    }

    public void setProductionContent(String productionContent) {
        this.productionContent = productionContent;
    }

    public String getProductionCover() {
        return productionCover;
    }

    public void setProductionCover(String productionCover) {
        this.productionCover = productionCover;
    }
}
