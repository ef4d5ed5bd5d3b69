/*
 * Lets the user arrange their work modules between a draggable "my" grid and a three-column
 * recommended grid of further modules. initData reads a saved comma-separated id list from
 * preferences when the stored phone and app version code both match. Otherwise it uses the ids 0
 * to 10 and derives the recommendations from the ids after the last one. Each id is checked
 * against the teacher's role, school type and business value, then turned into a WorkTypeBean from
 * two parallel tables. The title button toggles editMode, which shows add and delete icons for
 * moving modules between myList and recommendList. Leaving edit mode saves both lists and posts a
 * refresh event, and outside edit mode a tap opens the module, for ids 3 and 8 only after a
 * Retrofit reply.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.officework.childarchives.ChildArchivesActivity;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderActivity;
import com.telvorix.educationinformation.activity.park.EducationPaymentActivity;
import com.telvorix.educationinformation.activity.park.ReportPeaceActivity;
import com.telvorix.educationinformation.activity.park.SchoolBusActivity;
import com.telvorix.educationinformation.activity.park.SchoolLiveActivity;
import com.telvorix.educationinformation.activity.park.SmsNoticeActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.data.WorkTypeBean;
import com.telvorix.educationinformation.bean.park.OpenBySchoolData;
import com.telvorix.educationinformation.bean.park.SchoolBusData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.TypeDragGrid;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener.OnItemClickListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.monitor.MonitorChoiceActivity;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.PrefsUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 工作模块编辑
 */
public class WorkTypeEditActivity extends BaseBussActivity implements OnClickListener {
    /**
     * Set in initData to the screen width in pixels less CommonUtils.dpToPx(activity, 30).
     * MyModuleAdapter makes each icon a square one seventh of it. For example, a 1080 px screen
     * where the conversion returns 90 gives 990, so icons are 990 / 7 = 141 px after integer
     * division.
     */
    public static int itemWidth = 0;

    private TypeDragGrid myGrid;
    private XRecyclerView recommendGrid;

    /**
     * The two lists are moved between by moveToMy and moveToRecommend and written out by
     * saveModuleOrder. MyModuleAdapter.getView reads myList from this field directly rather than
     * from its own data.
     */
    private List<WorkTypeBean> myList;
    private List<WorkTypeBean> recommendList;
    private MyModuleAdapter myAdapter;
    private RecommendGridAdapter recommendAdapter;

    /**
     * Indexed by module id, in step with labels and with the cases in openModule. Both tables hold
     * 17 entries, ids 0 to 16. Id 16 ("更多") has no case in openModule, and the derived
     * recommendations stop before it.
     */
    private List<Integer> iconResIds = Arrays.asList(R.drawable.module_mes_btn, R.drawable.module_live_btn,
            R.drawable.module_check_btn, R.drawable.module_car_btn,
            R.drawable.module_save_btn, R.drawable.module_monitoring_btn,
            R.drawable.module_archve_btn, R.drawable.module_order_btn,
            R.drawable.module_money_btn, R.drawable.module_medicine_btn,
            R.drawable.module_recruit_btn, R.drawable.module_station_btn,
            R.drawable.module_approval_btn,
            R.drawable.module_course_btn, R.drawable.module_air_btn, R.drawable.module_peace_btn,
            R.drawable.module_more_btn);
    /**
     * Must stay in the same order as iconResIds, so id 8 pairs "教育缴费" with module_money_btn and id
     * 15 pairs "报平安管理" with module_peace_btn.
     */
    private List<String> labels = Arrays.asList("短信通知", "校园直播", "考勤管理", "智能校车",
            "安全排查", "亲子视窗", "学生档案", "学生订购", "教育缴费",
            "喂药管理", "招生助手", "学校微站", "审批管理", "教学计划",
            "清馨家园", "报平安管理", "更多");


    /**
     * Starts false. While true, openModule and both tap handlers do nothing, and the grids show
     * add and delete icons instead.
     */
    private Boolean editMode = false;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_work_type_edit_layout);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        myGrid =  findViewById(R.id.work_type_edit_my);
        recommendGrid = findViewById(R.id.work_type_edit_recommend);
    }

    @Override
    public void initData() {
        super.initData();

        // The recommended grid is a local list of at most 16 entries, so pull-to-refresh and
        // load-more are both switched off.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        recommendGrid.setLayoutManager(gridLayoutManager);
        recommendGrid.setPullRefreshEnabled(false);
        recommendGrid.setLoadingMoreEnabled(false);
        titleText.setText("更多应用");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("编辑");

        // itemWidth must be set before myAdapter is created below, because getView divides it for
        // every icon it inflates.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        itemWidth = dm.widthPixels - CommonUtils.dpToPx(activity, 30.0F);

        String workListStr = "";
        String workRecommendListStr = "";
        boolean useSaved = false;
        // The saved lists are reused only when the stored phone equals this teacher's phone and
        // the stored version code equals the running one. After an app update the version codes
        // differ, so the default list is used and the recommendations are rebuilt.
        if (teacherData.getPhone().equals(PrefsUtils.getString(activity, "WORK_SAVE_USER_CODE"))
                && CommonUtils2.getVersionCode(activity) == PrefsUtils.getInt(activity, "WORK_SAVE_VER_CODE")) {
            useSaved = true;
            workListStr = PrefsUtils.getString(activity, "WORK_SAVE_MODE_LIST");
            workRecommendListStr = PrefsUtils.getString(activity, "WORK_SAVE_RECO_MODE_LIST");
        } else {
            useSaved = false;
            // In this branch workRecommendListStr stays empty, and the recommendations are derived
            // from lastIndex further down.
            workListStr = "0,1,2,3,4,5,6,7,8,9,10";
        }
        LogUtils.logError(workListStr+"    "+workRecommendListStr);

        myList = new ArrayList<>();
        String[] workListArr = null;

        // Only the first role is consulted, and getRoles().get(0) requires a non-empty role list.
        // Role ids 1, 2, 32, 33 and 34 enable modules 5 and 15.
        boolean allowAlertLocation;
        if (teacherData.getRoles().get(0).getRoleid() == 1
                || teacherData.getRoles().get(0).getRoleid() == 2
                || teacherData.getRoles().get(0).getRoleid() == 32
                || teacherData.getRoles().get(0).getRoleid() == 33
                || teacherData.getRoles().get(0).getRoleid() == 34) {
            allowAlertLocation = true;
        } else {
            allowAlertLocation = false;
        }

        // Role ids 1, 32, 36 and 24 enable module 8. Role 1 passes both this check and the one
        // above.
        boolean allowFinance;
        if (teacherData.getRoles().get(0).getRoleid() == 1
                || teacherData.getRoles().get(0).getRoleid() == 32
                || teacherData.getRoles().get(0).getRoleid() == 36
                || teacherData.getRoles().get(0).getRoleid() == 24) {
            allowFinance = true;
        } else {
            allowFinance = false;
        }

        // Last module index read from the list, filtered or not
        int lastIndex = 0;
        // Each entry must parse as an integer in 0 to 16. Integer.valueOf throws on other text,
        // and iconResIds.get throws on an index outside that range. Ids that fail a rule are
        // dropped from both grids, not moved to recommendations.
        if (!StringUtil.isEmpty(workListStr)) {
            workListArr = workListStr.split(",");
            for (int i = 0; i < workListArr.length; i++) {
                int index = Integer.valueOf(workListArr[i]);
                // lastIndex is set before the filters run, so a last id that is skipped still
                // marks where the derived recommendations begin. With the default list and
                // schoolType not 1, ids 9 and 10 are dropped, yet lastIndex is 10.
                lastIndex = index;
                // Module 7 needs a non-null business value above zero. Modules 9 and 10 need
                // schoolType 1. Modules 5 and 15 need allowAlertLocation, and module 8 needs
                // allowFinance.
                if (index == 7 && (teacherData.getBusiness() == null || teacherData.getBusiness() <= 0)) {
                    continue;
                }
                if ((index == 9 || index == 10) && teacherData.getSchoolType() != 1) {
                    continue;
                }
                if ((index == 5 || index == 15) && !allowAlertLocation) {
                    continue;
                }
                if (index == 8 && !allowFinance) {
                    continue;
                }
                WorkTypeBean workTypeBean = new WorkTypeBean(index, iconResIds.get(index), labels.get(index));
                myList.add(workTypeBean);
            }
        }
        // The adapter is given the same myList that moveToMy, moveToRecommend and onItemMove
        // change.
        myAdapter = new MyModuleAdapter(activity, R.layout.sub_work_type_edit_item, myList);
        myGrid.setAdapter(myAdapter);

        recommendList = new ArrayList<>();
        if (!useSaved) {
            // Recommend the modules after the last one in the list, except the final "更多" entry
            for (int index = lastIndex + 1; index < iconResIds.size() - 1; index++) {
                // With the default list lastIndex is 10, so this loop visits ids 11 to 15 and
                // stops before 16. The same four rules then apply, so 15 stays only when
                // allowAlertLocation holds.
                if (index == 7 && (teacherData.getBusiness() == null || teacherData.getBusiness() <= 0)) {
                    continue;
                }
                if ((index == 9 || index == 10) && teacherData.getSchoolType() != 1) {
                    continue;
                }
                if ((index == 5 || index == 15) && !allowAlertLocation) {
                    continue;
                }
                if (index == 8 && !allowFinance) {
                    continue;
                }
                WorkTypeBean workTypeBean = new WorkTypeBean(index, iconResIds.get(index), labels.get(index));
                recommendList.add(workTypeBean);
            }
        } else {
            // An empty saved string leaves the recommended grid empty. Saved ids go through the
            // same four rules as the "my" list.
            if (!StringUtil.isEmpty(workRecommendListStr)) {
                String[] recommendArr = workRecommendListStr.split(",");
                for (int i = 0; i < recommendArr.length; i++) {
                    int index = Integer.valueOf(recommendArr[i]);
                    if (index == 7 && (teacherData.getBusiness() == null || teacherData.getBusiness() <= 0)) {
                        continue;
                    }
                    if ((index == 9 || index == 10) && teacherData.getSchoolType() != 1) {
                        continue;
                    }
                    if ((index == 5 || index == 15) && !allowAlertLocation) {
                        continue;
                    }
                    if (index == 8 && !allowFinance) {
                        continue;
                    }
                    WorkTypeBean workTypeBean = new WorkTypeBean(index, iconResIds.get(index), labels.get(index));
                    recommendList.add(workTypeBean);
                }
            }
        }

        // Taps on recommended items go through itemClickListener, while taps on the "my" grid are
        // wired per item in MyModuleAdapter.getView.
        recommendAdapter = new RecommendGridAdapter(activity, R.layout.sub_work_type_edit_item, recommendList);
        recommendGrid.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // onClick reacts only to a view whose id is common_title_tv_btn, and every other id falls
        // through the switch.
        rightButton.setOnClickListener(this);
    }

    /**
     * Maps a module id to its destination screen. Ids 3 and 8 start a network request and navigate
     * only from its callback. Id 16 and any id without a case do nothing, and nothing opens while
     * editMode is set.
     */
    private void openModule(WorkTypeBean workTypeBean) {
        if (editMode) {
            return;
        }
        switch (workTypeBean.getId()) {
            case 0://短信通知
                Intent smsNoticeIntent = new Intent(activity, SmsNoticeActivity.class);
                startActivity(smsNoticeIntent);
                break;
            case 1://校园直播
                Intent schoolLiveIntent = new Intent(activity, SchoolLiveActivity.class);
                startActivity(schoolLiveIntent);
                break;
            case 2://考勤管理
                Intent attendanceIntent = new Intent(activity, AttendanceActivity.class);
                startActivity(attendanceIntent);
                break;
            case 3://智能校车
                requestSchoolBus();
                break;
            case 4://安全排查
                Intent safeManageIntent = new Intent(activity, SafeManageActivity.class);
                safeManageIntent.putExtra("moduleName", "安全排查");
                startActivity(safeManageIntent);
                break;
            case 5://亲子视窗
                Intent monitorChoiceIntent = new Intent(activity, MonitorChoiceActivity.class);
                startActivity(monitorChoiceIntent);
                break;
            case 6://学生档案
                Intent childArchivesIntent = new Intent(activity, ChildArchivesActivity.class);
                startActivity(childArchivesIntent);
                break;
            case 7://学生订购
                Intent childOrderIntent = new Intent(activity, ChildOrderActivity.class);
                startActivity(childOrderIntent);
                break;
            case 8://教育缴费
                // The bus code "ZfbNoSchool" is sent as busCodes. OpenBySchoolCallback then picks
                // the native payment screen or a web page from the reply.
                requestOpenStatus("ZfbNoSchool");
                break;
            case 9://喂药管理
                Intent medicineManageIntent = new Intent(activity, MedicineManageActivity.class);
                medicineManageIntent.putExtra("moduleName", "喂药管理");
                startActivity(medicineManageIntent);
                break;
            case 10://招生助手
                Intent intent = new Intent(activity, WebViewActivity.class);
                // indexOf(...) > 0 is true only when "tyy" occurs in apiBaseUrl after its first
                // character. A match at position 0, or no match, takes the else branch.
                if (AppConfig.apiBaseUrl.indexOf("tyy") > 0) {
                    // The current time in milliseconds is appended as t, so every opening builds a
                    // distinct URL. The share extras below are passed to WebViewActivity as given.
                    intent.putExtra("URL", AppConfig.apiBaseUrl + "/EducationInformation/mobile/toBindSchoolEnrol.do?schoolId=" + teacherData.getSchoolid() + "&t=" + System.currentTimeMillis());
                } else {
                    intent.putExtra("URL", "http://test.edu-portal.example/EducationInformation/mobile/toBindSchoolEnrol.do?schoolId=" + teacherData.getSchoolid() + "&t=" + System.currentTimeMillis());
                }
                intent.putExtra("isShare", true);
                intent.putExtra("share_image_url", "");
                intent.putExtra("share_title", "学校招生助手");
                intent.putExtra("share_text", "一键生成招生模板，随时随地管理生源");
                intent.putExtra("title", "招生助手");
                startActivity(intent);
                break;
            case 11://学校微站
                // Both branches build the same WebViewActivity intent and differ only in the site
                // URL, chosen by the same apiBaseUrl test as case 10.
                if (AppConfig.apiBaseUrl.indexOf("tyy") > 0) {
                    Intent webIntent = new Intent(activity, WebViewActivity.class);
                    webIntent.putExtra("isShare", true);
                    webIntent.putExtra("share_title", teacherData.getSchoolname() + "官网");
                    webIntent.putExtra("share_text", "这家学校口碑不错，周边爸爸妈妈极力推荐哟！");
                    webIntent.putExtra("URL", "http://www.edu-portal.example/site/" + teacherData.getSchoolid() + ".jhtml?t=" + System.currentTimeMillis());
                    webIntent.putExtra("title", teacherData.getSchoolname());
                    webIntent.putExtra("isEdu", true);
                    startActivity(webIntent);
                } else {
                    Intent webIntent = new Intent(activity, WebViewActivity.class);
                    webIntent.putExtra("isShare", true);
                    webIntent.putExtra("share_title", teacherData.getSchoolname() + "官网");
                    webIntent.putExtra("share_text", "这家学校口碑不错，周边爸爸妈妈极力推荐哟！");
                    webIntent.putExtra("URL", "http://203.0.113.10:6044/portal-front/site/" + teacherData.getSchoolid() + ".jhtml?t=" + System.currentTimeMillis());
                    webIntent.putExtra("title", teacherData.getSchoolname());
                    webIntent.putExtra("isEdu", true);
                    startActivity(webIntent);
                }
                break;
            case 12://审批管理
                Intent approvalIntent = new Intent(activity, ApprovalActivity.class);
                approvalIntent.putExtra("moduleName", "审批管理");
                startActivity(approvalIntent);
                break;
            case 13://教学计划
                Intent teachManageIntent = new Intent(activity, TeachManageActivity.class);
                startActivity(teachManageIntent);
                break;
            case 14://清馨家园
                Intent pureHouseIntent = new Intent(activity, PureHouseActivity.class);
                startActivity(pureHouseIntent);
                break;
            case 15://报平安管理
                Intent reportPeaceIntent = new Intent(activity, ReportPeaceActivity.class);
                startActivity(reportPeaceIntent);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Leaving edit mode clears editMode before the adapters refresh, so the rebound items hide
        // their icons and accept taps again. The lists are then saved before the refresh event is
        // posted, so any listener that reads the stored lists on that event finds the new ones.
        switch (view.getId()) {
            case R.id.common_title_tv_btn:
                if (editMode) {
                    rightButton.setText("编辑");
                    editMode = false;
                    saveModuleOrder();
                    RxBus.get().post("WORK_MODE_LIST_REFRESH", "");
                    myAdapter.setDragging(false);
                    myAdapter.notifyDataSetChanged();
                    recommendAdapter.notifyDataSetChanged();
                } else {
                    rightButton.setText("完成");
                    editMode = true;
                    // setDragging only stores the flag that MyModuleAdapter.isDragging returns.
                    // Both adapters are refreshed so every item shows its add or delete icon.
                    myAdapter.setDragging(true);
                    myAdapter.notifyDataSetChanged();
                    recommendAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Stores the phone and version code that initData compares, then each list as ids joined by
     * commas with no trailing comma. For example, ids 0, 3 and 12 become "0,3,12", and an empty
     * list becomes "". Ids dropped by the role filters were never in either list, so they are not
     * saved.
     */
    private void saveModuleOrder() {
        String workListStr = "";
        PrefsUtils.putString(activity, "WORK_SAVE_USER_CODE", teacherData.getPhone());
        PrefsUtils.putInt(activity, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode(activity));
        // The last element is appended without a comma, so the string splits back into exactly the
        // saved ids.
        for (int i = 0; i < myList.size(); i++) {
            if (i == myList.size() - 1) {
                workListStr += myList.get(i).getId();
            } else {
                workListStr += myList.get(i).getId() + ",";
            }
        }
        PrefsUtils.putString(activity, "WORK_SAVE_MODE_LIST", workListStr);
        workListStr = "";
        for (int i = 0; i < recommendList.size(); i++) {
            if (i == recommendList.size() - 1) {
                workListStr += recommendList.get(i).getId();
            } else {
                workListStr += recommendList.get(i).getId() + ",";
            }
        }
        PrefsUtils.putString(activity, "WORK_SAVE_RECO_MODE_LIST", workListStr);
    }

    /**
     * Only bound to the recommended grid. Nothing happens in edit mode, where the add icon handles
     * the move instead.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
            if (!editMode) {
                // The position is reduced by one before indexing the adapter data, the same offset
                // the add icon applies in convert. Position 1 therefore opens the first
                // recommended module.
                WorkTypeBean workTypeBean = recommendAdapter.getData().get(position - 1);
                openModule(workTypeBean);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };

    /**
     * A position at or past the end of recommendList is ignored. Otherwise the module is taken out
     * and appended to the end of myList. For example, adding from position 0 of [11, 12] leaves
     * [12] and puts 11 last in the "my" grid.
     */
    private void moveToMy(int position) {
        if (recommendList.size() > position) {
            WorkTypeBean removeBean = recommendList.get(position);
            recommendList.remove(position);
            myList.add(removeBean);
            myAdapter.notifyDataSetChanged();
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works like moveToMy in reverse, except the module is inserted at the front of recommendList,
     * so the last one removed shows first there.
     */
    private void moveToRecommend(int position) {
        if (myList.size() > position) {
            WorkTypeBean removeBean = myList.get(position);
            myList.remove(position);
            recommendList.add(0, removeBean);
            myAdapter.notifyDataSetChanged();
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each recommended module. In edit mode it shows the add icon, whose click moves that
     * module into myList.
     */
    private class RecommendGridAdapter extends BaseRecyclerAdapter<WorkTypeBean> {

        public RecommendGridAdapter(Context mContext, int layoutResId, List<WorkTypeBean> list) {
            super(mContext, layoutResId, list);
        }

        @Override
        protected void convert(final RecyclerViewHolder holder, WorkTypeBean item, final int position) {
            holder.setImageResource(R.id.work_type_edit_item_my, item.getDrawableId());

            if (editMode) {
                holder.setBackgroundRes(R.id.work_type_edit_item_layout, R.drawable.home_icon_bg);
                holder.setVisible(R.id.work_type_edit_item_image, true);
                holder.setImageResource(R.id.work_type_edit_item_image, R.drawable.modular_add_btn);
                // The listener keeps the position it was bound with and checks editMode again when
                // clicked. It calls moveToMy with position - 1, the same offset used in
                // itemClickListener.
                holder.setOnClickListener(R.id.work_type_edit_item_image, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMode) {
                            moveToMy(position - 1);
                        }
                    }
                });
            } else {
                // Outside edit mode the item gets a plain 0xFFFFFF background in place of
                // home_icon_bg, and the add icon is hidden.
                holder.setBackgroundColor(R.id.work_type_edit_item_layout, 0xFFFFFF);
                holder.setVisible(R.id.work_type_edit_item_image, false);
            }
            holder.setText(R.id.work_type_edit_item_re, item.getTypeString());
        }
    }

    /**
     * Supplies the "my" grid. Each view is built from myList at the given position, and taps,
     * deletes and moves all act on that shared list.
     */
    public class MyModuleAdapter extends BaseListAdapter<WorkTypeBean> {

        private boolean showDelete = false;
        private boolean showDeleteFlag = false;
        /**
         * Set by onClick when edit mode starts or ends and read back through isDragging.
         */
        private boolean dragging = false;

        public MyModuleAdapter(Context context, int res, List<WorkTypeBean> list) {
            super(context, list, res);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every item is inflated anew; a recycled convertView is not reused
            ViewHolder holder = new ViewHolder();
            // Inflated against parent with attachToRoot false, so the layout params from the item
            // layout are kept and the view is left for the grid to attach.
            convertView = LayoutInflater.from(activity).inflate(R.layout.sub_work_type_edit_item, parent, false);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.work_type_edit_item_layout);
            holder.itemIcon = (ImageView) convertView.findViewById(R.id.work_type_edit_item_my);
            holder.itemLabel = (TextView) convertView.findViewById(R.id.work_type_edit_item_re);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.work_type_edit_item_image);
            ViewGroup.LayoutParams lay2;
            // The icon is made a square of itemWidth / 7 on each side, overriding the layout's own
            // size.
            lay2 = holder.itemIcon.getLayoutParams();
            lay2.width = itemWidth / 7;
            lay2.height = itemWidth / 7;
            holder.itemIcon.setLayoutParams(lay2);

            convertView.setTag(holder);
            // Taken from the activity's myList at this position and captured as final for the tap
            // listener below.
            final WorkTypeBean bean = myList.get(position);
            holder.itemIcon.setImageResource(bean.getDrawableId());
            holder.itemLabel.setText(bean.getTypeString());
            // In edit mode the item gets home_icon_bg and a visible delete icon. Otherwise the
            // background is set with View.setBackgroundColor(0xFFFFFF), whose alpha byte is zero,
            // so it is fully transparent, and the icon is removed from the layout.
            if (editMode) {
                holder.itemLayout.setBackgroundResource(R.drawable.home_icon_bg);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setImageResource(R.drawable.modular_del_btn);
                holder.deleteIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        LogUtils.logError("del_image");
                        if (editMode) {
                            // A delete is refused while myList holds one module or fewer, so the
                            // "my" grid always keeps at least one entry.
                            if (myList != null && myList.size() > 1) {
                                moveToRecommend(position);
                            }
                        }
                    }
                });
            } else {
                holder.itemLayout.setBackgroundColor(0xFFFFFF);
                holder.deleteIcon.setVisibility(View.GONE);
            }
            // Taps open the module only outside edit mode, matching the check inside openModule
            // itself.
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!editMode) {
                        openModule(bean);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private LinearLayout itemLayout;
            private ImageView itemIcon;
            private ImageView deleteIcon;
            private TextView itemLabel;
        }

        /**
         * Moves the item at startPostion to endPosition and refreshes the grid.
         */
        public void onItemMove(int startPostion, int endPosition) {
            // The order of add and remove keeps the item landing at endPosition. Moving A from 0
            // to 2 in [A,B,C,D]: adding at 3 gives [A,B,C,A,D], then removing index 0 gives
            // [B,C,A,D]. Moving D from 3 to 1: adding at 1 gives [A,D,B,C,D], then removing index
            // 4 gives [A,D,B,C]. Equal positions leave the list unchanged, and both positions must
            // be valid indices.
            WorkTypeBean item = myList.get(startPostion);
            LogUtils.logDebug("startPostion=" + startPostion + ";endPosition=" + endPosition);
            if (startPostion < endPosition) {
                myList.add(endPosition + 1, item);
                myList.remove(startPostion);
            } else {
                myList.add(endPosition, item);
                myList.remove(startPostion + 1);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the flag that onClick sets through setDragging when edit mode starts or ends.
         */
        public boolean isDragging() {
            return dragging;
        }

        public void setDragging(boolean dragging) {
            this.dragging = dragging;
        }

        public void setShowDelete(boolean showDelete) {
            this.showDeleteFlag = showDelete;
        }

    }

    /**
     * Sends the school, the teacher and the first role's id and name. Because the name is
     * concatenated onto "", a null name is sent as the text "null".
     */
    public void requestSchoolBus() {
        final HashMap<String, Object> busParams = new HashMap<String, Object>();
        busParams.put("schoolId", teacherData.getSchoolid());
        busParams.put("teacherId", teacherData.getTeacherid());
        busParams.put("roleId", teacherData.getRoles().get(0).getRoleid());
        busParams.put("roleName", "" + teacherData.getRoles().get(0).getRolename());

        // The request runs asynchronously, and nothing opens until SchoolBusCallback handles the
        // reply.
        retrofit.create(SchoolApi.class).getBusList(busParams)
                .enqueue(new SchoolBusCallback());
    }

    private class SchoolBusCallback extends AppResponseCallback<SchoolBusData> {

        @Override
        public void handleResponse(Call<SchoolBusData> call, Response<SchoolBusData> response) {
            // A null response or body shows nothing at all. The toasts appear only for an
            // unexpected return code or a failed call.
            if (response != null && response.body() != null) {
                SchoolBusData rs = response.body();
                if (rs != null) {
                    switch (rs.getRtnCode()) {
                        // 10000 and 10002 are both handled as success. An openBus of 0 opens the
                        // web page under staticBasePath, and any other value opens SchoolBusActivity.
                        case 10000:
                        case 10002:
                            if (rs.getOpenBus() == 0) {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                // The page is loaded from application.staticBasePath with
                                // "html/bus.html" appended.
                                intent.putExtra("URL", application.staticBasePath + "html/bus.html");
                                intent.putExtra("title", "智能校车");
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(activity, SchoolBusActivity.class));
                            }
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "请求失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(activity, "请求失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<SchoolBusData> call, Throwable t) {
            // A failed call only shows the "请求失败" toast and stays on this screen.
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }

    /**
     * The bus code is sent as busCodes together with the school id. The only caller here is
     * openModule, for id 8.
     */
    public void requestOpenStatus(String busCode) {
        final HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("schoolId", teacherData.getSchoolid());
        param.put("busCodes", busCode);
        retrofit.create(MainApi.class).validateBusOpenBySchool(param)
                .enqueue(new OpenBySchoolCallback());
    }

    /**
     * Handles the reply to validateBusOpenBySchool. Only the first entry of rtnData is examined,
     * and a missing or empty rtnData shows the "请求失败" toast even when the return code is 10000 or
     * 10002.
     */
    private class OpenBySchoolCallback extends AppResponseCallback<OpenBySchoolData> {

        @Override
        public void handleResponse(Call<OpenBySchoolData> call, Response<OpenBySchoolData> response) {
            // As in SchoolBusCallback, a null response or body ends the handler without any toast.
            if (response != null && response.body() != null)    {
                OpenBySchoolData rs = response.body();
                if (rs != null) {
                    switch (rs.getRtnCode()) {
                        case 10000:
                        case 10002:
                            if (rs.getRtnData() != null && rs.getRtnData().size() > 0) {
                                // Only a value of exactly 1 opens the native payment screen. Every
                                // other value opens the web page under staticBasePath.
                                if (rs.getRtnData().get(0).getValue() == 1) {
                                    startActivity(new Intent(activity, EducationPaymentActivity.class));
                                } else {
                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("URL", MainApplication.staticBasePath + "html/finance_teacher_open.html");
                                    intent.putExtra("title", "教育缴费");
                                    startActivity(intent);
                                }
                            } else {
                                CommonUtils.showShortToast(activity, "请求失败");
                            }
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "请求失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(activity, "请求失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<OpenBySchoolData> call, Throwable t) {
            // A failed call only shows the "请求失败" toast, and no payment screen or page is opened.
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }
}
