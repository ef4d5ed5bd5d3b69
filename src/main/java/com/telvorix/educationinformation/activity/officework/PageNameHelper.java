/*
 * Returns the role module button list held by the MainApplication singleton, unchanged and without
 * filtering; the helper keeps no state of its own.
 */
package com.telvorix.educationinformation.activity.officework;

import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.common.MainApplication;

import java.util.List;

/**
 * 当前登录角色的模块按钮,页面统计用来取页面名称
 */
public class PageNameHelper {

    public static List<RoleModuleButtonBean> getRoleButtons() {
        return MainApplication.getInstance().getRoleModules();
    }
}
