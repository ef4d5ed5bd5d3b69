/*
 * Describes one weekly plan as header fields plus a list of per-slot entries held in the nested
 * WeekDetailsBean. The header carries ids, a guardian, an emphasis, the adding user's id, theme
 * text and a begin time. The plans list holds the individual items, each with its own id, time
 * range, weekday, type name and content. Every accessor only reads or writes its field, so no
 * field is validated or derived, and plans stays null until it is set.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;
import java.util.List;

public class AddWeekDetailBean implements Serializable {

    /**
     * The id fields are plain ints that default to 0 when unset, which cannot be told apart from
     * an explicit 0.
     */
    private int weekplanid;
    private int schoolid;
    private int eduunitid;
    private String guardian;
    private String emphasis;
    private int addby;
    private String themecontent;



    /**
     * Kept as text; no date parsing happens here.
     */
    private String beginTime;
    /**
     * Holds the same list that was passed to the setter and returns it from the getter.
     */
    private List<WeekDetailsBean> plans;

    public int getWeekplanid() {
        return weekplanid;
    }

    public void setWeekplanid(int weekplanid) {
        this.weekplanid = weekplanid;
    }

    public int getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }

    public int getEduunitid() {
        return eduunitid;
    }

    public void setEduunitid(int eduunitid) {
        this.eduunitid = eduunitid;
    }

    public String getEmphasis() {
        return emphasis;
    }

    public void setEmphasis(String emphasis) {
        this.emphasis = emphasis;
    }

    public int getAddby() {
        return addby;
    }

    public void setAddby(int addby) {
        this.addby = addby;
    }

    public String getThemecontent() {
        return themecontent;
    }

    public void setThemecontent(String themecontent) {
        this.themecontent = themecontent;
    }

    public String getGuardian() {
        return guardian;
    }

    public void setGuardian(String guardian) {
        this.guardian = guardian;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public List<WeekDetailsBean> getPlans() {
        return plans;
    }

    public void setPlans(List<WeekDetailsBean> plans) {
        this.plans = plans;
    }

    /**
     * One item of the plan; the class does not check that its week or timerange values fall in any
     * range.
     */
    public static class WeekDetailsBean implements Serializable {

        private int planid;
        /**
         * An int with no enforced range, stored as given.
         */
        private int timerange;
        /**
         * The weekday is a String, not a number, so it is compared as text.
         */
        private String week;
        private String typeName;
        private String content;

        public int getPlanid() {
            return planid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public int getTimerange() {
            return timerange;
        }

        public void setTimerange(int timerange) {
            this.timerange = timerange;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
