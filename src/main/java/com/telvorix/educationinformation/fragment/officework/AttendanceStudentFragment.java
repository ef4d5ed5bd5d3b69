/*
 * Shows one day's student attendance as an arrived/total ring and either three per-class tabs (not
 * arrived, arrived, on leave) or a school-wide list of per-class stats. initData picks a branch by
 * role. That branch loads a class list, and its callback picks a class and requests stats.
 * StatCallback or MasterStatCallback then fill the adapters through showClassStats or
 * showMasterStats, or clear everything through resetStats. The date picker and the class popup
 * rerun the same chain using the shared dateText and classId. On today's date a not-arrived
 * student can be chosen for a repair entry, and two RxBus events later update a temperature or
 * move the repaired student into the arrived list.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.AttendanceDateDetailActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceStudentRepairActivity;
import com.telvorix.educationinformation.adapter.sub.AttendanceGridAdapter;
import com.telvorix.educationinformation.adapter.sub.AttendanceStatAdapter;
import com.telvorix.educationinformation.adapter.sub.StudentAttendanceAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AttInfoData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.StatInfoData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.bean.data.AttStatAppData;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.PercentOvalViewGroup;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uses context, roleId, schoolId, loginTeacher, retrofit and getResources from BaseFragment and
 * the framework; none of them is declared in this class.
 */
public class AttendanceStudentFragment extends BaseFragment {

    /**
     * Passed unchanged into StudentAttendanceAdapter whenever the arrived-list adapter is first
     * built, in showClassStats or onRepairSigned.
     */
    private ArrayList<String> temperatures;

    /**
     * Android recreates fragments through a public no-argument constructor; on that path
     * temperatures stays null and no layout id reaches the base class.
     */
    public AttendanceStudentFragment() {

    }

    /**
     * The layout id goes to BaseFragment, and temperatures is kept for the arrived-list adapter.
     */
    public AttendanceStudentFragment(Context context, Integer layoutId, ArrayList<String> temperatures) {
        super(context, layoutId);
        this.temperatures = temperatures;
    }

    /**
     * Created in initData, subscribed in initListener and unregistered in onDestroyView under the
     * same key string, so the three must keep using identical keys.
     */
    private Observable<Bundle> temperRefreshSub;
    /**
     * Carries the repair-sign event that drives onRepairSigned; it follows the same register,
     * subscribe and unregister rule as temperRefreshSub.
     */
    private Observable<Bundle> repairRefreshSub;
    private TextView dateView;
    private TextView classView;
    private TextView percentText;
    /**
     * Progress is given in degrees, from 0 to 360, not as a percentage.
     */
    private PercentOvalViewGroup percentView;
    private TextView percentDesc;
    private RelativeLayout noLayout; //未入校
    private RelativeLayout yesLayout; //已入校
    private RelativeLayout leaveLayout; //请假
    private View noLine; //未入校TAB底线
    private View yesLine; //已入校TAB底线
    private View leaveLine; //请假TAB底线
    private TextView noLabel; //未入校标签
    private TextView yesLabel; //已入校标签
    private TextView leaveLabel; //请假标签
    private LinearLayout emptyView; //未查询到考勤空框
    private TextView emptyDesc;
    private View noView;
    private View yesView;
    private View leaveView;
    private GridView noGrid;
    /**
     * Visible only when the not-arrived list is non-empty and dateText equals todayText;
     * showClassStats toggles it.
     */
    private LinearLayout controlPanel;
    private TextView leaveControl; //请假
    private TextView enterControl; //补录
    private ListView yesList;
    private TextView yesControlOff;
    private GridView leaveGrid;
    //全校考勤TAB
    private View generalTab;
    /**
     * Holds the school-wide counters and list; showMasterStats and showClassStats swap it with
     * generalTab.
     */
    private View masterTab;
    private ListView masterList;
    private TextView masterYesCount; //已入校
    private TextView masterNoCount; //未入校
    private Dialog loadingDialog;
    private Dialog classDialog;
    /**
     * Filled by EduunitCallback or AddressListCallback. In the school-wide branch, index 0 is the
     * synthetic all-classes entry with id -1, so a popup position maps straight onto this list.
     */
    private List<AddressListItemData> classList;
    private int classId; //班级ID，-1为所有班级
    /**
     * Always kept in yyyy-MM-dd form; it is sent as the date request parameter and compared as a
     * string with todayText.
     */
    private String dateText;
    /**
     * Set once in initData and never changed afterwards, so "today" means the day the fragment
     * first loaded its data.
     */
    private String todayText;
    /**
     * Keeps the picked moment so that reopening the date picker starts on the last chosen day.
     */
    private long dateMillis;
    /**
     * First element of the class stats response. Its temperature bounds are read whenever the
     * arrived adapter is built, including later in onRepairSigned.
     */
    private StatInfoData statInfo;
    private List<StatInfoData> masterStatList;
    private AttendanceStatAdapter masterAdapter;
    //考勤统计
    private int attNum;
    private int sumNum;
    private int notJoinCount;
    private int joinCount;
    private int leaveCount;
    /**
     * Mirrors the grid's checked user id; 0 means no student is selected.
     */
    private int selectedUserId;
    /**
     * The not-arrived student chosen for a repair entry. The repair launcher needs it, and
     * onRepairSigned moves whatever it holds when the event arrives.
     */
    private AttInfoData selectedStudent;
    /**
     * These three lists are replaced from statInfo on every class load and set to null by
     * resetStats; showTab reads them to decide between content and emptyView.
     */
    private List<AttInfoData> joinsList;
    private List<AttInfoData> leavesList;
    private List<AttInfoData> notJoinsList;
    private AttendanceGridAdapter noAdapter;
    private AttendanceGridAdapter leaveAdapter;
    private StudentAttendanceAdapter yesAdapter;
    private boolean viewAlive;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        dateView = rootView.findViewById(R.id.fm_attendance_student_date);
        classView = rootView.findViewById(R.id.fm_attendance_student_class);
        percentText = rootView.findViewById(R.id.fm_attendance_student_percent_text);
        percentDesc = rootView.findViewById(R.id.fm_attendance_student_percent_desc);
        noLabel = rootView.findViewById(R.id.fm_attendance_student_no_text);
        yesLabel = rootView.findViewById(R.id.fm_attendance_student_yes_text);
        leaveLabel = rootView.findViewById(R.id.fm_attendance_student_leave_text);
        emptyDesc = rootView.findViewById(R.id.fm_attendance_student_empty_desc);
        percentView = rootView.findViewById(R.id.fm_attendance_student_percent);
        noLayout = rootView.findViewById(R.id.fm_attendance_student_no);
        yesLayout = rootView.findViewById(R.id.fm_attendance_student_yes);
        leaveLayout = rootView.findViewById(R.id.fm_attendance_student_leave);
        noLine = rootView.findViewById(R.id.fm_attendance_student_no_line);
        yesLine = rootView.findViewById(R.id.fm_attendance_student_yes_line);
        leaveLine = rootView.findViewById(R.id.fm_attendance_student_leave_line);
        noView = rootView.findViewById(R.id.fm_attendance_student_no_view);
        yesView = rootView.findViewById(R.id.fm_attendance_student_yes_view);
        leaveView = rootView.findViewById(R.id.fm_attendance_student_leave_view);
        emptyView = rootView.findViewById(R.id.fm_attendance_student_empty);
        // noView and leaveView include the same grid layout, so each grid and control id is looked
        // up inside its own container rather than the root; a root lookup would return only the
        // first match.
        noGrid = noView.findViewById(R.id.fm_attendance_common_gridview_grid);
        //补录操作面板
        controlPanel = noView.findViewById(R.id.fm_attendance_common_gridview_control_panel);
        leaveControl = noView.findViewById(R.id.fm_attendance_common_gridview_control_leave);
        enterControl = noView.findViewById(R.id.fm_attendance_common_gridview_control_enter);
        yesControlOff = yesView.findViewById(R.id.fm_attendance_common_come_control_off);
        yesList = yesView.findViewById(R.id.fm_attendance_common_come_list);
        leaveGrid = leaveView.findViewById(R.id.fm_attendance_common_gridview_grid);
        //全校考勤TAB
        generalTab = rootView.findViewById(R.id.fm_attendance_student_tab_general);
        masterTab = rootView.findViewById(R.id.fm_attendance_student_tab_master);
        masterList = rootView.findViewById(R.id.fm_attendance_student_master_list);
        masterYesCount = rootView.findViewById(R.id.fm_attendance_student_tab_master_yes);
        masterNoCount = rootView.findViewById(R.id.fm_attendance_student_tab_master_no);
    }

    @Override
    protected void initData() {
        super.initData();
        // One dialog is reused for every load. Callers show it before a request, and the callbacks
        // dismiss it.
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
        final Date date = new Date();
        dateMillis = date.getTime();
        // Both date strings start from the same instant, so the first load treats the shown date
        // as today and enables repair.
        dateText = DateUtils2.formatDate(date, "yyyy-MM-dd");
        todayText = dateText;
        dateView.setText(dateText);
        // On success the class-list callbacks leave the dialog showing, and the following stats
        // callback dismisses it. Only the error branches dismiss it early.
        loadingDialog.show();
        //角色1、2、24查看全校考勤，其他角色按所在班级查看
        if (roleId != 1 && roleId != 2 && roleId != 24) {
            // These roles get their classes from the teacher/role endpoint, and EduunitCallback
            // auto-selects the first one; there is no all-classes entry on this path.
            loadAttendanceByRole();
            generalTab.setVisibility(View.VISIBLE);
            masterTab.setVisibility(View.GONE);
        } else {
            // Loads every class of the school and starts on school-wide stats with classId -1.
            loadAttendanceByItem();
            generalTab.setVisibility(View.GONE);
            masterTab.setVisibility(View.VISIBLE);
        }
        // The observables must exist before initListener subscribes to them, so initData has to
        // run first.
        temperRefreshSub = RxBus.get().register("ATTENDANCE_STUDENT_REFRESH_TEMPER_ITEM", Bundle.class);
        repairRefreshSub = RxBus.get().register("ATTENDANCE_STUDENT_REFRESH_REPAIR_SIGN", Bundle.class);
    }

    @Override
    protected void initListener() {
        super.initListener();
        classView.setOnClickListener(clickListener);
        dateView.setOnClickListener(clickListener);
        noLayout.setOnClickListener(clickListener);
        yesLayout.setOnClickListener(clickListener);
        leaveLayout.setOnClickListener(clickListener);
        // This is the initial listener only; showClassStats swaps in yesListItemListener for past
        // dates.
        noGrid.setOnItemClickListener(noGridItemListener);
        leaveControl.setOnClickListener(clickListener);
        enterControl.setOnClickListener(clickListener);
        yesControlOff.setOnClickListener(clickListener);
        yesList.setOnItemClickListener(yesListItemListener);
        // Bus callbacks are handed straight to synchronized methods so that a temperature update
        // and a repair move do not interleave on the adapters.
        temperRefreshSub.subscribe(new Consumer<Bundle>() {
            @Override
            public void accept(Bundle o) throws Exception {
                updateTemperature(o);
            }
        });
        repairRefreshSub.subscribe(new Consumer<Bundle>() {
            @Override
            public void accept(Bundle o) throws Exception {
                onRepairSigned(o);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener serves every clickable view and dispatches on the view id.
            switch (v.getId()) {
                case R.id.fm_attendance_student_date: //选择日期
                    TimePickerDialog dialog = new TimePickerDialog.Builder()
                            .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog dialog, long millseconds) {
                                    Date date = new Date();
                                    // The picked time is stored twice: as dateMillis to seed the
                                    // next picker and as dateText for the request.
                                    date.setTime(millseconds);
                                    dateMillis = millseconds;
                                    dateText = DateUtils2.formatDate(date, "yyyy-MM-dd");
                                    dateView.setText(dateText);
                                    loadingDialog.show();
                                    // With all classes selected this goes straight to school
                                    // stats. Going through loadClassAttendance with -1 would
                                    // refetch the whole class list first.
                                    if (classId == -1) {
                                        loadAttendanceBySchool();
                                    } else {
                                        loadClassAttendance();
                                    }
                                }
                            })
                            .setCancelStringId("取消")
                            .setSureStringId("确定")
                            .setTitleStringId("选择日期")
                            .setYearText(" 年")
                            .setMonthText(" 月")
                            .setCyclic(true)
                            .setCurrentMillseconds(dateMillis)
                            .setThemeColor(getResources().getColor(R.color.green_1))
                            .setType(Type.YEAR_MONTH_DAY)
                            .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                            .setWheelItemTextSize(14)
                            .build();
                    // The picker is shown as a DialogFragment, so it needs the fragment manager
                    // and a tag.
                    dialog.show(getFragmentManager(), "1");
                    break;
                case R.id.fm_attendance_student_class: //选择班级
                    // If classDialog is set it is reshown; otherwise showClassPicker builds a
                    // fresh popup from classList each time.
                    if (classDialog != null) {
                        classDialog.show();
                    } else {
                        showClassPicker();
                    }
                    break;
                case R.id.fm_attendance_student_yes:
                    // Besides a user tap, this case is also reached through yesLayout.performClick
                    // at the end of showClassStats and resetStats.
                    showTab(1);
                    break;
                case R.id.fm_attendance_student_no:
                    showTab(0);
                    break;
                case R.id.fm_attendance_student_leave:
                    showTab(2);
                    break;
                case R.id.fm_attendance_common_gridview_control_enter: //补录
                    // Repair needs a student picked in the not-arrived grid. The student's name,
                    // user id and current classId go to the repair screen.
                    if (selectedStudent != null) {
                        Intent intent1 = new Intent(context, AttendanceStudentRepairActivity.class);
                        intent1.putExtra("name", selectedStudent.getName());
                        intent1.putExtra("selectStudentId", selectedStudent.getUserId());
                        intent1.putExtra("selectClassId", classId);
                        startActivity(intent1);
                    } else {
                        CommonUtils.showShortToast(context, "请您先选择一个学生");
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener noGridItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Null items are ignored so that a tap on an empty cell changes nothing.
            if (parent.getItemAtPosition(position) != null) {
                AttInfoData info = (AttInfoData) parent.getItemAtPosition(position);
                // Tapping the already checked student clears the selection. For example, with 12
                // checked, tapping 12 sets 0, while tapping 15 checks 15. The adapter is then
                // redrawn to show the new check.
                if (noAdapter.getCheckedUserId() == info.getUserId()) {
                    selectedUserId = 0;
                    selectedStudent = null;
                } else {
                    selectedUserId = info.getUserId();
                    selectedStudent = info;
                }
                noAdapter.setCheckedUserId(selectedUserId);
                noAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Opens the day-detail screen for a student. It also serves the not-arrived grid on past
     * dates, where repair is not offered.
     */
    private AdapterView.OnItemClickListener yesListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getItemAtPosition(position) != null) {
                AttInfoData info = (AttInfoData) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, AttendanceDateDetailActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("id", info.getUserId());
                intent.putExtra("name", info.getName());
                startActivity(intent);
            }
        }
    };

    /**
     * Index 0 is the not-arrived tab, 1 the arrived tab, and any other value the leave tab. Each
     * branch sets the underline, the label colour and exactly one of the content view or
     * emptyView.
     */
    public void showTab(int index) {
        if (index == 0) {
            noLine.setVisibility(View.VISIBLE);
            yesLine.setVisibility(View.GONE);
            leaveLine.setVisibility(View.GONE);
            noLabel.setTextColor(getResources().getColor(R.color.green_1));
            yesLabel.setTextColor(getResources().getColor(R.color.black_1));
            leaveLabel.setTextColor(getResources().getColor(R.color.black_1));
            // A null or empty list shows emptyView in place of the grid or list.
            if (notJoinsList == null || notJoinsList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                noView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                noView.setVisibility(View.VISIBLE);
            }
            yesView.setVisibility(View.GONE);
            leaveView.setVisibility(View.GONE);
        } else if (index == 1) {
            noLine.setVisibility(View.GONE);
            yesLine.setVisibility(View.VISIBLE);
            leaveLine.setVisibility(View.GONE);
            noLabel.setTextColor(getResources().getColor(R.color.black_1));
            yesLabel.setTextColor(getResources().getColor(R.color.green_1));
            leaveLabel.setTextColor(getResources().getColor(R.color.black_1));
            if (joinsList == null || joinsList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                yesView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                yesView.setVisibility(View.VISIBLE);
            }
            noView.setVisibility(View.GONE);
            leaveView.setVisibility(View.GONE);
        } else {
            noLine.setVisibility(View.GONE);
            yesLine.setVisibility(View.GONE);
            leaveLine.setVisibility(View.VISIBLE);
            noLabel.setTextColor(getResources().getColor(R.color.black_1));
            yesLabel.setTextColor(getResources().getColor(R.color.black_1));
            leaveLabel.setTextColor(getResources().getColor(R.color.green_1));
            if (leavesList == null || leavesList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                leaveView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                leaveView.setVisibility(View.VISIBLE);
            }
            yesView.setVisibility(View.GONE);
            noView.setVisibility(View.GONE);
        }
    }

    /**
     * 通过角色查询角色的所在班级
     */
    public void loadAttendanceByRole() {
        HashMap<String, String> mapRoleId = new HashMap<>();
        // All values are sent as strings, so numbers are concatenated with "".
        mapRoleId.put("roleid", roleId + "");
        mapRoleId.put("teacherid", loginTeacher.getTeacherid() + "");
        // Reads only the first role, so the logged-in teacher must have at least one.
        mapRoleId.put("roleName", loginTeacher.getRoles().get(0).getRolename() + "");
        mapRoleId.put("schoolid", schoolId + "");
        mapRoleId.put("groupid", loginTeacher.getUsersid() + "");
        // Sent as a fixed value together with the device and app details below.
        mapRoleId.put("platform", "17");
        mapRoleId.put("appver", CommonUtils2.getVersionCode(context) + "");
        mapRoleId.put("phonemodel", CommonUtils2.getDeviceModel());
        mapRoleId.put("sysver", CommonUtils2.getSystemVersion());
        // When getDeviceKey returns null, an empty string is sent, so the map never holds a null
        // value.
        mapRoleId.put("imsi", CommonUtils2.getDeviceKey(context) == null ? ""
                : CommonUtils2.getDeviceKey(context));
        retrofit.create(MainApi.class)
                .getEduunitByTeacherAndRole(mapRoleId)
                .enqueue(new EduunitCallback());
    }

    /**
     * 通过ITEMId查询所在的所有班级
     */
    public void loadAttendanceByItem() {
        HashMap<String, String> mapItemId = new HashMap<>();
        // The school id is sent as itemId; the response is filtered for classes in
        // AddressListCallback.
        mapItemId.put("itemId", schoolId + "");
        mapItemId.put("type", "3");
        retrofit.create(EducationApi.class)
                .getStudentAddressList(mapItemId)
                .enqueue(new AddressListCallback());
    }

    /**
     * Turns the teacher/role class list into AddressListItemData entries and loads stats for the
     * first class. Every failure branch dismisses the dialog and disables the date and class
     * selectors.
     */
    private class EduunitCallback extends AppResponseCallback<EduunitAppData> {
        @Override
        public void handleResponse(Call<EduunitAppData> call, Response<EduunitAppData> response) {
            // A null response or null body matches no branch, so the dialog and the selectors are
            // left as they are.
            if (response != null && response.body() != null) {
                EduunitAppData appData = response.body();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        // 10000 is handled as success; each EduunitData supplies only a name and
                        // an id.
                        case 10000:
                            if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
                                List<AddressListItemData> classes = new ArrayList<>();
                                AddressListItemData itemData;
                                for (EduunitData data : appData.getRtnData()) {
                                    itemData = new AddressListItemData();
                                    itemData.setName(data.getEduunitname());
                                    itemData.setItemId(data.getEduunitid());
                                    classes.add(itemData);
                                }
                                // The dialog is not dismissed here, because StatCallback does that
                                // once the class stats arrive.
                                if (!classes.isEmpty()) {
                                    classList = classes;
                                    classView.setText(classList.get(0).getName());
                                    classId = classList.get(0).getItemId();
                                    loadClassAttendance();
                                } else {
                                    loadingDialog.dismiss();
                                    CommonUtils.showShortToast(context, "未获取到班级");
                                    disableSelectors();
                                }
                            } else {
                                loadingDialog.dismiss();
                                CommonUtils.showShortToast(context, "未获取到班级");
                                disableSelectors();
                            }
                            break;
                        // 10002 shows the no-class toast; any other code shows the load-failed
                        // toast.
                        case 10002:
                            loadingDialog.dismiss();
                            CommonUtils.showShortToast(context, "未获取到班级");
                            disableSelectors();
                            break;
                        default:
                            loadingDialog.dismiss();
                            CommonUtils.showShortToast(context, "获取班级失败");
                            disableSelectors();
                            break;
                    }
                } else {
                    loadingDialog.dismiss();
                    disableSelectors();
                }
            }
        }

        @Override
        public void handleFailure(Call<EduunitAppData> call, Throwable t) {
            loadingDialog.dismiss();
            disableSelectors();
            CommonUtils.showShortToast(context, "获取班级失败");
        }
    }

    /**
     * 班级选择弹窗
     */
    private void showClassPicker() {
        // Builds a name list parallel to classList, so the popup position indexes both; null or
        // empty names become "".
        final ArrayList<String> datas = new ArrayList<>();
        for (AddressListItemData data : classList) {
            datas.add(StringUtil.isEmpty(data.getName()) ? "" : data.getName());
        }
        StringPopup popup = new StringPopup(context, datas);
        popup.showAtLocation(classView, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> list, int position) {
                // A new class invalidates the selected student, so both selection fields and the
                // grid check are cleared before reloading.
                if (classList.get(position) != null) {
                    AddressListItemData info = classList.get(position);
                    classId = info.getItemId();
                    selectedStudent = null;
                    selectedUserId = 0;
                    if (noAdapter != null) {
                        noAdapter.setCheckedUserId(0);
                    }
                    // The sentinel entry with id -1 is labelled as all classes instead of by its
                    // name.
                    if (classId == -1) {
                        classView.setText("所有班级");
                    } else {
                        classView.setText(info.getName() + "");
                    }
                    loadingDialog.show();
                    // With -1 this refetches the class list, which re-adds the sentinel and loads
                    // school stats; any other id loads that class's stats.
                    loadClassAttendance();
                }
            }
        });
    }

    /**
     * Keeps only type 5 entries from the school's list and puts an all-classes entry in front. On
     * success it starts school-wide stats; its failure branches match EduunitCallback's.
     */
    private class AddressListCallback extends AppResponseCallback<AddressListAppData> {
        @Override
        public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
            if (response != null && response.body() != null) {
                AddressListAppData appData = response.body();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
                                List<AddressListItemData> list = new ArrayList<>();
                                for (AddressListItemData info : appData.getRtnData()) {
                                    // Entries of any type other than 5 are dropped.
                                    switch (info.getType()) {
                                        case 5: //班级集合
                                            list.add(info);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (!list.isEmpty()) {
                                    // classList keeps only the type-5 class entries, and the
                                    // picker lists them all.
                                    classList = list;
                                    // The sentinel has id -1 and type -1, so the selected id of -1
                                    // means all classes throughout this fragment.
                                    AddressListItemData info = new AddressListItemData();
                                    info.setName("所有班级");
                                    info.setItemId(-1);
                                    info.setType(-1);
                                    // Inserted at index 0 so it is the first popup row and
                                    // position 0 maps to it.
                                    classList.add(0, info);
                                    classView.setText("所有班级");
                                    // The class view already shows all classes, so school stats
                                    // load without a further selection.
                                    classId = -1;
                                    loadAttendanceBySchool();
                                } else {
                                    loadingDialog.dismiss();
                                    CommonUtils.showShortToast(context, "未获取到班级");
                                    disableSelectors();
                                }
                            } else {
                                loadingDialog.dismiss();
                                CommonUtils.showShortToast(context, "未获取到班级");
                                disableSelectors();
                            }
                            break;
                        case 10002:
                            loadingDialog.dismiss();
                            CommonUtils.showShortToast(context, "未获取到班级");
                            disableSelectors();
                            break;
                        default:
                            loadingDialog.dismiss();
                            CommonUtils.showShortToast(context, "获取班级失败");
                            disableSelectors();
                            break;
                    }
                } else {
                    loadingDialog.dismiss();
                    disableSelectors();
                }
            }
        }

        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable t) {
            loadingDialog.dismiss();
            disableSelectors();
            CommonUtils.showShortToast(context, "获取班级失败");
        }
    }

    /**
     * Called after a class-list failure so that the date and class views stop responding and
     * cannot start a load with no classes.
     */
    private void disableSelectors() {
        dateView.setClickable(false);
        classView.setClickable(false);
    }

    /**
     * 加载学校考勤数据
     */
    private void loadAttendanceBySchool() {
        HashMap<String, String> mapStat = new HashMap<>();
        // Asks for per-class stats of the whole school on dateText.
        mapStat.put("date", dateText);
        mapStat.put("schoolId", schoolId + "");
        retrofit.create(EducationApi.class)
                .getEducationAttendanceStat(mapStat)
                .enqueue(new MasterStatCallback());
    }

    /**
     * Dismisses the dialog as soon as a body arrives, before checking the return code, so every
     * branch below ends with it closed.
     */
    private class MasterStatCallback extends AppResponseCallback<AttStatAppData> {
        @Override
        public void handleResponse(Call<AttStatAppData> call, Response<AttStatAppData> response) {
            if (response != null && response.body() != null) {
                AttStatAppData appData = response.body();
                loadingDialog.dismiss();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
                                // The list is kept in masterStatList so that showMasterStats can
                                // bind or refill the adapter from it.
                                masterStatList = appData.getRtnData();
                                showMasterStats(appData.getAttNum(), appData.getSumNum());
                            } else {
                                // Any empty or failed result clears the counts and the lists and
                                // drops masterStatList.
                                resetStats();
                                masterStatList = null;
                                CommonUtils.showShortToast(context, "未获取到考勤数据");
                            }
                            break;
                        case 10002:
                            resetStats();
                            masterStatList = null;
                            CommonUtils.showShortToast(context, "获取考勤失败");
                            break;
                        default:
                            resetStats();
                            masterStatList = null;
                            CommonUtils.showShortToast(context, "获取考勤失败");
                            break;
                    }
                } else {
                    resetStats();
                    masterStatList = null;
                    CommonUtils.showShortToast(context, "获取考勤失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AttStatAppData> call, Throwable t) {
            loadingDialog.dismiss();
            resetStats();
            CommonUtils.showShortToast(context, "获取考勤失败");
        }
    }

    /**
     * 加载班级考勤数据
     */
    private void loadClassAttendance() {
        // -1 repeats initData's role split, so selecting all classes reloads the class list rather
        // than asking for stats with id -1.
        if (classId == -1) {
            if (roleId != 1 && roleId != 2 && roleId != 24) {
                loadAttendanceByRole();
                generalTab.setVisibility(View.VISIBLE);
                masterTab.setVisibility(View.GONE);
            } else {
                loadAttendanceByItem();
                generalTab.setVisibility(View.GONE);
                masterTab.setVisibility(View.VISIBLE);
            }
        } else {
            HashMap<String, String> mapStat = new HashMap<>();
            mapStat.put("date", dateText);
            // A real class id is sent as eduunitId with the same date.
            mapStat.put("eduunitId", classId + "");
            retrofit.create(EducationApi.class)
                    .getStudentAttendanceInfoStat(mapStat)
                    .enqueue(new StatCallback());
        }
    }

    /**
     * 展示全校考勤统计
     */
    public void showMasterStats(int attNum, int sumNum) {
        // Replaces the tabs with the school list and hides all three class content views. The
        // parameters shadow the fields, so this.attNum and this.sumNum are assigned explicitly.
        generalTab.setVisibility(View.GONE);
        masterTab.setVisibility(View.VISIBLE);
        masterList.setVisibility(View.VISIBLE);
        noView.setVisibility(View.GONE);
        yesView.setVisibility(View.GONE);
        leaveView.setVisibility(View.GONE);
        if (masterStatList != null) {
            this.attNum = attNum;
            this.sumNum = sumNum;
            percentText.setText(Html.fromHtml("<font color='#4ab848'>" + this.attNum + "</font>" +
                    "/" + "<font color='#333333'>" + this.sumNum + "</font>"));
            // Equal counts map to a full 360 and zero arrivals to 0. Otherwise integer division
            // truncates: for 30 of 40 the result is 30*360/40 = 270, and for 1 of 7 it is 360/7 =
            // 51.
            int progress = this.attNum == this.sumNum ? 360 :
                    (this.attNum == 0 ? 0 : this.attNum * 360 / this.sumNum);
            percentView.setProgress(progress);
            percentView.invalidate();
            masterYesCount.setText("已入校(" + this.attNum + ")");
            // The not-arrived count is derived rather than sent; for 180 of 200 it shows 20.
            masterNoCount.setText("未入校(" + (this.sumNum - this.attNum) + ")");
            // The adapter is created on the first load and afterwards cleared and refilled in
            // place, so masterList keeps the same adapter.
            if (masterAdapter == null) {
                masterAdapter = new AttendanceStatAdapter(context, masterStatList, R.layout.fm_attendance_student_master_list_item);
                masterList.setAdapter(masterAdapter);
            } else {
                masterAdapter.clear();
                masterAdapter.addItems(masterStatList);
                masterAdapter.notifyDataSetChanged();
            }
        } else {
            resetStats();
        }
    }

    /**
     * Uses only the first stats entry of the response as the selected class's data; empty or
     * failed results go to resetStats.
     */
    private class StatCallback extends AppResponseCallback<AttStatAppData> {
        @Override
        public void handleResponse(Call<AttStatAppData> call, Response<AttStatAppData> response) {
            if (response != null && response.body() != null) {
                AttStatAppData appData = response.body();
                loadingDialog.dismiss();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
                                statInfo = appData.getRtnData().get(0);
                                showClassStats();
                            } else {
                                resetStats();
                                CommonUtils.showShortToast(context, "未获取到考勤数据");
                            }
                            break;
                        case 10002:
                            resetStats();
                            CommonUtils.showShortToast(context, "获取考勤失败");
                            break;
                        default:
                            resetStats();
                            CommonUtils.showShortToast(context, "获取考勤失败");
                            break;
                    }
                } else {
                    resetStats();
                    CommonUtils.showShortToast(context, "获取考勤失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AttStatAppData> call, Throwable t) {
            loadingDialog.dismiss();
            resetStats();
            CommonUtils.showShortToast(context, "获取考勤失败");
        }
    }

    /**
     * 展示班级考勤统计
     */
    public void showClassStats() {
        // Shows the three-tab view and hides the school list.
        generalTab.setVisibility(View.VISIBLE);
        masterTab.setVisibility(View.GONE);
        masterList.setVisibility(View.GONE);
        if (statInfo != null) {
            attNum = statInfo.getAttNum();
            sumNum = statInfo.getSumNum();
            percentText.setText(Html.fromHtml("<font color='#4ab848'>" + attNum + "</font>" +
                    "/" + "<font color='#333333'>" + sumNum + "</font>"));
            // The same ring rule as showMasterStats; for 35 of 40 the result is 35*360/40 = 315.
            int progress = attNum == sumNum ? 360 : (attNum == 0 ? 0 : attNum * 360 / sumNum);
            percentView.setProgress(progress);
            percentView.invalidate();
            joinsList = statInfo.getJoins();
            leavesList = statInfo.getLeaves();
            notJoinsList = statInfo.getNotJoins();
            // An empty not-arrived list clears an existing adapter but does not create one. Its
            // count drops to 0, and the control panel is left as it was.
            if (notJoinsList == null || notJoinsList.isEmpty()) {
                if (noAdapter != null) {
                    noAdapter.clear();
                    noAdapter.notifyDataSetChanged();
                }
                notJoinCount = 0;
            } else {
                if (noAdapter == null) {
                    noAdapter = new AttendanceGridAdapter(context, notJoinsList, R.layout.fm_attendance_common_gridview_item, true);
                    noGrid.setAdapter(noAdapter);
                } else {
                    noAdapter.clear();
                    noAdapter.addItems(notJoinsList);
                    noAdapter.notifyDataSetChanged();
                }
                notJoinCount = notJoinsList.size();
                // Repair is offered only on today's date. On other dates the panel is hidden, taps
                // open the detail screen, and any check mark is cleared.
                if (todayText.equals(dateText)) {
                    controlPanel.setVisibility(View.VISIBLE);
                    noGrid.setOnItemClickListener(noGridItemListener);
                } else {
                    controlPanel.setVisibility(View.GONE);
                    noGrid.setOnItemClickListener(yesListItemListener);
                    if (noAdapter != null) {
                        noAdapter.setCheckedUserId(0);
                        noAdapter.notifyDataSetChanged();
                    }
                }
            }
            if (joinsList == null || joinsList.isEmpty()) {
                if (yesAdapter != null) {
                    yesAdapter.clear();
                    yesAdapter.setCurrentDate(dateText);
                    yesAdapter.setSelectedDate(todayText);
                    yesAdapter.notifyDataSetChanged();
                }
                joinCount = 0;
            } else {
                if (yesAdapter == null) {
                    // The first build captures classId and the current temperature bounds. Later
                    // loads refresh only the items and the two dates.
                    yesAdapter = new StudentAttendanceAdapter(context, joinsList, R.layout.fm_attendance_student_yes_list_item,
                            classId, statInfo.getBeginTemperature(), statInfo.getEndTemperature(), dateText, todayText, temperatures);
                    yesList.setAdapter(yesAdapter);
                } else {
                    yesAdapter.clear();
                    yesAdapter.addItems(joinsList);
                    yesAdapter.setCurrentDate(dateText);
                    yesAdapter.setSelectedDate(todayText);
                    yesAdapter.notifyDataSetChanged();
                }
                // The tab counts come from list sizes, not from attNum or sumNum.
                joinCount = joinsList.size();
            }
            if (leavesList == null || leavesList.isEmpty()) {
                if (leaveAdapter != null) {
                    leaveAdapter.clear();
                    leaveAdapter.notifyDataSetChanged();
                }
                leaveCount = 0;
            } else {
                if (leaveAdapter == null) {
                    leaveAdapter = new AttendanceGridAdapter(context, leavesList, R.layout.fm_attendance_common_gridview_item, false);
                    leaveGrid.setAdapter(leaveAdapter);
                } else {
                    leaveAdapter.clear();
                    leaveAdapter.addItems(leavesList);
                    leaveAdapter.notifyDataSetChanged();
                }
                leaveCount = leavesList.size();
            }
            // Labels are set after all three lists are processed, so each count reflects the list
            // just bound.
            noLabel.setText("未入校(" + notJoinCount + ")");
            yesLabel.setText("已入校(" + joinCount + ")");
            leaveLabel.setText("请假(" + leaveCount + ")");
            // Routes through clickListener to showTab(1), so every class load lands on the arrived
            // tab.
            yesLayout.performClick();
        } else {
            resetStats();
        }
    }

    /**
     * 重置统计数据&重置报表
     */
    public void resetStats() {
        // Zeroes the ring, the counts and the lists but keeps the adapters, so a later load
        // refills them rather than creating new ones.
        attNum = 0;
        sumNum = 0;
        percentText.setText(Html.fromHtml("<font color='#4ab848'>" + attNum + "</font>" +
                "/" + "<font color='#333333'>" + sumNum + "</font>"));
        percentView.setProgress(0);
        percentView.invalidate();
        joinsList = null;
        leavesList = null;
        notJoinsList = null;
        if (noAdapter != null) {
            noAdapter.clear();
            noAdapter.notifyDataSetChanged();
        }
        notJoinCount = 0;
        if (yesAdapter != null) {
            yesAdapter.clear();
            yesAdapter.setCurrentDate(dateText);
            yesAdapter.setSelectedDate(todayText);
            yesAdapter.notifyDataSetChanged();
        }
        joinCount = 0;
        if (leaveAdapter != null) {
            leaveAdapter.clear();
            leaveAdapter.notifyDataSetChanged();
        }
        leaveCount = 0;
        noLabel.setText("未入校(" + notJoinCount + ")");
        yesLabel.setText("已入校(" + joinCount + ")");
        leaveLabel.setText("请假(" + leaveCount + ")");
        masterYesCount.setText("已入校(0)");
        masterNoCount.setText("未入校(0)");
        // The school list is hidden too, so a failed school load leaves no stale rows.
        masterList.setVisibility(View.GONE);
        // Since joinsList is now null, showing the arrived tab displays emptyView.
        yesLayout.performClick();
    }

    /**
     * 更新体温
     */
    private synchronized void updateTemperature(Bundle params) {
        // The bundle's index is a position in the arrived adapter's items and defaults to 0; it
        // must lie within that list.
        if (yesAdapter != null && params != null) {
            int index = params.getInt("index", 0);
            String temper = params.getString("temper", "");
            yesAdapter.getItems().get(index).setTemperature(temper);
            // Storing a new temperature also sets excTemp to 0 on that student.
            yesAdapter.getItems().get(index).setExcTemp(0);
            // Both dates are pushed again before the redraw, as in every other arrived-list
            // refresh.
            yesAdapter.setCurrentDate(dateText);
            yesAdapter.setSelectedDate(todayText);
            yesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 补录成功后将所选学生移入已入校列表并刷新统计
     */
    private synchronized void onRepairSigned(Bundle params) {
        // Runs only if the not-arrived grid has items. The student moved is selectedStudent, so
        // the selection made before launching the repair screen must still be set.
        if (noAdapter.getItems() != null && !noAdapter.getItems().isEmpty()) {
            noAdapter.getItems().remove(selectedStudent);
            noAdapter.setCheckedUserId(0);
            noAdapter.notifyDataSetChanged();
            // The field list is updated too, so showTab and the count stay in step with the grid.
            notJoinsList.remove(selectedStudent);
            notJoinCount = notJoinsList.size();
            noLabel.setText("未入校(" + notJoinCount + ")");
            // Only the arrived count rises; sumNum stays the same, so the ring moves one step, for
            // example from 30 of 40 to 31 of 40.
            attNum = attNum + 1;
            if (joinsList == null) {
                joinsList = new ArrayList<>();
            }
            // If this class had no arrivals yet, the adapter is built here from statInfo, as
            // showClassStats would have built it.
            if (yesAdapter == null) {
                yesAdapter = new StudentAttendanceAdapter(context, joinsList, R.layout.fm_attendance_student_yes_list_item,
                        classId, statInfo.getBeginTemperature(), statInfo.getEndTemperature(), dateText, todayText, temperatures);
                yesList.setAdapter(yesAdapter);
            }
            yesAdapter.getItems().add(selectedStudent);
            // joinsList now refers to the adapter's own list, so showTab's empty check sees the
            // added student.
            joinsList = yesAdapter.getItems();
            yesAdapter.setCurrentDate(dateText);
            yesAdapter.setSelectedDate(todayText);
            yesAdapter.notifyDataSetChanged();
            joinCount = yesAdapter.getItems().size();
            yesLabel.setText("已入校(" + joinCount + ")");
            percentText.setText(Html.fromHtml("<font color='#4ab848'>" + attNum + "</font>" +
                    "/" + "<font color='#333333'>" + sumNum + "</font>"));
            // With the example above the progress goes to 31*360/40 = 279 degrees.
            int progress = attNum == sumNum ? 360 : (attNum == 0 ? 0 : attNum * 360 / sumNum);
            percentView.setProgress(progress);
            percentView.invalidate();
            // The selection is cleared so that a later repair event cannot move the same student
            // again.
            selectedStudent = null;
            selectedUserId = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same keys as the registrations in initData, which detaches both bus callbacks
        // from this view.
        RxBus.get().unregister("ATTENDANCE_STUDENT_REFRESH_TEMPER_ITEM", temperRefreshSub);
        RxBus.get().unregister("ATTENDANCE_STUDENT_REFRESH_REPAIR_SIGN", repairRefreshSub);
        viewAlive = false;
    }
}
