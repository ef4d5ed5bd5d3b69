/*
 * Builds the fixed list of menu buttons for the "mine" screen and forwards teacher and login data
 * to the MineView. Nothing here uses the network: buildMenuButtons constructs the buttons locally
 * on each call, and the other two methods pass data straight to the view, so a view must be
 * attached before they are called.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.RoleModuleButtonData;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.MineView;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块Presenter
 */

public class ModulePresenter extends BaseFragmentPresenter<MineView> {

    public ModulePresenter(Context context) {
        super(context);
    }

    /**
     * Each call returns a new list; every button carries a display name, a numeric moduleid from 0
     * to 10, and a drawable icon resource.
     */
    public List<RoleModuleButtonData> buildMenuButtons() {
        List<RoleModuleButtonData> menuButtons = new ArrayList<>();

        RoleModuleButtonData moduleButton0 = new RoleModuleButtonData();
        moduleButton0.setModulename("我的短信");
        moduleButton0.setModuleid(0);
        moduleButton0.setModuleiconresource(R.drawable.my_sms_icon);

        RoleModuleButtonData moduleButton1 = new RoleModuleButtonData();
        moduleButton1.setModulename("我的考勤");
        moduleButton1.setModuleid(1);
        moduleButton1.setModuleiconresource(R.drawable.my_attendance_icon);

        RoleModuleButtonData moduleButton2 = new RoleModuleButtonData();
        moduleButton2.setModulename("我的审批");
        moduleButton2.setModuleid(2);
        moduleButton2.setModuleiconresource(R.drawable.my_approve_icon);

        RoleModuleButtonData moduleButton3 = new RoleModuleButtonData();
        moduleButton3.setModulename("我的动态");
        moduleButton3.setModuleid(3);
        moduleButton3.setModuleiconresource(R.drawable.my_dynamic_icon);

        RoleModuleButtonData moduleButton4 = new RoleModuleButtonData();
        moduleButton4.setModulename("我的贴子");
        moduleButton4.setModuleid(4);
        moduleButton4.setModuleiconresource(R.drawable.my_post_icon);

        RoleModuleButtonData moduleButton5 = new RoleModuleButtonData();
        moduleButton5.setModulename("我的钱包");
        moduleButton5.setModuleid(5);
        moduleButton5.setModuleiconresource(R.drawable.my_money_icon);

        RoleModuleButtonData moduleButton6 = new RoleModuleButtonData();
        moduleButton6.setModulename("我的收益");
        moduleButton6.setModuleid(6);
        moduleButton6.setModuleiconresource(R.drawable.my_income_icon);

        RoleModuleButtonData moduleButton7 = new RoleModuleButtonData();
        moduleButton7.setModulename("我的作品");
        moduleButton7.setModuleid(7);
        moduleButton7.setModuleiconresource(R.drawable.my_works_icon);

        RoleModuleButtonData moduleButton8 = new RoleModuleButtonData();
        moduleButton8.setModulename("我的订单");
        moduleButton8.setModuleid(8);
        moduleButton8.setModuleiconresource(R.drawable.my_order_icon);

        RoleModuleButtonData moduleButton9 = new RoleModuleButtonData();
        moduleButton9.setModulename("运动健康");
        moduleButton9.setModuleid(9);
        moduleButton9.setModuleiconresource(R.drawable.my_health_icon);

        RoleModuleButtonData moduleButton10 = new RoleModuleButtonData();
        moduleButton10.setModulename("示例商城");
        moduleButton10.setModuleid(10);
        moduleButton10.setModuleiconresource(R.drawable.my_mall_btn);
        // Only seven of the eleven buttons built above are added, in the order of ids 3, 4, 5, 6,
        // 7, 9 and 10; buttons 0, 1, 2 and 8 are created but not returned. To show one of them it
        // must be added here, and its place in this sequence sets its position in the list.
        menuButtons.add(moduleButton3);
        menuButtons.add(moduleButton4);
        menuButtons.add(moduleButton5);
        menuButtons.add(moduleButton6);
        menuButtons.add(moduleButton7);
        menuButtons.add(moduleButton9);
        menuButtons.add(moduleButton10);
        return menuButtons;
    }

    /**
     * Shows the inherited loginTeacher as it currently stands, so the view reflects any changes
     * made to that object since the last call.
     */
    public void refresh() {
        getView().showTeacherInfo(loginTeacher);
    }

    /**
     * Passes the given data straight to the view; loginTeacher is not updated.
     */
    public void showLoginData(LoginTeacherData loginTeacherData) {
        getView().updateLoginData(loginTeacherData);
    }
}
