package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;
import java.util.List;

/**
 * The images shown on the report-peace devices, as saved (ReportImageActivity,
 * SchoolApi.saveSafetyImages): the school, the operator, push on (1) or off (0) and the image keys.
 */
public class SaveSafetyBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int schoolId;
    private Integer opratorId;
    private int state;
    private List<String> imgList;

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setOpratorId(Integer opratorId) {
        this.opratorId = opratorId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }
}
