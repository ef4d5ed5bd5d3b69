/*
 * Switches the logged-in teacher's role: it lists the roles, then requests the classes for the
 * chosen role and the module buttons for a role, and notifies the view only after both requests
 * have finished. Each callback calls onLoadComplete when it finishes, failures included, and
 * onLoadComplete counts completions in refreshCount, so submitRole and loadRoleModules must both
 * be issued before the switch loading is hidden. Class results go to a local ClassDao and to the
 * application-wide MainApplication.loginTeacher, module results go to app.setRoleModules, and
 * several preference keys record the last module load.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.bean.data.RoleModuleButtonAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.PrefsUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.RoleView;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 请求页面权限presenter
 */

public class RolePresenter extends BaseFragmentPresenter<RoleView> {

    /**
     * Number of completed class and module requests; each callback adds one through
     * onLoadComplete, and the view is notified once it reaches 2. Nothing in this class sets it
     * back to 0.
     */
    public volatile int refreshCount;
    private List<Role> roles;

    public RolePresenter(Context context) {
        super(context);
    }

    /**
     * Roles are taken from loginTeacher and shown only when it is set, but onRolesShown is called
     * for any attached view, so the view learns that showing has finished even when there is no
     * teacher.
     */
    public void showRoles() {
        if (!isViewAttached()) return;
        if (loginTeacher != null) {
            roles = loginTeacher.getRoles();
            getView().showRoles(roles);
        }
        getView().onRolesShown();
    }

    /**
     * The role id and name, plus the teacher, school and group ids, are sent as strings together
     * with device details; a null device key is sent as an empty string rather than left out. The
     * role id is captured in the callback so the classes are stored under the role that was
     * requested.
     */
    public void submitRole(Role role) {
        getView().showSwitchLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("roleid", "" + role.getRoleid());
        params.put("teacherid", loginTeacher.getTeacherid() + "");
        params.put("schoolid", loginTeacher.getSchoolid() + "");
        params.put("groupid", loginTeacher.getUsersid() + "");
        params.put("roleName", "" + role.getRolename());
        params.put("platform", "17");
        params.put("appver", "" + CommonUtils2.getVersionCode(context));
        params.put("phonemodel", CommonUtils2.getDeviceModel());
        params.put("sysver", CommonUtils2.getSystemVersion());
        params.put("imsi", CommonUtils2.getDeviceKey(context) == null ? "" : CommonUtils2.getDeviceKey(context));
        MainApi servieApi = retrofit.create(MainApi.class);
        Call<EduunitAppData> call = servieApi.getEduunitByTeacherAndRole(params);
        call.enqueue(new UnitCallback(role.getRoleid()));
    }

    public void loadRoleModules(final int roleId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roleid", roleId + "");
        params.put("schoolId", loginTeacher.getSchoolid() + "");
        params.put("sysTime", "");
        // The business value stored by an earlier module load is sent back here, so the server
        // receives what it returned last time; sysTime is always sent empty.
        String business = PrefsUtils.getString(context, "MODULE_ROLE_BUSINESS_REFRESH") + "";
        if (!StringUtil.isEmpty(business)) {
            params.put("business", business);
        }
        params.put("platform", "17");
        params.put("appVer", CommonUtils2.getVersionCode(context) + "");
        params.put("includeSpaq", 1);
        MainApi servieApi = retrofit.create(MainApi.class);
        Call<RoleModuleButtonAppData> call = servieApi.getRoleModuleButtons(params);
        call.enqueue(new ModuleCallback());
    }

    private class ModuleCallback extends AppResponseCallback<RoleModuleButtonAppData> {
        @Override
        public void handleResponse(Call<RoleModuleButtonAppData> call, Response<RoleModuleButtonAppData> response) {
            // A missing body returns before onLoadComplete, so that request does not count toward
            // the two completions.
            if (response == null || response.body() == null) return;
            RoleModuleButtonAppData appData = response.body();
            // Apart from a missing body, every path other than a non-empty 10000 result clears the
            // role modules to null.
            if (appData == null) {
                app.setRoleModules(null);
            } else if (appData.getRtnCode() == 10000) {
                if (appData.getRtnData() == null || appData.getRtnData().isEmpty()) {
                    app.setRoleModules(null);
                } else {
                    PrefsUtils.putString(context, "MODULE_ROLE_TIME_REFRESH", appData.getSysTime());
                    PrefsUtils.putBeidouInt(context, "WORK_SAVE_USER_CODE", loginTeacher.getTeacherid());
                    PrefsUtils.putBeidouInt(context, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode(context));
                    // The stored role code is that of the teacher's first role, not the roleId
                    // passed to loadRoleModules, and reading it needs getRoles() to be non-empty.
                    PrefsUtils.putBeidouInt(context, "WORK_SAVE_ROLE_CODE", loginTeacher.getRoles().get(0).getRoleid());
                    app.setRoleModules(appData.getRtnData());
                    PrefsUtils.putString(context, "MODULE_ROLE_BUSINESS_REFRESH", appData.getBusiness());
                }
            } else if (appData.getRtnCode() == 10003) {
                PrefsUtils.putString(context, "MODULE_ROLE_TIME_REFRESH", appData.getSysTime());
                PrefsUtils.putBeidouInt(context, "WORK_SAVE_USER_CODE", loginTeacher.getTeacherid());
                PrefsUtils.putBeidouInt(context, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode(context));
                PrefsUtils.putBeidouInt(context, "WORK_SAVE_ROLE_CODE", loginTeacher.getRoles().get(0).getRoleid());
                app.setRoleModules(null);
                PrefsUtils.putString(context, "MODULE_ROLE_BUSINESS_REFRESH", appData.getBusiness());
            } else {
                app.setRoleModules(null);
            }
            onLoadComplete();
        }

        @Override
        public void handleFailure(Call<RoleModuleButtonAppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "获取模块失败");
            app.setRoleModules(null);
            onLoadComplete();
        }
    }

    private class UnitCallback extends AppResponseCallback<EduunitAppData> {
        private int roleId;

        public UnitCallback(int roleId) {
            this.roleId = roleId;
        }

        @Override
        public void handleResponse(Call<EduunitAppData> call, Response<EduunitAppData> response) {
            if (response == null || response.body() == null) return;
            EduunitAppData eduunitAppData = response.body();
            if (eduunitAppData != null && eduunitAppData.getRtnCode() == 10000) {
                // Classes are stored and set on the teacher only when the list is non-empty, so an
                // empty result keeps the previous units; isPerfect is set on any 10000 response.
                if (eduunitAppData.getRtnData() != null && !eduunitAppData.getRtnData().isEmpty()) {
                    ClassDao classDao = new ClassDao(context);
                    classDao.insertClasses(eduunitAppData.getRtnData(), loginTeacher.getSchoolid(), roleId);
                    MainApplication.loginTeacher.setUnits(eduunitAppData.getRtnData());
                }
                if (eduunitAppData.getGroup() != null) {
                    MainApplication.loginTeacher.setGroup(eduunitAppData.getGroup());
                }
                MainApplication.loginTeacher.setIsPerfect(eduunitAppData.getIsPerfect());
            }
            onLoadComplete();
        }

        @Override
        public void handleFailure(Call<EduunitAppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "获取班级失败");
            onLoadComplete();
        }
    }

    // 班级和模块两个请求都结束后再通知界面
    private void onLoadComplete() {
        refreshCount++;
        // Because the check is >= rather than ==, a third completion notifies the view again.
        if (refreshCount >= 2) {
            if (getView() != null) {
                getView().hideSwitchLoading();
                getView().onRoleChanged();
            }
        }
    }
}
