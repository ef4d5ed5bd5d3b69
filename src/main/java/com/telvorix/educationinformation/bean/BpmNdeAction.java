/*
 * Serializable settings for one action on a workflow node, extending BpmBaseEntity for the process
 * ids: node and action links, audit fields, field visibility mode, time-limit rules and form
 * references. The numeric codes documented on the fields are stored as given and never checked or
 * translated here; every method only reads or writes one field.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * Serializable is already inherited from BpmBaseEntity; listing it again changes nothing.
 */
public class BpmNdeAction  extends BpmBaseEntity implements Serializable {

    /**
     * Versions only the fields declared in this class; BpmBaseEntity's fields use that class's own
     * value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 节点开始动作表id
     */
    private Long i_action_id;

    /**
     * 所属节点的id
     */
    private Long i_node_id;

    /**
     * 字段英文名称(编码)
     */
    private String v_field_name;

    /**
     * 创建时间
     */
    private String dtm_create_time;

    /**
     * 更新时间
     */
    private String dtm_update_time;

    /**
     * 创建人
     */
    private Integer i_create_user;

    /**
     * 更新人
     */
    private Integer i_update_user;

    /**
     * 备注
     */
    private String v_remake;

    /**
     * 是否删除
     */
    private Integer i_del_tag;

    /**
     * 某些判断条件下的可见内容,动作用途由参数i_user_type决定  0：可见节点    1：退回节点
     */
    private String v_meet_condation;
    /**
     * 从开始动作表中拿来要使用的动作的名字
     */
    private String v_action_name;
    /**
     * 动作和模板的关系,各字段与动作的关系(默认动作“默认”)   1：隐藏，2：可编辑，3：只读，4：可写
     */
    private int i_default;

    /***********
     * 时间条件具体内容*******************************************************************
     *
     * 限定动作开始
     */
    private String v_action_limit;
    /**
     * 0：剩余时间    1：超时
     */
    private Integer i_time_way;
    /**
     * 0:工作日          1：自然日
     */
    private Integer i_time_use_way;
    /**
     * 0：界面上显示完整信息   1：只显示小时         2：时间控件
     */
    private Integer i_time_flag;  //界面上倒计时的样子(渐变色)
    /**
     * 时间间隔(任务即将过期提前天数)
     */
    private Integer i_time_interval;
    /**
     * 0:从节点签出开始计时        1:从节点签收开始计时
     */
    private Integer i_time_start_flag;
    /**
     * 时间字段
     */
    private String v_date_field;
    /**
     * 时间控件自定义JS函数,返回需要分钟数
     */
    private String v_js_vilidate;

    // 时间条件具体内容结束

    /**
     * 0：没刷新  1：刷新
     */
    private Integer i_flash_tag;
    /**
     * 节点用户类型
     */
    private Integer i_ntnde_usertype;
    /**
     * 1: 被调用  2:被隐藏
     */
    private Integer i_is_disabled;

    /**
     * 表单id
     */
    private String formStr;

    /**
     * 表单模板名称
     */
    private String v_form_temp_name;

    /**
     * Boxed, so null (unset) stays distinct from a real type code.
     */
    public Integer getI_ntnde_usertype() {

        return i_ntnde_usertype;
    }

    public void setI_ntnde_usertype(Integer i_ntnde_usertype) {
        this.i_ntnde_usertype = i_ntnde_usertype;
    }

    /**
     * Only codes 1 and 2 are documented; other values, including null, pass through untouched.
     */
    public Integer getI_is_disabled() {
        return i_is_disabled;
    }

    public void setI_is_disabled(Integer i_is_disabled) {
        this.i_is_disabled = i_is_disabled;
    }

    public String getFormStr() {
        return formStr;
    }

    public void setFormStr(String formStr) {
        this.formStr = formStr;
    }

    public String getV_action_name() {
        return v_action_name;
    }

    /**
     * A primitive int, so an unset value reads as 0, which is not among the codes 1 to 4 listed on
     * the field.
     */
    public int getI_default() {
        return i_default;
    }

    public void setI_default(int i_default) {
        this.i_default = i_default;
    }

    /**
     * Node and action ids are Long here, while the process ids inherited from BpmBaseEntity are
     * Strings.
     */
    public Long getI_node_id() {
        return i_node_id;
    }

    public void setI_node_id(Long i_node_id) {
        this.i_node_id = i_node_id;
    }

    public String getV_field_name() {
        return v_field_name;
    }

    public void setV_field_name(String v_field_name) {
        this.v_field_name = v_field_name;
    }

    /**
     * Create and update times are stored as text in whatever format the caller supplies.
     */
    public String getDtm_create_time() {
        return dtm_create_time;
    }

    public void setDtm_create_time(String dtm_create_time) {
        this.dtm_create_time = dtm_create_time;
    }

    public String getDtm_update_time() {
        return dtm_update_time;
    }

    public void setDtm_update_time(String dtm_update_time) {
        this.dtm_update_time = dtm_update_time;
    }

    public Integer getI_create_user() {
        return i_create_user;
    }

    public void setI_create_user(Integer i_create_user) {
        this.i_create_user = i_create_user;
    }

    public Integer getI_update_user() {
        return i_update_user;
    }

    public void setI_update_user(Integer i_update_user) {
        this.i_update_user = i_update_user;
    }

    public String getV_remake() {
        return v_remake;
    }

    public void setV_remake(String v_remake) {
        this.v_remake = v_remake;
    }

    /**
     * Boxed delete tag; null is possible and distinct from 0.
     */
    public Integer getI_del_tag() {
        return i_del_tag;
    }

    public void setI_del_tag(Integer i_del_tag) {
        this.i_del_tag = i_del_tag;
    }

    public String getV_meet_condation() {
        return v_meet_condation;
    }

    public void setV_meet_condation(String v_meet_condation) {
        this.v_meet_condation = v_meet_condation;
    }

    /**
     * This setter sits apart from its getter above; both touch v_action_name only.
     */
    public void setV_action_name(String v_action_name) {
        this.v_action_name = v_action_name;
    }

    public Long getI_action_id() {
        return i_action_id;
    }

    public void setI_action_id(Long i_action_id) {
        this.i_action_id = i_action_id;
    }

    /**
     * The fields from i_time_way down to v_js_vilidate form one time-limit rule; each is set
     * separately and none is checked against the others.
     */
    public Integer getI_time_way() {
        return i_time_way;
    }

    public void setI_time_way(Integer i_time_way) {
        this.i_time_way = i_time_way;
    }

    public Integer getI_time_use_way() {
        return i_time_use_way;
    }

    public void setI_time_use_way(Integer i_time_use_way) {
        this.i_time_use_way = i_time_use_way;
    }

    /**
     * Three display codes, 0 to 2, are documented; the value is passed through unchanged.
     */
    public Integer getI_time_flag() {
        return i_time_flag;
    }

    public void setI_time_flag(Integer i_time_flag) {
        this.i_time_flag = i_time_flag;
    }

    /**
     * A count of days before expiry, per the field comment; negative or null values are not
     * rejected.
     */
    public Integer getI_time_interval() {
        return i_time_interval;
    }

    public void setI_time_interval(Integer i_time_interval) {
        this.i_time_interval = i_time_interval;
    }

    public Integer getI_time_start_flag() {
        return i_time_start_flag;
    }

    public void setI_time_start_flag(Integer i_time_start_flag) {
        this.i_time_start_flag = i_time_start_flag;
    }


    /**
     * Names a date field as a String; no lookup of that field happens here.
     */
    public String getV_date_field() {
        return v_date_field;
    }

    public void setV_date_field(String v_date_field) {
        this.v_date_field = v_date_field;
    }

    /**
     * Holds script source as text; this class never runs it.
     */
    public String getV_js_vilidate() {
        return v_js_vilidate;
    }

    public void setV_js_vilidate(String v_js_vilidate) {
        this.v_js_vilidate = v_js_vilidate;
    }

    public Integer getI_flash_tag() {
        return i_flash_tag;
    }

    public void setI_flash_tag(Integer i_flash_tag) {
        this.i_flash_tag = i_flash_tag;
    }

    /**
     * The template name is kept apart from formStr; setting one does not change the other.
     */
    public String getV_form_temp_name() {
        return v_form_temp_name;
    }

    public void setV_form_temp_name(String v_form_temp_name) {
        this.v_form_temp_name = v_form_temp_name;
    }

    /**
     * Start of the time-condition group; the stored text is not parsed here.
     */
    public String getV_action_limit() {
        return v_action_limit;
    }

    public void setV_action_limit(String v_action_limit) {
        this.v_action_limit = v_action_limit;
    }
}
