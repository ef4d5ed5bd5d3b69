/*
 * Builds a teacher's work tab with four parts: a looping advert banner with dot indicators, a
 * three-column grid of the modules the teacher's role allows, quick-entry tiles with count badges,
 * and a full-screen advert shown at most once a day. initData sets up the grid and asks the
 * AdvertPresenter for adverts and unit counts. The fragment implements the AdvertView callbacks
 * showAdverts, showTopAdverts and showUnitInfo, which fill the banner, the daily advert and the
 * badges. buildWorkTypes turns the application's role-module list into grid items. A tapped item's
 * id is its index in the parallel moduleCodes and moduleIcons lists, and that index picks the
 * screen to open. Two RxBus channels trigger rebuilds after school or module changes, and
 * onDestroyView unregisters both; some entries call a service through Retrofit first and choose
 * the destination from the reply.
 */
package com.telvorix.educationinformation.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.FlowersPopupWindow;
import com.telvorix.educationinformation.activity.find.SchoolDynamicActivity;
import com.telvorix.educationinformation.activity.find.TopicDetailsActivity;
import com.telvorix.educationinformation.activity.main.AIClassPhotoActivity;
import com.telvorix.educationinformation.activity.main.AlbumPageActivity;
import com.telvorix.educationinformation.activity.main.GrowthArchiveActivity;
import com.telvorix.educationinformation.activity.main.GrowthPhotoDetailActivity;
import com.telvorix.educationinformation.activity.main.MainCollegeActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.main.YZKBWebViewActivity;
import com.telvorix.educationinformation.activity.officework.AdvertActivity;
import com.telvorix.educationinformation.activity.officework.ApprovalActivity;
import com.telvorix.educationinformation.activity.officework.ChildMallActivity;
import com.telvorix.educationinformation.activity.officework.LeadWithFoodActivity;
import com.telvorix.educationinformation.activity.officework.MedicineManageActivity;
import com.telvorix.educationinformation.activity.officework.PureHouseActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageOpertionActivity;
import com.telvorix.educationinformation.activity.officework.childarchives.ChildArchivesActivity;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderActivity;
import com.telvorix.educationinformation.activity.park.EducationPaymentActivity;
import com.telvorix.educationinformation.activity.park.ReportPeaceActivity;
import com.telvorix.educationinformation.activity.park.SchoolBusActivity;
import com.telvorix.educationinformation.activity.park.SchoolLiveActivity;
import com.telvorix.educationinformation.activity.park.SmsCareActivity;
import com.telvorix.educationinformation.activity.park.SmsNoticeActivity;
import com.telvorix.educationinformation.activity.park.SmsRecipesActivity;
import com.telvorix.educationinformation.activity.park.SmsWorkActivity;
import com.telvorix.educationinformation.activity.park.StudentAttendanceActivity;
import com.telvorix.educationinformation.activity.park.TeachAttendanceActivity;
import com.telvorix.educationinformation.activity.park.TeachManagementActivity;
import com.telvorix.educationinformation.adapter.sub.WorkTypeAdapter;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.bean.data.AdvertBean;
import com.telvorix.educationinformation.bean.data.WorkTypeBean;
import com.telvorix.educationinformation.bean.park.OpenBySchoolData;
import com.telvorix.educationinformation.bean.park.SchoolBusData;
import com.telvorix.educationinformation.bean.requestbean.WorkFlowerData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.autoviewpager.AutoScrollViewPager;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.fragment.base.BaseMvpFragment;
import com.telvorix.educationinformation.monitor.MonitorChoiceActivity;
import com.telvorix.educationinformation.presenter.AdvertPresenter;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.AdvertView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the quick-entry views and as the AdvertView the presenter reports
 * to. Most handlers read loginTeacher, which refreshSchoolName and the edit-school event reload
 * from the application.
 */
public class MainWorkFragment extends BaseMvpFragment implements View.OnClickListener, AdvertView {
    private AutoScrollViewPager bannerPager;
    private LinearLayout storyMasterLayout;
    private XRecyclerView recyclerView;
    /**
     * One dot per advert, rebuilt by showAdverts; updatePageIndicator indexes it with the wrapped
     * page position.
     */
    private ImageView[] pointImages;
    private WorkPagerAdapter workPagerAdapter;
    private WorkTypeAdapter workTypeAdapter;

    private LinearLayout approvalLayout, dangerLayout, messageLayout, drugLayout, workLayout;
    private TextView messageText, quickApprovalText, quickDangerText, quickMedicineText,yzkbText;
    private View kindergardenNetView;
    private RelativeLayout noBusinessLayout;
    private TextView noBusinessText1,noBusinessText2,noBusinessText;
    private TextView schoolNameText;
    /**
     * Banner list from the last showAdverts call; its size is the divisor that wraps pager
     * positions back onto dots.
     */
    private List<AdvertBean> adverts;
    /**
     * Comma-joined unit ids sent to loadUnits, for example units 5, 8 and 12 give "5,8,12". It
     * stays empty until a teacher with units is loaded.
     */
    private String schoolIds = "";
    /**
     * Holds the current WORK_MODE_LIST_REFRESH registration so loadSchoolUnits can drop it before
     * registering again.
     */
    private Observable<String> workModeSubscription;
    private Observable<String> editSchoolSubscription;
    /**
     * Grid rows rebuilt from scratch on every buildWorkTypes call: group headers with ids from 101
     * up, each followed by its children, whose ids are 0 to 24.
     */
    private List<WorkTypeBean> workTypes;
    /**
     * Role-module tree last read from the application; the quick-entry permission checks in
     * onClick use this copy.
     */
    private List<RoleModuleButtonBean> roleModuleButtons;
    /**
     * First item of the top advert list; showAdvertDialog needs it non-null with an image path.
     */
    private AdvertBean advert = null;
    private ImageView flowersImage;
    /**
     * Tab index last passed to onTabChanged; the daily advert may only open while this is 0.
     */
    private int currentTab = 0;
    /**
     * Set from outside through setSkipAdvert; while true the daily advert is never launched.
     */
    private boolean skipAdvert = false;

    /**
     * Parallel to moduleCodes, 25 entries each: the icon at index i belongs to the code at index
     * i, and i is also the case number in itemClickListener. Adding a module needs an entry at the
     * same index in both lists and a matching case.
     */
    private List<Integer> moduleIcons = Arrays.asList(R.drawable.module_live_btn, R.drawable.module_dynamic_btn,
            R.drawable.module_notice_btn, R.drawable.module_homework_btn, R.drawable.module_food_btn,
            R.drawable.module_carer_btn, R.drawable.module_medicine_btn, R.drawable.module_archve_btn,
            R.drawable.module_students_btn, R.drawable.module_teacher_btn, R.drawable.module_order_btn,
            R.drawable.module_course_btn, R.drawable.module_money_btn, R.drawable.module_save_btn,
            R.drawable.module_approval_btn, R.drawable.module_recruit_btn, R.drawable.module_station_btn,
            R.drawable.module_car_btn, R.drawable.module_monitoring_btn, R.drawable.module_peace_btn,
            R.drawable.module_air_btn, R.drawable.module_leadership_btn, R.drawable.module_zps_btn,
            R.drawable.module_healthy_icon, R.drawable.module_ai_btn);

    /**
     * Codes matched against child permission values in buildWorkTypes; an entry's index becomes
     * the grid item id. Example: "YRKQ" sits at index 8, so its item opens the case 8 screen.
     */
    private List<String> moduleCodes = Arrays.asList("TYZB", "YSDT", "YSTZ", "BJZY", "YSSP", "YRGH",
            "WYGL", "YRDA",  "YRKQ", "JZGKQ", "YRDG", "JXGL", "YSJF", "AQPC", "SPGL",
            "ZSZS", "YSWZ", "ZNXC", "QZSC", "BPAGL", "QXJY", "XLDPC", "TYXC","JKDK","AIBJC");

    @Override
    public BasePresenter createPresenter() {
        // Every getPresenter() call in this class casts to AdvertPresenter, which holds only
        // because this factory returns one.
        return buildPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_main_work;
    }

    public static MainWorkFragment newInstance() {
        // The arguments bundle is empty; the fragment reads nothing from it.
        Bundle args = new Bundle();
        MainWorkFragment fragment = new MainWorkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AdvertPresenter buildPresenter() {
        return new AdvertPresenter(context);
    }

    @Override
    protected void initView(View view) {
        // Looks up every widget once here, so the other methods assume these ids exist in
        // fm_main_work.
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.main_work_viewpager);
        storyMasterLayout = (LinearLayout) view.findViewById(R.id.main_work_story_master);
        kindergardenNetView = view.findViewById(R.id.fm_main_kindergarden_net);
        workLayout = (LinearLayout) view.findViewById(R.id.main_work_layout);
        noBusinessLayout = (RelativeLayout) view.findViewById(R.id.rl_nobusiness_page);
        noBusinessText1 = (TextView) view.findViewById(R.id.nobusiness_text1);
        noBusinessText2= (TextView)view.findViewById(R.id.nobusiness_text2);
        noBusinessText= (TextView) view.findViewById(R.id.nobusiness_text);
        recyclerView = (XRecyclerView) view.findViewById(R.id.main_work_recycleview);
        schoolNameText = (TextView) view.findViewById(R.id.fm_main_work_school);
        yzkbText=(TextView)view.findViewById(R.id.yzkb_tv);
        messageLayout = (LinearLayout) view.findViewById(R.id.main_work_mes);
        approvalLayout = (LinearLayout) view.findViewById(R.id.main_work_approval);
        dangerLayout = (LinearLayout) view.findViewById(R.id.main_work_danger);
        drugLayout = (LinearLayout) view.findViewById(R.id.main_work_drug);
        messageText = (TextView) view.findViewById(R.id.main_work_mes_text);
        quickApprovalText = (TextView) view.findViewById(R.id.main_quick_approval_text);
        quickDangerText = (TextView) view.findViewById(R.id.main_quick_danger_text);
        quickMedicineText = (TextView) view.findViewById(R.id.main_quick_medicine_text);
        flowersImage = (ImageView) view.findViewById(R.id.main_work_flowers_image);

    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

    }

    @Override
    protected void initData() {

        // The module grid uses three columns. Pull-to-refresh and load-more are off because the
        // list is rebuilt locally, not paged. Nested scrolling is off too, so the grid does not
        // take part in its parent's nested scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Clears any advert left from an earlier view. Two advert requests follow, with arguments
        // 1 and 2, and the results arrive through showAdverts and showTopAdverts.
        advert = null;

        ((AdvertPresenter) getPresenter()).loadAdverts(1);
        ((AdvertPresenter) getPresenter()).loadAdverts(2);
        // Builds the grid and requests badge counts, then subscribes to school edits so both are
        // redone after the school changes.
        loadSchoolUnits();
        editSchoolSubscription = RxBus.get().register("EDIT_SCHOOL_REFRESH", String.class);
        editSchoolSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                refreshAfterEdit((String) o);
            }

            public void refreshAfterEdit(String s) {
                // Reloads the teacher from the application and hands it to the presenter before
                // rebuilding, so the next requests use the edited school.
                loginTeacher = ((MainApplication) context.getApplicationContext()).getLoginTeacher();
                ((AdvertPresenter) getPresenter()).setLoginTeacher(loginTeacher);
                loadSchoolUnits();
            }
        });
    }

    /**
     * Does nothing unless the teacher has a positive school id; with none, the grid, the module
     * subscription and the count request are all skipped.
     */
    private void loadSchoolUnits() {
        if (loginTeacher.getSchoolid() > 0) {
            showWorkModules();
            // Unregistering the old subscription first keeps a single listener on this channel
            // when the method runs again after a school edit.
            if (workModeSubscription != null) {
                RxBus.get().unregister("WORK_MODE_LIST_REFRESH", workModeSubscription);
            }
            workModeSubscription = RxBus.get().register("WORK_MODE_LIST_REFRESH", String.class);
            workModeSubscription.subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    refreshWorkModes((String) o);
                }

                public void refreshWorkModes(String s) {
                    // The rebuild runs only if showWorkModules already created an adapter. A
                    // teacher who had no modules at first keeps the no-permission panel until
                    // loadSchoolUnits runs again.
                    if(workTypeAdapter !=null) {
                        buildWorkTypes();
                        workTypeAdapter.clear();
                        workTypeAdapter.setData(workTypes);
                        workTypeAdapter.notifyDataSetChanged();
                    }
                }
            });

            // Joins unit ids with commas; the first id resets the string, so values from an
            // earlier pass are dropped. With no units, schoolIds keeps its previous value.
            if (loginTeacher.getUnits() != null && loginTeacher.getUnits().size() > 0) {
                boolean flag = false;
                for (EduunitData unit : loginTeacher.getUnits()) {
                    if (flag) schoolIds += "," + unit.getEduunitid();
                    else {
                        schoolIds = "" + unit.getEduunitid();
                        flag = true;
                    }
                }
            }
            ((AdvertPresenter) getPresenter()).loadUnits(schoolIds);
        }
    }

    /**
     * Shows the grid when buildWorkTypes produced at least one row; otherwise it hides the grid,
     * shows the no-permission message in two parts and hides the apply link.
     */
    public void showWorkModules() {
        refreshSchoolName();
        buildWorkTypes();
        if (workTypes != null && workTypes.size() > 0) {
            workTypeAdapter = new WorkTypeAdapter(context, workTypes);
            recyclerView.setAdapter(workTypeAdapter);
            workTypeAdapter.setOnItemClickListener(itemClickListener);
            workLayout.setVisibility(View.VISIBLE);
            noBusinessLayout.setVisibility(View.GONE);
        } else {
            workLayout.setVisibility(View.GONE);
            noBusinessText1.setText("您还没有模块权限，请联系管理");
            noBusinessText2.setText("员为您配置权限");
            noBusinessText.setVisibility(View.GONE);
            noBusinessLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the teacher from the application each call, which is why reloadData and
     * showWorkModules both start here; an empty school name shows the fallback label.
     */
    public void refreshSchoolName() {
        loginTeacher = ((MainApplication) context.getApplicationContext()).getLoginTeacher();
        if (StringUtil.isEmpty(loginTeacher.getSchoolname())) {
            schoolNameText.setText("示例学校");
        } else {
            schoolNameText.setText(loginTeacher.getSchoolname());
        }
    }

    /**
     * Flattens the role-module tree into one list: each top-level module adds a header row, then
     * one child row per matching code for each child permission.
     */
    private void buildWorkTypes() {
        workTypes = new ArrayList<>();
        // Keeps the school label current when this runs from the module refresh event, which does
        // not call refreshSchoolName.
        if (!StringUtil.isEmpty(loginTeacher.getSchoolname())) {
            schoolNameText.setText(loginTeacher.getSchoolname());
        }

        // Header ids start at 101 so they never collide with the child ids 0 to 24; tapping a
        // header falls through to the default case and does nothing.
        int index = 101;
        roleModuleButtons = ((MainApplication) context.getApplicationContext()).getRoleModules();
        if (roleModuleButtons != null && roleModuleButtons.size() > 0) {
            for (RoleModuleButtonBean moduleButton : roleModuleButtons) {
                WorkTypeBean workType = new WorkTypeBean(index, 0, moduleButton.getText());
                index++;
                workTypes.add(workType);
                // getChildPerm() is iterated directly, so each module from the application must
                // carry a non-null child list.
                for (RoleModuleButtonBean.ChildPermBeanX per : moduleButton.getChildPerm()) {
                    //根据模块编码
                    for (int i = 0; i < moduleCodes.size(); i++) {
                        // Matches by substring, not equality: a permission value that occurs
                        // inside several codes adds one child per code. For example "KQ" matches
                        // both "YRKQ" (8) and "JZGKQ" (9), while an unmatched value adds nothing.
                        if (moduleCodes.get(i).contains(per.getValue())) {
                            WorkTypeBean child = new WorkTypeBean(i, moduleIcons.get((i)), per.getText());
                            workTypes.add(child);
                        }
                    }
                }
            }
        }
    }

    private ItemEventListener.OnItemClickListener itemClickListener = new ItemEventListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            // The listener's position is one ahead of the data list, so position 1 reads item 0.
            // The item's id is its moduleCodes index, or 101 and up for headers.
            int moduleId = workTypeAdapter.getData().get(position - 1).getId();
            switch (moduleId) {
                case 0://TYZB
                    startActivity(new Intent(context, SchoolLiveActivity.class));
                    break;
                case 1://YSDT
                    startActivity(new Intent(context, SchoolDynamicActivity.class));
                    break;
                case 2://YSTZ
                    startActivity(new Intent(context, SmsNoticeActivity.class));
                    break;
                case 3://BJZY
                    startActivity(new Intent(context, SmsWorkActivity.class));
                    break;
                case 4://YSSP
                    startActivity(new Intent(context, SmsRecipesActivity.class));
                    break;
                case 5://YRGH
                    startActivity(new Intent(context, SmsCareActivity.class));
                    break;
                case 6://WYGL
                    Intent intent = new Intent(context, MedicineManageActivity.class);
                    intent.putExtra("moduleName", "喂药管理");
                    startActivity(intent);
                    break;
                case 7://YRDA
                    startActivity(new Intent(context, ChildArchivesActivity.class));
                    break;
                case 8://YRKQ
                    startActivity(new Intent(context, StudentAttendanceActivity.class));
                    break;
                case 9://JZGKQ
                    startActivity(new Intent(context, TeachAttendanceActivity.class));
                    break;
                case 10://YRDG
                    startActivity(new Intent(context, ChildOrderActivity.class));
                    break;
                case 11://JXGL
                    startActivity(new Intent(context, TeachManagementActivity.class));
                    break;
                case 12://YSJF
                    // Payment opens only after the server confirms the business is enabled for
                    // this school; OpenBySchoolCallback chooses the screen.
                    queryOpenStatus("ZfbNoSchool");
                    break;
                case 13://AQPC
                    Intent inten = new Intent(context, SafeManageActivity.class);
                    inten.putExtra("moduleName", "安全排查");
                    startActivity(inten);
                    break;
                case 14://SPGL
                    Intent intent1 = new Intent(context, ApprovalActivity.class);
                    intent1.putExtra("moduleName", "审批管理");
                    startActivity(intent1);
                    break;
                case 15://ZSZS
                    HashMap map = new HashMap();
                    // Reads the first role, so the teacher must have at least one role or get(0)
                    // throws.
                    map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                    MobclickAgent.onEvent(context, "recruitstu_helper_enter", map);
                    Intent intent2 = new Intent(context, WebViewActivity.class);
                    // Picks the host by whether apiBaseUrl contains "tyy" at an index above 0; a
                    // match at index 0 takes the else branch. The t parameter holds the current
                    // milliseconds, so each open gets a different URL.
                    if (AppConfig.apiBaseUrl.indexOf("tyy") > 0) {
                        intent2.putExtra("URL", AppConfig.apiBaseUrl + "/EducationInformation/mobile/toBindSchoolEnrol.do?" + "schoolId=" + loginTeacher.getSchoolid() + "&t=" + System.currentTimeMillis());
                    } else {
                        intent2.putExtra("URL", "http://test.schoolapp.example/EducationInformation/mobile/toBindSchoolEnrol.do?" + "schoolId=" + loginTeacher.getSchoolid() + "&t=" + System.currentTimeMillis());
                    }
                    intent2.putExtra("isShare", true);
                    intent2.putExtra("share_title", "学校招生助手");
                    intent2.putExtra("share_text", "一键生成招生模板，随时随地管理生源");
                    intent2.putExtra("title", "招生助手");
                    startActivity(intent2);
                    break;
                case 16://YSWZ
                    HashMap eventMap = new HashMap();
                    eventMap.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                    MobclickAgent.onEvent(context, "gartensite_first_enter", eventMap);
                    // Uses the same "tyy" test as case 15 to choose the site host; both branches
                    // pass the same share text and title.
                    if (AppConfig.apiBaseUrl.indexOf("tyy") > 0) {
                        Intent webIntent = new Intent(context, WebViewActivity.class);
                        webIntent.putExtra("isShare", true);
                        webIntent.putExtra("share_title", loginTeacher.getSchoolname() + "官网");
                        webIntent.putExtra("share_text", "这家学校口碑不错，周边爸爸妈妈极力推荐哟！");
                        webIntent.putExtra("URL", "http://www.schoolapp.example/site/" + loginTeacher.getSchoolid() + ".jhtml?t=" + System.currentTimeMillis());
                        webIntent.putExtra("title", loginTeacher.getSchoolname());
                        webIntent.putExtra("isEdu", true);
                        startActivity(webIntent);
                    } else {
                        Intent intent3 = new Intent(context, WebViewActivity.class);
                        intent3.putExtra("isShare", true);
                        intent3.putExtra("share_title", loginTeacher.getSchoolname() + "官网");
                        intent3.putExtra("share_text", "这家学校口碑不错，周边爸爸妈妈极力推荐哟！");
                        intent3.putExtra("URL", "http://192.168.32.208:6044/lbt-front/site/" + loginTeacher.getSchoolid() + ".jhtml?t=" + System.currentTimeMillis());
                        intent3.putExtra("title", loginTeacher.getSchoolname());
                        intent3.putExtra("isEdu", true);
                        startActivity(intent3);
                    }
                    break;
                case 17://ZNXC
                    // The destination depends on the school bus reply handled by
                    // SchoolBusCallback.
                    requestSchoolBus();
                    break;
                case 18://QZSC
                    startActivity(new Intent(context, MonitorChoiceActivity.class));
                    break;
                case 19://BPAGL
                    startActivity(new Intent(context, ReportPeaceActivity.class));
                    break;
                case 20://QXJY
                    startActivity(new Intent(context, PureHouseActivity.class));
                    break;
                case 21://XLDPC
                    Intent intent4 = new Intent(context, LeadWithFoodActivity.class);
                    intent4.putExtra("moduleName", "校领导陪餐");
                    startActivity(intent4);
                    break;
                case 22://TYXC
                    // A teacher with exactly one unit goes straight to that unit's photo detail
                    // with an empty begin date; zero or several units open the archive list so a
                    // unit can be chosen.
                    if (loginTeacher != null && loginTeacher.getUnits() != null && loginTeacher.getUnits().size() == 1) {
                        String eduId = "" + loginTeacher.getUnits().get(0).getEduunitid();
                        Intent intent5 = new Intent(context, GrowthPhotoDetailActivity.class);
                        intent5.putExtra("beginDate", "");
                        intent5.putExtra("eduunitId", eduId);
                        startActivity(intent5);
                    } else {
                        openActivity(GrowthArchiveActivity.class);
                    }
                    break;
                case 23://JKDK
                    Intent intent6 = new Intent(context, MainCollegeActivity.class);
                    intent6.putExtra("myArticl", true);
                    // Packs the session as "sys_token=<token>&sys_id=<school>_<user>_1_<teacher>",
                    // then Base64-encodes it for the token query parameter. For example school 7,
                    // user 42 and teacher 9 give sys_id=7_42_1_9.
                    StringBuffer value = new StringBuffer();
                    value.append("sys_token=").append(loginTeacher.getToken()).append("&sys_id=").append(loginTeacher.getSchoolid()).append("_").append(loginTeacher.getUsersid()).append("_1").append("_").append(loginTeacher.getTeacherid());
                    String token = new String(Base64Utils.encode(value.toString().getBytes()));
                    String urlStr = AppConfig.mobileBaseUrl + "share/jkdk-ls/pages/index/index?token=" + token + "&schoolId=" + loginTeacher.getSchoolid() + "&teacherId=" + loginTeacher.getTeacherid();
                    intent6.putExtra("URL", urlStr);
                    startActivity(intent6);
                    break;
                case 24: //AIBJC
                    startActivity(new Intent(context, AIClassPhotoActivity.class));
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            return false;
        }
    };


    @Override
    protected void initListener() {
        super.initListener();
        // These registrations need initView to have bound the views, since each field is
        // dereferenced here.
        kindergardenNetView.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        approvalLayout.setOnClickListener(this);
        dangerLayout.setOnClickListener(this);
        drugLayout.setOnClickListener(this);
        noBusinessText.setOnClickListener(this);
        flowersImage.setOnClickListener(this);
         yzkbText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
               case R.id.yzkb_tv:
                startActivity(new Intent(getActivity(),YZKBWebViewActivity.class));
                break;
            case R.id.fm_main_kindergarden_net:
                // Opens the system settings screen.
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                break;
            case R.id.main_work_mes:
                // Each quick tile checks its parent and child permission codes against
                // roleModuleButtons first; without the permission it only shows a toast. The
                // checks use the list from the last buildWorkTypes run.
                if (CommonUtils.hasChildPermission("JYHD", "YSTZ", "", roleModuleButtons)) {
                    Intent intent = new Intent(context, SmsNoticeActivity.class);
                    // mode_type 1 is passed only from this tile, not from the grid's notice entry.
                    intent.putExtra("mode_type", 1);
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "无查看权限");
                }
                break;
            case R.id.main_work_approval:
                if (CommonUtils.hasChildPermission("YDBG", "SPGL", "", roleModuleButtons)) {
                    Intent intent = new Intent(context, ApprovalActivity.class);
                    intent.putExtra("moduleName", "审批管理");
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "无查看权限");
                }
                break;
            case R.id.main_work_danger:
                if (CommonUtils.hasChildPermission("YDBG", "AQPC", "", roleModuleButtons)) {
                    Intent intent = new Intent(context, SafeManageOpertionActivity.class);
                    intent.putExtra("moduleName", "隐患处理");
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "无查看权限");
                }
                break;
            case R.id.main_work_drug:
                if (CommonUtils.hasChildPermission("JYHD", "WYGL", "", roleModuleButtons)){
                    Intent intent = new Intent(context, MedicineManageActivity.class);
                    intent.putExtra("moduleName", "喂药管理");
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "无查看权限");
                }
                break;
            case R.id.nobusiness_text:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", "http://www.kidsapp.example/mobile/apply.html");
                intent.putExtra("title", "申请试用");
                startActivity(intent);
                break;
            case R.id.main_work_flowers_image:
                // The popup appears only after the flower task request succeeds; see
                // FlowerCallback.
                requestFlowers();
                break;
            default:
                break;
        }
    }

    @Override
    public void showAdverts(List<AdvertBean> items) {
        // Rebuilds the banner from scratch on each call, so a repeated callback replaces the
        // adapter and all dots.
        adverts = items;
        workPagerAdapter = new WorkPagerAdapter(context, adverts, R.layout.club_sleep_story_viewpager_item);
        // With looping on, the adapter reports Integer.MAX_VALUE pages and wraps positions with
        // modulo. The list must be non-empty, because zero items would make the modulo divide by
        // zero.
        bannerPager.setAdapter(workPagerAdapter.setLoop(true));
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.startAutoScroll();
        bannerPager.setInterval(3000);
        bannerPager.setOnPageChangeListener(pageChangeListener);

        // Dot 0 starts selected to match the pager's first page; updatePageIndicator moves the
        // selection later.
        pointImages = new ImageView[adverts.size()];
        storyMasterLayout.removeAllViews();
        for (int i = 0; i < adverts.size(); i++) {
            if (i == 0) {
                pointImages[i] = createPointImage(R.drawable.icon_point_pre_1);
            } else {
                pointImages[i] = createPointImage(R.drawable.icon_point_1);
            }
            storyMasterLayout.addView(pointImages[i], i);
        }
        storyMasterLayout.setVisibility(View.VISIBLE);
    }

    public ImageView createPointImage(int picId) {
        // Needs the fragment attached, since getActivity() supplies the inflater; the dot is
        // inflated without a parent.
        ImageView pointImage = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.club_school_introduce_point, null);
        pointImage.setImageResource(picId);
        return pointImage;
    }

    @Override
    public void showTopAdverts(List<AdvertBean> items) {
        // Takes only the first advert, so the list must hold at least one item. The launch happens
        // now only while the first tab is showing; otherwise onTabChanged shows it later.
        advert = items.get(0);
        if (currentTab == 0) {
            showAdvertDialog();
        }
    }

    public void showAdvertDialog() {
        // Compares the stored "adCurrentDate" with today's date. The date is written only when the
        // advert actually opens, so a skipped or image-less advert can still appear later that
        // day, and after one launch no other launch happens until the date changes.
        String todayStr = CommonUtils.getString(context, "adCurrentDate", "");
        if (!todayStr.equals(DateUtils2.getTodayDate())) {
            if (advert != null && !StringUtil.isEmpty(advert.getImgpath()) && !skipAdvert) {
                CommonUtils.putString(context, "adCurrentDate", DateUtils2.getTodayDate());
                Intent intent = new Intent(context, AdvertActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("advertBean", advert);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void showUnitInfo(List<String> result) {
        // Expects exactly four counts in order: messages, approvals, hazards and medicine. Any
        // other size leaves all badges as they were, and a non-numeric entry makes parseInt throw
        // NumberFormatException.
        if (result.size() == 4) {
            if (Integer.parseInt(result.get(0)) > 0) {
                setBadge(Integer.parseInt(result.get(0)), messageText);
            } else {
                messageText.setVisibility(View.GONE);
            }
            if (Integer.parseInt(result.get(1)) > 0) {
                setBadge(Integer.parseInt(result.get(1)), quickApprovalText);
            } else {
                quickApprovalText.setVisibility(View.GONE);
            }
            if (Integer.parseInt(result.get(2)) > 0) {
                setBadge(Integer.parseInt(result.get(2)), quickDangerText);
            } else {
                quickDangerText.setVisibility(View.GONE);
            }
            // The medicine badge also needs at least one unit on the teacher; otherwise it stays
            // hidden whatever the count.
            if (Integer.parseInt(result.get(3)) > 0 && loginTeacher.getUnits() != null && loginTeacher.getUnits().size() > 0) {
                setBadge(Integer.parseInt(result.get(3)), quickMedicineText);
            } else {
                quickMedicineText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shrinks the text as digits grow: 150 shows "99+" at size 9, 42 shows "42" at size 11, and 7
     * shows "7" at size 13. Callers pass only positive counts.
     */
    private void setBadge(int count, TextView view) {
        if (count > 99) {
            view.setText("99+");
            view.setTextSize(9);
            view.setVisibility(View.VISIBLE);
        } else if (count > 9) {
            view.setText("" + count);
            view.setTextSize(11);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setText("" + count);
            view.setTextSize(13);
            view.setVisibility(View.VISIBLE);
        }
    }

    // 指示器的ViewPager
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The pager reports raw positions from a looping adapter that can be huge, so the
            // indicator wraps them itself.
            updatePageIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 更新指示器图片
     *
     * @param normalPos
     */
    private void updatePageIndicator(int normalPos) {

        // Wraps the raw page onto a dot: with 3 adverts, page 7 gives 7 % 3 = 1, so dot 1 is
        // selected and dots 0 and 2 are reset.
        int realPos = normalPos % adverts.size();
        pointImages[realPos].setImageResource(R.drawable.icon_point_pre_1);
        for (int i = 0; i < pointImages.length; i++) {
            if (i != realPos) {
                pointImages[i].setImageResource(R.drawable.icon_point_1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainWorkFragment");
        // Refreshes the school name and badge counts every time the tab comes back into view.
        reloadData();
        LogUtils.logError("MainWorkFragment onResume");
        // Reads the first role only; with a non-null first role both branches hide the text, and
        // an empty role list leaves its visibility untouched.
        List<Role> roles = loginTeacher.getRoles();
        if (CommonUtils.isNotEmpty(roles)) {
            Role role = roles.get(0);
            if (role != null) {
                if ("园长".equals(role.getRolename()) || "副园长".equals(role.getRolename()) || "园所管理员".equals(role.getRolename())) {
                    yzkbText.setVisibility(View.GONE);
                }else {
                    yzkbText.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainWorkFragment");
        LogUtils.logError("MainWorkFragment onPause");
    }

    public void reloadData() {
        // Uses whatever schoolIds loadSchoolUnits last built, so counts follow the units known at
        // that time.
        refreshSchoolName();
        ((AdvertPresenter) getPresenter()).loadUnits(schoolIds);
    }

    /**
     * Lets the host screen show or hide the network-settings shortcut.
     */
    public void setKindergardenNetVisible(boolean visible) {
        if (visible) {
            kindergardenNetView.setVisibility(View.VISIBLE);
        } else {
            kindergardenNetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops both bus registrations so events after the view is gone do not rebuild widgets
        // that no longer exist.
        RxBus.get().unregister("WORK_MODE_LIST_REFRESH", workModeSubscription);
        RxBus.get().unregister("EDIT_SCHOOL_REFRESH", editSchoolSubscription);
    }

    public void onTabChanged(int index) {
        // Shows the daily advert only on a move from tab 1 to tab 0, for example 1 then 0 shows it
        // but 2 then 0 does not. The index is stored afterwards so the check sees the previous
        // tab.
        if(currentTab == 1 && index==0){
            showAdvertDialog();
        }
        currentTab = index;
    }

    /*----------------------------------------- 轮播页面 ---------------------------------------------*/

    public class WorkPagerAdapter extends ViewPagerAdapter<AdvertBean> {
        /**
         * Item count fixed at construction; a later change to the list size is not picked up.
         */
        private int itemCount;
        private boolean loopEnabled;

        public WorkPagerAdapter(Context context, List<AdvertBean> data, int itemResId) {
            super(context, data, itemResId);
            itemCount = data.size();
            // Looping stays off until setLoop is called, which showAdverts does in the same
            // expression that attaches the adapter.
            loopEnabled = false;

        }

        @Override
        public void destroyItemView(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View createItemView(Context context, final List<AdvertBean> data, int resId, int pos, ViewGroup container, View convertView) {

            // Inflates a fresh page every time and ignores convertView; destroyItemView removes
            // pages as they leave.
            View view = LayoutInflater.from(context).inflate(resId, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.club_sleep_story_viewpager_item_img);
            // Maps the looping position back into the list, so every page of the huge virtual
            // range shows a real advert.
            final AdvertBean item = data.get(toRealPosition(pos));

            Glide.with(context).load(item.getImgpath()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdvertClick(item);
                }
            });
            // The page view takes its pager position as its id and is inserted at index 0 of the
            // container.
            container.addView(view, 0);
            view.setId(pos);
            return view;
        }

        private void onAdvertClick(AdvertBean item) {
            // Type 1 opens the URL in the in-app web view with the tooltip as its title. Type 5
            // encodes "<kind>_<payload>" in the URL field, and any other type does nothing.
            if (item.getType() == 1) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", item.getUrl());
                intent.putExtra("title", item.getTooltip());
                startActivity(intent);
            } else if (item.getType() == 5) {
                if (!StringUtil.isEmpty(item.getUrl())) {
                    // Splits on the first underscore only, so the payload may contain underscores.
                    // For example "15_ab_cd" gives kind 15 and album id "ab_cd". A value with no
                    // underscore gives one part and is ignored.
                    String url[] = item.getUrl().split("_", 2);
                    if (url.length == 2) {
                        // Kind 1 opens a topic when the payload parses to a positive id, for
                        // example "1_35" opens topic 35; a non-numeric kind or topic id throws
                        // NumberFormatException.
                        if (Integer.valueOf(url[0]) == 1) {
                            if (Integer.valueOf(url[1]) > 0) {
                                Intent intent = new Intent(context, TopicDetailsActivity.class);
                                intent.putExtra("topicInfoId", Integer.valueOf(url[1]));
                                context.startActivity(intent);
                            }
                        } else if (Integer.valueOf(url[0]) == 5 || Integer.valueOf(url[0]) == 8) {//跳转商城
                            if(url[1].length()>0) {
                                Intent intent = new Intent(context, ChildMallActivity.class);
                                intent.putExtra("Url", url[1]);
                                // Kinds 5 and 8 both open the mall with the payload, and pass the
                                // kind itself as "mes".
                                intent.putExtra("mes", Integer.valueOf(url[0]));
                                context.startActivity(intent);
                            }

                        } else if (Integer.valueOf(url[0]) == 9) {
                            Intent intent = new Intent(context, MainCollegeActivity.class);
                            String newUrl = "" + url[1];
                            // A payload containing "192.168" gets "&isTest=1" appended; any other
                            // payload is passed unchanged.
                            intent.putExtra("URL", newUrl.contains("192.168") ? newUrl + "&isTest=1" : newUrl);
                            context.startActivity(intent);
                        } else if (Integer.valueOf(url[0]) == 10) {
                            IWXAPI _iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID"); // 微信APPID
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 微信小程序用户名
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            // Kind 10 ignores the payload and requests the release build of a
                            // fixed mini program through the SDK.
                            _iwxapi.sendReq(req);
                        } else if (Integer.valueOf(url[0]) == 15) {
                            Intent intent = new Intent(context, AlbumPageActivity.class);
                            intent.putExtra("albumId", url[1]);
                            startActivity(intent);
                        } else if (Integer.valueOf(url[0]) == 16) {
                            // Kind 16 adds the same Base64 session token as the grid's JKDK entry
                            // plus school, user and teacher ids. It joins with "&" when the
                            // payload already has "?" and with "?" otherwise.
                            if (url[1].length() > 0) {
                                String urlStr = url[1];
                                StringBuffer value = new StringBuffer();
                                value.append("sys_token=").append(loginTeacher.getToken()).append("&sys_id=").append(loginTeacher.getSchoolid()).append("_").append(loginTeacher.getUsersid()).append("_1").append("_").append(loginTeacher.getTeacherid());
                                String token = new String(Base64Utils.encode(value.toString().getBytes()));
                                urlStr = urlStr.contains("?") ? urlStr + "&token=" + token + "&utype=" + 1 + "&sid=" + loginTeacher.getSchoolid() + "&uid=" + loginTeacher.getUsersid() + "&oid=" + loginTeacher.getTeacherid() :
                                        urlStr + "?token=" + token + "&utype=" + 1 + "&sid=" + loginTeacher.getSchoolid() + "&uid=" + loginTeacher.getUsersid() + "&oid=" + loginTeacher.getTeacherid();
                                Intent intent = new Intent(context, MainCollegeActivity.class);
                                intent.putExtra("URL", urlStr);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // In loop mode the pager gets Integer.MAX_VALUE pages, so swiping never reaches an
            // end; otherwise it sees exactly the item count.
            return loopEnabled ? Integer.MAX_VALUE : itemCount;
        }

        private int toRealPosition(int position) {
            // Example: with 4 items, position 9 maps to 9 % 4 = 1; without looping the position is
            // used as is.
            return loopEnabled ? position % itemCount : position;
        }

        public WorkPagerAdapter setLoop(boolean loop) {
            loopEnabled = loop;
            return this;
        }
    }

    public void requestSchoolBus() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends school, teacher and first-role id and name, so the teacher needs at least one
        // role; the reply arrives in SchoolBusCallback.
        params.put("schoolId", loginTeacher.getSchoolid());
        params.put("teacherId", loginTeacher.getTeacherid());
        params.put("roleId", loginTeacher.getRoles().get(0).getRoleid());
        params.put("roleName", "" + loginTeacher.getRoles().get(0).getRolename());
        SchoolApi schoolApi = retrofit.create(SchoolApi.class);
        Call<SchoolBusData> logCall = schoolApi.getBusList(params);
        logCall.enqueue(new SchoolBusCallback());
    }

    private class SchoolBusCallback extends AppResponseCallback<SchoolBusData> {

        @Override
        public void handleResponse(Call<SchoolBusData> call, Response<SchoolBusData> response) {
            // A null response or body is dropped without a toast; only a present body with an
            // unexpected code shows the failure toast.
            if (response != null && response.body() != null) {
                SchoolBusData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        // Codes 10000 and 10002 both count as success. openBus 0 shows the static
                        // bus page from staticBasePath, and any other value opens the bus screen.
                        case 10000:
                        case 10002: {
                            if (data.getOpenBus() == 0) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("URL", MainApplication.staticBasePath + "html/bus.html");
                                intent.putExtra("title", "智能校车");
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(context, SchoolBusActivity.class));
                            }
                            break;
                        }
                        default:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(context, "请求失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<SchoolBusData> call, Throwable t) {
            CommonUtils.showShortToast(context, "请求失败");
        }
    }

    //查询学校是否开通该业务
    public void queryOpenStatus(String code) {
        HashMap<String, Object> params = new HashMap<>();
        // Sends the school id and a single business code; the reply's first entry decides what
        // opens.
        params.put("schoolId", loginTeacher.getSchoolid());
        params.put("busCodes", code);
        MainApi api = retrofit.create(MainApi.class);
        Call<OpenBySchoolData> logCall = api.validateBusOpenBySchool(params);
        logCall.enqueue(new OpenBySchoolCallback());
    }

    private class OpenBySchoolCallback extends AppResponseCallback<OpenBySchoolData> {

        @Override
        public void handleResponse(Call<OpenBySchoolData> call, Response<OpenBySchoolData> response) {
            if (response != null && response.body() != null) {
                OpenBySchoolData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                        case 10002: {
                            // A value of 1 on the first returned entry opens the payment screen,
                            // and any other value opens the static opening-information page. An
                            // empty list counts as a failure.
                            if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                                if (data.getRtnData().get(0).getValue() == 1) {
                                    //教育缴费
                                    startActivity(new Intent(context, EducationPaymentActivity.class));
                                } else {
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("URL", MainApplication.staticBasePath + "html/finance_teacher_open.html");
                                    intent.putExtra("title", "教育缴费");
                                    startActivity(intent);
                                }
                            } else {
                                CommonUtils.showShortToast(context, "请求失败");
                            }
                            break;
                        }
                        default:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(context, "请求失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<OpenBySchoolData> call, Throwable t) {
            CommonUtils.showShortToast(context, "请求失败");
        }
    }

    /*-------------------------获取红花信息--------------------------------------*/
    public void requestFlowers() {
        HashMap<String, Object> params = new HashMap<>();
        // Asks for the flower task with isNew fixed at 2; FlowerCallback shows the result.
        params.put("schoolId", loginTeacher.getSchoolid());
        params.put("userId", loginTeacher.getUsersid());
        params.put("isNew", 2);
        ActivityApi api = retrofit.create(ActivityApi.class);
        Call<WorkFlowerData> logCall = api.getFlowerTask(params);
        logCall.enqueue(new FlowerCallback());
    }

    private class FlowerCallback extends AppResponseCallback<WorkFlowerData> {

        @Override
        public void handleResponse(Call<WorkFlowerData> call, Response<WorkFlowerData> response) {
            if (response != null && response.body() != null) {
                WorkFlowerData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        // Unlike the other callbacks, only 10000 counts as success here, so 10002
                        // shows the failure toast.
                        case 10000: {
                            FlowersPopupWindow popupWindow = new FlowersPopupWindow(context, data);
                            // Anchors the popup to the approval badge's window at the right edge
                            // with no offset.
                            popupWindow.showAtLocation(quickApprovalText, Gravity.RIGHT, 0, 0);
                            break;
                        }
                        default:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(context, "请求失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<WorkFlowerData> call, Throwable t) {
            CommonUtils.showShortToast(context, "请求失败");
        }
    }

    /**
     * Called from outside the fragment; setting it before showTopAdverts arrives keeps the daily
     * advert from launching.
     */
    public void setSkipAdvert(boolean skipAdvert) {
        this.skipAdvert = skipAdvert;
    }
}
