/*
 * Lists the schools the teacher is bound to, taken from the "schoolList" extra, and switches the
 * logged-in school when a different row is tapped. A switch copies the chosen school's data into
 * the shared teacherData and the application's login teacher, stores the school id and first role
 * in preferences, and clears the local class and module-button tables. It then starts two requests
 * at once: an eduunit login for the first role and a fetch of that role's module buttons. Their
 * callbacks call onFinished, which counts completions and leaves the screen after the second one.
 * A successful eduunit reply also logs the IM account out and back in, registering the user with
 * the server and retrying once, silently, if that login fails.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.telvorix.educationinformation.util.RxBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.cache.NimNotificationConfig;
import com.telvorix.educationinformation.component.cache.Session;
import com.telvorix.educationinformation.component.cache.UserPrefs;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.mine.MyselfInfoEdit1Activity;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.LoginBindTeacherData;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.bean.data.RoleModuleButtonAppData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.PrefsUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChangeSchoolActivity extends BaseBussActivity {
    /**
     * findViews gives the list its layout manager; initData sets the adapter.
     */
    private RecyclerView recyclerView;

    /**
     * Created in initData, so switchSchool relies on initData having run before a row can be
     * tapped.
     */
    protected ClassDao classDao;
    private ModuleButtonDao moduleButtonDao;

    //切换使用的counter在两者皆完成后进行下一步
    private volatile int switchCount;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_change_school);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void initData() {
        super.initData();
        classDao = new ClassDao(activity);
        titleText.setText("切换学校");
        rightButton.setText("更多");
        rightButton.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing or the list is empty, no adapter is set and the list stays
            // blank.
            List<LoginBindTeacherData> schoolList = (List<LoginBindTeacherData>) intent.getSerializableExtra("schoolList");
            if (schoolList != null && schoolList.size() > 0) {
                recyclerView.setAdapter(new SchoolListAdapter(activity, R.layout.change_school_list_item, schoolList));
            }

        }
        // The popup offers two entries: position 0 opens AddSchoolActivity and any other position
        // opens ApplySchoolRecordActivity.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> strings = new ArrayList<>();
                strings.add("申请加入学校");
                strings.add("学校申请记录");
                StringPopup stringPopup = new StringPopup(activity, strings);
                stringPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
                stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<String> list, int position) {
                        if (position == 0) {
                            Intent intent = new Intent();
                            intent.setClass(activity, AddSchoolActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(activity, ApplySchoolRecordActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        });

    }

    public void switchSchool(LoginBindTeacherData leb) {
        // Tapping the school that is already current does nothing.
        if (leb.getSchoolid() != teacherData.getSchoolid()) {
            // At least one role is needed because the steps below read roles.get(0); with none,
            // only the dialog is shown.
            if (leb.getRoles() != null && !leb.getRoles().isEmpty()) {
                // teacherData is updated first and then re-read from the application, so the
                // preference writes below see the new school's values.
                saveTeacherInfo(leb);
                MainApplication mapp = (MainApplication) activity.getApplicationContext();
                mapp.imSwitch = leb.getImSwitch();
                teacherData = application.getLoginTeacher();
                // The first role of the new school is stored as the active role; the same role is
                // used for both requests below.
                CommonUtils.putInt(activity,"CFG_LOGINSCHOOLID",teacherData.getSchoolid());
                CommonUtils.putString(activity, "CFG_LOGINHEAD", teacherData.getPhotopath());
                CommonUtils.putInt(activity, "CFG_LOGINROLEID", teacherData.getRoles().get(0).getRoleid());
                CommonUtils.putString(activity, "CFG_LOGINROLENAME", teacherData.getRoles().get(0).getRolename());
                moduleButtonDao = new ModuleButtonDao(activity);
                // The old school's classes and module buttons are deleted before the callbacks
                // write the new ones.
                classDao.deleteAll();
                moduleButtonDao.deleteAll();

                //首先选择role的第一个登录
                switchCount = 0;
                loginWithRole(teacherData.getRoles().get(0));
                fetchRoleModules(teacherData.getRoles().get(0).getRoleid());
            } else {
                CommonUtils.createMoreDialog(activity, null, "该学校下并未分配角色，请与管理员联系", null, false, false, false, null, null);
            }
        }

    }

    /**
     * Copies twelve fields onto the existing teacherData object; fields not listed, such as the
     * photo path and usersid, keep their previous values. The object is then stored as the
     * application's login teacher.
     */
    private void saveTeacherInfo(LoginBindTeacherData leb) {
        teacherData.setSchoolid(leb.getSchoolid());
        teacherData.setTeacherid(leb.getTeacherid());
        teacherData.setSchoolname(leb.getSchoolname());
        teacherData.setName(leb.getName());
        teacherData.setSalesMan(leb.getSalesMan());
        teacherData.setSalesManPhone(leb.getSalesManPhone());
        teacherData.setUpSchoolId(leb.getUpSchoolId());
        teacherData.setDeptId(leb.getDeptId());
        teacherData.setRoles(leb.getRoles());
        teacherData.setBusiness(leb.getBusiness());
        teacherData.setSchoolType(leb.getSchoolType());
        teacherData.setImSwitch(leb.getImSwitch());
        application.setLoginTeacher(teacherData);
    }

    /**
     * Every value is turned into a string by prefixing "", so role id 5 becomes "5" and a null
     * name becomes "null". The platform is always "17", and imsi falls back to "" when no device
     * key is available. The role id goes into EduunitCallback so that the returned classes are
     * stored under that role.
     */
    public void loginWithRole(Role role) {
        Map<String, Object> map = new HashMap<>();
        map.put("roleid", "" + role.getRoleid());
        map.put("teacherid", "" + teacherData.getTeacherid());
        map.put("schoolid", "" + teacherData.getSchoolid());
        map.put("roleName", "" + role.getRolename());
        map.put("groupid", "" + teacherData.getUsersid());
        map.put("platform", "17");
        map.put("appver", "" + CommonUtils2.getVersionCode(activity));
        map.put("phonemodel", CommonUtils2.getDeviceModel());
        map.put("sysver", CommonUtils2.getSystemVersion());
        map.put("imsi", com.telvorix.educationinformation.util.CommonUtils2.getDeviceKey(activity) == null ? "" : CommonUtils2.getDeviceKey(activity));
        Call<EduunitAppData> call = retrofit.create(MainApi.class).getLoginEduunitByTeacherAndRole(map);
        call.enqueue(new EduunitCallback(role.getRoleid()));
    }

    /**
     * Example: if the eduunit reply arrives first the count becomes 1 and nothing happens; the
     * module reply then makes it 2. If the login teacher has isPerfect equal to 1, the profile
     * editor opens with type 1; otherwise RESULT_OK is returned. Both branches finish this
     * activity.
     */
    private void onFinished() {
        switchCount++;
        if (switchCount >= 2) {
            if (application.loginTeacher != null && application.loginTeacher.getIsPerfect() == 1) {
                Intent intent = new Intent(activity, MyselfInfoEdit1Activity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            } else {
                setResult(RESULT_OK, new Intent(activity, MainActivity.class));
                finish();
            }
        }

    }

    /**
     * sysTime is always sent empty. business is added only when the stored
     * "MODULE_ROLE_BUSINESS_REFRESH" value is not empty, and RoleModuleCallback rewrites that
     * value after a reply.
     */
    private void fetchRoleModules(int roleId) {
        Map<String, Object> map = new HashMap<>();
        map.put("roleid", "" + roleId);
        map.put("schoolId", "" + teacherData.getSchoolid());
        map.put("sysTime", "");
        String business = "" + PrefsUtils.getString(activity, "MODULE_ROLE_BUSINESS_REFRESH");
        if(!StringUtil.isEmpty(business)){
            map.put("business",business);
        }
        map.put("platform", "17");
        map.put("appVer", "" + CommonUtils2.getVersionCode(activity));
        map.put("includeSpaq", 1);
        Call<RoleModuleButtonAppData> call = retrofit.create(MainApi.class).getRoleModuleButtons(map);
        call.enqueue(new RoleModuleCallback());
    }

    /**
     * Both callers pass the teacher id as account and as token. On success the account is stored
     * in Session and UserPrefs and notifications are set up. On failure or exception a non-silent
     * login registers the user, whose callback logs in again with silent set to true, so one tap
     * leads to at most one registration retry.
     */
    public void loginIm(final String account, final String token, final boolean silent) {
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        onLoginSuccess(param);
                    }

                    public void onLoginSuccess(LoginInfo param) {

                        Session.setAccount(account);

                        saveImCredentials(account, token);
                        // 初始化消息提醒
                        configureNotifications();
                    }

                    @Override
                    public void onFailed(int code) {
                        if (!silent) {
                            registerImUser();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (!silent) {
                            registerImUser();
                        }
                    }
                };
        NimUIKit.login(info, callback);

    }

    /**
     * The display name is the teacher's name with "老师" appended; portraitUri is sent only when a
     * photo path exists.
     */
    private void registerImUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", teacherData.getTeacherid());
        map.put("name", teacherData.getName() + "老师");
        if (!StringUtil.isEmpty(teacherData.getPhotopath())) {
            map.put("portraitUri", teacherData.getPhotopath());
        }
        Call<AppData> call = retrofit.create(EducationApi.class).registerChatUser(map);
        call.enqueue(new AppDataCallback());
    }

    private class AppDataCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // Any non-null response triggers the silent retry, whatever its return code.
            if (response != null) {
                loginIm("" + teacherData.getTeacherid(), "" + teacherData.getTeacherid(), true);
            }
        }

        /**
         * A registration failure is ignored, so no further login attempt follows.
         */
        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

        }
    }


    private void saveImCredentials(String account, String token) {
        // 保存帐号，token
        UserPrefs.setAccount(account);
        UserPrefs.setToken(token);
    }

    /**
     * Applies the stored on/off switch first. When no status-bar config has been stored, the
     * Session default is saved and used, so later calls find a stored config.
     */
    private void configureNotifications() {
        NIMClient.toggleNotification(NimNotificationConfig.isNotificationEnabled());
        StatusBarNotificationConfig statusBarNotificationConfig = NimNotificationConfig.getConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = Session.getNotificationConfig();
            NimNotificationConfig.setConfig(statusBarNotificationConfig);
        }
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    private class EduunitCallback extends AppResponseCallback<EduunitAppData> {
        private int roleId;

        public EduunitCallback(int roleId) {
            this.roleId = roleId;
        }

        @Override
        public void handleResponse(Call<EduunitAppData> call, Response<EduunitAppData> response) {
            // onFinished at the end of this block is reached only when both the response and its
            // body are non-null; otherwise the counter is not advanced.
            if (response != null && response.body() != null) {
                EduunitAppData eduunitAppData = response.body();
                // 10000 is the only return code that updates classes, group and IM login.
                if (eduunitAppData != null && eduunitAppData.getRtnCode() == 10000) {
                    RxBus.get().post("redImNum",0);
                    if(eduunitAppData.getRtnData()!=null && !eduunitAppData.getRtnData().isEmpty()){
                        // This local ClassDao hides the field of the same name; it inserts the
                        // classes under the new school id and the role id captured in the
                        // constructor.
                        ClassDao classDao = new ClassDao(activity);
                        classDao.insertClasses(eduunitAppData.getRtnData(), teacherData.getSchoolid(), roleId);
                        application.loginTeacher.setUnits(eduunitAppData.getRtnData());
                    }
                    if (eduunitAppData.getGroup() != null) {
                        application.loginTeacher.setGroup(eduunitAppData.getGroup());
                        CommonUtils.putString(activity, "teacherGroupId", eduunitAppData.getGroup().getOutId());
                    }

                    application.loginTeacher.setIsPerfect(eduunitAppData.getIsPerfect());

                    // Logging out first ends the IM session of the previous school's teacher
                    // account before logging in as the new teacher id, non-silently, so a failure
                    // leads to registration.
                    NIMClient.getService(AuthService.class).logout();
                    loginIm("" + teacherData.getTeacherid(), "" + teacherData.getTeacherid(), false);
                    // "changeSchoolRx" is posted 1000 ms after the IM login starts, through a
                    // Handler on the current thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RxBus.get().post("changeSchoolRx",1);
                        }
                    }, 1000);
                }
                // Counted whether or not the return code was 10000, as long as a body was
                // received.
                onFinished();
            }
        }

        @Override
        public void handleFailure(Call<EduunitAppData> call, Throwable t) {
            // A network failure still counts toward the two completions, so the screen still
            // closes.
            CommonUtils.showShortToast(activity, "获取班级失败");
            onFinished();
        }
    }

    //获取模块信息回调
    private class RoleModuleCallback extends AppResponseCallback<RoleModuleButtonAppData> {
        @Override
        public void handleResponse(Call<RoleModuleButtonAppData> call, Response<RoleModuleButtonAppData> response) {
            if (response != null && response.body() != null) {
                RoleModuleButtonAppData roleModuleButtonAppData = response.body();
                if (roleModuleButtonAppData != null && roleModuleButtonAppData.getRtnCode() == 10000) {
                    // With return code 10000 and a non-empty list, the refresh time, the user,
                    // version and role markers, the modules and the business value are all stored;
                    // an empty or null list clears the modules.
                    if (roleModuleButtonAppData.getRtnData() != null && !roleModuleButtonAppData.getRtnData().isEmpty()) {
                        PrefsUtils.putString(ChangeSchoolActivity.this.activity, "MODULE_ROLE_TIME_REFRESH", roleModuleButtonAppData.getSysTime());
                        //保存用户标志
                        PrefsUtils.putBeidouInt(activity, "WORK_SAVE_USER_CODE", teacherData.getTeacherid());
                        PrefsUtils.putBeidouInt(activity, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode(activity));
                        PrefsUtils.putBeidouInt(activity, "WORK_SAVE_ROLE_CODE", teacherData.getRoles().get(0).getRoleid());
                        application.setRoleModules(roleModuleButtonAppData.getRtnData());
                        PrefsUtils.putString(activity, "MODULE_ROLE_BUSINESS_REFRESH", roleModuleButtonAppData.getBusiness());
                    } else {
                        application.setRoleModules((List) null);
                    }
                } else if (roleModuleButtonAppData != null && roleModuleButtonAppData.getRtnCode() == 10003) {
                    PrefsUtils.putString(ChangeSchoolActivity.this.activity, "MODULE_ROLE_TIME_REFRESH", roleModuleButtonAppData.getSysTime());
                    //保存用户标志
                    PrefsUtils.putBeidouInt(activity, "WORK_SAVE_USER_CODE", teacherData.getTeacherid());
                    PrefsUtils.putBeidouInt(activity, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode(activity));
                    PrefsUtils.putBeidouInt(activity, "WORK_SAVE_ROLE_CODE", teacherData.getRoles().get(0).getRoleid());
                    application.setRoleModules((List) null);
                    PrefsUtils.putString(activity, "MODULE_ROLE_BUSINESS_REFRESH", roleModuleButtonAppData.getBusiness());
                } else {
                    // Any other return code also clears the modules. As with the eduunit reply,
                    // onFinished below runs only when a body was received.
                    application.setRoleModules((List) null);
                }
                onFinished();
            }
        }

        @Override
        public void handleFailure(Call<RoleModuleButtonAppData> call, Throwable t) {
            CommonUtils.showShortToast(ChangeSchoolActivity.this.activity, "获取模块失败");
            // On failure the modules are cleared and the call is still counted.
            application.setRoleModules((List) null);
            onFinished();
        }
    }


    class SchoolListAdapter extends BaseRecyclerAdapter<LoginBindTeacherData> {

        public SchoolListAdapter(Context context, int layoutResId, List<LoginBindTeacherData> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final LoginBindTeacherData teacher, int position) {
            if (teacher != null) {
                TextView oneLevel_tv = (TextView) holder.getView(R.id.oneLevel_tv);
                oneLevel_tv.setText(teacher.getSchoolname());

                // The tick is shown on the row whose name equals the current school name; the ""
                // prefix turns a null current name into "null" rather than throwing.
                if (("" + teacherData.getSchoolname()).equals(teacher.getSchoolname())) {
                    holder.setVisible(R.id.choose_img, true);
                } else {
                    holder.setVisible(R.id.choose_img, false);
                }

                holder.setOnClickListener(R.id.lin_id, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // switchSchool updates teacherData before returning, so the refresh moves
                        // the tick to the new school at once; for the current school or one
                        // without roles nothing changes.
                        if (teacher != null) {
                            switchSchool(teacher);
                            // 切换学校后更新显示
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }


}
