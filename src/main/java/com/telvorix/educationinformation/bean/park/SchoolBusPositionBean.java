/*
 * Holds one bus's identity details and its list of recorded positions as plain mutable fields. The
 * nested PositionsBean holds one coordinate pair, and the outer class keeps a list of them that is
 * read and replaced through getPositions and setPositions.
 */
package com.telvorix.educationinformation.bean.park;

import java.util.List;

/**
 * A running bus of the school, with its latest positions (newest first).
 */
public class SchoolBusPositionBean {
    private int busID;
    private String lineName;
    private String busLicense;
    private String teacherPhone;
    /**
     * The setter stores the list reference itself, so changes made through getPositions are seen
     * by every holder of this bean; the field stays null until setPositions is called.
     */
    private List<PositionsBean> positions;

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

    public String getTeacherPhone() {
        return teacherPhone;
    }

    public void setTeacherPhone(String teacherPhone) {
        this.teacherPhone = teacherPhone;
    }

    public List<PositionsBean> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionsBean> positions) {
        this.positions = positions;
    }

    /**
     * A position of the bus.
     */
    public static class PositionsBean {
        /**
         * Latitude and longitude are kept as strings, so a caller must parse them before doing any
         * arithmetic; neither is checked for format or range here.
         */
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
