/*
 * A safety-management carousel slide holding a cover and an rqurl string. Unlike most beans here,
 * it does not implement Serializable.
 */
package com.telvorix.educationinformation.bean.data;

/**
 * 安全管理轮播图
 */
public class SafeManageAdvertBean {
    private String cover;
    private String rqurl;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRqurl() {
        return rqurl;
    }

    public void setRqurl(String rqurl) {
        this.rqurl = rqurl;
    }
}
