/*
 * Serializable description of one form field at a workflow node, extending BpmBaseEntity for the
 * process ids; it combines stored control settings and audit data with per-use state such as the
 * current value, read-only flag, panel text and a BpmRunning reference. Accessors only read or
 * write one field each, with no checks or conversions.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * Serializable is already inherited from BpmBaseEntity; repeating it changes nothing.
 */
public class BpmNodeField  extends BpmBaseEntity implements Serializable {
    /**
     * Covers only the fields declared here; inherited ones use BpmBaseEntity's own version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 字段id
     */
    private Long i_field_id;
    /**
     * 动作表id
     */
    private Long i_action_id;

    /**
     * 动作节点id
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
     * 控件设置：数据类型
     */
    private String v_data_type;

    /**
     * 数据长度
     */
    private Integer i_data_length;
    /**
     * 默认值
     */
    private String v_default_value;
    /**
     * 行类型
     */
    private String v_row_type;
    /**
     * 数据源
     */
    private String v_data_source;
    /**
     * 汉字名称(控件名称)
     */
    private String v_display_name;
    /**
     * 0-非空 1-可空
     */
    private Integer is_notnull_tag;
    /**
     * 分栏
     */
    private Integer i_anchor;
    /**
     * 例如　其他人员控件，其他各种人员选择控件等
     */
    private String v_other_per;
    /**
     * 流程id
     */
    private Long i_nodeIns_id;

    /**
     * 排序
     */
    private Integer i_order_by;


    /**
     * 控件类型
     */
    private String v_control_type;

    /**
     * 字段高度
     */
    private Integer i_height;
    /**
     * 字段数据来源
     */
    private String v_dataSource;

    //面板结构
    private String panelStrl = "";

    //值
    private String v_value = null;

    //是否只读
    private Integer readOnly = 0;
    /**
     * Reference to a BpmRunning object; setRun stores the given object itself, so changes made
     * through either reference are shared.
     */
    private BpmRunning run;

    /**
     * 是否隐藏
     */
    private Integer i_is_hidden;

    /**
     * 需要隐藏的字段id
     */
    private String v_hide_ids;





    public BpmRunning getRun() {
        return run;
    }

    public void setRun(BpmRunning run) {
        this.run = run;
    }

    /**
     * Starts at 0 from its initializer, so it is never null unless set to null.
     */
    public Integer getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Integer readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Starts as null; v_default_value is a separate field and is not copied in.
     */
    public String getV_value() {
        return v_value;
    }

    public void setV_value(String v_value) {
        this.v_value = v_value;
    }

    /**
     * Starts as an empty string rather than null, so reading it never yields null until null is
     * set explicitly.
     */
    public String getPanelStrl() {
        return panelStrl;
    }

    public void setPanelStrl(String panelStrl) {
        this.panelStrl = panelStrl;
    }

    /**
     * v_dataSource and v_data_source are two separate fields with their own accessors; writing one
     * leaves the other unchanged.
     */
    public String getV_dataSource() {
        return v_dataSource;
    }

    public void setV_dataSource(String v_dataSource) {
        this.v_dataSource = v_dataSource;
    }

    /**
     * Height and i_data_length are both boxed, so null means unset rather than zero.
     */
    public Integer getI_height() {
        return i_height;
    }

    public void setI_height(Integer i_height) {
        this.i_height = i_height;
    }

    /**
     * Control type is a free String here, unlike the FieldTypeEnum used by AssetFieldsBean.
     */
    public String getV_control_type() {
        return v_control_type;
    }

    public void setV_control_type(String v_control_type) {
        this.v_control_type = v_control_type;
    }

    /**
     * The getter and setter for v_display_name sit far apart; both touch only that field.
     */
    public String getV_display_name() {
        return v_display_name;
    }

    /**
     * Field, action and node ids are Long, while inherited process ids are Strings.
     */
    public Long getI_field_id() {
        return i_field_id;
    }

    public void setI_field_id(Long i_field_id) {
        this.i_field_id = i_field_id;
    }

    public Long getI_action_id() {
        return i_action_id;
    }

    public void setI_action_id(Long i_action_id) {
        this.i_action_id = i_action_id;
    }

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
     * Times are stored as text exactly as supplied.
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

    public String getV_data_type() {
        return v_data_type;
    }

    public void setV_data_type(String v_data_type) {
        this.v_data_type = v_data_type;
    }

    public Integer getI_data_length() {
        return i_data_length;
    }

    public void setI_data_length(Integer i_data_length) {
        this.i_data_length = i_data_length;
    }

    public String getV_default_value() {
        return v_default_value;
    }

    public void setV_default_value(String v_default_value) {
        this.v_default_value = v_default_value;
    }

    public String getV_row_type() {
        return v_row_type;
    }

    public void setV_row_type(String v_row_type) {
        this.v_row_type = v_row_type;
    }

    public String getV_data_source() {
        return v_data_source;
    }

    public void setV_data_source(String v_data_source) {
        this.v_data_source = v_data_source;
    }

    /**
     * Per the field comment, 0 means the field must not be empty and 1 means it may be, so a value
     * of 1 does not mean not-null.
     */
    public Integer getIs_notnull_tag() {
        return is_notnull_tag;
    }

    public void setIs_notnull_tag(Integer is_notnull_tag) {
        this.is_notnull_tag = is_notnull_tag;
    }

    public Integer getI_anchor() {
        return i_anchor;
    }

    public void setI_anchor(Integer i_anchor) {
        this.i_anchor = i_anchor;
    }

    public String getV_other_per() {
        return v_other_per;
    }

    public void setV_other_per(String v_other_per) {
        this.v_other_per = v_other_per;
    }

    public void setV_display_name(String v_display_name) {
        this.v_display_name = v_display_name;
    }

    public Long getI_nodeIns_id() {
        return i_nodeIns_id;
    }

    public void setI_nodeIns_id(Long i_nodeIns_id) {
        this.i_nodeIns_id = i_nodeIns_id;
    }

    /**
     * Sort position is boxed, so fields with a null order need a rule from the caller when
     * sorting.
     */
    public Integer getI_order_by() {
        return i_order_by;
    }

    public void setI_order_by(Integer i_order_by) {
        this.i_order_by = i_order_by;
    }

    /**
     * An Integer here, whereas AssetFieldsBean keeps i_is_hidden as a String; converting between
     * them needs care.
     */
    public Integer getI_is_hidden() {
        return i_is_hidden;
    }

    public void setI_is_hidden(Integer i_is_hidden) {
        this.i_is_hidden = i_is_hidden;
    }

    /**
     * All ids to hide sit in one String; this class does not split or check it.
     */
    public String getV_hide_ids() {
        return v_hide_ids;
    }

    public void setV_hide_ids(String v_hide_ids) {
        this.v_hide_ids = v_hide_ids;
    }
}
