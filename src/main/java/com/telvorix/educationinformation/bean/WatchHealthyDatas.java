package com.telvorix.educationinformation.bean;

import java.util.List;

/**
 * The bracelet health records uploaded together, with the user's encoded token.
 */
public class WatchHealthyDatas {
    private String token;
    private List<WatchHealthyData> datas;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<WatchHealthyData> getDatas() {
        return datas;
    }

    public void setDatas(List<WatchHealthyData> datas) {
        this.datas = datas;
    }
}
