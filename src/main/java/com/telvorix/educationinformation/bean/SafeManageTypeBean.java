/*
 * Describes one safety check type by id, name, code and path, plus a choose flag that starts false
 * and is set by neither constructor.
 */
package com.telvorix.educationinformation.bean;

/**
 * 安全检测id  实体类
 */
public class SafeManageTypeBean {
    private Integer typeId;
    private String typeName;
    private String typeCode;
    private String typePath;

    private boolean isChoose;

    /**
     * Named isChoose and setChoose, so bean tools see the property as choose.
     */
    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getTypePath() {
        return typePath;
    }

    public void setTypePath(String typePath) {
        this.typePath = typePath;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public SafeManageTypeBean(){

    }

    /**
     * Sets the four descriptive fields in the given order; any of them may be null.
     */
    public SafeManageTypeBean(Integer typeId, String typeName, String typeCode, String typePath) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.typeCode = typeCode;
        this.typePath = typePath;
    }

    /**
     * Prints the TypeData label and leaves out the choose flag, so two beans that differ only in
     * that flag print alike.
     */
    @Override
    public String toString() {
        return "TypeData [typeId=" + typeId + ", typeName="
                + typeName + ", typeCode=" + typeCode + ", typePath=" + typePath
                + "]";
    }
}
