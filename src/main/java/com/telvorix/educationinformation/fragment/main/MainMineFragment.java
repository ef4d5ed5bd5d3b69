/*
 * Shows the logged-in teacher's "mine" tab. It has a header with avatar, name and a role/school
 * line, a row of counters, a four-column grid of module shortcuts, and rows that open settings,
 * help and service screens. The ModulePresenter supplies the grid buttons, and profile data
 * reaches the screen through the MineView methods showTeacherInfo and updateLoginData. The
 * counters come from a separate getMyIndex request made on each resume and after each login
 * update. Views are bound in initView; initData then builds the adapter and bus subscriptions, and
 * initListener attaches clicks to those objects, so that order is required.
 */
package com.telvorix.educationinformation.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.tools.ScreenUtils;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.RedFlowerListActivity;
import com.telvorix.educationinformation.activity.main.ChangeSchoolActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.main.InvitationAddActivity;
import com.telvorix.educationinformation.activity.main.MainCollegeActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.mine.ConfigActivity;
import com.telvorix.educationinformation.activity.mine.FlowersDetailActivity;
import com.telvorix.educationinformation.activity.mine.HelpAndFeedbackActivity;
import com.telvorix.educationinformation.activity.mine.HelpKefuActivity;
import com.telvorix.educationinformation.activity.mine.MyHeathActivity;
import com.telvorix.educationinformation.activity.mine.MyProfitActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.activity.mine.MyselfInfoActivity;
import com.telvorix.educationinformation.activity.mine.WechatServiceActivity;
import com.telvorix.educationinformation.activity.officework.ApprovalActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceActivity;
import com.telvorix.educationinformation.activity.officework.ChildMallActivity;
import com.telvorix.educationinformation.activity.park.SmsNoticeActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.LoginBindTeacherData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.RoleModuleButtonData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.xrecycleview.GridSpaceItemDecoration;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseMvpFragment;
import com.telvorix.educationinformation.presenter.ModulePresenter;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.MineView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的
 *
 */
public class MainMineFragment extends BaseMvpFragment implements MineView {

    private RelativeLayout layoutInfo;// 用户信息 可点击
    private CircleImageView ivHead;// 用户头像
    private TextView tvName;// 用户名
    private TextView tvSchool;// 用户所在学校
    private RelativeLayout layoutSwitchSchool;
    private RelativeLayout layoutAdd;
    private RecyclerView rvIcons;//个人对应权限
    private RoleModuleAdapter iconAdapter;
    private RelativeLayout layoutInvitation;
    private RelativeLayout layoutHelp;
    private RelativeLayout layoutKefu;
    private RelativeLayout layoutConfig;
    /**
     * Roles of the last teacher passed to showTeacherInfo; null until that method runs.
     */
    private List<Role> roles;
    /**
     * The same list instance is handed to iconAdapter, so a click position indexes both the grid
     * and this list.
     */
    private List<RoleModuleButtonData> moduleButtons;
    private TextView tvPersonalInfo;//个人资料
    /**
     * Read from the CFG_IS_HAVE_SCHOOL flag in initData; it decides whether the school-only views
     * are shown.
     */
    private boolean hasSchool = false;//判断是否有学校
    private LinearLayout layoutFlower;//我的鲜花
    private LinearLayout layoutBind;
    private LinearLayout layoutCoupon;// 我的优惠券
    private LinearLayout layoutFlowerRank;//鲜花排行
    private LinearLayout layoutTop;
    private TextView tvFlowerCount;//鲜花
    private TextView tvBindCount;
    private TextView tvFlowerRank;// 鲜花排行
    private TextView tvCouponCount;// 我的优惠券

    /**
     * Kept so onDestroyView can unregister the exact observable that register returned.
     */
    private Observable<String> headPhotoSubscription;//图片更改消息
    private Observable<String> nickNameSubscription;//昵称更改消息

    /**
     * Assigned in initData from getMainApplication().
     */
    protected MainApplication app;
    /**
     * Bound-teacher list that openSchoolSwitch hands to the school picker.
     */
    private List<LoginBindTeacherData> schoolList;

    /**
     * Delegates to newPresenter, so the presenter is a ModulePresenter; the casts in initData and
     * onActivityResult depend on that.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The arguments bundle is empty; state comes from CommonUtils and the application object
     * rather than arguments.
     */
    public static MainMineFragment newInstance() {
        Bundle args = new Bundle();
        MainMineFragment fragment = new MainMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_main_mine;
    }

    /**
     * Each call returns a new ModulePresenter built on the fragment's context.
     */
    public ModulePresenter newPresenter() {
        return new ModulePresenter(context);
    }

    /**
     * Only looks views up. initData and initListener dereference these fields, so they must run
     * after it.
     */
    @Override
    protected void initView(View rootView) {
        // 用户信息
        layoutInfo = (RelativeLayout) rootView.findViewById(R.id.fm_main_mine_info);
        ivHead = (CircleImageView) rootView.findViewById(R.id.fm_main_mine_head);
        tvName = (TextView) rootView.findViewById(R.id.fm_main_mine_name);
        layoutSwitchSchool = (RelativeLayout) rootView.findViewById(R.id.fm_main_mine_switch_school);//切换学校
        layoutAdd = (RelativeLayout) rootView.findViewById(R.id.fm_main_mine_add);//加好友
        layoutInvitation = (RelativeLayout) rootView.findViewById(R.id.fm_main_mine_invitation);
        layoutKefu = (RelativeLayout) rootView.findViewById(R.id.fm_main_mine_kefu);
        layoutHelp = (RelativeLayout) rootView.findViewById(R.id.fm_main_mine_help);
        layoutConfig = (RelativeLayout) rootView.findViewById(R.id.fm_main_mine_config);
        rvIcons = (RecyclerView) rootView.findViewById(R.id.main_rv_icon);

        // This TextView holds both the role name and the school; see showTeacherInfo for the
        // format.
        tvSchool = (TextView) rootView.findViewById(R.id.zw_tv);
        tvPersonalInfo = (TextView) rootView.findViewById(R.id.grzl_tv);

        // Four counters that AppDataCallback fills from indexes 0, 1, 2 and 4 of the response
        // list.
        tvFlowerCount = (TextView) rootView.findViewById(R.id.xhh_tv);
        tvBindCount = (TextView) rootView.findViewById(R.id.bd_tv);
        tvFlowerRank = (TextView) rootView.findViewById(R.id.xhh_ph_tv);
        tvCouponCount = (TextView) rootView.findViewById(R.id.yhq_tv);

        // Clickable containers of those counters; each is routed through clickListener by its id.
        layoutFlower = (LinearLayout) rootView.findViewById(R.id.xhh_ll);
        layoutBind = (LinearLayout) rootView.findViewById(R.id.bd_ll);
        layoutFlowerRank = (LinearLayout) rootView.findViewById(R.id.xhh_ph_ll);
        layoutCoupon = (LinearLayout) rootView.findViewById(R.id.yhq_ll);

        // Parent row whose weight sum initData lowers when the school-only rank cell is hidden.
        layoutTop = (LinearLayout) rootView.findViewById(R.id.ll_top);

    }

    @Override
    protected void initData() {
        // Without a school, the rank cell, school subtitle, switch-school row and add-friend row
        // are hidden, and the top row's weight sum is set to 3 for the remaining cells; the else
        // branch only restores visibility.
        hasSchool = CommonUtils.getBoolean(getContext(), "CFG_IS_HAVE_SCHOOL", false);
        if (!hasSchool) {
            layoutTop.setWeightSum(3);
            layoutFlowerRank.setVisibility(View.GONE);
            tvSchool.setVisibility(View.GONE);
            layoutSwitchSchool.setVisibility(View.GONE);
            layoutAdd.setVisibility(View.GONE);
        } else {
            layoutFlowerRank.setVisibility(View.VISIBLE);
            tvSchool.setVisibility(View.VISIBLE);
            layoutSwitchSchool.setVisibility(View.VISIBLE);
            layoutAdd.setVisibility(View.VISIBLE);
        }

        app = getMainApplication();

        // Four columns, matching the span count given to the spacing decoration below; both gaps
        // are 1 dp converted to pixels.
        rvIcons.setLayoutManager(new GridLayoutManager(context, 4));
        // The presenter builds the list once here; the adapter and the item click handler in
        // initListener both read this same list.
        moduleButtons = ((ModulePresenter) getPresenter()).buildMenuButtons();
        iconAdapter = new RoleModuleAdapter(context, R.layout.main_gridview_item, moduleButtons);
        rvIcons.setAdapter(iconAdapter);
        rvIcons.addItemDecoration(new GridSpaceItemDecoration(4, ScreenUtils.dip2px(context, 1), ScreenUtils.dip2px(context, 1), true));

        ((ModulePresenter) getPresenter()).refresh();//刷新个人信息

        //头像的修改
        headPhotoSubscription = RxBus.get().register("MY_HEAD_PHOTO_REFRESH", String.class);
        // Each event reloads the avatar from loginTeacher's photo path, not from the posted
        // string, so the teacher object must already hold the new path when MY_HEAD_PHOTO_REFRESH
        // is posted.
        headPhotoSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                refreshHeadPhoto((String) o);
            }

            public void refreshHeadPhoto(String msg) {
                GlideImageLoader.loadCenterCropImage(context, ivHead, loginTeacher.getPhotopath(), R.drawable.img_my_head_default,R.drawable.img_my_head_default);
            }
        });

        nickNameSubscription = RxBus.get().register("MY_NICK_NAME_REFRESH", String.class);
        // Same pattern for the nickname: the text is read from loginTeacher when
        // MY_NICK_NAME_REFRESH arrives.
        nickNameSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                refreshNickName((String) o);
            }

            public void refreshNickName(String msg) {
                tvName.setText(loginTeacher.getNickName());
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Unregisters with the same keys and observables used in initData, so bus events stop
        // reaching views of this destroyed layout.
        super.onDestroyView();
        RxBus.get().unregister("MY_HEAD_PHOTO_REFRESH", headPhotoSubscription);
        RxBus.get().unregister("MY_NICK_NAME_REFRESH", nickNameSubscription);
    }

    @Override
    public void showTeacherInfo(LoginTeacherData loginTeacherData) {
        this.roles = loginTeacherData.getRoles();
        GlideImageLoader.loadCenterCropImage(context, ivHead, loginTeacherData.getPhotopath(), R.drawable.img_my_head_default,R.drawable.img_my_head_default);
        Drawable drawable = null;
        // A sex value of 1 picks the male icon; any other value, and null, pick the female icon.
        if (loginTeacherData.getSex() != null) {
            if (loginTeacherData.getSex() == 1) {
                drawable = context.getResources().getDrawable(R.drawable.icon_male_white);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.icon_female_white);
            }
        } else {
            drawable = context.getResources().getDrawable(R.drawable.icon_female_white);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // openSchoolSwitch passes this cached list, so it stays null until showTeacherInfo has run
        // once.
        schoolList = getMainApplication().getBindTeachers();
        tvName.setText(loginTeacherData.getNickName());
        // Builds the subtitle from the first role name and the school name. Role Teacher and
        // school Hill School give "Teacher | Hill School"; no school gives "Teacher"; a school
        // with no role gives " | Hill School".
        String str = "";
        List<Role> roleList = loginTeacherData.getRoles();
        // An empty role list or a null first role leaves the role part as an empty string.
        if (CommonUtils.isNotEmpty(roleList)) {
            Role role = roleList.get(0);
            if (role != null) {
                str = role.getRolename();
            }
        }
        String shcool = loginTeacherData.getSchoolname();
        if (!StringUtil.isEmpty(shcool))
            str = str + " | " + shcool;
        tvSchool.setText(str);
    }

    @Override
    protected void initListener() {
        // iconAdapter is created in initData, so this must run after initData or
        // setOnItemClickListener is called on null.
        super.initListener();
        // All these views share one listener that switches on the view id; a view added here also
        // needs a case there.
        layoutInfo.setOnClickListener(clickListener);
        layoutSwitchSchool.setOnClickListener(clickListener);
        layoutAdd.setOnClickListener(clickListener);
        layoutInvitation.setOnClickListener(clickListener);
        layoutHelp.setOnClickListener(clickListener);
        layoutKefu.setOnClickListener(clickListener);
        layoutConfig.setOnClickListener(clickListener);
        tvPersonalInfo.setOnClickListener(clickListener);
        layoutFlowerRank.setOnClickListener(clickListener);
        layoutFlower.setOnClickListener(clickListener);
        layoutBind.setOnClickListener(clickListener);
        layoutCoupon.setOnClickListener(clickListener);

        iconAdapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Positions outside the button list are ignored. Dispatch uses the button's module
                // id, not its position, so reordering buttons does not change where each one
                // leads.
                if (moduleButtons != null) {
                    if (position >= 0 && position < moduleButtons.size()) {
                        int moduleid = moduleButtons.get(position).getModuleid();
                        // Token string for the web pages. With school id 5, users id 12 and
                        // teacher id 30, the sys_id part is 5_12_1_30, placed after the sys_token
                        // part.
                        String str = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid()
                                + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                        // Module ids with no case, such as 11, do nothing on click.
                        switch (moduleid) {
                            case 0://校园公告
                                Intent intent = new Intent(context, SmsNoticeActivity.class);
                                context.startActivity(intent);
                                break;
                            case 1:
                                startActivity(new Intent(context, AttendanceActivity.class));
                                break;
                            case 2://审批管理
                                Intent intent1 = new Intent(context, ApprovalActivity.class);
                                intent1.putExtra("moduleName", "审批管理");
                                intent1.putExtra("mode_type", 3);
                                startActivity(intent1);
                                break;
                            case 3://我的动态
                                Intent intent2 = new Intent(context, ContentActivity.class);
                                intent2.putExtra("key_title", "我的动态");
                                intent2.putExtra("key_fragment", "MYDYNAMIC_FRAGMENT");
                                context.startActivity(intent2);

                                break;
                            case 4://我的贴子
                                Intent intent3 = new Intent(context, ContentActivity.class);
                                intent3.putExtra("key_title", "我的贴子");
                                intent3.putExtra("key_fragment", "MYPORDUCT_FRAGMENT");
                                context.startActivity(intent3);
                                break;
                            case 5://充值钱包
                                startActivity(new Intent(context, MyWalletActivity.class));
                                break;
                            case 6://公务收入
                                startActivity(new Intent(context, MyProfitActivity.class));
                                break;
                            case 7://线上云大学
                                Intent intent5 = new Intent(context, MainCollegeActivity.class);
                                intent5.putExtra("myArticl", true);
                                // The token string is Base64-encoded before it goes into the
                                // query, and isMyCollection=1 follows it.
                                intent5.putExtra("URL", AppConfig.mobileBaseUrl + "share/tyxyweb/pages/index/index?token=" + new String(Base64Utils.encode(str.getBytes())) + "&isMyCollection=1");
                                startActivity(intent5);
                                break;
                            case 8://子吗商城
                                Intent itn = new Intent(context, ChildMallActivity.class);
                                itn.putExtra("Url", AppConfig.apiBaseUrl + "EducationInformation/shop/getMyOrderList.jhtml");
                                itn.putExtra("mes", 100);
                                itn.putExtra("title", "我的订单");
                                startActivity(itn);
                                break;
                            case 9:  //健康管理
                                Intent intent8 = new Intent(context, MyHeathActivity.class);
                                startActivity(intent8);
                                // The new screen slides in from the right; 0 means no exit
                                // animation for the current screen.
                                getActivity().overridePendingTransition(R.anim.slide_in_right, 0);
                                break;
                            case 10: //子吗商城
                                Intent intent10 = new Intent(context, ChildMallActivity.class);
                                startActivity(intent10);
                                getActivity().overridePendingTransition(R.anim.slide_in_right, 0);
                                break;
                        }
                    }
                }
            }

            // Returning false leaves long presses unhandled.
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    /**
     * Created as a field initializer, so it already exists when initListener attaches it to the
     * views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm_main_mine_switch_school:
                    openSchoolSwitch();
                    break;
                case R.id.fm_main_mine_add:
                    Intent intent1 = new Intent(context, InvitationAddActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.fm_main_mine_invitation://客服微信
                    Intent intent2 = new Intent(context, WechatServiceActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.fm_main_mine_kefu://联系客服
                    Intent intent3 = new Intent(context, HelpKefuActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.fm_main_mine_help:
                    Intent intent4 = new Intent(context, HelpAndFeedbackActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.fm_main_mine_config:
                    Intent intent5 = new Intent(context, ConfigActivity.class);
                    startActivity(intent5);
                    break;
                case R.id.grzl_tv:
                    Intent intent6 = new Intent(context, MyselfInfoActivity.class);
                    startActivity(intent6);
                    break;
                case R.id.xhh_ll://我的鲜花
                    HashMap<String, String> map6 = new HashMap<String, String>();
                    List<Role> roleList = loginTeacher.getRoles();
                    // The analytics role value is the first role's name, or the text "null" when
                    // there is no usable role, because null + "" yields that string.
                    map6.put("role", (CommonUtils.isNotEmpty(roleList) && roleList.get(0) != null ? roleList.get(0).getRolename() : null) + "");
                    MobclickAgent.onEvent(context, "my_flower_enter", map6);
                    Intent itn = new Intent(context, FlowersDetailActivity.class);
                    startActivity(itn);
                    break;
                case R.id.xhh_ph_ll://鲜花排行
                    Intent it = new Intent(context, RedFlowerListActivity.class);
                    startActivity(it);
                    break;
                case R.id.bd_ll:
                    Intent itn1 = new Intent(context, MyWalletActivity.class);
                    startActivity(itn1);
                    break;
                case R.id.yhq_ll:
                    // Same token string that the module grid builds, Base64-encoded into the
                    // coupon page URL; local 2 and the title go to WebViewActivity as extras.
                    String str = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid()
                            + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                    Intent intent8 = new Intent(context, WebViewActivity.class);
                    intent8.putExtra("URL", AppConfig.apiBaseUrl + "EducationInformation/shop/toMyCoupon.jhtml?token=" + new String(Base64Utils.encode(str.getBytes())));
                    intent8.putExtra("local", 2);
                    intent8.putExtra("title", "优惠券");
                    startActivity(intent8);
                    break;
            }
        }
    };

    /**
     * Binds each RoleModuleButtonData to the grid item layout, setting its icon resource and
     * module name; click handling lives in initListener.
     */
    private class RoleModuleAdapter extends BaseRecyclerAdapter<RoleModuleButtonData> {
        public RoleModuleAdapter(Context context, int layoutId, List<RoleModuleButtonData> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, RoleModuleButtonData item, int position) {
            holder.setImageResource(R.id.main_gridview_item_img, item.getModuleiconresource());
            holder.setText(R.id.main_gridview_item_text, item.getModulename());
        }
    }

    /**
     * 打开学校切换
     */
    private void openSchoolSwitch() {
        Intent intent = new Intent();
        intent.setClass(context, ChangeSchoolActivity.class);
        // The cast requires the list to be Serializable. It is null if showTeacherInfo has not run
        // yet.
        intent.putExtra("schoolList", (Serializable) schoolList);
        // Request code 101 is the value onActivityResult checks to reload login data after the
        // picker closes.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result, including a cancel, triggers the
        // reload. The teacher is re-read from the application before the presenter is asked to
        // show it.
        if (requestCode == 101) {
            loginTeacher = ((MainApplication) context.getApplicationContext()).getLoginTeacher();
            ((ModulePresenter) getPresenter()).showLoginData(loginTeacher);
        }
    }

    @Override
    public void updateLoginData(LoginTeacherData loginTeacherData) {
        String str = "";
        List<Role> roleList = loginTeacherData.getRoles();
        if (CommonUtils.isNotEmpty(roleList)) {
            Role role = roleList.get(0);
            if (role != null) {
                str = role.getRolename();
            }
        }
        // Same subtitle rule as showTeacherInfo: first role name, then " | " and the school name when
        // present.
        String shcool = loginTeacherData.getSchoolname();
        // An empty school name leaves just the role part, as in showTeacherInfo.
        if (!StringUtil.isEmpty(shcool))
            str = str + " | " + shcool;
        tvSchool.setText(str);
        tvName.setText(loginTeacherData.getNickName());
        //最新加入的学校 更新
        RxBus.get().post("REFRESH_UPDATA_SCHOOL", "");
        //编辑学校 之后刷新学校
        RxBus.get().post("EDIT_SCHOOL_REFRESH", "");
        // After the two empty-payload bus posts tell other subscribers to reload school data, the
        // counters are fetched again for the current login.
        requestAppData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing, which onPause ends; the counters are also reloaded on each resume.
        MobclickAgent.onPageStart("MainMineFragment");
        requestAppData();
    }

    public void requestAppData() {
        // Re-reads the teacher from the application on every call, so it picks up a school switch.
        // The teacher id goes in as userId and the users id as loginId.
        loginTeacher = ((MainApplication) context.getApplicationContext()).getLoginTeacher();
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", loginTeacher.getTeacherid());
        map.put("loginId", loginTeacher.getUsersid());
        // The request is queued asynchronously, and AppDataCallback fills the counters when it
        // answers.
        retrofit.create(EducationApi.class).getMyIndex(map).enqueue(new AppDataCallback());
    }

    /**
     * Fills the four counter views from the getMyIndex response; on any other outcome the counters
     * keep their previous text.
     */
    private class AppDataCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // A null response or body ends handling with no change.
            if (response == null || response.body() == null) return;
            AppData entity = response.body();
            Log.e("Yte", new Gson().toJson(entity));
            if (entity == null) {
                return;
            }
            // Only return code 10000 is handled; other codes fall through the switch and change
            // nothing.
            switch (entity.getRtnCode()) {
                case 10000:
                    List list = entity.getRtnData();
                    // The list needs at least five entries, and index 3 is not shown. For [12, 3,
                    // 7, 9, 2] the counters read 12, 3, 7 and 2.
                    if (CommonUtils.isNotEmpty(list) && list.size() >= 5) {
                        tvFlowerCount.setText(list.get(0) + "");//我的鲜花
                        tvBindCount.setText(list.get(1) + "");
                        tvFlowerRank.setText(list.get(2) + "");//鲜花排行
                        tvCouponCount.setText(list.get(4) + "");// 优惠券
                    }
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // Failures are only logged; the counters stay as they were.
            Log.i("dai", "请求出差错");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        MobclickAgent.onPageEnd("MainMineFragment");
    }
}
