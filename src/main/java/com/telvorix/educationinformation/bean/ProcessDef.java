/*
 * Holds one process definition record as a plain serializable bean, with each column a private
 * field reached through a matching getter and setter pair that stores and returns it with no
 * checks, conversion or logic. The boxed Integer and Long fields start as null until set, except
 * is_tab and is_startform, which start at 0. Time values are kept as strings exactly as supplied
 * and are never parsed here. The handler fields are plain strings, and nothing in this class
 * resolves or calls them.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 流程分类管理实体类
 */
public class ProcessDef implements Serializable {

	/**
	 * Fixed at 1L, so older serialized copies still load after fields change. Fields missing from
	 * the stream come back null, and is_tab or is_startform would also come back null, because
	 * field initializers do not run during deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed and null until set, so a caller that unboxes it to an int throws NullPointerException
	 * when no value was given.
	 */
	private Integer i_jump_first; //流程第一步跳过开关
	
	/**
	 * A Long, the same type as i_def_id in ProcessIns, so a definition id passes between the two
	 * beans without conversion.
	 */
	private Long i_def_id; //主键
	
	private Integer i_type_id; //所属分类ID
	
	private String v_process_name; //流程名称
	
	private String v_number_rule; //编号规则
	
	private String v_display_name; //列表显示字段名称
	
	private Integer i_version; //版本号
	
	/**
	 * Kept as text in whatever format the caller supplies, with no parsing here, so any comparison
	 * made on it directly compares strings.
	 */
	private String dtm_create_time; //创建时间
	
	private String dtm_update_time; //修改时间
	
	private Integer i_create_user; //创建人
	
	private Integer i_update_user; //修改人
	
	/**
	 * Independent of act_def_key; setting one never updates the other.
	 */
	private String act_def_id; //流程部署id
	
	private String act_def_key; //流程定义id
	
	private Integer i_del_tag; //删除标记
	
	private Integer i_net_type;//允许选择网络类型
	
	private Integer i_phone;
	
	/**
	 * Separate from is_suspension below; each has its own getter and setter, and nothing here
	 * keeps the two in step.
	 */
	private Integer i_suspension;//是否挂起
	
	private Integer i_sus_num;//挂起权限ID
	
	private String v_selorder_url;//流程挑选URL地址
	
	private String v_help_url;//流程帮助URL地址
	
	private Integer i_imp_tag; //重要标记
	
	private Integer i_limittime_rule; //处理期限设置

	private Integer i_effec_tag; //有效标记
	
	private Integer i_main; //从流程/主流程
	
	/**
	 * Stored beside i_type_id, and nothing here checks that the two match.
	 */
	private String v_type_name;//所属分类名称
	
	private Integer is_suspension;//设置是否挂起
	
	private Integer i_subcomp_id; //权限分组主键
	
	/**
	 * Starts at 0 rather than null, though setIs_tab still accepts null.
	 */
	private Integer is_tab = 0; //是否有 tab页
	
	/**
	 * Independent of i_limittime_rule; nothing here relates the day count to that setting.
	 */
	private Integer i_limit_day; //工作日提醒期限
	
	/**
	 * Starts at 0 like is_tab; every other Integer field starts null.
	 */
	private Integer is_startform = 0; //是否含有启动表单
	
	/**
	 * Like the other handler fields, only stored as a string; this class never checks, loads or
	 * calls what it names.
	 */
	private String v_ordertitle_handler;  //流程发起页面扩展的处理器

	/**
	 * A Long like i_def_id, and no code here derives one from the other.
	 */
	private Long i_defIns_id;//实例id
	
	private String v_tab_handler;  //初始化tab页显示的处理器
	
	private String v_claimtask_handler;  //下一环节领取任务时候调用的处理器
	
	private String v_setdefvalue_handler;  //获取默认值内容处理器
	
	private String v_ndlimitime_handler;  //工作日期限得到天数处理器
	
	private String v_getnextuseract_handler;  //如果是下一环节选人的，可以定义此处理器返回参与者。
	
	private String v_cndate_handler;// 添加表达式控制自定义类
	
	public Integer getI_jump_first() {
		return i_jump_first;
	}
	
	public void setI_jump_first(Integer i_jump_first) {
		this.i_jump_first = i_jump_first;
	}
	
	public Long getI_def_id() {
		return i_def_id;
	}
	/**
	 * Stores the value as given, including null; no setter in this class validates its argument.
	 */
	public void setI_def_id(Long i_def_id) {
		this.i_def_id = i_def_id;
	}
	public Integer getI_type_id() {
		return i_type_id;
	}
	public void setI_type_id(Integer i_type_id) {
		this.i_type_id = i_type_id;
	}
	public String getV_process_name() {
		return v_process_name;
	}
	public void setV_process_name(String v_process_name) {
		this.v_process_name = v_process_name;
	}
	public String getV_number_rule() {
		return v_number_rule;
	}
	public void setV_number_rule(String v_number_rule) {
		this.v_number_rule = v_number_rule;
	}
	public String getV_display_name() {
		return v_display_name;
	}
	public void setV_display_name(String v_display_name) {
		this.v_display_name = v_display_name;
	}
	public Integer getI_version() {
		return i_version;
	}
	public void setI_version(Integer i_version) {
		this.i_version = i_version;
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
	public String getAct_def_id() {
		return act_def_id;
	}
	public void setAct_def_id(String act_def_id) {
		this.act_def_id = act_def_id;
	}
	public String getAct_def_key() {
		return act_def_key;
	}
	public void setAct_def_key(String act_def_key) {
		this.act_def_key = act_def_key;
	}
	public Integer getI_del_tag() {
		return i_del_tag;
	}
	public void setI_del_tag(Integer i_del_tag) {
		this.i_del_tag = i_del_tag;
	}

	public Integer getI_net_type() {
		return i_net_type;
	}

	public void setI_net_type(Integer i_net_type) {
		this.i_net_type = i_net_type;
	}

	public Integer getI_phone() {
		return i_phone;
	}

	public void setI_phone(Integer i_phone) {
		this.i_phone = i_phone;
	}

	public Integer getI_suspension() {
		return i_suspension;
	}

	public void setI_suspension(Integer i_suspension) {
		this.i_suspension = i_suspension;
	}

	public Integer getI_sus_num() {
		return i_sus_num;
	}

	public void setI_sus_num(Integer i_sus_num) {
		this.i_sus_num = i_sus_num;
	}

	public String getV_selorder_url() {
		return v_selorder_url;
	}

	public void setV_selorder_url(String v_selorder_url) {
		this.v_selorder_url = v_selorder_url;
	}

	public String getV_help_url() {
		return v_help_url;
	}

	public void setV_help_url(String v_help_url) {
		this.v_help_url = v_help_url;
	}

	public Integer getI_imp_tag() {
		return i_imp_tag;
	}

	public void setI_imp_tag(Integer i_imp_tag) {
		this.i_imp_tag = i_imp_tag;
	}

	public Integer getI_limittime_rule() {
		return i_limittime_rule;
	}

	public void setI_limittime_rule(Integer i_limittime_rule) {
		this.i_limittime_rule = i_limittime_rule;
	}

	public Integer getI_effec_tag() {
		return i_effec_tag;
	}

	public void setI_effec_tag(Integer i_effec_tag) {
		this.i_effec_tag = i_effec_tag;
	}

	public Integer getI_main() {
		return i_main;
	}

	public void setI_main(Integer i_main) {
		this.i_main = i_main;
	}
	public String getV_type_name() {
		return v_type_name;
	}
	public void setV_type_name(String v_type_name) {
		this.v_type_name = v_type_name;
	}
	public Integer getIs_suspension() {
		return is_suspension;
	}
	public void setIs_suspension(Integer is_suspension) {
		this.is_suspension = is_suspension;
	}
	/**
	 * Can still return null if setIs_tab(null) was called, despite the 0 default.
	 */
	public Integer getIs_tab() {
		return is_tab;
	}
	public void setIs_tab(Integer is_tab) {
		this.is_tab = is_tab;
	}
	public Integer getI_subcomp_id() {
		return i_subcomp_id;
	}
	public void setI_subcomp_id(Integer i_subcomp_id) {
		this.i_subcomp_id = i_subcomp_id;
	}
	public Integer getI_limit_day() {
		return i_limit_day;
	}
	public void setI_limit_day(Integer i_limit_day) {
		this.i_limit_day = i_limit_day;
	}
	/**
	 * Like getIs_tab, returns 0 for a new bean but null after setIs_startform(null).
	 */
	public Integer getIs_startform() {
		return is_startform;
	}
	public void setIs_startform(Integer is_startform) {
		this.is_startform = is_startform;
	}
	public String getV_ordertitle_handler() {
		return v_ordertitle_handler;
	}
	public void setV_ordertitle_handler(String v_ordertitle_handler) {
		this.v_ordertitle_handler = v_ordertitle_handler;
	}

	public Long getI_defIns_id() {
		return i_defIns_id;
	}

	public void setI_defIns_id(Long i_defIns_id) {
		this.i_defIns_id = i_defIns_id;
	}

	public String getV_tab_handler() {
		return v_tab_handler;
	}

	public void setV_tab_handler(String v_tab_handler) {
		this.v_tab_handler = v_tab_handler;
	}

	public String getV_claimtask_handler() {
		return v_claimtask_handler;
	}

	public void setV_claimtask_handler(String v_claimtask_handler) {
		this.v_claimtask_handler = v_claimtask_handler;
	}

	public String getV_setdefvalue_handler() {
		return v_setdefvalue_handler;
	}

	public void setV_setdefvalue_handler(String v_setdefvalue_handler) {
		this.v_setdefvalue_handler = v_setdefvalue_handler;
	}

	public String getV_ndlimitime_handler() {
		return v_ndlimitime_handler;
	}

	public void setV_ndlimitime_handler(String v_ndlimitime_handler) {
		this.v_ndlimitime_handler = v_ndlimitime_handler;
	}

	public String getV_getnextuseract_handler() {
		return v_getnextuseract_handler;
	}

	public void setV_getnextuseract_handler(String v_getnextuseract_handler) {
		this.v_getnextuseract_handler = v_getnextuseract_handler;
	}

	public String getV_cndate_handler() {
		return v_cndate_handler;
	}

	public void setV_cndate_handler(String v_cndate_handler) {
		this.v_cndate_handler = v_cndate_handler;
	}
}
