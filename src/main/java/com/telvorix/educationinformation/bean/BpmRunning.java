/*
 * Mutable Serializable bean with only getters and setters that holds the state of one workflow
 * step. It carries the order number and title, the ids of the process definition, instance, node
 * and action, the acting user, activity ids, two raw form maps, and references to process and node
 * objects. Callers fill it through setters and read it back through getters, and the bean checks
 * nothing and keeps whatever was last set. Collections are handed out as the live instances, so a
 * change made through a getter is seen by everyone holding the same bean. Several fields start
 * from non-null defaults instead of null.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BpmRunning  implements Serializable{

	/**
	 * Java serialization checks this value when reading a stream; while it stays 1L, streams
	 * written by another build of the class still load, and changing it makes them fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
    private String   basePath;//项目根路径
    private String    sessionId;//会话id
    private String    v_ip;//ip 物理地址
    /**
     * Kept as text, so checks must compare strings, e.g. "1".equals(getI_is_operate_batch()); a
     * new bean starts at "0", and passing null to the setter removes that default.
     */
    private String    i_is_operate_batch="0";//是否是批量操作 0：单行操作 1：批量操作
    private String v_order_num;//事务工单号
    private String v_order_title;//事务标题
    private Long    i_ndns_id;//流程实体id
    private Long    i_ndins_id;
    private String  v_bpm_status;//节点状态
    private Long    i_node_id;//流程节点id
    private Long    i_defins_id;//流程实例id
    private Long    i_def_id;//流程id
    /**
     * Boxed Integer, so it is null until set, and unboxing it into an int before then throws
     * NullPointerException; the same holds for i_action_id and i_jump_first.
     */
    private Integer  i_user_id;///当前操作人id
    private String  act_task_id;//任务id
    private String  act_proIns_id;//流程实例id
    private Integer  i_action_id;//当前动作id
    private Integer  i_jump_first;//是否是第一次进入 0否 1是
    private String   v_action_name;//当前动作名称
    private String  v_currentActivity_id;//当前的activityId
    private String   v_next_act_id;//下一个activityId
    private String v_execution_time;//执行时间

    /**
     * Both maps start as empty HashMaps, so getFormMap and getBpmMap return a usable map on a new
     * bean; because they are raw types, keys and values are plain Object and reads need casts.
     */
    private Map formMap=new HashMap();//接收表单信息
    private Map bpmMap=new HashMap();//接收表单信息

    /**
     * Starts at 0 rather than null, so unboxing it is safe until a caller sets null.
     */
    private Integer  is_start = 0;
    /**
     * Starts as an empty list, unlike fieldList further down, which starts null; on a fresh bean
     * only fieldList needs a null check.
     */
    private List<BpmNodeField> ndeFieldList = new ArrayList<BpmNodeField>();
    /**
     * These four object references and ndeAction stay null until a caller sets them.
     */
    private ProcessIns proIns=null;
    private ProNodeIns proNodeIns=null;
    private ProcessDef proDef=null;
    private ProNodeDef nodeDef=null;
    private BpmNdeAction ndeAction;


    public String getI_is_operate_batch() {
        return i_is_operate_batch;
    }

    public void setI_is_operate_batch(String i_is_operate_batch) {
        this.i_is_operate_batch = i_is_operate_batch;
    }

    public String getV_ip() {
        return v_ip;
    }

    public void setV_ip(String v_ip) {
        this.v_ip = v_ip;
    }

    /**
     * Has no initializer, so unlike formMap and bpmMap this map is null until setResultMap is
     * called.
     */
    private Map resultMap;

    public Map getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map resultMap) {
        this.resultMap = resultMap;
    }
    public int getIs_update_bpm() {
        return is_update_bpm;
    }

    public void setIs_update_bpm(int is_update_bpm) {
        this.is_update_bpm = is_update_bpm;
    }
    /**
     * Declared after its accessors, yet still set to 0 when the object is built, because Java runs
     * field initializers before the constructor body whatever their position.
     */
    private int is_update_bpm=0;

    public BpmNdeAction getNdeAction() {
        return ndeAction;
    }

    public void setNdeAction(BpmNdeAction ndeAction) {
        this.ndeAction = ndeAction;
    }
    private List<BpmNodeField> fieldList=null;

    public List<BpmNodeField> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<BpmNodeField> fieldList) {
        this.fieldList = fieldList;
    }
    private String act_def_key=null;

    public String getAct_def_key() {
        return act_def_key;
    }

    public void setAct_def_key(String act_def_key) {
        this.act_def_key = act_def_key;
    }

    public Integer getI_action_id() {
        return i_action_id;
    }

    public void setI_action_id(Integer i_action_id) {
        this.i_action_id = i_action_id;
    }



    public Long getI_ndins_id() {
        return i_ndins_id;
    }
    public void setI_ndins_id(Long i_ndins_id) {
        this.i_ndins_id = i_ndins_id;
    }
    /**
     * Returns the bean's own map, not a copy, so a caller's put changes the state that every
     * holder of this bean sees.
     */
    public Map getFormMap() {
        return formMap;
    }
    /**
     * Stores the given reference as it is, so later changes to the caller's map show here; passing
     * null makes getFormMap return null.
     */
    public void setFormMap(Map formMap) {
        this.formMap = formMap;
    }
    public Map getBpmMap() {
        return bpmMap;
    }
    public void setBpmMap(Map bpmMap) {
        this.bpmMap = bpmMap;
    }
    public String getAct_task_id() {
        return act_task_id;
    }
    public void setAct_task_id(String act_task_id) {
        this.act_task_id = act_task_id;
    }
    public String getAct_proIns_id() {
        return act_proIns_id;
    }
    public void setAct_proIns_id(String act_proIns_id) {
        this.act_proIns_id = act_proIns_id;
    }
    public Integer getIs_start() {
        return is_start;
    }
    public void setIs_start(Integer is_start) {
        this.is_start = is_start;
    }
    public Long getI_def_id() {
        return i_def_id;
    }
    public void setI_def_id(Long i_def_id) {
        this.i_def_id = i_def_id;
    }

    public String getV_bpm_status() {
        return v_bpm_status;
    }

    public void setV_bpm_status(String v_bpm_status) {
        this.v_bpm_status = v_bpm_status;
    }

    public Integer getI_user_id() {
        return i_user_id;
    }
    public void setI_user_id(Integer i_user_id) {
        this.i_user_id = i_user_id;
    }

    public Integer getI_jump_first() {
        return i_jump_first;
    }
    public void setI_jump_first(Integer i_jump_first) {
        this.i_jump_first = i_jump_first;
    }

    public String getV_action_name() {
        return v_action_name;
    }
    public void setV_action_name(String v_action_name) {
        this.v_action_name = v_action_name;
    }
    public List<BpmNodeField> getNdeFieldList() {
        return ndeFieldList;
    }
    public void setNdeFieldList(List<BpmNodeField> ndeFieldList) {
        this.ndeFieldList = ndeFieldList;
    }
    public ProcessIns getProIns() {
        return proIns;
    }
    public void setProIns(ProcessIns proIns) {
        this.proIns = proIns;
    }

    public ProNodeIns getProNodeIns() {
        return proNodeIns;
    }
    public void setProNodeIns(ProNodeIns proNodeIns) {
        this.proNodeIns = proNodeIns;
    }
    public ProcessDef getProDef() {
        return proDef;
    }
    public void setProDef(ProcessDef proDef) {
        this.proDef = proDef;
    }
    public ProNodeDef getNodeDef() {
        return nodeDef;
    }
    public void setNodeDef(ProNodeDef nodeDef) {
        this.nodeDef = nodeDef;
    }

    public String getStart_form() {
        return start_form;
    }
    public void setStart_form(String start_form) {
        this.start_form = start_form;
    }

    /**
     * Defaults to an empty string rather than null, so getStart_form on a fresh bean returns ""
     * and string methods can be called on the result directly.
     */
    private String start_form="";



    public String getBasePath() {
        return basePath;
    }
    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public Long getI_node_id() {
        return i_node_id;
    }
    public void setI_node_id(Long i_node_id) {
        this.i_node_id = i_node_id;
    }

    public String getV_currentActivity_id() {
        return v_currentActivity_id;
    }
    public void setV_currentActivity_id(String v_currentActivity_id) {
        this.v_currentActivity_id = v_currentActivity_id;
    }

    public Long getI_defins_id() {
        return i_defins_id;
    }
    public void setI_defins_id(Long i_defins_id) {
        this.i_defins_id = i_defins_id;
    }
    public String getV_next_act_id() {
        return v_next_act_id;
    }
    public void setV_next_act_id(String v_next_act_id) {
        this.v_next_act_id = v_next_act_id;
    }

    public Long getI_ndns_id() {
        return i_ndns_id;
    }
    public void setI_ndns_id(Long i_ndns_id) {
        this.i_ndns_id = i_ndns_id;
    }
    public String getV_order_num() {
        return v_order_num;
    }
    public void setV_order_num(String v_order_num) {
        this.v_order_num = v_order_num;
    }
    public String getV_order_title() {
        return v_order_title;
    }
    public void setV_order_title(String v_order_title) {
        this.v_order_title = v_order_title;
    }
    public String getV_execution_time() {
        return v_execution_time;
    }
    public void setV_execution_time(String v_execution_time) {
        this.v_execution_time = v_execution_time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getI_cliam_tag(){
        return i_cliam_tag;
    }

    public void setI_cliam_tag(int i_cliam_tag){
        this.i_cliam_tag = i_cliam_tag;
    }

    /**
     * Primitive int starting at 1, so it can never be null and reads 1 until setI_cliam_tag
     * changes it.
     */
    private int i_cliam_tag = 1;



    public List<AssetFieldsBean> getAppFormList() {
        return appFormList;
    }

    public void setAppFormList(List<AssetFieldsBean> appFormList) {
        this.appFormList = appFormList;
    }

    /**
     * Starts as an empty ArrayList, so getAppFormList never returns null unless
     * setAppFormList(null) was called.
     */
    private List<AssetFieldsBean> appFormList = new ArrayList<>();

    /**
     * Has no initializer, so it is null until setV_condidate_user is called.
     */
    private String v_condidate_user;

    public String getV_condidate_user() {
        return v_condidate_user;
    }

    public void setV_condidate_user(String v_condidate_user) {
        this.v_condidate_user = v_condidate_user;
    }
}
