/*
 * Serializable tag pairing a field type with a position.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 公共tag bean 详情界面点击字段跳转使用
 */
public class CommonTagBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private FieldTypeEnum fieldTypeEnum;
    /**
     * Starts at -1, which is never a valid list index, so an unset position stays distinguishable
     * from index 0.
     */
    private int position = -1;

    public FieldTypeEnum getFieldTypeEnum() {
        return fieldTypeEnum;
    }

    public void setFieldTypeEnum(FieldTypeEnum fieldTypeEnum) {
        this.fieldTypeEnum = fieldTypeEnum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
