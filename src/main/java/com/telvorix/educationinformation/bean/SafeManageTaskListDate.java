/*
 * Response bean whose data list holds TaskListData items, with a constructor that presets the
 * return code.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

/**
 * 安全管理跟任务列表接口返回 实体类的数据集ResultBean
 */
public class SafeManageTaskListDate extends AbstractAppResponse<TaskListData> {

    public SafeManageTaskListDate() {
        super();
    }

    public SafeManageTaskListDate(Integer rtnCode) {
        setRtnCode(rtnCode);
    }

    /**
     * Skips null items and creates the ArrayList lazily on the first add, so getRtnData stays null
     * for an empty result.
     */
    public void addResult(TaskListData taskListData) {
        if (taskListData != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<TaskListData>());
            }
            getRtnData().add(taskListData);
        }
    }
}
