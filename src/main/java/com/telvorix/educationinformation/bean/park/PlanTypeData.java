/*
 * Response whose inherited payload is a String and which carries two extra lists, type and
 * afterType, of PlanTypeBean entries each holding an id, a name and a sort value. Both lists are
 * null until set and are returned by reference.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.io.Serializable;
import java.util.List;

public class PlanTypeData extends AbstractAppResponse<String> {

    private List<PlanTypeBean> afterType;
    private List<PlanTypeBean> type;

    public List<PlanTypeBean> getType() {
        return type;
    }

    public void setType(List<PlanTypeBean> type) {
        this.type = type;
    }

    public List<PlanTypeBean> getAfterType() {
        return afterType;
    }

    public void setAfterType(List<PlanTypeBean> afterType) {
        this.afterType = afterType;
    }

    /**
     * A non-static inner class, so each PlanTypeBean keeps a hidden reference to a PlanTypeData
     * and can only be created from one, as in data.new PlanTypeBean(); serializing one also tries
     * to write that enclosing object.
     */
    public class PlanTypeBean implements Serializable {
        private int typeId;
        private String typeName;
        private int sort;

        public int getTypeid() {
            return typeId;
        }

        public void setTypeid(int typeid) {
            this.typeId = typeid;
        }

        public String getTypename() {
            return typeName;
        }

        public void setTypename(String typename) {
            this.typeName = typename;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
