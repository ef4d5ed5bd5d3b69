/*
 * Holds one user as a mutable id and name pair, read and written only through its getters and
 * setters.
 */
package com.telvorix.educationinformation.bean;

/**
 * 隐患类型的负责人
 */
public class SafeManagePersonBean {
    /**
     * Boxed Integer, so an id that was never set stays null rather than 0.
     */
    private Integer i_user_id;
    private String v_user_name;

    public Integer getI_user_id() {
        return i_user_id;
    }

    public void setI_user_id(Integer i_user_id) {
        this.i_user_id = i_user_id;
    }

    public String getV_user_name() {
        return v_user_name;
    }

    public void setV_user_name(String v_user_name) {
        this.v_user_name = v_user_name;
    }
}
