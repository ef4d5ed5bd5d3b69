package com.telvorix.educationinformation.bean;

/**
 * Face service token answer (client credentials).
 */
public class AccessTokenBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
