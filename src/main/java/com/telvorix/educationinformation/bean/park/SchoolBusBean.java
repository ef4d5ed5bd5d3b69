/*
 * Serializable record of one school bus: an int bus id, line name, licence, driver and teacher
 * strings, a scene code, a nullable history id and a machine code string. Each accessor moves one
 * field in or out unchanged.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class SchoolBusBean implements Serializable{
    private int busID;
    private String lineName;
    private String busLicense;
    private String driver;
    private String teacherName;
    private int scene;

    /**
     * historyId is a boxed Integer and may be null, unlike busID and scene, which read 0 when
     * unset; unboxing a null historyId throws NullPointerException.
     */
    private Integer historyId;
    private String machineCode;

    public int getBusID() {
        return busID;
    }

    public void setBusID(int busID) {
        this.busID = busID;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getBusLicense() {
        return busLicense;
    }

    public void setBusLicense(String busLicense) {
        this.busLicense = busLicense;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public Integer getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Integer historyId) {
        this.historyId = historyId;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }
}
