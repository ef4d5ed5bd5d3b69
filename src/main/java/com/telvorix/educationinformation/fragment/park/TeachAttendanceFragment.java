/*
 * Shows one day's teacher attendance for a school: a five-column grid of attendance-type tabs sits
 * above a vertical list of teachers, and one stats request fills both. loadByDate takes a day,
 * rejects days after today and starts fetchAttendance. That request's reply goes to
 * AttendanceCallback, which rebuilds the tabs through showTypeTabs and the rows through
 * showAttendanceList. Tapping a tab stores its id in detailType and fetches again for the same
 * day, while tapping a row opens the detail screen for that teacher. Every request reads the
 * shared fields date, detailType and attenType, so each fetch reflects the last day and tab
 * chosen.
 */
package com.telvorix.educationinformation.fragment.park;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.TeachAttendanceDetailActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.TeacherAttendanceBean;
import com.telvorix.educationinformation.bean.park.TeacherAttendanceData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener.OnItemClickListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class TeachAttendanceFragment extends BaseFragment {
    private XRecyclerView typeRecycler;
    private XRecyclerView dataRecycler;

    /**
     * Attendance category sent as attenType; 1 makes initData load at once, and any other value
     * waits for an outside loadByDate call.
     */
    private int attenType = 1;
    /**
     * Becomes true only once a day has passed the future-date check and a fetch has started; while
     * it is false, loadByDate always proceeds.
     */
    private boolean dateChecked = false;
    private String date = "";

    /**
     * Id of the selected tab, sent as attenDetailType; it starts at 1 and is then taken from the
     * tapped tab's bean. TeacherTypeAdapter compares against it to pick the green background.
     */
    private int detailType = 1;
    private TeacherTypeAdapter typeAdapter;
    private AttendanceAdapter attendanceAdapter;

    /**
     * Resets dateChecked so the first loadByDate always fetches, even for the date passed in here.
     */
    public TeachAttendanceFragment(Context context, Integer layoutId, int attenType, String date) {
        super(context, layoutId);
        this.dateChecked = false;
        this.attenType = attenType;
        this.date = date;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        bindViews(v);

        typeRecycler = (XRecyclerView) v.findViewById(R.id.teach_attendance_type_recycler);
        dataRecycler = (XRecyclerView) v.findViewById(R.id.teach_attendance_data_recycler);
    }

    @Override
    protected void initData() {
        super.initData();

        // Sets the empty-state text before any request can reach showErrorState.
        setEmptyInfo(null, "暂时还没有考勤记录哦", 0, true);
        // Layout managers and the hidden data list must be in place before loadByDate runs, since
        // its reply sets adapters on both recyclers.
        initListener();

        HashMap param = new HashMap();
        // Takes the first role's name for the analytics event, so loginTeacher needs at least one
        // role or get(0) throws.
        param.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
        // Only category 1 loads at once; other categories just log their entry event.
        if (attenType == 1) {
            loadByDate(date);
            MobclickAgent.onEvent(context, "teacher_attendance_yes_enter", param);
        } else {
            MobclickAgent.onEvent(context, "teacher_attendance_no_enter", param);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Tabs sit five to a row, so a sixth tab wraps to a second row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        typeRecycler.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);

        dataRecycler.setLayoutManager(layoutManager2);

        typeRecycler.setLoadingMoreEnabled(false);
        typeRecycler.setPullRefreshEnabled(false);

        dataRecycler.setLoadingMoreEnabled(false);
        dataRecycler.setPullRefreshEnabled(false);
        // Kept hidden until showAttendanceList has rows to display.
        dataRecycler.setVisibility(View.GONE);
    }

    public void loadByDate(String date) {
        // Proceeds when nothing has been checked yet, when the new date is empty, or when the
        // stored date does not contain it as a substring. Once dateChecked is true, passing the
        // stored string again, or any part of it, does nothing.
        if (!dateChecked || StringUtil.isEmpty(date) || !this.date.contains(date)) {
            // Stored before the check, so a rejected future date still becomes the date that
            // onRetry and the detail screen use.
            this.date = date;

            // Both sides use yyyy-MM-dd. A day after today hides both lists, shows state 10002 and
            // returns with dateChecked unchanged, so the same day can be tried again.
            if (!DateUtils2.isDateNotAfter(date, DateUtils2.formatDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd")) {
                typeRecycler.setVisibility(View.GONE);
                dataRecycler.setVisibility(View.GONE);
                showErrorState(10002);

                return;
            }

            dateChecked = true;
            showLoading();

            fetchAttendance();
        }
    }

    /**
     * Sends the current schoolId, attenType, detailType and date, and AttendanceCallback handles
     * the reply. Callers only need to set date and detailType first.
     */
    public void fetchAttendance() {
        Map<String, Object> param = new HashMap<>();
        param.put("schoolId", loginTeacher.getSchoolid());
        param.put("attenType", attenType);
        param.put("attenDetailType", detailType);
        param.put("date", date);

        retrofit.create(SchoolApi.class).getTeacherAttendanceStats(param).enqueue(new AttendanceCallback());
    }

    /**
     * Builds a new tab adapter for every non-empty reply, so convert re-reads detailType and
     * highlights the chosen tab; a null or empty list leaves the tab row as it was.
     */
    public void showTypeTabs(List<TeacherAttendanceData.TeacherAttenTabListBean> tabList) {
        if (tabList != null && tabList.size() > 0) {
            typeRecycler.setVisibility(View.VISIBLE);
            typeAdapter = new TeacherTypeAdapter(context, R.layout.teacher_type_list_item, tabList);
            typeRecycler.setAdapter(typeAdapter);
            typeAdapter.setOnItemClickListener(typeItemListener);
        }
    }

    /**
     * Rows get a fresh adapter each time. An empty list falls back to state 10002 and leaves the
     * list hidden, as the callback set it.
     */
    public void showAttendanceList(List<TeacherAttendanceBean> attendanceList) {
        if (attendanceList != null && attendanceList.size() > 0) {
            dataRecycler.setVisibility(View.VISIBLE);
            attendanceAdapter = new AttendanceAdapter(context, R.layout.class_attendance_list_item, attendanceList);
            dataRecycler.setAdapter(attendanceAdapter);
            attendanceAdapter.setOnItemClickListener(detailItemListener);
        } else {
            showErrorState(10002);
        }
    }

    private OnItemClickListener typeItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
            // Click positions run one ahead of the adapter's data index, hence position - 1. The
            // tab's id becomes the filter for the next fetch, and the highlight moves when the
            // reply rebuilds the tabs.
            detailType = typeAdapter.getData().get(position - 1).getI_atten_detail_type_id();
            fetchAttendance();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
            return false;
        }
    };

    private OnItemClickListener detailItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
            Intent intent = new Intent(context, TeachAttendanceDetailActivity.class);
            // Uses the same one-ahead offset as the tabs. The user id is sent as a string, and
            // dateString carries the day now shown so the detail screen opens on it.
            intent.putExtra("userId", "" + attendanceAdapter.getData().get(position - 1).getI_user_id());
            intent.putExtra("dateString", date);
            intent.putExtra("name", attendanceAdapter.getData().get(position - 1).getV_real_name());
            context.startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
            return false;
        }
    };

    private class TeacherTypeAdapter extends BaseRecyclerAdapter<TeacherAttendanceData.TeacherAttenTabListBean> {
        public TeacherTypeAdapter(Context context, int layout, List<TeacherAttendanceData.TeacherAttenTabListBean> dataList) {
            super(context, layout, dataList);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, TeacherAttendanceData.TeacherAttenTabListBean bean, int position) {
            // Name and count are joined with no separator, so a tab named A with count 3 reads A3.
            holder.setText(R.id.teach_type_item_text, bean.getV_atten_detail_type_name() + bean.getI_atten_count());
            if (detailType == bean.getI_atten_detail_type_id()) {
                holder.setBackgroundRes(R.id.teach_type_item_text, R.drawable.box_green_bg);
            } else {
                holder.setBackgroundRes(R.id.teach_type_item_text, R.drawable.box_black_bg);
            }
        }
    }

    private class AttendanceAdapter extends BaseRecyclerAdapter<TeacherAttendanceBean> {
        public AttendanceAdapter(Context context, int layout, List<TeacherAttendanceBean> dataList) {
            super(context, layout, dataList);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, TeacherAttendanceBean bean, int position) {
            holder.setImageUrl(R.id.class_attendance_head, bean.getV_header_image_path(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            holder.setText(R.id.class_attendance_name_text, bean.getV_real_name());
            holder.setVisible(R.id.class_attendance_name_card_text, false);
            holder.setVisible(R.id.class_attendance_work_image, false);

            holder.setText(R.id.student_class_work_text, bean.getV_card_state());

            // Text is red unless the state contains 正常; an empty or null state is also red.
            if (StringUtil.isEmpty(bean.getV_card_state()) || bean.getV_card_state().indexOf("正常") < 0) {
                holder.setTextColor(R.id.student_class_work_text, getResources().getColor(R.color.red));
            } else {
                holder.setTextColor(R.id.student_class_work_text, getResources().getColor(R.color.black));
            }

            // The marker shows whenever the raw state string contains the character 5 anywhere, so
            // 15 matches as well as 5; a null state hides it.
            if (bean.getI_card_state() != null && bean.getI_card_state().indexOf("5") >= 0) {
                holder.setVisible(R.id.class_attendance_state_image, true);
            } else {
                holder.setVisible(R.id.class_attendance_state_image, false);
            }
        }
    }

    private class AttendanceCallback extends AppResponseCallback<TeacherAttendanceData> {
        @Override
        public void handleResponse(Call<TeacherAttendanceData> call, Response<TeacherAttendanceData> response) {
            // Runs first so every branch below clears the loading view and the last rows; only
            // showAttendanceList shows the list again. A null response or body changes nothing else.
            hideLoading();
            dataRecycler.setVisibility(View.GONE);

            if (response != null && response.body() != null) {
                TeacherAttendanceData data = response.body();

                if (data != null) {
                    // Only 10000 draws tabs and rows; 10002 and 10003 map to their own states and
                    // every other code to 10001.
                    switch (data.getRtnCode()) {
                        case 10000:
                            // Hides the base fragment's notice layout, which may be left over from
                            // an earlier error, before new content is drawn.
                            dataToastLayout.setVisibility(View.GONE);

                            //显示考勤类型
                            showTypeTabs(data.getTeacherAttenTabList());
                            // The tabs are drawn even when no teacher rows come back; in that case
                            // only the list area shows 10002.
                            if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                                //显示考勤数据
                                showAttendanceList(data.getRtnData());
                            } else {
                                showErrorState(10002);
                            }
                            break;
                        case 10002:
                            showErrorState(10002);
                            break;
                        case 10003:
                            showErrorState(10003);
                            break;
                        default:
                            showErrorState(10001);
                            break;
                    }
                } else {
                    showErrorState(10001);
                }
            }
        }

        @Override
        public void handleFailure(Call<TeacherAttendanceData> call, Throwable t) {
            // A failed call ends loading and shows 10001, the same state as an unknown code.
            hideLoading();
            showErrorState(10001);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();

        // Re-runs the fetch with the current date and tab directly, skipping the future-date check
        // and the loading view that loadByDate adds.
        fetchAttendance();
    }
}
