/*
 * Holds one process node instance record with several Long ids, among them a previous-step node
 * instance id. It also holds action fields, task id, time limit, create and update times kept both
 * as strings and as Date values, creating and updating IPs, remarks, flags, a height and a string
 * field. It extends BpmBaseEntity and adds only plain accessors, so each value is stored and
 * returned unchanged.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.Date;

public class ProNodeIns extends BpmBaseEntity implements Serializable {
	/**
	 * A fixed id for Java serialization; changing it breaks deserializing instances written
	 * earlier.
	 */
	private static final long serialVersionUID = 1L;

	private Long i_node_id;
	private Long i_defins_id;
	/**
	 * Times are kept twice, as the dtm_ strings and as the Date fields below. The setters never
	 * sync the two forms, so each must be set on its own.
	 */
	private String dtm_create_time;
	private String dtm_update_time;
	private Integer i_create_user;
	private Integer i_update_user;
	private String v_remake;
	private Integer i_del_tag;
	private String v_node_name;
	private Long i_execu_action;
	private String v_execu_action;
	private String i_task_id;
	private String dtm_limit_time;
	/**
	 * Date values are stored by reference as given, so later changes to a passed-in Date show
	 * through the getter.
	 */
	private Date limit_time;
	private Date create_time;
	private Date update_time;
	private String v_create_ip;
	private String v_update_ip;
	private Long i_ndns_id;
	private String v_current_step;
	private String v_remark; // 备注
	/**
	 * Per its note, this is the previous step's node instance id, so a chain of instances can be
	 * walked back through this field.
	 */
	private Long i_src_ndns_id; // 上一步节点实例id
	/**
	 * An Integer tag that is null when unset; no comparison against limit_time is done here.
	 */
	private Integer is_overtime_tag;// 是否超期
	private Integer i_height;
	private String winString;
	
	public Long getI_src_ndns_id() {
		return i_src_ndns_id;
	}

	public void setI_src_ndns_id(Long i_src_ndns_id) {
		this.i_src_ndns_id = i_src_ndns_id;
	}

	public String getV_current_step() {
		return v_current_step;
	}

	public void setV_current_step(String v_current_step) {
		this.v_current_step = v_current_step;
	}

	public String getV_remark() {
		return v_remark;
	}

	public void setV_remark(String v_remark) {
		this.v_remark = v_remark;
	}

	public Long getI_ndns_id() {
		return i_ndns_id;
	}

	public void setI_ndns_id(Long i_ndns_id) {
		this.i_ndns_id = i_ndns_id;
	}

	public Long getI_defins_id() {
		return i_defins_id;
	}

	public void setI_defins_id(Long i_defins_id) {
		this.i_defins_id = i_defins_id;
	}

	public Long getI_node_id() {
		return i_node_id;
	}

	public void setI_node_id(Long i_node_id) {
		this.i_node_id = i_node_id;
	}

	public String getI_task_id() {
		return i_task_id;
	}

	public void setI_task_id(String i_task_id) {
		this.i_task_id = i_task_id;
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

	public String getDtm_limit_time() {
		return dtm_limit_time;
	}

	public void setDtm_limit_time(String dtm_limit_time) {
		this.dtm_limit_time = dtm_limit_time;
	}

	public Long getI_execu_action() {
		return i_execu_action;
	}

	public void setI_execu_action(Long i_execu_action) {
		this.i_execu_action = i_execu_action;
	}

	public Integer getIs_overtime_tag() {
		return is_overtime_tag;
	}

	public void setIs_overtime_tag(Integer is_overtime_tag) {
		this.is_overtime_tag = is_overtime_tag;
	}

	/**
	 * The boxed overload. A call with an Integer lands here, while an int argument picks the
	 * primitive overload below; both write the same field, and passing null here leaves it null.
	 */
	public void setI_height(Integer i_height) {
		this.i_height = i_height;
	}

	public String getV_node_name() {
		return v_node_name;
	}

	public void setV_node_name(String v_node_name) {
		this.v_node_name = v_node_name;
	}

	public String getV_execu_action() {
		return v_execu_action;
	}

	public void setV_execu_action(String v_execu_action) {
		this.v_execu_action = v_execu_action;
	}

	/**
	 * Auto-unboxes the Integer field, so i_height must be set before this is called or a
	 * NullPointerException is thrown.
	 */
	public int getI_height() {
		return i_height;
	}

	/**
	 * Chosen for int arguments such as setI_height(3), which boxes the value into the same Integer
	 * field.
	 */
	public void setI_height(int i_height) {
		this.i_height = i_height;
	}

	public String getWinString() {
		return winString;
	}

	public void setWinString(String winString) {
		this.winString = winString;
	}

	public Date getLimit_time() {
		return limit_time;
	}

	public void setLimit_time(Date limit_time) {
		this.limit_time = limit_time;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public Date getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Date update_time) {
		this.update_time = update_time;
	}

	public String getV_create_ip() {
		return v_create_ip;
	}

	public void setV_create_ip(String v_create_ip) {
		this.v_create_ip = v_create_ip;
	}

	public String getV_update_ip() {
		return v_update_ip;
	}

	public void setV_update_ip(String v_update_ip) {
		this.v_update_ip = v_update_ip;
	}

}
