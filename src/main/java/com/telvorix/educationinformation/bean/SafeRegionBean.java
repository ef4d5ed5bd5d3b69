/*
 * Holds one region record as three String fields and is the element type carried by SafeRegionData
 * responses.
 */
package com.telvorix.educationinformation.bean;

public class SafeRegionBean {

    /**
     * i_dm_type_id : 200101
     * v_danger_region_name : 特殊学生
     * v_danger_type_name : 特殊学生
     */

    private String i_dm_type_id;
    private String v_danger_region_name;
    private String v_danger_type_name;

    /**
     * All three values are text, including the numeric-looking type id, so ids compare with equals
     * rather than numerically and any leading zeros are kept.
     */
    public String getI_dm_type_id() {
        return i_dm_type_id;
    }

    public void setI_dm_type_id(String i_dm_type_id) {
        this.i_dm_type_id = i_dm_type_id;
    }

    public String getV_danger_region_name() {
        return v_danger_region_name;
    }

    public void setV_danger_region_name(String v_danger_region_name) {
        this.v_danger_region_name = v_danger_region_name;
    }

    public String getV_danger_type_name() {
        return v_danger_type_name;
    }

    public void setV_danger_type_name(String v_danger_type_name) {
        this.v_danger_type_name = v_danger_type_name;
    }
}
