/*
 * Holds one entry of a flow history as plain strings: execution name, next assignee name, node id,
 * updating user name, detail tag, node instance id, description, creation time and photo path. The
 * ids, the tag and the time are all Strings, so nothing here parses or checks their format.
 */
package com.telvorix.educationinformation.bean;

/**
 * 流程历史
 */
public class DMNodeHistory {

    private String v_execute_name;
    /**
     * This field name starts with an upper-case V, unlike the other fields, but its accessors are
     * still getV_next_assign_user_name and setV_next_assign_user_name.
     */
    private String V_next_assign_user_name;
    private String v_act_node_id;
    private String v_update_user_name;
    private String i_node_detail_tag;
    private String i_ndns_id;
    private String v_describe;
    /**
     * Kept as text in whatever form the caller supplies; nothing here parses or orders it.
     */
    private String v_node_create_time;

    public String getV_user_photo_path() {
        return v_user_photo_path;
    }

    public void setV_user_photo_path(String v_user_photo_path) {
        this.v_user_photo_path = v_user_photo_path;
    }

    private String v_user_photo_path;

    public String getV_node_create_time() {
        return v_node_create_time;
    }

    public void setV_node_create_time(String v_node_create_time) {
        this.v_node_create_time = v_node_create_time;
    }

    public String getV_describe() {
        return v_describe;
    }

    public void setV_describe(String v_describe) {
        this.v_describe = v_describe;
    }

    public String getI_node_detail_tag() {
        return i_node_detail_tag;
    }

    public void setI_node_detail_tag(String i_node_detail_tag) {
        this.i_node_detail_tag = i_node_detail_tag;
    }

    public String getI_ndns_id() {
        return i_ndns_id;
    }

    public void setI_ndns_id(String i_ndns_id) {
        this.i_ndns_id = i_ndns_id;
    }

    public String getV_update_user_name() {
        return v_update_user_name;
    }

    public void setV_update_user_name(String v_update_user_name) {
        this.v_update_user_name = v_update_user_name;
    }

    public String getV_execute_name() {
        return v_execute_name;
    }

    public void setV_execute_name(String v_execute_name) {
        this.v_execute_name = v_execute_name;
    }

    public String getV_next_assign_user_name() {
        return V_next_assign_user_name;
    }

    public void setV_next_assign_user_name(String v_next_assign_user_name) {
        // Needs no this. prefix because Java names are case-sensitive, so the parameter
        // v_next_assign_user_name does not shadow the field V_next_assign_user_name.
        V_next_assign_user_name = v_next_assign_user_name;
    }

    public String getV_act_node_id() {
        return v_act_node_id;
    }

    public void setV_act_node_id(String v_act_node_id) {
        this.v_act_node_id = v_act_node_id;
    }

}
