/*
 * Shows a school's teacher attendance for one day. A request with the chosen date and school id
 * fetches the statistics, and the first record of the reply fills a ratio text, a ring whose sweep
 * is the attended share, and three tabs for teachers not arrived, arrived and on leave. The date
 * label opens a day picker; picking a day updates dateMillis and currentDate and calls
 * loadAttendance again. Each request gets its own callback that remembers its date, so a reply
 * arriving after another day was picked is dropped. Success goes through updateView and every
 * failure path through resetView; both finish by clicking the not-arrived tab, which depends on
 * initListener having attached the click listener. Tapping a person in any tab opens the
 * per-person detail screen.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.AttendanceDateDetailActivity;
import com.telvorix.educationinformation.adapter.sub.AttendanceComeListAdapter;
import com.telvorix.educationinformation.adapter.sub.AttendanceGridAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AttInfoData;
import com.telvorix.educationinformation.bean.StatInfoData;
import com.telvorix.educationinformation.bean.data.AttStatAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.PercentOvalViewGroup;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AttendanceTeacherFragment extends BaseFragment {

    private TextView dateText;
    private TextView percentText;
    private TextView percentDesc;
    private TextView noText;
    private TextView yesText;
    private TextView leaveText;
    private TextView emptyDesc;
    private PercentOvalViewGroup percentView;
    private RelativeLayout noLayout;
    private RelativeLayout yesLayout;
    private RelativeLayout leaveLayout;
    private View noLine, yesLine, leaveLine;
    private View noView, yesView, leaveView;
    private LinearLayout emptyView;
    private GridView noGrid;
    private LinearLayout controlPanel;
    private TextView leaveControl;
    private TextView enterControl;
    private ListView comeList;
    private GridView leaveGrid;

    private Dialog loadingDialog;
    /**
     * Picked day as epoch milliseconds; only used to open the picker on the day already shown.
     */
    private long dateMillis;
    /**
     * Picked day as yyyy-MM-dd. It is sent as the date parameter and compared by each callback to
     * spot stale replies, so it must be updated before loadAttendance is called.
     */
    private String currentDate;
    /**
     * First record of the last successful reply; updateView reads every figure from it.
     */
    private StatInfoData statInfo;
    /**
     * Attended and total counts from statInfo; together they give the ratio text and the ring
     * sweep.
     */
    private int attNum;
    private int sumNum;
    /**
     * Tab counts shown in the tab labels; they are the sizes of the three lists, not separate
     * figures from the server.
     */
    private int notJoinCount;
    private int joinCount;
    private int leaveCount;
    /**
     * Lists taken from statInfo for the three tabs. resetView sets them to null, which switchTab
     * treats the same as an empty list.
     */
    private List<AttInfoData> notJoinList;
    private List<AttInfoData> joinList;
    private List<AttInfoData> leaveList;
    /**
     * Each adapter is created on the first non-empty list and then kept and refilled, so each view
     * gets setAdapter only once.
     */
    private AttendanceGridAdapter notJoinAdapter;
    private AttendanceComeListAdapter joinAdapter;
    private AttendanceGridAdapter leaveAdapter;
    private ArrayList<String> labels;

    /**
     * No-argument constructor for when the framework recreates the fragment. On that path this
     * class never assigns labels, and context and layoutId are not passed to the base class.
     */
    public AttendanceTeacherFragment(){

    }

    /**
     * Hands context and layoutId to BaseFragment and keeps the given labels list reference.
     */
    public AttendanceTeacherFragment(Context context, Integer layoutId, ArrayList<String> labels) {
        super(context, layoutId);
        this.labels = labels;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        dateText = (TextView) view.findViewById(R.id.fm_attendance_teacher_date);
        percentText = (TextView) view.findViewById(R.id.fm_attendance_teacher_percent_text);
        percentDesc = (TextView) view.findViewById(R.id.fm_attendance_teacher_percent_desc);
        noText = (TextView) view.findViewById(R.id.fm_attendance_teacher_no_text);
        yesText = (TextView) view.findViewById(R.id.fm_attendance_teacher_yes_text);
        leaveText = (TextView) view.findViewById(R.id.fm_attendance_teacher_leave_text);
        emptyDesc = (TextView) view.findViewById(R.id.fm_attendance_teacher_empty_desc);
        percentView = (PercentOvalViewGroup) view.findViewById(R.id.fm_attendance_teacher_percent);
        noLayout = (RelativeLayout) view.findViewById(R.id.fm_attendance_teacher_no);
        yesLayout = (RelativeLayout) view.findViewById(R.id.fm_attendance_teacher_yes);
        leaveLayout = (RelativeLayout) view.findViewById(R.id.fm_attendance_teacher_leave);
        noLine = view.findViewById(R.id.fm_attendance_teacher_no_line);
        yesLine = view.findViewById(R.id.fm_attendance_teacher_yes_line);
        leaveLine = view.findViewById(R.id.fm_attendance_teacher_leave_line);
        noView = view.findViewById(R.id.fm_attendance_teacher_no_view);
        yesView = view.findViewById(R.id.fm_attendance_teacher_yes_view);
        leaveView = view.findViewById(R.id.fm_attendance_teacher_leave_view);
        emptyView = (LinearLayout) view.findViewById(R.id.fm_attendance_teacher_empty);
        // noGrid and leaveGrid share one id. Looking each up inside its own container, noView or
        // leaveView, is what keeps them apart.
        noGrid = (GridView) noView.findViewById(R.id.fm_attendance_common_gridview_grid);
        controlPanel = (LinearLayout) noView.findViewById(R.id.fm_attendance_common_gridview_control_panel);
        leaveControl = (TextView) noView.findViewById(R.id.fm_attendance_common_gridview_control_leave);
        enterControl = (TextView) noView.findViewById(R.id.fm_attendance_common_gridview_control_enter);
        comeList = (ListView) yesView.findViewById(R.id.fm_attendance_common_come_list);
        leaveGrid = (GridView) leaveView.findViewById(R.id.fm_attendance_common_gridview_grid);
    }

    @Override
    protected void initData() {
        super.initData();
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
        // The control panel inside the not-arrived container stays hidden on this screen.
        controlPanel.setVisibility(View.GONE);
        // Starts on today. Both date fields are set before the first load so the request and the
        // picker agree.
        Date date = new Date();
        dateMillis = date.getTime();
        currentDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
        dateText.setText(currentDate);
        loadAttendance();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // One listener handles the date label and the three tab headers by view id, and the three
        // adapter views share one item listener.
        dateText.setOnClickListener(clickListener);
        noLayout.setOnClickListener(clickListener);
        yesLayout.setOnClickListener(clickListener);
        leaveLayout.setOnClickListener(clickListener);
        leaveControl.setOnClickListener(clickListener);
        enterControl.setOnClickListener(clickListener);
        comeList.setOnItemClickListener(itemClickListener);
        noGrid.setOnItemClickListener(itemClickListener);
        leaveGrid.setOnItemClickListener(itemClickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Builds a year-month-day picker opened on dateMillis. The wheels are cyclic, so
                // scrolling past the end wraps around.
                case R.id.fm_attendance_teacher_date:
                    //选择日期
                    TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                            .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog timePickerDialog, long l) {
                                    Date date = new Date();
                                    date.setTime(l);
                                    dateMillis = l;
                                    currentDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
                                    dateText.setText(currentDate);
                                    loadAttendance();
                                }
                            })
                            .setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择日期").setYearText(" 年").setMonthText(" 月")
                            .setCyclic(true)
                            .setCurrentMillseconds(dateMillis)
                            .setThemeColor(getResources().getColor(R.color.green_1))
                            .setType(Type.YEAR_MONTH_DAY)
                            .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                            .setWheelItemTextSize(14)
                            .build();
                    mDialogYearMonthDay.show(getFragmentManager(), "1");
                    break;
                // Tab headers only switch tabs and never reload, because the lists are already
                // held in the fields.
                case R.id.fm_attendance_teacher_no:
                    switchTab(0);
                    break;
                case R.id.fm_attendance_teacher_yes:
                    switchTab(1);
                    break;
                case R.id.fm_attendance_teacher_leave:
                    switchTab(2);
                    break;
            }
        }
    };

    /**
     * Highlights one tab header with green text and a visible underline. It then shows that tab's
     * content view, or the shared empty view when that tab's list is null or empty. 0 is not
     * arrived, 1 is arrived, and any other value is leave. For example, switchTab(1) with an empty
     * joinList shows only emptyView and hides all three content views.
     */
    public void switchTab(int position) {
        if (position == 0) {
            noLine.setVisibility(View.VISIBLE);
            yesLine.setVisibility(View.GONE);
            leaveLine.setVisibility(View.GONE);
            noText.setTextColor(getResources().getColor(R.color.green_1));
            yesText.setTextColor(getResources().getColor(R.color.black_1));
            leaveText.setTextColor(getResources().getColor(R.color.black_1));
            if (notJoinList == null || notJoinList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                noView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                noView.setVisibility(View.VISIBLE);
            }
            yesView.setVisibility(View.GONE);
            leaveView.setVisibility(View.GONE);
        }else if (position == 1) {
            noLine.setVisibility(View.GONE);
            yesLine.setVisibility(View.VISIBLE);
            leaveLine.setVisibility(View.GONE);
            noText.setTextColor(getResources().getColor(R.color.black_1));
            yesText.setTextColor(getResources().getColor(R.color.green_1));
            leaveText.setTextColor(getResources().getColor(R.color.black_1));
            if (joinList == null || joinList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                yesView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                yesView.setVisibility(View.VISIBLE);
            }
            noView.setVisibility(View.GONE);
            leaveView.setVisibility(View.GONE);
        }else {
            noLine.setVisibility(View.GONE);
            yesLine.setVisibility(View.GONE);
            leaveLine.setVisibility(View.VISIBLE);
            noText.setTextColor(getResources().getColor(R.color.black_1));
            yesText.setTextColor(getResources().getColor(R.color.black_1));
            leaveText.setTextColor(getResources().getColor(R.color.green_1));
            if (leaveList == null || leaveList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                leaveView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                leaveView.setVisibility(View.VISIBLE);
            }
            yesView.setVisibility(View.GONE);
            noView.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition asks the tapped view's adapter for the item, and a null item is
            // skipped. The cast works only if each adapter returns AttInfoData items.
            if (parent.getItemAtPosition(position) != null) {
                AttInfoData data = (AttInfoData) parent.getItemAtPosition(position);
                // The detail screen receives type 1, the user id and the display name as extras,
                // and is started from the fragment's stored context.
                Intent intent = new Intent(context, AttendanceDateDetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id", data.getUserId());
                intent.putExtra("name", data.getName());
                context.startActivity(intent);
            }
        }
    };

    /**
     * Sends the current date and the base class's schoolId, shows the loading dialog, then queues
     * the call so the reply arrives asynchronously. A fresh AttStatCallback per call fixes which
     * date that reply belongs to.
     */
    public void loadAttendance() {
        Map<String, String> map = new HashMap<>();
        map.put("date", currentDate);
        map.put("schoolId", schoolId + "");
        EducationApi api = retrofit.create(EducationApi.class);
        Call<AttStatAppData> call = api.getTeacherAttendanceInfoStat(map);
        loadingDialog.show();
        call.enqueue(new AttStatCallback());
    }

    /**
     * Field initializers run when the callback is constructed inside loadAttendance, so
     * requestDate holds the currentDate of that request. Example: a load for day A is pending when
     * the user picks day B. The A reply then finds currentDate equal to B and returns at once,
     * leaving the shared dialog for the B reply to dismiss.
     */
    private class AttStatCallback extends AppResponseCallback<AttStatAppData> {

        // The day this request was made for; replies for any other day are ignored.
        private final String requestDate = currentDate;

        @Override
        public void handleResponse(Call<AttStatAppData> call, Response<AttStatAppData> response) {
            if (!requestDate.equals(currentDate)) {
                return;
            }
            // Returns without touching the view, so the previous figures stay on screen.
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                return;
            }
            AttStatAppData data = response.body();
            loadingDialog.dismiss();
            if (data != null) {
                // Code 10000 means success, and only the first rtnData element is used. 10002 and
                // every other code take the same reset-and-toast path.
                switch (data.getRtnCode()) {
                    case 10000:
                        // A success with no records still clears the screen, so figures from an
                        // earlier day are not shown under the new date.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            statInfo = data.getRtnData().get(0);
                            updateView();
                        } else {
                            CommonUtils.showShortToast(context, "未获取到考勤数据");
                            resetView();
                        }
                        break;
                    case 10002:
                        resetView();
                        CommonUtils.showShortToast(context, "获取考勤失败");
                        break;
                    default:
                        resetView();
                        CommonUtils.showShortToast(context, "获取考勤失败");
                        break;
                }
            }else {
                resetView();
                CommonUtils.showShortToast(context, "获取考勤失败");
            }
        }

        @Override
        public void handleFailure(Call<AttStatAppData> call, Throwable t) {
            // Same stale-date guard as handleResponse: a failed request for a day no longer shown
            // leaves the screen and dialog alone.
            if (!requestDate.equals(currentDate)) {
                return;
            }
            loadingDialog.dismiss();
            resetView();
            CommonUtils.showShortToast(context, "获取考勤失败");
        }
    }

    /**
     * Fills the ratio, ring, tab lists and tab counts from statInfo, then returns to the
     * not-arrived tab. A null statInfo falls back to resetView.
     */
    public void updateView() {
        if (statInfo != null) {
            attNum = statInfo.getAttNum();
            sumNum = statInfo.getSumNum();
            // Html.fromHtml colours the attended count green and the total dark grey, e.g. 7/30.
            percentText.setText(Html.fromHtml("<font color='#4ab848'>" + attNum + "</font>/<font color='#333333'>" + sumNum + "</font>"));
            // Sweep angle of the attendance ring, in degrees
            int max = 360;
            // Equal counts give a full ring before any division, so 0 of 0 also shows 360.
            // Otherwise the sweep uses integer division: 7 of 30 gives 7*360/30 = 84, and 1 of 7
            // gives 51 after truncation.
            if (attNum == sumNum) {
                max = 360;
            }else if (attNum == 0){
                max = 0;
            }else {
                max = attNum*360/sumNum;
            }
            // invalidate forces a redraw with the new progress.
            percentView.setProgress(max);
            percentView.invalidate();

            joinList = statInfo.getJoins();
            leaveList = statInfo.getLeaves();
            notJoinList = statInfo.getNotJoins();
            // Each tab refreshes the same way. The adapter is created on first data, otherwise
            // cleared and refilled. On empty data an existing adapter is cleared so the old day's
            // people vanish, and the count is the list size or 0.
            if (notJoinList != null && !notJoinList.isEmpty()) {
                if (notJoinAdapter == null) {
                    notJoinAdapter = new AttendanceGridAdapter(context, notJoinList, R.layout.fm_attendance_common_gridview_item, true);
                    noGrid.setAdapter(notJoinAdapter);
                }else {
                    notJoinAdapter.clear();
                    notJoinAdapter.addItems(notJoinList);
                    notJoinAdapter.notifyDataSetChanged();
                }
                notJoinCount = notJoinList.size();
            }else {
                if (notJoinAdapter != null) {
                    notJoinAdapter.clear();
                    notJoinAdapter.notifyDataSetChanged();
                }
                notJoinCount = 0;
            }

            if (joinList != null && !joinList.isEmpty()) {
                if (joinAdapter == null) {
                    joinAdapter = new AttendanceComeListAdapter(context, joinList, R.layout.fm_attendance_common_come_list_item, false);
                    comeList.setAdapter(joinAdapter);
                }else {
                    joinAdapter.clear();
                    joinAdapter.addItems(joinList);
                    joinAdapter.notifyDataSetChanged();
                }
                joinCount = joinList.size();
            }else {
                if (joinAdapter != null) {
                    joinAdapter.clear();
                    joinAdapter.notifyDataSetChanged();
                }
                joinCount = 0;
            }

            if (leaveList != null && !leaveList.isEmpty()) {
                if (leaveAdapter == null) {
                    leaveAdapter = new AttendanceGridAdapter(context, leaveList, R.layout.fm_attendance_common_gridview_item, false);
                    leaveGrid.setAdapter(leaveAdapter);
                }else {
                    leaveAdapter.clear();
                    leaveAdapter.addItems(leaveList);
                    leaveAdapter.notifyDataSetChanged();
                }
                leaveCount = leaveList.size();
            }else {
                if (leaveAdapter != null) {
                    leaveAdapter.clear();
                    leaveAdapter.notifyDataSetChanged();
                }
                leaveCount = 0;
            }
            // Counts go into the tab labels, e.g. 未到(3) for three teachers not arrived.
            noText.setText("未到(" + notJoinCount + ")");
            yesText.setText("已到(" + joinCount + ")");
            leaveText.setText("请假(" + leaveCount + ")");
            // performClick runs clickListener, which calls switchTab(0). Each refresh therefore
            // lands on the not-arrived tab and recomputes whether the content or the empty view is
            // shown.
            noLayout.performClick();
        }else {
            resetView();
        }
    }

    /**
     * Puts the screen into its no-data state: 0/0 text, an empty ring, null lists, emptied
     * adapters and zero counts. Nulling the lists makes switchTab show the empty view on every
     * tab. The adapters are kept, so a later updateView refills them instead of creating new ones.
     */
    public void resetView() {
        attNum = 0;
        sumNum = 0;
        percentText.setText(Html.fromHtml("<font color='#4ab848'>" + attNum + "</font>/<font color='#333333'>" + sumNum + "</font>"));
        percentView.setProgress(0);
        percentView.invalidate();
        joinList = null;
        leaveList = null;
        notJoinList = null;
        if (notJoinAdapter != null) {
            notJoinAdapter.clear();
            notJoinAdapter.notifyDataSetChanged();
        }
        notJoinCount = 0;
        if (joinAdapter != null) {
            joinAdapter.clear();
            joinAdapter.notifyDataSetChanged();
        }
        joinCount = 0;
        if (leaveAdapter != null) {
            leaveAdapter.clear();
            leaveAdapter.notifyDataSetChanged();
        }
        leaveCount = 0;
        noText.setText("未到(" + notJoinCount + ")");
        yesText.setText("已到(" + joinCount + ")");
        leaveText.setText("请假(" + leaveCount + ")");
        noLayout.performClick();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    private boolean loaded;
}
