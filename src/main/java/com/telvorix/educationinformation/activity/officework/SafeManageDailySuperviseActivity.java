/*
 * Lists the daily supervision summary for one date of each user that getMySuperviseList returns
 * for teacherData's id, 20 rows per page, with pull-to-refresh and load-more. The date starts as
 * today and is changed through a year-month-day picker; each accepted date resets pageNo to 0 and
 * reloads. selectedDate, selectedTime and pageNo are shared by the picker, loadData and
 * SuperviseCallback, which reads pageNo when the response arrives to replace or append rows.
 * Tapping a row opens SafeManageDailySuDetailActivity with selectedDate and the row's user id as
 * its selectDate and userId extras.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.TroubleShootData;
import com.telvorix.educationinformation.bean.TroubleShootDataResponse;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>
 * Description:(我的监督-日常监督)
 */
public class SafeManageDailySuperviseActivity extends BaseBussActivity implements XRecyclerView.LoadListener {
    /**
     * Shows the selected date as a day label plus its Chinese weekday; tapping it opens the date
     * picker.
     */
    private TextView dateTv;
    private XRecyclerView recyclerView;

    /**
     * Holds the earliest moment the picker allows; it is read only by setMinMillseconds.
     */
    private Calendar calendar;
    //滚轮选择器 选取的时间---毫秒数
    private long selectedTime;
    /**
     * Zero-based page index; page 0 replaces the list and later pages append.
     */
    private int pageNo = 0;
    private SafeManageDailySuperviseActivity.TroubleShootAdapter adapter = null;
    /**
     * Sent as v_date and passed to the detail screen; it changes only when the picker accepts a
     * date.
     */
    private String selectedDate = ""; //yyyy-MM-dd

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_safemanage_daily_supervise);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        dateTv = (TextView) findViewById(R.id.date_tv);
        recyclerView = (XRecyclerView) findViewById(R.id.msg_recycleview);

        Date date = new Date();
        // The first load always uses today's date, and the label starts as 今天 with today's
        // weekday.
        selectedDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
        dateTv.setText("今天" + "   " + DateUtils2.getChineseWeekdayOf(selectedDate));
        // Makes the picker open on today the first time it is shown.
        selectedTime = date.getTime();

        //日期选择器可选的最早时间
        calendar = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is February: the earliest selectable moment is 1
        // February 1999 at 01:01:01 in the device time zone. The milliseconds keep the current
        // time's value.
        calendar.set(1999, 1, 1 ,1 ,1 ,1);
    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("日常监督");
        HashMap<String, String> map = new HashMap<>();
        // The analytics event carries only the name of teacherData's first role.
        map.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "danger_check_mysupervise_enter", map);

        //初始化RecycleView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);//可以刷新
        recyclerView.setLoadingMoreEnabled(true);//可以添加更多
        recyclerView.setLoadingListener(this);//设置回调接口
        recyclerView.setFootViewText("正在加载...", "");

        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // showLoading pairs with hideLoading at the start of both callback methods.
        showLoading();
        loadData();
    }

    public void loadData() {
        HashMap map = new HashMap<>();
        map.put("userId", teacherData.getTeacherid());
        map.put("v_date", selectedDate);
        map.put("pageNo", "" + pageNo);
        // Page size 20 matches the thresholds in SuperviseCallback, where a page shorter than 20
        // is taken as the last.
        map.put("pageSize", "20");

        EducationApi api = retrofit.create(EducationApi.class);
        Call<TroubleShootDataResponse> call = api.getMySuperviseList(map);
        call.enqueue(new SuperviseCallback());
    }

    private class SuperviseCallback extends AppResponseCallback<TroubleShootDataResponse> {
        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                TroubleShootDataResponse stuResponse = response.body();
                if (stuResponse != null) {
                    // Only 10000 counts as success; any other code closes the refresh indicator
                    // when on page 0 and shows state view 10002.
                    switch (stuResponse.getRtnCode()) {
                        case 10000: {
                            List<TroubleShootData> responseList = stuResponse.getRtnData();
                            if (CommonUtils.isNotEmpty(responseList)) {
                                if (pageNo == 0) {
                                    if (adapter == null) {
                                        // The first non-empty page-0 response builds and attaches
                                        // the adapter; later page-0 loads clear and refill that
                                        // same adapter.
                                        adapter = new SafeManageDailySuperviseActivity.TroubleShootAdapter(activity, R.layout.adapter_daily_supervise_item, responseList);
                                        recyclerView.setAdapter(adapter);
                                        adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                // position - 1 indexes the data, so listener
                                                // position 1 opens the first row.
                                                TroubleShootData data = adapter.getData().get(position - 1);
                                                if (data != null) {
                                                    Intent intent = new Intent();
                                                    // selectedDate is read at tap time, so the detail
                                                    // screen opens for the date currently shown.
                                                    intent.putExtra("selectDate", selectedDate);
                                                    intent.putExtra("userId", data.getI_user_id());
                                                    intent.setClass(activity, SafeManageDailySuDetailActivity.class);
                                                    startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                return false;
                                            }
                                        });
                                    } else {
                                        adapter.clear();
                                        adapter.addData(responseList);
                                        adapter.notifyDataSetChanged();
                                        recyclerView.refreshComplete();
                                    }
                                    // A first page shorter than 20, such as 8 rows, marks the end
                                    // so load-more stops.
                                    if (responseList.size() < 20) {
                                        recyclerView.setNoMore(true);
                                    }
                                } else {
                                    if (responseList != null && responseList.size() > 0) {
                                        // A full later page only closes the footer, and a shorter
                                        // one, such as 5 rows, marks the end; the rows are
                                        // appended either way.
                                        if (responseList.size() >= 20) {
                                            recyclerView.loadMoreComplete();
                                        } else {
                                            recyclerView.setNoMore(true);
                                        }

                                        adapter.addData(responseList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // An empty first page clears any old rows, closes the refresh
                                // indicator and shows state view 10002; an empty later page just
                                // marks the end of the list.
                                if (pageNo == 0) {
                                    if (adapter != null) {
                                        adapter.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    recyclerView.refreshComplete();
                                    showStateView(10002);
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                            }
                            break;
                        } default:
                            if (pageNo == 0) {
                                recyclerView.refreshComplete();
                            }
                            showStateView(10002);
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable t) {
            hideLoading();
            // Only a page-0 load closes the refresh indicator here; state view 10001 is shown in
            // both cases.
            if (pageNo == 0) {
                recyclerView.refreshComplete();
            }
            showStateView(10001);
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        pageNo = 0;
        loadData();
    }

    //上拉加载更多
    @Override
    public void onLoadMore() {
        // pageNo rises before loadData, so after page 0 the request asks for page 1.
        ++pageNo;
        loadData();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry reloads with pageNo as it stands, so it repeats the last requested page for the
        // current date.
        loadData();
    }

    //日期选择弹窗
    private void showDatePicker() {
        new TimePickerDialog.Builder()
                .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        Date selectedDate2 = new Date();
                        selectedDate2.setTime(millseconds);
                        // selectedTime is stored before the date check, so a refused date is still
                        // where the picker opens next time.
                        selectedTime = millseconds ;

                        Date todayDate = new Date();
                        String newDate = DateUtils2.formatDate(selectedDate2, "yyyy-MM-dd");
                        // newDate is parsed back to midnight of the chosen day, and the date is
                        // accepted only if now is later than that midnight: at 15:00, picking
                        // today or any earlier day passes, while picking tomorrow shows the toast.
                        if (todayDate.after(DateUtils2.parseDate(newDate, "yyyy-MM-dd"))) { // 选择日期不能超过今天
                            selectedDate = newDate;
                            // Resetting pageNo makes the callback replace the list with the new
                            // date's first page.
                            pageNo = 0;
                            String dateStr = DateUtils.getDayLabel(selectedDate);
                            dateTv.setText(dateStr + "   " + DateUtils2.getChineseWeekdayOf(selectedDate));
                            showLoading();
                            loadData();
                        } else {
                            CommonUtils.showShortToast(activity, "选择日期不能超过今天");
                        }
                    }
                })
                .setMinMillseconds(calendar.getTimeInMillis())
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择日期")
                .setYearText(" 年")
                .setMonthText(" 月")
                .setCyclic(true)
                .setCurrentMillseconds(selectedTime)
                .setThemeColor(getResources().getColor(R.color.green_1))
                .setType(Type.YEAR_MONTH_DAY)//显示年月日
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                .setWheelItemTextSize(14)
                .build()
                .show(getSupportFragmentManager(), "1");
    }

    /**
     * Binds each TroubleShootData to a row of adapter_daily_supervise_item with the same fields
     * the detail screen shows in its header.
     */
    public class TroubleShootAdapter extends BaseRecyclerAdapter<TroubleShootData> {
        public TroubleShootAdapter(Context context, int layoutId, List<TroubleShootData> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder viewHolder, TroubleShootData data, int position) {
            CircleImageView head_icon = (CircleImageView) viewHolder.getView(R.id.fm_main_mine_head);
            GlideImageLoader.loadCenterCropImage(activity, head_icon,
                    data.getV_photo_path(),
                    R.drawable.img_my_head_default,
                    R.drawable.img_my_head_default);

            viewHolder.setText(R.id.name_tv, data.getV_real_name());
            viewHolder.setText(R.id.date_tv, data.getV_min_shoot_trouble_time());
            // For counts 5, 3 and 1 this builds "排查任务: 5    已排查: 3    发现隐患: 1", with wider gaps
            // than the detail header.
            viewHolder.setText(R.id.info_tv, "排查任务: " + data.getV_trouble_shoot_total_num() + "    已排查: "
                    + data.getV_finish_trouble_shoot_num() + "    发现隐患: " + data.getV_danger_num());

            // Result "0" and "1" pick the not-complete and complete icons; any other value sets no
            // icon, so a reused row keeps its previous one.
            if ("0".equals(data.getI_result_state())) {
                viewHolder.setImageResource(R.id.type_img, R.drawable.tongyiyuan_icon_nocomplete);
            } else if ("1".equals(data.getI_result_state())) {
                viewHolder.setImageResource(R.id.type_img, R.drawable.tongyiyuan_icon_complete);
            }
        }
    }
}
