/*
 * Holds one running process record as a serializable bean, linking its own ids and status to the
 * definition it came from through i_def_id and act_def_id. Each field is reached only through a
 * getter and setter that store and return the value unchanged. Limits are kept twice, as a string
 * in dtm_limit_time and as a Date in limit_date, and nothing here keeps the two in step.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.Date;

/** 
 * 流程实例
 */
public class ProcessIns implements Serializable {

	/**
	 * Fixed at 1L; after fields change, older serialized data leaves new fields null or 0, because
	 * field initializers do not run during deserialization.
	 */
	private static final long serialVersionUID = 1L;

	private Long i_ins_id;
	
	private String v_ins_num;
	
	private Long i_def_id;

	private String act_def_id;
	
	private String act_ins_id;
	
	private String dtm_create_time; 
	
	private String dtm_update_time;
	
	private Integer i_create_user; 
	
	private Integer i_update_user; 
	
	private Integer i_company_id; //分公司
	
	private String v_status; //流程状态
	
	private String dtm_limit_time; //流程期限
	
	private Integer i_imp_tag; //重要程度
	
	/**
	 * Separate from dtm_limit_time despite the near-identical name; getDtn_limit_time and
	 * getDtm_limit_time read different fields.
	 */
	private String dtn_limit_time; //上次设置时间
	
	private String v_src_data;
	
	/**
	 * The Date object itself is stored and returned rather than a copy, so changing it after
	 * setLimit_date or getLimit_date also changes this bean.
	 */
	private Date limit_date; //流程日期期限
	
	private String  v_ins_title; //流程实例标题
	
	/**
	 * An Integer, whereas i_ins_id is a Long, so a parent id taken from another instance's
	 * getI_ins_id must be converted to int first.
	 */
	private Integer i_parent_ins_id; //流程父实例id
	
	/**
	 * Holds a String, unlike the numeric fields that share its prefix.
	 */
	private String i_biz_type; //自定义业务类型
	
	private Integer i_auto_tag; //自动
	
	private Integer i_overtime_tag; //超时
	
	/**
	 * A primitive int starting at 0, so unlike the boxed fields it can never be null, and callers
	 * cannot tell an unset value from an explicit 0.
	 */
	private int is_update=0;
	
	private String v_net_type;
	
	public String getDtn_limit_time() {
		return dtn_limit_time;
	}

	public void setDtn_limit_time(String dtn_limit_time) {
		this.dtn_limit_time = dtn_limit_time;
	}

	public String getV_src_data() {
		return v_src_data;
	}

	public void setV_src_data(String v_src_data) {
		this.v_src_data = v_src_data;
	}

	public Date getLimit_date() {
		return limit_date;
	}

	public void setLimit_date(Date limit_date) {
		this.limit_date = limit_date;
	}

	public Long getI_ins_id() {
		return i_ins_id;
	}

	public void setI_ins_id(Long ins_id) {
		this.i_ins_id = ins_id;
	}

	public String getV_ins_num() {
		return v_ins_num;
	}

	public void setV_ins_num(String v_ins_num) {
		this.v_ins_num = v_ins_num;
	}

	public Long getI_def_id() {
		return i_def_id;
	}

	public void setI_def_id(Long i_def_id) {
		this.i_def_id = i_def_id;
	}

	public String getAct_def_id() {
		return act_def_id;
	}

	public void setAct_def_id(String act_def_id) {
		this.act_def_id = act_def_id;
	}

	public String getAct_ins_id() {
		return act_ins_id;
	}

	public void setAct_ins_id(String act_ins_id) {
		this.act_ins_id = act_ins_id;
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

	public Integer getI_company_id() {
		return i_company_id;
	}

	public void setI_company_id(Integer i_company_id) {
		this.i_company_id = i_company_id;
	}


	public String getV_status() {
		return v_status;
	}

	public void setV_status(String v_status) {
		this.v_status = v_status;
	}

	public String getDtm_limit_time() {
		return dtm_limit_time;
	}

	public void setDtm_limit_time(String dtm_limit_time) {
		this.dtm_limit_time = dtm_limit_time;
	}

	public Integer getI_imp_tag() {
		return i_imp_tag;
	}

	public void setI_imp_tag(Integer i_imp_tag) {
		this.i_imp_tag = i_imp_tag;
	}

	public String getV_ins_title() {
		return v_ins_title;
	}

	public void setV_ins_title(String v_ins_title) {
		this.v_ins_title = v_ins_title;
	}

	public Integer getI_parent_ins_id() {
		return i_parent_ins_id;
	}

	public void setI_parent_ins_id(Integer i_parent_ins_id) {
		this.i_parent_ins_id = i_parent_ins_id;
	}

	public String getI_biz_type() {
		return i_biz_type;
	}

	public void setI_biz_type(String i_biz_type) {
		this.i_biz_type = i_biz_type;
	}

	public Integer getI_auto_tag() {
		return i_auto_tag;
	}

	public void setI_auto_tag(Integer i_auto_tag) {
		this.i_auto_tag = i_auto_tag;
	}

	public Integer getI_overtime_tag() {
		return i_overtime_tag;
	}

	public void setI_overtime_tag(Integer i_overtime_tag) {
		this.i_overtime_tag = i_overtime_tag;
	}

	public int getIs_update() {
		return is_update;
	}

	public void setIs_update(int is_update) {
		this.is_update = is_update;
	}

	public String getV_net_type() {
		return v_net_type;
	}

	public void setV_net_type(String v_net_type) {
		this.v_net_type = v_net_type;
	}
	
}
