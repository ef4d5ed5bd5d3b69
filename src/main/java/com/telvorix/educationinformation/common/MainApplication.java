/*
 * An Application subclass whose onCreate stores itself, the application context, a Handler and the
 * main thread id in static fields, then prepares Session and saves a default notification config
 * through it. Login data lives in public statics, while the role modules, bound teachers, binding
 * state and other lists live on the single instance behind getInstance. Screens register
 * themselves with addActivity and leave with removeActivity, and that list is what findActivity
 * searches and finishAllActivities closes. Every static getter returns null or zero until onCreate
 * has run.
 */
package com.telvorix.educationinformation.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.telvorix.educationinformation.bean.LoginBindTeacherData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.bean.data.AdvertBean;
import com.telvorix.educationinformation.component.cache.Session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录教师、角色权限等全局数据，以及打开的界面列表。
 */
public class MainApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null if it is called before the application is
     * created.
     */
    private static MainApplication instance;
    private static Context context;
    private static Handler mainHandler;
    /**
     * The kernel thread id of the thread that ran onCreate, which is the main thread.
     */
    private static int mainThreadId;

    /** 当前登录的教师 */
    public static LoginTeacherData loginTeacher;
    /** 静态资源（H5 页面）根地址，登录后由服务器下发 */
    public static String staticBasePath;
    /** 服务器根地址（H5 模块页） */
    public static String baseUrl = AppConfig.BASE_URL;
    /** 微信支付 AppId */
    public static String teacherToken;
    /** 手表等外设的附加信息（最后扫描的设备地址） */
    public static String extraInfo = "";
    /** 即时通讯开关，登录后由服务器下发 */
    public static int imSwitch;
    /** 当前登录教师所在群组 */
    public static int groupId;
    /** 当前播放的视频序号 */
    public static int playIndex;

    /**
     * Screens appear in the order they registered; findActivity walks them in that order and
     * returns the first match.
     */
    private final List<Activity> activityList = new ArrayList<Activity>();
    private List<RoleModuleButtonBean> roleModules;
    private List<LoginBindTeacherData> bindTeachers;
    private List<?> cachedList;
    private int wxBinding;
    private String wxNickName;
    private Serializable updateData;
    private AdvertBean advert;
    /** 聊天界面是否已初始化（从通讯录进入会话时设置） */
    public boolean initialized;
    /** 群聊中是否允许发起私聊（进入班级群会话时设置） */
    public boolean personalChat;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // The no-argument Handler binds to the looper of the current thread, and onCreate runs on
        // the main thread, so posts through it run there.
        mainHandler = new Handler();
        mainThreadId = Process.myTid();
        // Session is set up with this application before the next line stores a config through it.
        Session.init(this);
        // 状态栏提醒的默认配置：未保存过配置时，MainActivity 以此为底
        Session.setNotificationConfig(new com.netease.nimlib.sdk.StatusBarNotificationConfig());
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public LoginTeacherData getLoginTeacher() {
        return loginTeacher;
    }

    public void setLoginTeacher(LoginTeacherData teacher) {
        loginTeacher = teacher;
    }

    public void addActivity(Activity activity) {
        // The contains check keeps each screen at most once, so the single remove in
        // removeActivity fully unregisters it.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * The open screen of the given class name, or null.
     */
    public Activity findActivity(String className) {
        for (Activity activity : activityList) {
            // Either the full or the simple class name matches, so "MainActivity" and its fully
            // qualified name find the same screen.
            if (activity.getClass().getName().equals(className) || activity.getClass().getSimpleName().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivities() {
        // The loop walks a copy, so a screen that unregisters itself while finishing cannot change
        // the list under the iteration.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            // Screens already finishing are skipped so that finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared after the loop, so it is empty even for screens that never called
        // removeActivity.
        activityList.clear();
    }

    public List<RoleModuleButtonBean> getRoleModules() {
        return roleModules;
    }

    public void setRoleModules(List<RoleModuleButtonBean> roleModules) {
        this.roleModules = roleModules;
    }

    public List<LoginBindTeacherData> getBindTeachers() {
        return bindTeachers;
    }

    public void setBindTeachers(List<LoginBindTeacherData> bindTeachers) {
        this.bindTeachers = bindTeachers;
    }

    public List<?> getCachedList() {
        return cachedList;
    }

    public void setCachedList(List<?> cachedList) {
        this.cachedList = cachedList;
    }

    /** 1 表示已绑定微信 */
    public int getWeixinBindState() {
        return wxBinding;
    }

    public void setWxBinding(int wxBinding) {
        this.wxBinding = wxBinding;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public Serializable getUpdateData() {
        return updateData;
    }

    public void setUpdateData(Serializable updateData) {
        this.updateData = updateData;
    }

    /** 启动时展示的广告 */
    public void setAdvert(AdvertBean advert) {
        this.advert = advert;
    }
}
