/*
 * Holds one selectable flag with a name, a text id and a selection state that starts false.
 */
package com.telvorix.educationinformation.bean;

public class SecFlagBean {

    /**
     * 0：清零  1：乱动 2:哭闹 3:打人 4:跑步 5:跳跃 6:制造伤害性找具 7:意图逃跑，造成伤害 8实施自残 9实施自残未遂
     */
    private String  flagname;

    private  String flagId;

    private    boolean   isSelect;

    public String getFlagname() {
        return flagname;
    }

    public void setFlagname(String flagname) {
        this.flagname = flagname;
    }

    public String getFlagId() {
        return flagId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    /**
     * Under JavaBeans naming the isSelect and setSelect pair exposes a property called select, not
     * isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
