/*
 * Base fragment that inflates the layout id given to its constructor. It then reads the logged-in
 * teacher, school id and role id, and calls the initView, initData and initListener hooks in that
 * order. Subclasses that call bindViews get a status overlay. showLoading, hideLoading,
 * showErrorState and showMessage switch the overlay's spinner, image and texts, and tapping the
 * image shows loading again and calls onRetry. The host activity must implement FragmentCallBack.
 * Page start and end are reported to Umeng analytics on resume and pause.
 */
package com.telvorix.educationinformation.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Retrofit;

public class BaseFragment extends Fragment {
    protected Context context;
    /**
     * Both ids stay -1 until loadLoginInfo reads them, and schoolId stays -1 while no teacher is
     * logged in.
     */
    protected int roleId = -1;
    protected int schoolId = -1;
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

    /**
     * Only showErrorState reads this, for state 10002, and nothing in this class sets it to true.
     */
    protected boolean buttonVisible = false;
    protected String mainText = null;
    /**
     * setEmptyInfo sets this; mainText, message and messageImageRes are used only while it is
     * true.
     */
    protected boolean hasMainText = false;
    protected String message = null;
    protected int messageImageRes = -1;

    protected CircularProgressView loadProgress;

    /**
     * -1 means onCreateView inflates nothing and runs no hooks, which is the case with the
     * no-argument constructor.
     */
    protected Integer layoutId = -1;

    /**
     * The context kept here is the one loadLoginInfo uses to read the stored role id.
     */
    public BaseFragment(Context context,Integer layoutId) {
        super();
        this.context = context;
        this.layoutId = layoutId;
    }

    public BaseFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        if (layoutId != -1) {
            // A null parent means the layout root's layout_ attributes are not applied by the
            // inflater.
            view = inflater.inflate(layoutId, null);
            // Login info is loaded before the hooks so that initView, initData and initListener
            // already see schoolId and roleId.
            loadLoginInfo();
            initView(view);
            initData();
            initListener();
        }
        return view;
    }

    /**
     * Lets the fragment pass values of any number and type back to its host activity.
     */
    public interface FragmentCallBack {
        void onCallback(Object... params);
    }

    protected FragmentCallBack callback;

    @Override
    public void onAttach(Activity activity) {
        try {
            // If the activity does not implement FragmentCallBack, attaching fails with a
            // ClassCastException that names the activity.
            callback = (FragmentCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCallBack");
        }
        super.onAttach(activity);
    }

    protected void initView(View view) {
    }

    protected void initData() {

    }

    protected void initListener() {

    }

    /**
     * The teacher comes from MainApplication only while an activity is attached. schoolId changes
     * only when a teacher is found, so otherwise it keeps its previous value. roleId is read from
     * the stored setting on every call, defaulting to -1.
     */
    public void loadLoginInfo() {
        if (getActivity() != null && getActivity().getApplication() != null) {
            loginTeacher = ((MainApplication) getActivity().getApplication()).getLoginTeacher();
            if (loginTeacher != null) {
                schoolId = loginTeacher.getSchoolid();
            }
        }
        roleId = CommonUtils.getInt(context, "CFG_LOGINROLEID",
                -1);
    }

    /**
     * The layout must contain all of these ids. This must run before any show or hide method, or
     * those methods find null fields.
     */
    protected void bindViews(View view) {
        dataToastLayout = view
                .findViewById(R.id.layouDataToast);
        loadLayout = view.findViewById(R.id.layoutload);
        dataToastImage = view
                .findViewById(R.id.btnDataToast);
        dataToastView = view
                .findViewById(R.id.btnDataToastView);
        dataToastMainText = view
                .findViewById(R.id.btnDataToastMainText);
        dataToastText = view
                .findViewById(R.id.btnDataToastText);
        nullView = view.findViewById(R.id.btnNullView);

        dataToastButton = view.findViewById(R.id.btnDataToastButton);

        loadProgress = view
                .findViewById(R.id.ivLoad);
        loadProgress.setIndeterminate(true);

        // Tapping the status image acts as a retry.
        dataToastImage.setOnClickListener(retryListener);
    }

    protected View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The spinner is shown before onRetry so that a subclass reload starts from the
            // loading state.
            showLoading();
            onRetry();
        }
    };

    /**
     * This hides the message block and shows the overlay with its spinner.
     */
    public void showLoading() {
        loadProgress.setVisibility(View.VISIBLE);
        dataToastView.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadProgress.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.GONE);
    }

    /**
     * The call is ignored when message is null or empty. An imageRes of 0 or below falls back to
     * getStateImageRes(0). For example, setEmptyInfo("T", "None", 0, true) stores that fallback
     * image and hides nullView at once. The texts appear only on the next showErrorState(10002).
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
     * Only codes 10001, 10002 and 10003 set a text and an image. Any other code leaves msg null
     * and imageRes -1.
     */
    public void showErrorState(int state) {
        dataToastLayout.setVisibility(View.VISIBLE);
        String msg = null;
        int imageRes = -1;
        // The button is hidden first, so only state 10002 with buttonVisible can show it.
        dataToastButton.setVisibility(View.GONE);

        switch (state) {
            case 10001:
                msg = "请求失败";
                imageRes = DateUtils.getStateImageRes(1);
                break;
            case 10002:
                if (hasMainText) {
                    msg = message;
                    imageRes = messageImageRes;
                    // Only the main text is set here, not its visibility, so the view keeps the
                    // visibility the layout gave it.
                    if (mainText != null) {
                        dataToastMainText.setText(mainText);
                    }
                } else {
                    msg = "暂无内容";
                    imageRes = DateUtils.getStateImageRes(0);
                }

                if (buttonVisible) {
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
        // Every state ends here, hiding the spinner area and showing the message block.
        loadLayout.setVisibility(View.GONE);
        dataToastView.setVisibility(View.VISIBLE);
        dataToastText.setText(msg);
        dataToastImage.setImageResource(imageRes);
    }

    /**
     * Unlike showErrorState, this leaves dataToastView's visibility as it is and always uses the
     * btn_no_data image.
     */
    public void showMessage(String msg) {
        dataToastLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
        dataToastImage.setVisibility(View.VISIBLE);
        dataToastText.setText(msg);
        // The image is set only while the fragment is added to an activity.
        if (isAdded())
            dataToastImage.setImageResource(R.drawable.btn_no_data);
    }

    /**
     * Empty hook that the retry tap calls after showLoading; subclasses reload here.
     */
    public void onRetry() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Login info is re-read on each resume, so a changed teacher or role is picked up.
        loadLoginInfo();
        // The runtime class name is the page key, so each subclass is tracked on its own. It is
        // paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
