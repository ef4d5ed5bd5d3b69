/*
 * Serializable base holding four process-related ids as strings, shared by BpmNdeAction and
 * BpmNodeField through inheritance.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class BpmBaseEntity implements Serializable {
    /**
     * Each subclass declares its own serialVersionUID; this one covers only the fields declared
     * here.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 扩展表主流程id
     */
    private String i_defins_ext_id;
    /**
     * 扩展表定义id
     */
    private String i_def_ext_id;

    /**
     * 主流程id
     */
    private String v_act_proIns_id;
    /**
     * 定义id
     */
    private String v_act_def_id;

    /**
     * All four ids are stored as Strings; nothing here parses or validates them.
     */
    public String getI_defins_ext_id() {
        return i_defins_ext_id;
    }

    public void setI_defins_ext_id(String i_defins_ext_id) {
        this.i_defins_ext_id = i_defins_ext_id;
    }

    public String getI_def_ext_id() {
        return i_def_ext_id;
    }

    public void setI_def_ext_id(String i_def_ext_id) {
        this.i_def_ext_id = i_def_ext_id;
    }

    public String getV_act_proIns_id() {
        return v_act_proIns_id;
    }

    public void setV_act_proIns_id(String v_act_proIns_id) {
        this.v_act_proIns_id = v_act_proIns_id;
    }

    public String getV_act_def_id() {
        return v_act_def_id;
    }

    public void setV_act_def_id(String v_act_def_id) {
        this.v_act_def_id = v_act_def_id;
    }

    private String v_bpm_png;
}
