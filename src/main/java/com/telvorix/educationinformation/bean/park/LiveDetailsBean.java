/*
 * Holds the details of one live session as plain fields: identifiers, names, times, sender and
 * school text, prices, stream addresses, view counts and three lists. Every method is a getter or
 * setter that reads or writes one field directly, with no checks, conversions or copies, so a list
 * passed to a setter is the same object its getter later returns. The class is Serializable
 * without a declared serialVersionUID, so the JVM derives one from the class shape, and adding,
 * removing or retyping any field changes that value.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.find.CPhotoBean;

import java.io.Serializable;
import java.util.List;

/**
 * A fresh instance has 0 in every int and double field and null in every String, boxed and list
 * field, and the getters return these defaults until a setter runs.
 */
public class LiveDetailsBean implements Serializable {
    /**
     * liveid and the other int fields can never be null, so an absent value and a real 0 look the
     * same to callers.
     */
    private int liveid;
    private int liveobjtype;
    private String livename;
    private String liveTypeName;
    private String begintime;
    private String senderName;
    private String senderNickName;
    private String senderPhotoPath;
    private String liveinfo;
    private String userinfo;
    /**
     * liveTimeUnit and livePriceUnit are doubles, so decimal amounts are held in binary floating
     * point; for example 0.1 + 0.2 gives 0.30000000000000004, and code comparing or summing these
     * values must allow for that.
     */
    private double liveTimeUnit;
    private int auth;
    private int isAtt;
    private double livePriceUnit;
    private String remark;
    /**
     * schoolId is a boxed Integer, unlike the int identifiers, so it can be null; assigning
     * getSchoolId() to an int unboxes it and throws NullPointerException when it is null.
     */
    private Integer schoolId;
    private String schoolName;
    private String schoolLogo;
    private String schoolInfo;
    private int status;
    private int userid;
    private String pushUrl;
    private String url;
    private String thumbnail;
    private int minTime;
    private int maxTime;
    private int roomId;
    private int push;
    private int free;
    private int look;
    private double reviewprice;
    /**
     * ordPrice is a boxed Double and may be null, while reviewprice above is a primitive double
     * that reads 0.0 when unset, so code using both must handle the null case of ordPrice first.
     */
    private Double ordPrice;
    /**
     * beginSecond is an int kept apart from the String begintime; nothing in this class converts
     * one into the other or keeps them consistent.
     */
    private int beginSecond;
    private int isCheck;
    private int myId;
    private int app;
    /**
     * views, setingViews and allViews are stored independently; no code here computes allViews
     * from the two int counts, and allViews is held as a String.
     */
    private int views;
    private int setingViews;
    private String allViews;
    private String streamname;


    /**
     * objNames and liveInfoPics start as null, not as empty lists, so callers iterating them must
     * check for null first.
     */
    private List<String> objNames;
    private List<String> liveInfoPics;


    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    public int getLiveobjtype() {
        return liveobjtype;
    }

    public void setLiveobjtype(int liveobjtype) {
        this.liveobjtype = liveobjtype;
    }

    public String getLivename() {
        return livename;
    }

    public void setLivename(String livename) {
        this.livename = livename;
    }

    public String getLiveTypeName() {
        return liveTypeName;
    }

    public void setLiveTypeName(String liveTypeName) {
        this.liveTypeName = liveTypeName;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public String getSenderPhotoPath() {
        return senderPhotoPath;
    }

    public void setSenderPhotoPath(String senderPhotoPath) {
        this.senderPhotoPath = senderPhotoPath;
    }

    public String getLiveinfo() {
        return liveinfo;
    }

    public void setLiveinfo(String liveinfo) {
        this.liveinfo = liveinfo;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getIsAtt() {
        return isAtt;
    }

    public void setIsAtt(int isAtt) {
        this.isAtt = isAtt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }

    public void setSchoolLogo(String schoolLogo) {
        this.schoolLogo = schoolLogo;
    }

    public String getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(String schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getLook() {
        return look;
    }

    public void setLook(int look) {
        this.look = look;
    }

    public double getReviewprice() {
        return reviewprice;
    }

    public void setReviewprice(double reviewprice) {
        this.reviewprice = reviewprice;
    }

    public Double getOrdPrice() {
        return ordPrice;
    }

    public void setOrdPrice(Double ordPrice) {
        this.ordPrice = ordPrice;
    }

    public int getBeginSecond() {
        return beginSecond;
    }

    public void setBeginSecond(int beginSecond) {
        this.beginSecond = beginSecond;
    }

    public double getLiveTimeUnit() {
        return liveTimeUnit;
    }

    public void setLiveTimeUnit(double liveTimeUnit) {
        this.liveTimeUnit = liveTimeUnit;
    }

    public double getLivePriceUnit() {
        return livePriceUnit;
    }

    public void setLivePriceUnit(double livePriceUnit) {
        this.livePriceUnit = livePriceUnit;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getMyId() {
        return myId;
    }

    public void setMyId(int myId) {
        this.myId = myId;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getSetingViews() {
        return setingViews;
    }

    public void setSetingViews(int setingViews) {
        this.setingViews = setingViews;
    }

    public String getAllViews() {
        return allViews;
    }

    public void setAllViews(String allViews) {
        this.allViews = allViews;
    }

    public String getStreamname() {
        return streamname;
    }

    public void setStreamname(String streamname) {
        this.streamname = streamname;
    }

    public List<String> getObjNames() {
        return objNames;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getObjNames.
     */
    public void setObjNames(List<String> objNames) {
        this.objNames = objNames;
    }

    public List<String> getLiveInfoPics() {
        return liveInfoPics;
    }

    public void setLiveInfoPics(List<String> liveInfoPics) {
        this.liveInfoPics = liveInfoPics;
    }

    /**
     * res is declared after the accessors but is an ordinary instance field like the others; Java
     * serialization of a bean whose res holds elements needs each CPhotoBean to be serializable,
     * otherwise writeObject throws NotSerializableException.
     */
    private List<CPhotoBean> res;

    public List<CPhotoBean> getRes() {
        return res;
    }

    public void setRes(List<CPhotoBean> res) {
        this.res = res;
    }

}
