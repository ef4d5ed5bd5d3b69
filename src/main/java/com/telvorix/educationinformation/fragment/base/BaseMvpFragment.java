/*
 * Base for MVP fragments. onCreateView inflates getLayoutId into the container, stores the
 * activity as context, reads the logged-in teacher and runs initView. initData and initListener
 * follow in onActivityCreated, after the views exist. Like BaseFragment, it carries a status
 * overlay that bindViews binds and the FragmentView methods drive. The empty state can also show a
 * main text and a button. Page start and end go to Umeng analytics, and the teacher is re-read on
 * each resume.
 */
package com.telvorix.educationinformation.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.basemvp.MvpFragment;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Retrofit;

public abstract class BaseMvpFragment<V extends FragmentView, P extends BaseFragmentPresenter<V>> extends MvpFragment<V, P> implements FragmentView {
    protected Context context;

    protected LoginTeacherData loginTeacher;
    protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();

    protected LinearLayout dataToastLayout;
    protected LinearLayout loadLayout;
    protected ImageView dataToastImage;
    protected View nullView;
    protected LinearLayout dataToastView;
    protected TextView dataToastMainText;
    protected TextView dataToastText;
    protected TextView dataToastButton;

    protected boolean hasButton = false;
    protected String mainText = null;
    protected boolean hasMainText = false;
    protected String message = null;
    protected int messageImageRes = -1;
    protected String buttonText = null;

    protected CircularProgressView loadProgress;

    /**
     * Set in onCreateView; findViewById2 searches inside it.
     */
    private View rootView;

    /**
     * This needs an attached activity, because getActivity() is dereferenced directly.
     */
    public MainApplication getMainApplication() {
        return (MainApplication) getActivity().getApplication();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is the activity, so it is null whenever the fragment is not attached.
        context = getActivity();

        // The container is passed so its layout params apply. attachToRoot is false because the
        // fragment manager adds the view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        if (context != null) {
            loginTeacher = ((MainApplication) context.getApplicationContext()).getLoginTeacher();
        }
        initView(rootView);
        return rootView;
    }

    /**
     * The generic return type spares callers a cast. It is valid only after onCreateView has set
     * rootView.
     */
    public <T extends View> T findViewById2(@IdRes int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run after the activity is created, so they can rely on views from initView and on
        // getActivity().
        initData();
        initListener();
    }

    protected abstract void initView(View view);

    public abstract int getLayoutId();

    protected abstract void initData();

    protected void initListener() {

    }

    protected void openActivity(Class<?> pClass) {
        Intent intent = new Intent(context, pClass);
        startActivity(intent);
    }

    protected void finishActivity() {
        getActivity().finish();
    }

    /**
     * The layout must contain every one of these ids. initView must call this before any status
     * method runs.
     */
    protected void bindViews(View view) {
        dataToastLayout = view.findViewById(R.id.layouDataToast);
        loadLayout = view.findViewById(R.id.layoutload);
        dataToastImage = view.findViewById(R.id.btnDataToast);
        dataToastView = view.findViewById(R.id.btnDataToastView);
        dataToastMainText = view.findViewById(R.id.btnDataToastMainText);
        dataToastText = view.findViewById(R.id.btnDataToastText);
        nullView = view.findViewById(R.id.btnNullView);

        dataToastButton = view.findViewById(R.id.btnDataToastButton);

        loadProgress = view.findViewById(R.id.ivLoad);
        // Indeterminate mode makes the spinner animate without a progress value.
        loadProgress.setIndeterminate(true);

        dataToastImage.setOnClickListener(retryListener);
    }

    protected View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showLoading();
            onRetry();
        }
    };

    @Override
    public void showLoading() {
        loadProgress.setVisibility(View.VISIBLE);
        dataToastView.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadProgress.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.GONE);
    }

    /**
     * Ignored when message is null or empty, and an imageRes of 0 or below falls back to
     * getStateImageRes(0). The stored values show on the next showErrorState(10002).
     */
    public void setEmptyInfo(String mainText, String message, int imageRes, boolean hideNullView) {
        if (message != null && message.length() > 0) {
            this.hasMainText = true;
            this.mainText = mainText;
            this.message = message;
            if (imageRes > 0) {
                this.messageImageRes = imageRes;
            } else {
                this.messageImageRes = DateUtils.getStateImageRes(0);
            }
            if (hideNullView) {
                nullView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener is attached at once, so bindViews must have run first. The text and the
     * button's visibility apply only on the next showErrorState(10002).
     */
    public void setButton(String btnText, View.OnClickListener listener) {
        this.hasButton = true;
        this.buttonText = btnText;
        dataToastButton.setOnClickListener(listener);
    }

    @Override
    public void showErrorState(int state) {
        dataToastLayout.setVisibility(View.VISIBLE);
        String msg = null;
        int imageRes = -1;
        dataToastButton.setVisibility(View.GONE);

        // The main text is hidden on every call, so it shows only for state 10002 with a non-empty
        // mainText.
        dataToastMainText.setVisibility(View.GONE);
        switch (state) {
            case 10001:
                msg = "请求失败";
                imageRes = DateUtils.getStateImageRes(1);
                break;
            case 10002:
                if (hasMainText) {
                    msg = message;
                    imageRes = messageImageRes;

                    if (!StringUtil.isEmpty(mainText)) {
                        dataToastMainText.setText(mainText);
                        dataToastMainText.setVisibility(View.VISIBLE);
                    }
                } else {
                    msg = "暂无内容";
                    imageRes = DateUtils.getStateImageRes(0);
                }
                if (hasButton) {
                    // An empty buttonText keeps the button's current text.
                    if (!StringUtil.isEmpty(buttonText)) {
                        dataToastButton.setText(buttonText);
                    }
                    dataToastButton.setVisibility(View.VISIBLE);
                }
                break;
            case 10003:
                msg = "接口响应失败";
                imageRes = DateUtils.getStateImageRes(1);
                break;
            default:
                break;
        }
        loadLayout.setVisibility(View.GONE);
        dataToastView.setVisibility(View.VISIBLE);
        dataToastText.setText(msg);
        // Codes other than the three above leave msg null and imageRes -1.
        dataToastImage.setImageResource(imageRes);
    }

    public void onRetry() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // The teacher is re-read on resume so a login change is picked up; context is null until
        // onCreateView has run.
        if (context != null) {
            loginTeacher = ((MainApplication) context.getApplicationContext()).getLoginTeacher();
        }
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
