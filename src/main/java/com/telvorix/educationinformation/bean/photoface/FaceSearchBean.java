/*
 * Wraps one ResultBean in a class that has only a getter; no setter or constructor here assigns
 * it.
 */
package com.telvorix.educationinformation.bean.photoface;

/**
 * Face detection answer.
 */
public class FaceSearchBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }
}
