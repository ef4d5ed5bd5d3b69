package com.telvorix.educationinformation.bean;

/**
 * A person who may bring or fetch a student (a parent), by the name shown.
 */
public class TransportData {
    private String roleName;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
