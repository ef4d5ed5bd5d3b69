/*
 * Binds AbstractAppResponse to TeacherAttendanceBean and adds a list of tab entries, each holding
 * a type id, a type name and a count. The getter returns the stored list reference itself, so
 * changes made through it show up in this object.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.List;

public class TeacherAttendanceData extends AbstractAppResponse<TeacherAttendanceBean> {
    private List<TeacherAttenTabListBean> teacherAttenTabList;//分类头部

    public List<TeacherAttenTabListBean> getTeacherAttenTabList() {
        return teacherAttenTabList;
    }

    public void setTeacherAttenTabList(List<TeacherAttenTabListBean> teacherAttenTabList) {
        this.teacherAttenTabList = teacherAttenTabList;
    }


    /**
     * Static nested, so instances can be made without an enclosing TeacherAttendanceData object.
     */
    public static class TeacherAttenTabListBean {
        private int i_atten_detail_type_id;
        private String v_atten_detail_type_name;
        /**
         * A primitive int, so a missing count reads as 0.
         */
        private int i_atten_count;

        public int getI_atten_detail_type_id() {
            return i_atten_detail_type_id;
        }

        public void setI_atten_detail_type_id(int i_atten_detail_type_id) {
            this.i_atten_detail_type_id = i_atten_detail_type_id;
        }

        public String getV_atten_detail_type_name() {
            return v_atten_detail_type_name;
        }

        public void setV_atten_detail_type_name(String v_atten_detail_type_name) {
            this.v_atten_detail_type_name = v_atten_detail_type_name;
        }

        public int getI_atten_count() {
            return i_atten_count;
        }

        public void setI_atten_count(int i_atten_count) {
            this.i_atten_count = i_atten_count;
        }
    }


}
