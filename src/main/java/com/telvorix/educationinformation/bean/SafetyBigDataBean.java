/*
 * Carries one safety dashboard response: a line chart of safety figures, an attendance bar chart,
 * a monthly inspection summary, a school attendance summary and a list of attendance entries.
 * Because it extends AbstractAppResponse typed with itself, the same class serves as the response
 * envelope and as each element of its data list. The three nested static classes are plain holders
 * reached through the outer object's fields. No method computes or validates anything, so every
 * count, rate and list arrives exactly as the caller set it.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.List;

/**
 * The type argument is this class itself, so each entry of the inherited data list is another
 * SafetyBigDataBean with the same chart fields and nested beans as the envelope.
 */
public class SafetyBigDataBean extends AbstractAppResponse<SafetyBigDataBean>{


    private String attentStr;//考勤第一句文案
    /**
     * The nested summary beans are held by reference and start null, so a call such as
     * getSchoolAttenData().getTeachRate() on a bean where they were never set throws
     * NullPointerException.
     */
    private SafetyMonthReportBean safetyMonthReport;
    private SchoolAttenDataBean schoolAttenData;
    /**
     * The qualified spelling here and the short AttentListBean in the accessors name the same
     * nested class.
     */
    private List<SafetyBigDataBean.AttentListBean> attentList;

    /**
     * Nothing ties the size of this legend list to safetyYdata; any pairing of entries by index is
     * left to the code that fills and reads both.
     */
    private List<String> safetylegend;//图例名称

    /**
     * 安全Y轴数据
     */
    private List<List<Float>> safetyYdata;//安全Y轴数据

    /**
     * The inner lists of safetyYdata are not checked against this list's length, so a size
     * mismatch passes through this bean unchanged.
     */
    private List<String> safetyXdata;//安全X轴数据

    /**
     * 考勤柱状图
     */
    private List<Float> attentBardata;
    /**
     * 考勤X轴数据
     */
    private List<String> attentXdata;


    public String getAttentStr() {
        return attentStr;
    }

    public void setAttentStr(String attentStr) {
        this.attentStr = attentStr;
    }

    public SafetyMonthReportBean getSafetyMonthReport() {
        return safetyMonthReport;
    }

    public void setSafetyMonthReport(SafetyMonthReportBean safetyMonthReport) {
        this.safetyMonthReport = safetyMonthReport;
    }

    public SchoolAttenDataBean getSchoolAttenData() {
        return schoolAttenData;
    }

    public void setSchoolAttenData(SchoolAttenDataBean schoolAttenData) {
        this.schoolAttenData = schoolAttenData;
    }

    public List<AttentListBean> getAttentList() {
        return attentList;
    }

    public void setAttentList(List<AttentListBean> attentList) {
        this.attentList = attentList;
    }

    public List<String> getSafetylegend() {
        return safetylegend;
    }

    public void setSafetylegend(List<String> safetylegend) {
        this.safetylegend = safetylegend;
    }

    /**
     * Returns the stored nested list itself, so edits through the returned reference change this
     * bean; elements are boxed Float and may be null, and unboxing a null one to float throws
     * NullPointerException.
     */
    public List<List<Float>> getSafetyYdata() {
        return safetyYdata;
    }

    public void setSafetyYdata(List<List<Float>> safetyYdata) {
        this.safetyYdata = safetyYdata;
    }

    public List<String> getSafetyXdata() {
        return safetyXdata;
    }

    public void setSafetyXdata(List<String> safetyXdata) {
        this.safetyXdata = safetyXdata;
    }

    /**
     * Bar values are boxed Float like the safety Y data; their labels sit in attentXdata, and
     * neither setter checks that the two lists have equal length.
     */
    public List<Float> getAttentBardata() {
        return attentBardata;
    }

    public void setAttentBardata(List<Float> attentBardata) {
        this.attentBardata = attentBardata;
    }

    public List<String> getAttentXdata() {
        return attentXdata;
    }

    public void setAttentXdata(List<String> attentXdata) {
        this.attentXdata = attentXdata;
    }

    /**
     * Groups previous-month and current-month figures as four matching pairs, the pre-prefixed
     * fields against the plain ones, all primitive int, so an absent count reads as 0 rather than
     * null; reportDate stays text with no parsing here.
     */
    public static class SafetyMonthReportBean {
        /**
         * * 报告激活时间
         */
        private String reportDate;
        /**
         * 上月数据排查整改情况
         */
        private int preInvestigateNum;
        /**
         * 上月数据存在隐患数
         */
        private int preRiskNum;
        /**
         * 上月已整改隐患数
         */
        private int preHandleNum;
        /**
         * 上月剩余数据未排查
         */
        private int preSurplusNum;
        /**
         * 本月数据排查整改情况
         */
        private int investigateNum;
        /**
         * 本月数据存在隐患数
         */
        private int riskNum;
        /**
         * 本月已整改隐患数
         */
        private int handleNum;
        /**
         * 本月剩余数据排查情况
         */
        private int surplusNum;
        /**
         * This schoolId is a primitive int defaulting to 0; SchoolAttenDataBean and AttentListBean
         * each hold their own schoolId, and nothing here keeps the three equal.
         */
        private int schoolId;

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getReportDate() {
            return reportDate;
        }

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public int getPreInvestigateNum() {
            return preInvestigateNum;
        }

        public void setPreInvestigateNum(int preInvestigateNum) {
            this.preInvestigateNum = preInvestigateNum;
        }

        public int getPreRiskNum() {
            return preRiskNum;
        }

        public void setPreRiskNum(int preRiskNum) {
            this.preRiskNum = preRiskNum;
        }

        public int getPreHandleNum() {
            return preHandleNum;
        }

        public void setPreHandleNum(int preHandleNum) {
            this.preHandleNum = preHandleNum;
        }

        public int getPreSurplusNum() {
            return preSurplusNum;
        }

        public void setPreSurplusNum(int preSurplusNum) {
            this.preSurplusNum = preSurplusNum;
        }

        public int getInvestigateNum() {
            return investigateNum;
        }

        public void setInvestigateNum(int investigateNum) {
            this.investigateNum = investigateNum;
        }

        public int getRiskNum() {
            return riskNum;
        }

        public void setRiskNum(int riskNum) {
            this.riskNum = riskNum;
        }

        public int getHandleNum() {
            return handleNum;
        }

        public void setHandleNum(int handleNum) {
            this.handleNum = handleNum;
        }

        public int getSurplusNum() {
            return surplusNum;
        }

        public void setSurplusNum(int surplusNum) {
            this.surplusNum = surplusNum;
        }
    }

    /**
     * Mixes one primitive with boxed fields: schoolId is int and defaults to 0, while every count
     * is Integer and every rate Float, staying null until set, so unboxing an unset one throws
     * NullPointerException.
     */
    public static class SchoolAttenDataBean {
        /**
         * 720101：学校ID
         */
        private int schoolId;
        /**
         * 教师总数
         */
        private Integer teachAttNum;

        /**
         * 教师实到数量 ： 已签到和迟到教师数
         */
        private Integer teachPreAttNum;
        /**
         * 教师未到数量 ：已签退和未签退和早退的教师数
         */
        private Integer teachNoAttNum;

        /**
         * 教师未签退数量：未签退教师数
         */
        private Integer teachPreNoAttNum;


        /**
         * 学生总数
         */
        private Integer stuAttNum;

        /**
         * 学生实到数量：考勤状态为已签到与迟到的学生数
         */
        private Integer stuPreAttNum;

        /**
         * 学生未到数量：考勤状态为已签退和未签退和早退的学生数
         */
        private Integer stuNoAttNum;
        /**
         * 学生未签退数量：考勤状态为未签退的学生数
         */
        private Integer stuPreNoAttNum;


        /**
         * 教师全勤数量:考勤状态为已签到或者是迟到或者是早退的人数
         */
        private Integer teachFullAttNum;
        /**
         * 教师实到全勤数量:考勤状态为已签到或者是迟到的人数
         */
        private Integer teachPreFullAttNum;
        /**
         * 学生全勤数量：考勤状态为已签到或者是迟到的人数
         */
        private Integer stuFullAttNu;
        /**
         * 学生实到全勤数量：考勤状态为已签到或者是迟到的人数
         */
        private Integer stuPreFullAttNum;

        /**
         * * 教师全勤率、教师实到全勤率、学生全勤率、学生实到全勤率
         * 	保留一位小数，且最大值不超过100
         拿4教师率、教师实到、学生、学生实到
         1.如果教职员或者学生数量为0，则返回0.0
         2.其他情况保留一位小数
         */
        private Float teachRate;
        /**
         * The other three rates follow the rule written above teachRate, but this class only
         * stores them, so rounding to one decimal, the cap of 100 and the 0.0 for a zero head
         * count must already be applied before the setters are called.
         */
        private Float teachPreRate;
        private Float stuRate;
        private Float stuPreRate;

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public Integer getTeachAttNum() {
            return teachAttNum;
        }

        public void setTeachAttNum(Integer teachAttNum) {
            this.teachAttNum = teachAttNum;
        }

        public Integer getTeachPreAttNum() {
            return teachPreAttNum;
        }

        public void setTeachPreAttNum(Integer teachPreAttNum) {
            this.teachPreAttNum = teachPreAttNum;
        }

        public Integer getTeachNoAttNum() {
            return teachNoAttNum;
        }

        public void setTeachNoAttNum(Integer teachNoAttNum) {
            this.teachNoAttNum = teachNoAttNum;
        }

        public Integer getTeachPreNoAttNum() {
            return teachPreNoAttNum;
        }

        public void setTeachPreNoAttNum(Integer teachPreNoAttNum) {
            this.teachPreNoAttNum = teachPreNoAttNum;
        }

        public Integer getStuAttNum() {
            return stuAttNum;
        }

        public void setStuAttNum(Integer stuAttNum) {
            this.stuAttNum = stuAttNum;
        }

        public Integer getStuPreAttNum() {
            return stuPreAttNum;
        }

        public void setStuPreAttNum(Integer stuPreAttNum) {
            this.stuPreAttNum = stuPreAttNum;
        }

        public Integer getStuNoAttNum() {
            return stuNoAttNum;
        }

        public void setStuNoAttNum(Integer stuNoAttNum) {
            this.stuNoAttNum = stuNoAttNum;
        }

        public Integer getStuPreNoAttNum() {
            return stuPreNoAttNum;
        }

        public void setStuPreNoAttNum(Integer stuPreNoAttNum) {
            this.stuPreNoAttNum = stuPreNoAttNum;
        }

        public Integer getTeachFullAttNum() {
            return teachFullAttNum;
        }

        public void setTeachFullAttNum(Integer teachFullAttNum) {
            this.teachFullAttNum = teachFullAttNum;
        }

        public Integer getTeachPreFullAttNum() {
            return teachPreFullAttNum;
        }

        public void setTeachPreFullAttNum(Integer teachPreFullAttNum) {
            this.teachPreFullAttNum = teachPreFullAttNum;
        }

        /**
         * Both accessors are named after the field spelling stuFullAttNu exactly; renaming the
         * field without renaming both accessors breaks the property pairing under JavaBeans
         * naming.
         */
        public Integer getStuFullAttNu() {
            return stuFullAttNu;
        }

        public void setStuFullAttNu(Integer stuFullAttNu) {
            this.stuFullAttNu = stuFullAttNu;
        }

        public Integer getStuPreFullAttNum() {
            return stuPreFullAttNum;
        }

        public void setStuPreFullAttNum(Integer stuPreFullAttNum) {
            this.stuPreFullAttNum = stuPreFullAttNum;
        }

        /**
         * Returns the boxed Float unchanged; it may be null when unset, and a value above 100 or
         * with more than one decimal is not corrected here.
         */
        public Float getTeachRate() {
            return teachRate;
        }

        public void setTeachRate(Float teachRate) {
            this.teachRate = teachRate;
        }

        public Float getTeachPreRate() {
            return teachPreRate;
        }

        public void setTeachPreRate(Float teachPreRate) {
            this.teachPreRate = teachPreRate;
        }

        public Float getStuRate() {
            return stuRate;
        }

        public void setStuRate(Float stuRate) {
            this.stuRate = stuRate;
        }

        public Float getStuPreRate() {
            return stuPreRate;
        }

        public void setStuPreRate(Float stuPreRate) {
            this.stuPreRate = stuPreRate;
        }
    }

    /**
     * One attendance entry for a user on a day; since day packs year, month and day into a single
     * int as described below, the parts come back out as day / 10000, day / 100 % 100 and day %
     * 100.
     */
    public static class AttentListBean {
        /**
         * 4位年+2位月+2日
         */
        private int day;
        /**
         * 日期的类型:10101:本季节,10102：上一季节
         */
        private int dayType;
        /**
         * 日期Str
         */
        private String attDateStr;
        /**
         * The status code is kept as a String beside attStatusStr; the two are set independently,
         * so a caller changing one has to keep the other in step itself.
         */
        private String attStatus;
        /**
         * attStatusStr*/
        private String attStatusStr;
        /**
         * userId
         */
        private int userId;
        /**
         * userType
         */
        private int userType;
        /**
         * schoolId*/
        private int schoolId;

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getAttStatusStr() {
            return attStatusStr;
        }

        public void setAttStatusStr(String attStatusStr) {
            this.attStatusStr = attStatusStr;
        }

        public String getAttStatus() {
            return attStatus;
        }

        public void setAttStatus(String attStatus) {
            this.attStatus = attStatus;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        /**
         * dayType is an int code compared by value; the two codes listed on the field are the only
         * ones documented, and no check rejects any other value.
         */
        public int getDayType() {
            return dayType;
        }

        public void setDayType(int dayType) {
            this.dayType = dayType;
        }

        public String getAttDateStr() {
            return attDateStr;
        }

        public void setAttDateStr(String attDateStr) {
            this.attDateStr = attDateStr;
        }
    }
}
