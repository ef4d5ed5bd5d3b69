/*
 * Carries a term plan: its id, name, school, creator, begin and end dates, and a list of
 * TermPlanDetData detail rows, in a Serializable object. Every scalar field is a String, so ids
 * and dates pass through without parsing, and nothing checks that begindate comes before enddate.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

public class TermPlanFrom implements Serializable {
    private static final long serialVersionUID = 6039749420294552947L;
    private String termplanid;
    private String termname;
    /**
     * schoolid is a String here but an Integer in StudentattendanceconfigKey, so moving a value
     * between the two needs a conversion.
     */
    private String schoolid;
    private String addby;
    private String begindate;
    private String enddate;
    /**
     * Held by reference, and null until set.
     */
    private List<TermPlanDetData> termPlanList;

    public String getTermplanid() {
        return termplanid;
    }

    public void setTermplanid(String termplanid) {
        this.termplanid = termplanid;
    }

    public String getTermname() {
        return termname;
    }

    public void setTermname(String termname) {
        this.termname = termname;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getAddby() {
        return addby;
    }

    public void setAddby(String addby) {
        this.addby = addby;
    }

    public String getBegindate() {
        return begindate;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public List<TermPlanDetData> getTermPlanList() {
        return termPlanList;
    }

    public void setTermPlanList(List<TermPlanDetData> termPlanList) {
        this.termPlanList = termPlanList;
    }


}
