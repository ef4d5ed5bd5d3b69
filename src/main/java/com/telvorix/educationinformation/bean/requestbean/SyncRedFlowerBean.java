/*
 * Pairs a task type with a user id in two int fields; both read as 0 when unset, and no range is
 * checked.
 */
package com.telvorix.educationinformation.bean.requestbean;

public class SyncRedFlowerBean {
    private int tasktype;
    private int usersid;

    public int getTasktype() {
        return tasktype;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }
}
