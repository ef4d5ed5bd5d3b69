/*
 * Holds one process node definition record. It carries ids for the node, its definition and its
 * parent, plus create and update times and users, a delete tag, a name and action id, time-limit
 * settings, handler names, an operation name, several Integer tags, a type id, a configured flag
 * and the node order. Every property is a plain get/set pair on a private field, with no checks or
 * derived values, so whatever is set is returned unchanged.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class ProNodeDef implements Serializable {
	/**
	 * A fixed id for Java serialization; changing it makes instances serialized earlier fail to
	 * deserialize against this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Held only as a string, like the after handler; this class stores the value and never runs
	 * it.
	 */
	private String v_before_handler;// 前置处理

	public String getV_before_handler() {
		return v_before_handler;
	}

	public void setV_before_handler(String v_before_handler) {
		this.v_before_handler = v_before_handler;
	}

	/**
	 * These accessors sit above the v_after_handler field they use, which Java allows because
	 * methods can refer to fields declared anywhere in the class.
	 */
	public String getV_after_handler() {
		return v_after_handler;
	}

	public void setV_after_handler(String v_after_handler) {
		this.v_after_handler = v_after_handler;
	}

	private String v_after_handler;// 后置处理
	/**
	 * Wrapper types (Long, Integer) mean an unset id, user or tag reads as null rather than 0, so
	 * callers must null-check before unboxing.
	 */
	private Long i_node_id;
	private Long i_def_id;
	/**
	 * Times are kept as strings, not dates, and no format is checked or enforced here.
	 */
	private String dtm_create_time;
	private String dtm_update_time;
	private Integer i_create_user;
	private Integer i_update_user;
	private String v_remake;
	private Integer i_del_tag;
	private String v_node_name;
	private String v_node_act_id;

	/**
	 * The time-limit tag, the limit count and the limit-date handler are stored independently, and
	 * this class has no rule tying them together.
	 */
	private Integer is_limittime_tag;
	private Integer i_limitimes;
	private String v_limit_date_handler;
	private String v_handler_handler;
	private String v_operation_name;
	private Integer i_effec_tag;
	private Integer is_susp_tag;
	private Integer i_history_tag;
	private String v_type_id;
	private Integer i_parent_id;
	private Integer is_config;// 流程节点是否配置过
	/**
	 * Stored as given; this class does not sort or renumber nodes by it.
	 */
	private Integer i_node_order; // 节点顺序

	public Long getI_node_id() {
		return i_node_id;
	}

	public void setI_node_id(Long i_node_id) {
		this.i_node_id = i_node_id;
	}

	public Long getI_def_id() {
		return i_def_id;
	}

	public void setI_def_id(Long i_def_id) {
		this.i_def_id = i_def_id;
	}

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

	public Integer getI_del_tag() {
		return i_del_tag;
	}

	public void setI_del_tag(Integer i_del_tag) {
		this.i_del_tag = i_del_tag;
	}

	public String getV_node_name() {
		return v_node_name;
	}

	public void setV_node_name(String v_node_name) {
		this.v_node_name = v_node_name;
	}

	public String getV_node_act_id() {
		return v_node_act_id;
	}

	public void setV_node_act_id(String v_node_act_id) {
		this.v_node_act_id = v_node_act_id;
	}

	public Integer getIs_limittime_tag() {
		return is_limittime_tag;
	}

	public void setIs_limittime_tag(Integer is_limittime_tag) {
		this.is_limittime_tag = is_limittime_tag;
	}

	public Integer getI_limitimes() {
		return i_limitimes;
	}

	public void setI_limitimes(Integer i_limitimes) {
		this.i_limitimes = i_limitimes;
	}

	public Integer getI_effec_tag() {
		return i_effec_tag;
	}

	public void setI_effec_tag(Integer i_effec_tag) {
		this.i_effec_tag = i_effec_tag;
	}

	public Integer getIs_susp_tag() {
		return is_susp_tag;
	}

	public void setIs_susp_tag(Integer is_susp_tag) {
		this.is_susp_tag = is_susp_tag;
	}

	public String getV_type_id() {
		return v_type_id;
	}

	public void setV_type_id(String v_type_id) {
		this.v_type_id = v_type_id;
	}

	public Integer getI_parent_id() {
		return i_parent_id;
	}

	public void setI_parent_id(Integer i_parent_id) {
		this.i_parent_id = i_parent_id;
	}

	public Integer getIs_config() {
		return is_config;
	}

	public void setIs_config(Integer is_config) {
		this.is_config = is_config;
	}

	public Integer getI_node_order() {
		return i_node_order;
	}

	public void setI_node_order(Integer i_node_order) {
		this.i_node_order = i_node_order;
	}

	public String getV_limit_date_handler() {
		return v_limit_date_handler;
	}

	public void setV_limit_date_handler(String v_limit_date_handler) {
		this.v_limit_date_handler = v_limit_date_handler;
	}

	public String getV_handler_handler() {
		return v_handler_handler;
	}

	public void setV_handler_handler(String v_handler_handler) {
		this.v_handler_handler = v_handler_handler;
	}

	public String getV_operation_name() {
		return v_operation_name;
	}

	public void setV_operation_name(String v_operation_name) {
		this.v_operation_name = v_operation_name;
	}

}
