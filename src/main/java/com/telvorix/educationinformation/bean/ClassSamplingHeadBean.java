/*
 * Serializable record for one class that holds an int id, a name, a student count, two flags and a
 * list of faces. Each face carries an id, a picture, a name and a selected flag.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

public class ClassSamplingHeadBean implements Serializable {

    /**
     * The class id is a primitive int here, so it reads 0 until set and cannot be null.
     */
    private int eduunitid;
    private String eduunitname;
    private int stuNum;
    /**
     * Both flags default to false; because the accessors are isOpen and setOpen, JavaBeans
     * introspection names the property open, while the field itself is named isOpen.
     */
    private boolean isOpen;
    private boolean isRemark;
    /**
     * Null until setFaces is called.
     */
    private List<FacesBean> faces;

    public int getEduunitid() {
        return eduunitid;
    }

    public void setEduunitid(int eduunitid) {
        this.eduunitid = eduunitid;
    }

    public String getEduunitname() {
        return eduunitname;
    }

    public void setEduunitname(String eduunitname) {
        this.eduunitname = eduunitname;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isRemark() {
        return isRemark;
    }

    public void setRemark(boolean remark) {
        isRemark = remark;
    }

    public List<FacesBean> getFaces() {
        return faces;
    }

    public void setFaces(List<FacesBean> faces) {
        this.faces = faces;
    }

    /**
     * Static nested type, so faces can be created without an outer ClassSamplingHeadBean instance.
     */
    public static class FacesBean {

        private int faceId;
        private String facePic;
        private String faceName;

        /**
         * Defaults to false; as with isOpen, the accessor pair isSelect and setSelect gives a bean
         * property named select.
         */
        private boolean isSelect;

        public int getFaceId() {
            return faceId;
        }

        public void setFaceId(int faceId) {
            this.faceId = faceId;
        }

        public String getFacePic() {
            return facePic;
        }

        public void setFacePic(String facePic) {
            this.facePic = facePic;
        }

        public String getFaceName() {
            return faceName;
        }

        public void setFaceName(String faceName) {
            this.faceName = faceName;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
