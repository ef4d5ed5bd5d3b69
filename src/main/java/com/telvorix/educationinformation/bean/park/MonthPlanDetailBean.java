/*
 * Holds one month plan for a unit: integer ids for the unit, school and adder, the unit name, a
 * month string and a list of DetailsBean entries. Accessors read or write fields directly, and the
 * details list is stored and returned by reference.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;
import java.util.List;

public class MonthPlanDetailBean implements Serializable{
    private int eduunitid;
    private int schoolid;
    private String eduunitName;
    private String month;
    /**
     * details is null until set, so code walking the entries must check it first.
     */
    private List<DetailsBean> details;
    /**
     * addBy here is an int, while DetailsBean.addby is a String; nothing links the two.
     */
    private int addBy;

    public int getEduunitid() {
        return eduunitid;
    }

    public void setEduunitid(int eduunitid) {
        this.eduunitid = eduunitid;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    public int getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }

    public String getEduunitName() {
        return eduunitName;
    }

    public void setEduunitName(String eduunitName) {
        this.eduunitName = eduunitName;
    }

    public int getAddBy() {
        return addBy;
    }

    public void setAddBy(int addBy) {
        this.addBy = addBy;
    }


    /**
     * Static nested, so entries can be created with new MonthPlanDetailBean.DetailsBean() without
     * an outer instance.
     */
    public static class DetailsBean implements Serializable {
        /**
         * The field is named Id with a capital letter; setId assigns it without this because the
         * parameter id differs only in case.
         */
        private int Id;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        /**
         * The field is typeName but its accessors are getTypename and setTypename, so a mapper
         * binding by field sees typeName while one binding by accessor sees typename.
         */
        private String   typeName;
        private String  content;
        private String  addby;
        private String  addtime;

        public String getTypename() {
            return typeName;
        }

        public void setTypename(String typename) {
            this.typeName = typename;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddby() {
            return addby;
        }

        public void setAddby(String addby) {
            this.addby = addby;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }
}
