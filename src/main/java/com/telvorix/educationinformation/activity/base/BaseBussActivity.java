/*
 * Adds a shared title bar, date bar and a loading/empty/error state area to the base activity. The
 * show flags and autoInitToast must be set before findViews runs, in practice in initLayout,
 * because findViews looks up only the enabled views and initListeners then wires the back buttons
 * of those bars. initData shows the loading state, takes moduleName and moduleId from the
 * launching intent, writes the name into the title and logs the module visit through MainApi.
 * Subclasses then switch the state area with showLoading, hideLoading and showStateView; setToast
 * configures the empty-data message beforehand.
 */
package com.telvorix.educationinformation.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ModuleParam;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.dialog.ProgressDialogUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 通用toast和titlebar页面
 */
public abstract class BaseBussActivity extends BaseActivity {

    /**
     * 是否默认显示titlebar
     */
    protected boolean showTitleBar = false;

    /**
     * 是否默认显示datebar
     */
    protected boolean showDateBar = false;

    /**
     * Must be set before findViews runs. Turning it on later leaves backButton null, and
     * initListeners would then throw.
     */
    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    /**
     * When false, the state views are never looked up and initData skips showLoading; showLoading,
     * showStateView and setToast then need views that a subclass has found itself.
     */
    public void setAutoInitToast(boolean auto) {
        autoInitToast = auto;
    }

    /**
     * 是否使用默认初始化来显示toast
     */
    protected boolean autoInitToast = true;

    /**
     * The views of the state area below are filled only by initToastViews.
     */
    protected View nullView;
    protected TextView toastText;
    protected TextView toastMainText;
    protected ImageView toastImage;
    protected CircularProgressView loadProgress;
    protected TextView toastButton;
    protected LinearLayout dataToastLayout;
    protected LinearLayout toastView;
    protected LinearLayout loadLayout;

    /**
     * 空数据时是否显示提示区域的按钮
     */
    protected boolean showToastButton = false;

    /**
     * 自定义提示文字
     */
    protected String toastMessage = null;

    /**
     * Attached to the state image, so tapping the failure or empty picture shows the spinner again
     * and calls onRetry.
     */
    protected class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onRetryClick(v);
        }
    }

    protected LinearLayout backButton;  //左返回键
    protected ImageView searchButton; //搜索
    protected ImageView button1; //右侧按钮1
    protected ImageView button2; //右侧按钮2
    protected TextView titleText; //标题
    protected TextView subtitleView; //副标题
    protected Button sureButton; //右侧按钮3
    protected RelativeLayout titleLayout;
    protected CircularProgressView titleProgress;
    protected ImageView leftImage; //偏左小图标
    protected ImageView leftImage1; //偏左小图标
    protected TextView rightButtonText;
    protected TextView leftButtonText;
    /** The same title-bar buttons under the names most screens use. */
    protected TextView rightButton;
    protected TextView leftButton;
    protected View titleLine;

    protected LinearLayout dateBackLayout;
    protected ImageView dateBackImage;
    protected TextView dateText;
    protected ImageView dateLeftBackImage;
    protected ImageView dateRightNextImage;
    protected TextView dateLeftButtonText;
    protected TextView dateButton3;
    protected ImageView dateButton1;
    protected ImageView dateButton2;

    /**
     * Subclasses set their content view here; because this runs before findViews, it is also where
     * the show flags should be set.
     */
    public void initLayout() {

    }

    public void afterInit() {
        if (showTitleBar) {

        }
    }

    /**
     * Both handlers finish first and then call transitionBack, so the slide-out animation applies
     * to this closing screen.
     */
    public void initListeners() {
        if (showTitleBar) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseBussActivity.this.finish();
                    transitionBack();
                }
            });
        }
        if (showDateBar) {
            dateBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseBussActivity.this.finish();
                    transitionBack();
                }
            });
        }
    }

    /**
     * 是否自定义空提示
     */
    protected boolean hasCustomToast = false;
    protected String customToastText = null;
    /**
     * Stays -1 until setToast gives it a resource id.
     */
    protected int toastImageRes = -1;

    /**
     * Views of a disabled bar stay null. rightButton and leftButton are the same objects as
     * rightButtonText and leftButtonText, so changing one changes the other.
     */
    public void findViews() {
        if (showTitleBar) {
            backButton = (LinearLayout) findViewById(R.id.common_title_btnBack);
            searchButton = (ImageView) findViewById(R.id.common_title_btnSearch);
            leftImage1 = (ImageView) findViewById(R.id.common_title_left_img1);
            titleText = (TextView) findViewById(R.id.common_title_tvTitle);
            subtitleView = (TextView) findViewById(R.id.common_title_tvsmallTitle);
            sureButton = (Button) findViewById(R.id.common_title_btnSure);
            titleLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
            titleProgress = (CircularProgressView) findViewById(R.id.common_title_process);
            button1 = (ImageView) findViewById(R.id.common_title_btn1);
            button2 = (ImageView) findViewById(R.id.common_title_btn2);
            leftImage = (ImageView) findViewById(R.id.common_title_left_img);
            rightButtonText = (TextView) findViewById(R.id.common_title_tv_btn);
            leftButtonText = (TextView) findViewById(R.id.common_title_left_btn);
            rightButton = rightButtonText;
            leftButton = leftButtonText;
            titleLine = findViewById(R.id.common_title_line);
        }
        
        if (showDateBar) {
            dateBackLayout = (LinearLayout) findViewById(R.id.common_title_date_btnBack);
            dateBackImage = (ImageView) findViewById(R.id.common_title_date_btnBack_img);
            dateLeftBackImage = (ImageView) findViewById(R.id.common_title_date_left_back);
            dateRightNextImage = (ImageView) findViewById(R.id.common_title_date_right_next);
            dateLeftButtonText = (TextView) findViewById(R.id.common_title_date_left_btn);
            dateText = (TextView) findViewById(R.id.common_title_date_text);
            dateButton3 = (TextView) findViewById(R.id.common_title_date_btn3);
            dateButton1 = (ImageView) findViewById(R.id.common_title_date_btn1);
            dateButton2 = (ImageView) findViewById(R.id.common_title_date_btn2);
        }
        if (autoInitToast) {
            initToastViews();
        }
    }

    public void initData() {
        if (autoInitToast) {
            // The spinner is shown before any data request starts; subclasses end it with
            // hideLoading or showStateView.
            showLoading();
        }

        Intent intent = getIntent();
        // The title is overwritten only when the extra exists and the title bar was found;
        // otherwise the layout's own title text stays.
        if (intent.getStringExtra("moduleName") != null) {
            moduleName = intent.getStringExtra("moduleName");
            if (titleText != null) {
                titleText.setText(intent.getStringExtra("moduleName"));
            }
        }
        // A missing extra gives 0, which turns off the visit log below.
        moduleId = intent.getIntExtra("moduleId", 0);

        // moduleId defaults to 0, so only positive ids are logged, and only with a logged-in
        // teacher; the response and any failure are ignored.
        if (moduleId > 0 && teacherData != null) {
            ModuleParam param = new ModuleParam();
            param.setModuleid(moduleId);
            param.setModulename(moduleName);
            param.setPlatform(17);
            param.setUserid(teacherData.getTeacherid());
            param.setUsername(teacherData.getName());
            // A new MainApi proxy is created on the current retrofit and the call runs
            // asynchronously; ModuleCallback ignores the result.
            Call<AppData> call = retrofit.create(MainApi.class).addModuleLog(param);
            call.enqueue(new ModuleCallback());
        }
    }

    /**
     * The layout must contain every one of these ids, or the lookups return null and the calls
     * below throw; the spinner is set to spin without a fixed progress.
     */
    protected void initToastViews() {
        dataToastLayout = (LinearLayout) findViewById(R.id.layouDataToast);
        loadLayout = (LinearLayout) findViewById(R.id.layoutload);
        toastImage = (ImageView) findViewById(R.id.btnDataToast);
        toastView = (LinearLayout) findViewById(R.id.btnDataToastView);
        toastMainText = (TextView) findViewById(R.id.btnDataToastMainText);
        toastText = (TextView) findViewById(R.id.btnDataToastText);
        nullView = findViewById(R.id.btnNullView);
        toastButton = (TextView) findViewById(R.id.btnDataToastButton);
        loadProgress = (CircularProgressView) findViewById(R.id.ivLoad);
        loadProgress.setIndeterminate(true);
        toastImage.setOnClickListener(new RetryClickListener());
    }

    /**
     * Subclasses override onRetry to reload; the reload should end with hideLoading or
     * showStateView, or the spinner stays visible.
     */
    protected void onRetryClick(View v) {
        showLoading();
        onRetry();
    }

    protected int moduleId;
    protected String moduleName;


    /**
     * 重新加载数据
     */
    public void onRetry() {
    }

    /**
     * Shows the container and the spinner row and hides the message panel, so an earlier error
     * text is hidden while reloading.
     */
    protected void showLoading() {
        loadProgress.setVisibility(View.VISIBLE);
        toastView.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * loadLayout is not reset here; showStateView hides it on its own when a message is shown.
     */
    protected void hideLoading() {
        loadProgress.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.GONE);
    }

    /**
     * State codes accepted by showStateView; subclasses switch on the same values.
     */
    public static final int STATE_FAILURE = 10001;
    public static final int STATE_NULL = 10002;
    public static final int STATE_ERROR = 10003;

    protected int toastType = 0;

    /**
     * 设置自定义的空数据提示
     */
    public void setToast(String message, String text, int resourceId, boolean vishide) {
        // Null or empty text changes nothing, so an earlier custom message stays. A resourceId of
        // 0 or less falls back to the default empty image.
        if (text != null && text.length() > 0) {
            hasCustomToast = true;
            toastMessage = message;
            customToastText = text;
            if (resourceId > 0) {
                toastImageRes = resourceId;
            } else {
                toastImageRes = DateUtils.getStateImageRes(0);
            }
            if (vishide) {
                // nullView is looked up only by initToastViews, so this needs autoInitToast or a
                // subclass lookup.
                nullView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For a value other than the three codes, the message stays null and the image id stays -1.
     */
    public void showStateView(int state) {
        dataToastLayout.setVisibility(View.VISIBLE);

        String tipMessage = null;
        int drawableId = -1;
        // The button is hidden on every call and shown again only for the empty state with
        // showToastButton on.
        toastButton.setVisibility(View.GONE);
        switch (state) {
            // 空布局
            case STATE_NULL:
                if (hasCustomToast) {
                    tipMessage = customToastText;
                    drawableId = toastImageRes;
                    if (toastMessage != null) {
                        // With no custom main message, the main text keeps whatever the layout or
                        // an earlier call set.
                        toastMainText.setText(toastMessage);
                    }
                } else {
                    tipMessage = "暂无内容";
                    // Image index 0 is used for the empty state and 1 for both failure and error.
                    drawableId = DateUtils.getStateImageRes(0);
                }
                if (showToastButton) {
                    toastButton.setVisibility(View.VISIBLE);
                }
                break;

            case STATE_FAILURE:
                tipMessage = "请求失败";
                drawableId = DateUtils.getStateImageRes(1);
                break;

            case STATE_ERROR:
                tipMessage = "接口响应失败";
                drawableId = DateUtils.getStateImageRes(1);
                break;

        }
        // Hiding the spinner row and showing the message panel is the reverse of what showLoading
        // set.
        loadLayout.setVisibility(View.GONE);
        toastView.setVisibility(View.VISIBLE);
        toastText.setText(tipMessage);
        toastImage.setImageResource(drawableId);
    }

    protected Intent createIntent(Class<?> activityClass) {
        // Uses the activity field, which onCreate sets to this, so it is valid only after
        // onCreate.
        return new Intent(activity, activityClass);
    }

    protected void startActivityOf(Class<?> activityClass) {
        startActivity(createIntent(activityClass));
    }

    public void replaceFragment(@IdRes int containerId, Fragment fragment) {
        replaceFragmentWithBack(containerId, fragment, false);
    }

    /**
     * With withBack true, the back key pops this transaction and restores the earlier fragment.
     * FragmentTransaction.commit throws IllegalStateException when called after the state has been
     * saved.
     */
    public void replaceFragmentWithBack(@IdRes int containerId, Fragment fragment,
                                        boolean withBack) {
        // replace Fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(containerId, fragment);
        if (withBack)
            ft.addToBackStack(null);
        ft.commit();
    }

    public void transitionForward() {
        // Meant to follow startActivity: the new screen slides in from the right while this one
        // slides out to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void transitionBack() {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The response is only checked for a body; neither success nor failure changes the screen.
     */
    private class ModuleCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) return;
            AppData data = response.body();
            if (data == null) return;
            if (data.getRtnCode() == 10000) {
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
        }
    }

    protected void setStatusBarColor(@NonNull Activity activity){
        ProgressDialogUtil.applyColor(activity);
    }

    /**
     * If applying transparency throws, ProgressDialogUtil.reset is called and the exception is not
     * rethrown.
     */
    protected void setStatusBarTransparent(@NonNull Activity activity){
        try {
            ProgressDialogUtil.applyTransparent(activity);
        }catch (Exception e){
            ProgressDialogUtil.reset();
        }
    }

}
