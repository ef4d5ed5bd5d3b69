/*
 * Holds one attendance configuration row as plain fields on top of the machinecode and schoolid
 * pair it inherits from StudentattendanceconfigKey. Each getter returns its field and each setter
 * overwrites it with no check, so values stay exactly as a caller or mapper supplied them. The
 * eight time fields are Strings that nothing here parses, and the six numeric settings are boxed
 * Integers, so any of them can be null.
 */
package com.telvorix.educationinformation.bean;

public class Studentattendanceconfig extends StudentattendanceconfigKey {
    /**
     * Time values are kept as raw Strings, and nothing here checks their format or that a begin
     * time comes before its end time.
     */
    private String onecardbegintime;

    private String onecardendtime;

    private String twocardbegintime;

    private String twocardendtime;

    /**
     * This is a boxed Integer rather than an int, so an unset value reads back as null, and
     * unboxing it into an int would throw NullPointerException.
     */
    private Integer cardinterval;

    private Integer cardtype;

    private Integer status;

    /**
     * The is-prefixed settings are Integers, not booleans, and this class gives no meaning to any
     * of their values.
     */
    private Integer isshowstunum;

    private Integer iscamera;

    private Integer istemp;

    /**
     * The pm-prefixed fields mirror the four time fields above, one to one, and are kept as raw
     * Strings in the same way.
     */
    private String pmonecardbegintime;

    private String pmonecardendtime;

    private String pmtwocardbegintime;

    private String pmtwocardendtime;

    public String getOnecardbegintime() {
        return onecardbegintime;
    }

    public void setOnecardbegintime(String onecardbegintime) {
        this.onecardbegintime = onecardbegintime;
    }

    public String getOnecardendtime() {
        return onecardendtime;
    }

    public void setOnecardendtime(String onecardendtime) {
        this.onecardendtime = onecardendtime;
    }

    public String getTwocardbegintime() {
        return twocardbegintime;
    }

    public void setTwocardbegintime(String twocardbegintime) {
        this.twocardbegintime = twocardbegintime;
    }

    public String getTwocardendtime() {
        return twocardendtime;
    }

    public void setTwocardendtime(String twocardendtime) {
        this.twocardendtime = twocardendtime;
    }

    public Integer getCardinterval() {
        return cardinterval;
    }

    public void setCardinterval(Integer cardinterval) {
        this.cardinterval = cardinterval;
    }

    public Integer getCardtype() {
        return cardtype;
    }

    public void setCardtype(Integer cardtype) {
        this.cardtype = cardtype;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsshowstunum() {
        return isshowstunum;
    }

    public void setIsshowstunum(Integer isshowstunum) {
        this.isshowstunum = isshowstunum;
    }

    public Integer getIscamera() {
        return iscamera;
    }

    public void setIscamera(Integer iscamera) {
        this.iscamera = iscamera;
    }

    public Integer getIstemp() {
        return istemp;
    }

    public void setIstemp(Integer istemp) {
        this.istemp = istemp;
    }

    public String getPmonecardbegintime() {
        return pmonecardbegintime;
    }

    public void setPmonecardbegintime(String pmonecardbegintime) {
        this.pmonecardbegintime = pmonecardbegintime;
    }

    public String getPmonecardendtime() {
        return pmonecardendtime;
    }

    public void setPmonecardendtime(String pmonecardendtime) {
        this.pmonecardendtime = pmonecardendtime;
    }

    public String getPmtwocardbegintime() {
        return pmtwocardbegintime;
    }

    public void setPmtwocardbegintime(String pmtwocardbegintime) {
        this.pmtwocardbegintime = pmtwocardbegintime;
    }

    public String getPmtwocardendtime() {
        return pmtwocardendtime;
    }

    public void setPmtwocardendtime(String pmtwocardendtime) {
        this.pmtwocardendtime = pmtwocardendtime;
    }

    @Override
    public String toString() {
        // The output covers only the fields declared here, not machinecode or schoolid from the
        // parent, so rows for different machines can log identically; null fields print as the
        // text null.
        return "Studentattendanceconfig{" +
                "onecardbegintime='" + onecardbegintime + '\'' +
                ", onecardendtime='" + onecardendtime + '\'' +
                ", twocardbegintime='" + twocardbegintime + '\'' +
                ", twocardendtime='" + twocardendtime + '\'' +
                ", cardinterval=" + cardinterval +
                ", cardtype=" + cardtype +
                ", status=" + status +
                ", isshowstunum=" + isshowstunum +
                ", iscamera=" + iscamera +
                ", istemp=" + istemp +
                ", pmonecardbegintime='" + pmonecardbegintime + '\'' +
                ", pmonecardendtime='" + pmonecardendtime + '\'' +
                ", pmtwocardbegintime='" + pmtwocardbegintime + '\'' +
                ", pmtwocardendtime='" + pmtwocardendtime + '\'' +
                '}';
    }
}
