/*
 * Collects the fields of a face-detection request, all as Strings, through setters only. The field
 * names keep their underscores, so a serializer that maps field names as they stand emits exactly
 * these keys. The class has no getters, so none of its own code reads the values back.
 */
package com.telvorix.educationinformation.bean;

/**
 * Face detection request body: the photo as BASE64 and what to detect.
 */
public class SearchFaceRequest {
    private String image;
    private String image_type;
    private String face_field;
    /**
     * Held as a String, so the count is set as text, for example "1".
     */
    private String max_face_num;
    private String face_type;
    private String liveness_control;

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }

    public void setFace_field(String face_field) {
        this.face_field = face_field;
    }

    public void setMax_face_num(String max_face_num) {
        this.max_face_num = max_face_num;
    }

    public void setFace_type(String face_type) {
        this.face_type = face_type;
    }

    public void setLiveness_control(String liveness_control) {
        this.liveness_control = liveness_control;
    }
}
