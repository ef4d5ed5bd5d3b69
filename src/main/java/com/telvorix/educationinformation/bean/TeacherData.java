/*
 * Describes one teacher: id, name, photo, sex code, phone, and the role names and unit names, each
 * set joined into one String. The class is Serializable with no declared serialVersionUID. The
 * runtime therefore derives one from the class, and any change to the fields changes it.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * A teacher of the address book as shown on the teacher detail screen (getTeaAddListDetail.do).
 */
public class TeacherData implements Serializable {
    /**
     * Boxed, so an absent id stays null; unboxing it into an int would throw.
     */
    private Integer itemId;
    private String name;
    private String photo;
    private int sex;
    private String phone;
    /**
     * Several names are held in one String; the separator is whatever the code that fills it used.
     */
    private String roleNames;
    private String eduUnitNames;

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String roleNames) {
        this.roleNames = roleNames;
    }

    public String getEduUnitNames() {
        return eduUnitNames;
    }

    public void setEduUnitNames(String eduUnitNames) {
        this.eduUnitNames = eduUnitNames;
    }
}
