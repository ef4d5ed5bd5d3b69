/*
 * Serializable holder describing one form field, including its FieldTypeEnum control type, text
 * flags, length limit, values and attached NoticeFileData files; every accessor just reads or
 * writes its field, with no checks or derived values.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

public class AssetFieldsBean  implements Serializable{
    /**
     * Explicit stream version, so Java serialization does not derive one from the class shape;
     * edit it only when older serialized copies should no longer load.
     */
    private static final long serialVersionUID = 1L;

    /**
     *	字段id
     */
    private String v_formitem_id;
    /**
     *   控件类型
     */
    private FieldTypeEnum i_formitem_type;
    /**
     *    控件标题
     */
    private String v_formitem_title;
    /**
     *    是否必填
     */
    private  String i_is_must;

    /**
     *    文本的限制长度
     */
    private int i_length_limit;
    /**
     *    默认值
     */
    private String v_default_value;
    /**
     *     内容
     */
    private String v_content;

    /**
     *    是否隐藏
     */
    private String i_is_hidden;

    /**
     *    需要隐藏的字段id
     */
    private String v_hide_ids;

    /**
     *   附件列表
     */
    private List<NoticeFileData> files;



    public String getV_formitem_id() {
        return v_formitem_id;
    }

    public void setV_formitem_id(String v_formitem_id) {
        this.v_formitem_id = v_formitem_id;
    }

    public FieldTypeEnum getI_formitem_type() {
        return i_formitem_type;
    }

    public void setI_formitem_type(FieldTypeEnum i_formitem_type) {
        this.i_formitem_type = i_formitem_type;
    }

    public String getV_formitem_title() {
        return v_formitem_title;
    }

    public void setV_formitem_title(String v_formitem_title) {
        this.v_formitem_title = v_formitem_title;
    }

    public String getI_is_must() {
        return i_is_must;
    }

    /**
     * The required flag is kept as a String, not a boolean, so callers must agree on its text
     * values; nothing here converts it.
     */
    public void setI_is_must(String i_is_must) {
        this.i_is_must = i_is_must;
    }

    /**
     * A primitive int, so an unset limit reads as 0 rather than null.
     */
    public int getI_length_limit() {
        return i_length_limit;
    }

    public void setI_length_limit(int i_length_limit) {
        this.i_length_limit = i_length_limit;
    }

    public String getV_default_value() {
        return v_default_value;
    }

    public void setV_default_value(String v_default_value) {
        this.v_default_value = v_default_value;
    }

    public String getV_content() {
        return v_content;
    }

    public void setV_content(String v_content) {
        this.v_content = v_content;
    }

    public List<NoticeFileData> getFiles() {
        return files;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setFiles(List<NoticeFileData> files) {
        this.files = files;
    }

    public String getI_is_hidden() {
        return i_is_hidden;
    }

    /**
     * The hidden flag is a String here, while BpmNodeField keeps its i_is_hidden as an Integer.
     */
    public void setI_is_hidden(String i_is_hidden) {
        this.i_is_hidden = i_is_hidden;
    }

    public String getV_hide_ids() {
        return v_hide_ids;
    }

    public void setV_hide_ids(String v_hide_ids) {
        this.v_hide_ids = v_hide_ids;
    }
}
