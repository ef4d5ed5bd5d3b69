/*
 * Holds one role, module and button combination, and bases equality and hashing on moduleid alone,
 * so collections treat all entries for the same module as duplicates. Accessors store and return
 * fields without checks.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 角色模块按钮数据集合
 */
public class RoleModuleButtonData implements Serializable {

    private Integer roleid;//角色ID，对应角色表主键
    /**
     * Primitive int defaulting to 0, so entries never given a module id all compare equal to one
     * another.
     */
    private int moduleid;//模块ID，对应模块表主键
    private Integer buttonid;//按钮ID,对应按钮表主键
    private String rolename;//角色名称
    private String modulename;//模块名称
    private String buttonname;//按钮名称
    private String moduleurl;//功能信息菜单URL
    private String moduleicon;//功能信息模块图标路径
    private String buttoncode;//页面按钮代码
    private ArrayList<String> buttoncodelist;//按钮code 列表
    private  Integer  moduleiconresource;// 功能信息模块图标路径本地资源文件ID

    public Integer getRoleid() {
        return roleid;
    }

    public void setRoleid(Integer roleid) {
        this.roleid = roleid;
    }

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public Integer getButtonid() {
        return buttonid;
    }

    public void setButtonid(Integer buttonid) {
        this.buttonid = buttonid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getModulename() {
        return modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }

    public String getButtonname() {
        return buttonname;
    }

    public void setButtonname(String buttonname) {
        this.buttonname = buttonname;
    }

    public String getModuleurl() {
        return moduleurl;
    }

    public void setModuleurl(String moduleurl) {
        this.moduleurl = moduleurl;
    }

    public String getModuleicon() {
        return moduleicon;
    }

    public void setModuleicon(String moduleicon) {
        this.moduleicon = moduleicon;
    }

    public String getButtoncode() {
        return buttoncode;
    }

    public void setButtoncode(String buttoncode) {
        this.buttoncode = buttoncode;
    }

    public ArrayList<String> getButtoncodelist() {
        return buttoncodelist;
    }

    public void setButtoncodelist(ArrayList<String> buttoncodelist) {
        this.buttoncodelist = buttoncodelist;
    }

    public Integer getModuleiconresource() {
        return moduleiconresource;
    }

    public void setModuleiconresource(Integer moduleiconresource) {
        this.moduleiconresource = moduleiconresource;
    }

    /**
     * Lists every field except moduleiconresource.
     */
    @Override
    public String toString() {
        return "RoleModuleButtonData [roleid=" + roleid + ", moduleid="
                + moduleid + ", buttonid=" + buttonid + ", rolename="
                + rolename + ", modulename=" + modulename + ", buttonname="
                + buttonname + ", moduleurl=" + moduleurl + ", moduleicon="
                + moduleicon + ", buttoncode=" + buttoncode + ", buttoncodelist="
                + buttoncodelist + "]";
    }

    /**
     * True whenever the other object is a RoleModuleButtonData with the same moduleid, regardless
     * of role, button or any other field; otherwise it falls back to Object identity, which can
     * only hold for the same instance, whose moduleid already matches. For example, entries (role
     * 1, module 5, button 2) and (role 3, module 5, button 7) are equal, so a HashSet keeps only
     * the first, and List.remove with either removes whichever appears first.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj!= null && obj instanceof RoleModuleButtonData){
            if(((RoleModuleButtonData)obj).moduleid == this.moduleid){
                return true;
            }
        }
        return super.equals(obj);
    }

    /**
     * Returns moduleid directly, matching equals so that equal entries share a hash code.
     */
    @Override
    public int hashCode() {
        return moduleid;
    }
}
