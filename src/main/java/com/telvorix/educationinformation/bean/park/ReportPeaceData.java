/*
 * Response typed on the empty ReportPeaceBean that adds three int state codes, for mode,
 * announcement and image, each starting at 0.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class ReportPeaceData extends AbstractAppResponse<ReportPeaceBean>{
    /**
     * The explicit = 0 matches Java's default for int, so removing it changes nothing.
     */
    private int modeState = 0;
    private int announcementState = 0;
    private int imgState = 0;

    public int getModeState() {
        return modeState;
    }

    public void setModeState(int modeState) {
        this.modeState = modeState;
    }

    public int getAnnouncementState() {
        return announcementState;
    }

    public void setAnnouncementState(int announcementState) {
        this.announcementState = announcementState;
    }

    public int getImgState() {
        return imgState;
    }

    public void setImgState(int imgState) {
        this.imgState = imgState;
    }
}
