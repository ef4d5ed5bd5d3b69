package com.telvorix.educationinformation.bean.photoface;

import java.util.List;

/**
 * The faces found on a photo.
 */
public class ResultBean {
    private List<FaceListBean> face_list;

    public List<FaceListBean> getFace_list() {
        return face_list;
    }
}
