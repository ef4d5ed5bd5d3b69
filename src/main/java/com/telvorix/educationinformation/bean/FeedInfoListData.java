/*
 * Serializable list row for an application record: apply ID, two status ints, name, photo path,
 * edu unit ID and name, and strings for feed interval, illness, apply time and feed date. The int
 * fields read 0 when unset and the Strings read null, so a missing status or ID cannot be told
 * apart from a real 0. The accessors copy values with no checks or conversion.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class FeedInfoListData implements Serializable{
    private int applyID;
    /**
     * lookStatus and takeStatus are plain ints with no range enforced here; the meaning of each
     * value is set by whatever code fills them.
     */
    private int lookStatus;
    private int takeStatus;
    private String name;
	private String photoPath;
    private int eduUnitID;
    private String eduUnitName;
    private String feedInterval;
    private String illness;
    /**
     * applyTime and feedDate are raw strings, so any date parsing or ordering is left to callers,
     * and string order may not match time order.
     */
    private String applyTime;
    private String feedDate;
    public int getApplyID() {
		return applyID;
	}
	public void setApplyID(int applyID) {
		this.applyID = applyID;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public int getLookStatus() {
        return lookStatus;
    }
    public void setLookStatus(int lookStatus) {
        this.lookStatus = lookStatus;
    }
    public int getTakeStatus() {
        return takeStatus;
    }
    public void setTakeStatus(int takeStatus) {
        this.takeStatus = takeStatus;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getEduUnitID() {
        return eduUnitID;
    }
    public void setEduUnitID(int eduUnitID) {
        this.eduUnitID = eduUnitID;
    }
    public String getEduUnitName() {
        return eduUnitName;
    }
    public void setEduUnitName(String eduUnitName) {
        this.eduUnitName = eduUnitName;
    }
    public String getFeedInterval() {
        return feedInterval;
    }
    public void setFeedInterval(String feedInterval) {
        this.feedInterval = feedInterval;
    }
    public String getIllness() {
        return illness;
    }
    public void setIllness(String illness) {
        this.illness = illness;
    }
    public String getApplyTime() {
        return applyTime;
    }
    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }
    public String getFeedDate() {
        return feedDate;
    }
    public void setFeedDate(String feedDate) {
        this.feedDate = feedDate;
    }
}
