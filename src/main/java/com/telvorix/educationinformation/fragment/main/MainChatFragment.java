/*
 * Hosts the notification page of the main chat screen. It has a one-page ViewPager holding
 * MainMessageFragment, a contacts button, a mark-all-read button, and a banner asking the user to
 * enable system notifications. initData builds the tab and subscribes to the "MSG_SEND_REFRESH"
 * RxBus event; onDestroyView unregisters that subscription. Once the application reports it is
 * initialized, each such event makes requestTaskStatus report a task update to the server.
 * Mark-all-read clears IM counts at once and asks the server to mark group notices read; the
 * fragment's notices are cleared only when the server succeeds. After the banner is closed, it
 * stays hidden until the stored "closeDate" no longer matches today's date.
 */
package com.telvorix.educationinformation.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ContactActivity;
import com.telvorix.educationinformation.adapter.viewpager.FragmentViewPagerAdapter;
import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.view.BindPublicDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MainChatFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleButton;
    private TextView flagButton;
    /**
     * Built in setupTabs and fed by fragments and titles, whose entries must line up by position.
     */
    private ChatPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private MainMessageFragment messageFragment;
    private String tabName = "";
    private boolean hasSchool = false;
    private Observable<String> msgRefreshSubscription;
    private ImageView closeImage;
    private boolean isShowing;
    private TextView openText;
    private RelativeLayout tipLayout;
    private MainApplication app;
    private boolean isNotificationEnabled;

    public MainChatFragment() {
    }

    @SuppressLint("ValidFragment")
    public MainChatFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        tabLayout = (TabLayout) v.findViewById(R.id.sub_sms_manage_indicator);
        viewPager = (ViewPager) v.findViewById(R.id.fm_main_friend_viewpager);
        titleButton = v.findViewById(R.id.common_title_tv_btn);
        closeImage = v.findViewById(R.id.x_btn);
        tipLayout = v.findViewById(R.id.tip_rel);
        openText = v.findViewById(R.id.open_tv);
        flagButton = v.findViewById(R.id.flag_btn);
    }

    @Override
    protected void initData() {
        super.initData();
        // The stored flag defaults to false, which hides the contacts button when nothing has been
        // saved.
        hasSchool = CommonUtils.getBoolean(context, "CFG_IS_HAVE_SCHOOL", false);
        if (hasSchool) {
            titleButton.setVisibility(View.VISIBLE);
        } else {
            titleButton.setVisibility(View.GONE);
        }
        // A single title, matching the single page added in setupTabs. ChatPagerAdapter reads
        // titles by the same index as fragments.
        titles = new ArrayList<>();
        titles.add("通知");
        viewPager.addOnPageChangeListener(tabPageListener);
        // Must be created before setupTabs, which puts it into the page list.
        messageFragment = new MainMessageFragment(context,
                Integer.valueOf(R.layout.frament_message_layout));
        setupTabs();
        // Kept so the RxBus consumer can check app.initialized later.
        app = (MainApplication) getActivity().getApplication();
        // The returned Observable is kept in a field so onDestroyView can unregister it under the
        // same tag.
        msgRefreshSubscription = RxBus.get().register("MSG_SEND_REFRESH", String.class);
        msgRefreshSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object s) throws Exception {
                onMessageRefresh((String) s);
            }

            public void onMessageRefresh(String event) {
                // Events that arrive before the application is initialized are dropped, not
                // queued.
                if (app.initialized)
                    requestTaskStatus();
            }
        });

        // IM counts are cleared and refreshChatMessages runs straight away, without waiting for
        // markGroupRead's server reply. That reply later clears the message fragment's notices and
        // broadcasts a zero "rednum" count.
        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 对未读消息进行全部已读
                NIMClient.getService(MsgService.class).clearAllUnreadCount();
                // 对通知未读进行全部已读
                markGroupRead();
                // 刷新im页面
                refreshChatMessages();
                // 清除本地教师群未读条数状态
                RxBus.get().post("teacherGroupImNum", 0);

                // 清除本地班级群未读条数状态
                RxBus.get().post("classGroupImNum", 0);
            }
        });
    }

    // 是否需要弹窗绑定公共号
    public void showBindPublicDialog() {
        // The dialog appears only when two things hold: the date stored under "<usersid>_tyy" is
        // not today's date, and bindPublic is "0". For user 12 the key is "12_tyy".
        if (!CommonUtils.getString(context, loginTeacher.getUsersid() + "_tyy", "").equals(DateUtils2.getTodayDate()) &&
                "0".equals(loginTeacher.getBindPublic())) {
            BindPublicDialog dialog = new BindPublicDialog(context);
            dialog.setOnConfirmListener(new BindPublicDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Only confirming stores today's date, and that suppresses the dialog for the
                    // rest of the day.
                    CommonUtils.putString(context, loginTeacher.getUsersid() + "_tyy", DateUtils2.getTodayDate());

                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the group, user and teacher ids. The result is handled in MarkReadCallback.
     */
    private void markGroupRead() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", loginTeacher.getGroupid());
        params.put("userId", loginTeacher.getUsersid());
        params.put("teacherId", loginTeacher.getTeacherid());
        retrofit.create(MainApi.class).readMessages(params).enqueue(new MarkReadCallback());
    }

    // 刷新通知提示是否显示
    public void refreshTipVisibility() {
        // When notifications are off, the banner is shown only if it was not closed today. This
        // branch never hides it, so a banner that is already visible stays visible. When
        // notifications are on, it is always hidden.
        isNotificationEnabled = CommonUtils.areNotificationsEnabled(context);
        if (!isNotificationEnabled) {
            if (!CommonUtils.getString(context, "closeDate", "").equals(DateUtils2.getTodayDate())) {
                tipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    // 刷新聊天消息
    public void refreshChatMessages() {
        // Does nothing until initData has created the message fragment.
        if (messageFragment != null) {
            messageFragment.loadUnreadCounts();
        }
    }

    public void setupTabs() {
        fragments = new ArrayList<>();
        fragments.add(messageFragment);
        // Uses the child fragment manager because the pages live inside this fragment.
        pagerAdapter = new ChatPagerAdapter(fragments,
                context, getChildFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab for each adapter page. getTabAt(0) is non-null only
        // because the adapter always has at least one page.
        tabLayout.setupWithViewPager(viewPager);
        View customNumberView = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView numberText = (TextView) customNumberView.findViewById(R.id.chat_tv);
        numberText.setText("通知");
        // The inflated item_tab view replaces the default label of the first tab.
        tabLayout.getTabAt(0).setCustomView(customNumberView);

        View customTewView = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView chatText = (TextView) customTewView.findViewById(R.id.chat_tv);
        chatText.setText("聊天");
    }

    // 聊天消息刷新
    public void refreshMessageFragment() {
        if (messageFragment != null) {
            messageFragment.refreshRecentContacts();
        }
    }

    /**
     * ViewPager切换监听
     */
    private TabLayout.TabLayoutOnPageChangeListener tabPageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            switch (position) {
                case 1:
                    tabLayout.getTabAt(position - 1).getCustomView().findViewById(R.id.chat_tv)
                            .setSelected(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initListener() {
        super.initListener();
        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ContactActivity.class);
                startActivity(intent);
            }
        });
        // Storing today's date makes onResume and refreshTipVisibility keep the banner hidden
        // until the date changes.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
                CommonUtils.putString(context, "closeDate", DateUtils2.getTodayDate());
            }
        });
        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings();
            }
        });
    }

    private class ChatPagerAdapter extends FragmentViewPagerAdapter {
        /**
         * Indexed in parallel with the adapter's fragment list, so it needs one title for each
         * page.
         */
        private List<String> titles;

        public ChatPagerAdapter(List<Fragment> list, Context context, FragmentManager manager,
                                List<String> titles) {
            super(list, context, manager);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call replaces the fragment's arguments with a bundle whose "arg" holds the
            // title at the same position.
            Fragment fragment = list.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("arg", titles.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
        // Uses the same tag and Observable that initData registered, so the bus stops delivering
        // refresh events to this fragment.
        RxBus.get().unregister("MSG_SEND_REFRESH", msgRefreshSubscription);
    }

    @Override
    public void onRetry() {
        super.onRetry();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with onPageEnd in onPause. That pairing lets the analytics
        // library time each visit to this screen.
        MobclickAgent.onPageStart("MainScreen");
        // Repeats refreshTipVisibility's check on every resume. The user may have changed the
        // notification permission in the settings screen opened from the banner.
        isNotificationEnabled = CommonUtils.areNotificationsEnabled(context);
        if (!isNotificationEnabled) {
            if (!CommonUtils.getString(context, "closeDate", "").equals(DateUtils2.getTodayDate())) {
                tipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    //任务状态更新
    public void requestTaskStatus() {
        // Reports the task identified by taskType 110 for this school and user. The reply is
        // handled in TaskStatusCallback.
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolId", loginTeacher.getSchoolid());
        map.put("userId", loginTeacher.getUsersid());
        map.put("taskType", 110);
        retrofit.create(ActivityApi.class).updateTheTask(map).enqueue(new TaskStatusCallback());
    }

    private class TaskStatusCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

        }
    }

    /**
     * On API 26 and above, the app's notification settings page is addressed by EXTRA_APP_PACKAGE.
     * On API 21 to 25 the same action is sent with the "app_package" and "app_uid" extras, which
     * those settings screens read. Older versions fall back to the general app-details page.
     * FLAG_ACTIVITY_NEW_TASK starts the settings screen as a separate task.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private class MarkReadCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    // On success, the message fragment's school notices are cleared and a zero
                    // "rednum" count is broadcast. Any other code, or a failed call, shows a short
                    // failure toast instead.
                    if (data.getRtnCode() == 10000) {
                        if (messageFragment != null)
                            messageFragment.clearSchoolNotice();
                        RxBus.get().post("rednum", 0);
                    } else {
                        CommonUtils.showShortToast(context, "请求失败");
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "请求失败");
        }
    }

}
