/*
 * Holds attendance statistics for one education unit: two int counts, entry and exit temperatures,
 * three lists of AttInfoData entries and two boxed counts. The stored counts are independent of
 * the lists, so this class does not keep notJoinNum or joinNum equal to the sizes of notJoins and
 * joins.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so Java derives one from the class shape, and
 * adding or removing a field makes earlier serialized instances fail to read back.
 */
public class StatInfoData implements Serializable {
    private int                 attNum;// 已接入
    private int                 sumNum;// 已接送
    private Double              beginTemperature;//入场体温
    private Double              endTemperature;//离场体温
    private List<AttInfoData>   notJoins;// 未接入
    private List<AttInfoData>   joins;// 已接入
    private List<AttInfoData>   leaves;// 未离园
    private String eduUnitName;
    /**
     * These boxed counts may be null, unlike attNum and sumNum, which default to 0; unboxing an
     * unset one throws NullPointerException.
     */
    private Integer notJoinNum;
    private Integer joinNum;

    public int getAttNum() {
        return attNum;
    }

    public void setAttNum(int attNum) {
        this.attNum = attNum;
    }

    public int getSumNum() {
        return sumNum;
    }

    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
    }

    public List<AttInfoData> getNotJoins() {
        return notJoins;
    }

    public void setNotJoins(List<AttInfoData> notJoins) {
        this.notJoins = notJoins;
    }

    public List<AttInfoData> getJoins() {
        return joins;
    }

    public void setJoins(List<AttInfoData> joins) {
        this.joins = joins;
    }

    public List<AttInfoData> getLeaves() {
        return leaves;
    }

    public void setLeaves(List<AttInfoData> leaves) {
        this.leaves = leaves;
    }

    public String getEduUnitName() {
        return eduUnitName;
    }

    public void setEduUnitName(String eduUnitName) {
        this.eduUnitName = eduUnitName;
    }

    public Integer getNotJoinNum() {
        return notJoinNum;
    }

    public void setNotJoinNum(Integer notJoinNum) {
        this.notJoinNum = notJoinNum;
    }

    public Integer getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(Integer joinNum) {
        this.joinNum = joinNum;
    }

    /**
     * Temperatures are boxed Double and stay null until set, and toString then prints them as
     * null.
     */
    public Double getBeginTemperature() {
        return beginTemperature;
    }

    public void setBeginTemperature(Double beginTemperature) {
        this.beginTemperature = beginTemperature;
    }

    public Double getEndTemperature() {
        return endTemperature;
    }

    public void setEndTemperature(Double endTemperature) {
        this.endTemperature = endTemperature;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, so each AttInfoData element's toString decides
        // how entries appear; only eduUnitName is wrapped in quotes.
        return "StatInfoData{" +
                "attNum=" + attNum +
                ", sumNum=" + sumNum +
                ", beginTemperature=" + beginTemperature +
                ", endTemperature=" + endTemperature +
                ", notJoins=" + notJoins +
                ", joins=" + joins +
                ", leaves=" + leaves +
                ", eduUnitName='" + eduUnitName + '\'' +
                ", notJoinNum=" + notJoinNum +
                ", joinNum=" + joinNum +
                '}';
    }
}
