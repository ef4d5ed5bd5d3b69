/*
 * Base activity that records the application, the logged-in teacher and the login context, then
 * runs subclass setup in a fixed order: initLayout, findViews, afterInit, initListeners, initData.
 * On every screen except the login and school-choice screens, loginRoleId is read through
 * CommonUtils and schoolId is copied from the teacher; both are read again on each onResume. The
 * activity is registered with the application and with the stack manager on creation, and
 * onDestroy passes it to the stack manager's finish. Touch events go to a lazily created
 * TouchInterceptor first, and only RESULT_OK activity results reach onActivityResultData.
 */
package com.telvorix.educationinformation.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.component.touch.TouchInterceptor;
import com.telvorix.educationinformation.util.ActivityStackManager;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;

/**
 * 基本activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected MainApplication application;

    protected Activity activity;

    protected boolean statusFlag;

    protected LoginTeacherData teacherData;

    /**
     * 登录角色Id;
     */
    protected int loginRoleId = -1;

    /**
     * 学校Id
     */
    protected int schoolId = -1;
    /**
     * Keeps the bundle given to onCreate so the argument-less setup hooks can reach restored
     * state; Android passes null on a first launch.
     */
    protected Bundle savedState;

    /**
     * Each activity instance builds its own Retrofit when the field is initialised;
     * refreshRetrofit swaps in a fresh one.
     */
    protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();

    protected ActivityStackManager activityRegistry = ActivityStackManager.getInstance();

    /**
     * Each activity instance creates its own pool of three worker threads for subclasses to submit
     * work to.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // The cast needs the manifest's application class to be MainApplication, otherwise
        // onCreate throws ClassCastException.
        application = (MainApplication) getApplication();
        application.addActivity(this);
        activity = this;
        teacherData = application.getLoginTeacher();
        String activityName = this.getClass().getName();
        // Screens are matched by full class name as a string, so renaming or moving either class
        // changes this branch; on those two screens loginRoleId and schoolId stay at -1.
        if (!activityName.equals("com.telvorix.educationinformation.activity.main.LoginActivity") && !activityName.equals("com.telvorix.educationinformation.activity.main.ChooseSchoolActivity")) {
            loginRoleId = CommonUtils.getInt(activity, "CFG_LOGINROLEID", -1);
            if (teacherData != null) {
                schoolId = teacherData.getSchoolid();
            }
        }

        // The setup hooks run after the push, in this order: findViews needs the content view set
        // by initLayout, and listeners and data loading need the views found.
        activityRegistry.push(this);
        initLayout();
        findViews();
        afterInit();
        initListeners();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityRegistry.finish(this);
    }

    public void afterInit() {

    }
    
    protected TouchInterceptor touchInterceptor;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When a subclass returns false, events go straight to the normal dispatch and no
        // interceptor is ever created.
        if (!shouldInterceptTouch()) {
            return super.dispatchTouchEvent(ev);
        }
        if (touchInterceptor == null) {
            touchInterceptor = new TouchInterceptor(getWindow());
        }
        // Because of the short-circuit, an event the interceptor consumes never reaches
        // super.dispatchTouchEvent.
        return (touchInterceptor.interceptTouchEvent(ev) || super.dispatchTouchEvent(ev));
    }

    /**
     * Subclasses override this to return false on screens where the interceptor must not see
     * touches.
     */
    protected boolean shouldInterceptTouch() {
        return true;
    }

    /**
     * 初始化界面的呈现
     */
    public abstract void initLayout();

    /**
     * 初始化界面中组件事件
     */
    public abstract void initListeners();

    /**
     * 查找并初始界面中的组件
     */
    public abstract void findViews();

    /**
     * 初始化界面的数据
     */
    public abstract void initData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other result codes are dropped here; extras become null when no Intent came
        // back.
        if (resultCode == RESULT_OK) {
            onActivityResultData(requestCode, data, data != null ? data.getExtras() : null);
        }
    }

    protected void onActivityResultData(int requestCode, Intent data, Bundle extras) {

    }

    /**
     * 隐藏键盘
     */
    public void hideInputMethod(Context context) {
        // A non-Activity context throws ClassCastException at the cast; the null check only covers
        // a null context.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    public void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the catch absorbs the resulting
            // exception, so the call does nothing.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume picks up a login or role change made on another screen.
        refreshLoginInfo();
    }

    /**
     * 刷新登陆状态
     */
    public void refreshLoginInfo() {

        // Same rules as onCreate; if the teacher is now null, schoolId keeps its previous value
        // instead of going back to -1.
        teacherData = application.getLoginTeacher();// 教师类
        String activityName = this.getClass().getName();
        if (!activityName.equals("com.telvorix.educationinformation.activity.main.LoginActivity") && !activityName.equals("com.telvorix.educationinformation.activity.main.ChooseSchoolActivity")) {
            loginRoleId = CommonUtils.getInt(activity, "CFG_LOGINROLEID", -1);
            if (teacherData != null) {
                schoolId = teacherData.getSchoolid();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void refreshRetrofit(){
        retrofit = RetrofitFactory.createDefaultRetrofit();
    }


}
