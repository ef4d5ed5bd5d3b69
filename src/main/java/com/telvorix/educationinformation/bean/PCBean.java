/*
 * Holds a single int count, which reads 0 until setPccount is called.
 */
package com.telvorix.educationinformation.bean;

/**
 * 一周的排查次数
 */
public class PCBean {
    private int pccount;

    public int getPccount() {
        return pccount;
    }

    public void setPccount(int pccount) {
        this.pccount = pccount;
    }
}
