/*
 * Describes one student: name, photo, age as text, sex as an int code, the education unit name and
 * a list of relations. The class implements Serializable without declaring a serialVersionUID. The
 * runtime therefore derives one from the class shape, and changing any field can stop instances
 * serialized earlier from being read.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A student of the address book with the relations that can be called or messaged (getAddListDetail.do).
 */
public class StudentData implements Serializable {
    private String name;
    private String photo;
    /**
     * Age is text, not a number, so no arithmetic is done on it here.
     */
    private String age;
    /**
     * Primitive int, so an unset sex reads as 0.
     */
    private int sex;
    private String eduUnitName;
    private List<AddressListItemData> relations;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEduUnitName() {
        return eduUnitName;
    }

    public void setEduUnitName(String eduUnitName) {
        this.eduUnitName = eduUnitName;
    }

    public List<AddressListItemData> getRelations() {
        return relations;
    }

    public void setRelations(List<AddressListItemData> relations) {
        this.relations = relations;
    }
}
