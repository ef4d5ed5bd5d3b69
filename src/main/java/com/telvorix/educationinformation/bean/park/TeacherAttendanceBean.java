/*
 * Holds one attendance entry: a name, a user id, a header image path and two card state values,
 * each with plain accessors only. Both card state fields are strings, so neither is parsed to a
 * number here, and the prefixed names are kept exactly as they stand.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class TeacherAttendanceBean implements Serializable {
    private String v_real_name;
    /**
     * A primitive int, so an entry without an id reads as 0.
     */
    private int i_user_id;
    private String v_header_image_path;
    private String v_card_state; // 打卡状态
    /**
     * A String despite its i_ prefix, so it can be null or any text, unlike the int i_user_id.
     */
    private String i_card_state;

    public String getV_real_name() {
        return v_real_name;
    }

    public void setV_real_name(String v_real_name) {
        this.v_real_name = v_real_name;
    }

    public int getI_user_id() {
        return i_user_id;
    }

    public void setI_user_id(int i_user_id) {
        this.i_user_id = i_user_id;
    }

    public String getV_header_image_path() {
        return v_header_image_path;
    }

    public void setV_header_image_path(String v_header_image_path) {
        this.v_header_image_path = v_header_image_path;
    }

    public String getV_card_state() {
        return v_card_state;
    }

    public void setV_card_state(String v_card_state) {
        this.v_card_state = v_card_state;
    }

    public String getI_card_state() {
        return i_card_state;
    }

    public void setI_card_state(String i_card_state) {
        this.i_card_state = i_card_state;
    }
}
