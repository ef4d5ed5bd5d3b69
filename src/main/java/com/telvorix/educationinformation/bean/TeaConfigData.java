/*
 * Extends Teacherattendanceconfig with a list of AddressListItemData teachers. The copy
 * constructor passes twelve values read from t to the parent constructor. The teachers list is not
 * copied and stays null, and a null t throws NullPointerException.
 */
package com.telvorix.educationinformation.bean;

import java.util.List;

public class TeaConfigData extends Teacherattendanceconfig {
    private List<AddressListItemData> teachers;


    public TeaConfigData() {
    }

    public TeaConfigData(Teacherattendanceconfig t) {
        super(t.getId(), t.getSchoolid(), t.getDeptid(), t.getDates(), t.getFirstbegintime(), t.getFirstendtime(),
                t.getSecondbegintime(), t.getSecondendtime(), t.getBelateminutes(), t.getLeaveminutes(), t.getAddby(), t.getAddtime());
    }


    public List<AddressListItemData> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<AddressListItemData> teachers) {
        this.teachers = teachers;
    }


}
