/*
 * Lists daily food-safety supervision summaries for the logged-in teacher on one selected date, 20
 * per page. The date starts as today and changes through a date picker that refuses days after
 * today; each change reloads from page 0. selectedDate and pageNo are shared by loadSupervise, the
 * refresh and load-more handlers, the picker callback and SuperviseCallback. Tapping a row opens
 * FoodSafeManageDailySuDetailActivity, passing the date as "selectDate" and the row's user id as
 * "userId", the two extras that screen reads.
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

public class FoodSafeManageDailySuperviseActivity extends BaseBussActivity implements XRecyclerView.LoadListener {

    /**
     * Shows the chosen day and its weekday. Clicking it opens the date picker.
     */
    private TextView dateText;
    private XRecyclerView recyclerView;

    private int pageNo = 0;
    private SuperviseAdapter adapter = null;
    /**
     * A yyyy-MM-dd string, sent as v_date and forwarded to the detail screen on row taps.
     */
    private String selectedDate = "";
    /**
     * Milliseconds of the last date picked, used as the picker's starting position.
     */
    private long selectedTime;
    /**
     * Supplies the picker's earliest selectable moment.
     */
    private Calendar calendar;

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

        dateText = (TextView) findViewById(R.id.date_tv);
        recyclerView = (XRecyclerView) findViewById(R.id.msg_recycleview);

        Date today = new Date();
        selectedDate = DateUtils2.formatDate(today, "yyyy-MM-dd");
        // The first label is the fixed "今天" text. Later labels come from DateUtils.getDayLabel in
        // the picker callback.
        dateText.setText("今天   " + DateUtils2.getChineseWeekdayOf(selectedDate));

        selectedTime = today.getTime();

        // Calendar
        calendar = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 February 1999 at 01:01:01, the picker's
        // lower bound.
        calendar.set(1999, 1, 1, 1, 1, 1);
    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("日常监督");
        HashMap map = new HashMap<>();
        // Expects at least one role; an empty roles list throws here.
        map.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "danger_check_mysupervise_enter", map);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setFootViewText("正在加载...", "");

        // The picker is the only way to change selectedDate after startup.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        showLoading();
        loadSupervise();
    }

    /**
     * Reads pageNo and selectedDate at call time, so callers set both before calling. The pageSize
     * of 20 matches the callback's 20-row thresholds.
     */
    public void loadSupervise() {
        HashMap map = new HashMap<>();
        map.put("userId", teacherData.getTeacherid());
        map.put("v_date", selectedDate);
        map.put("pageNo", pageNo + "");
        map.put("pageSize", 20 + "");

        retrofit.create(EducationApi.class)
                .getMyFoodSuperviseList(map).enqueue(new SuperviseCallback());
    }

    @Override
    public void onRefresh() {
        pageNo = 0;
        loadSupervise();
    }

    @Override
    public void onLoadMore() {
        // Increments before the request, so the first load-more after page 0 asks for page 1.
        pageNo++;
        loadSupervise();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retries with the current pageNo and selectedDate.
        loadSupervise();
    }

    /**
     * Binds each TroubleShootData to a row with avatar, name, time, the three counts, and a
     * completion icon.
     */
    public class SuperviseAdapter extends BaseRecyclerAdapter<TroubleShootData> {

        public SuperviseAdapter(Context context, int itemlayoutId, List<TroubleShootData> dataList) {
            super(context, itemlayoutId, dataList);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, TroubleShootData item, int position) {

            CircleImageView headImage =(CircleImageView) holder.getView(R.id.fm_main_mine_head);

            GlideImageLoader.loadCenterCropImage(activity,headImage,
                    item.getV_photo_path(), R.drawable.img_my_head_default,R.drawable.img_my_head_default);

            holder.setText(R.id.name_tv, item.getV_real_name());
            holder.setText(R.id.date_tv, item.getV_min_shoot_trouble_time());
            holder.setText(R.id.info_tv, "排查任务: " + item.getV_trouble_shoot_total_num() + "    已排查: "
                    + item.getV_finish_trouble_shoot_num() + "    不合格: " + item.getV_danger_num());

            // An i_result_state other than "0" or "1" leaves the row's icon as it was.
            if( "0".equals(item.getI_result_state()) ){
                holder.setImageResource( R.id.type_img,R.drawable.tongyiyuan_icon_nocomplete);
            }else if("1".equals(item.getI_result_state()) ){
                holder.setImageResource( R.id.type_img,R.drawable.tongyiyuan_icon_complete);
            }
        }
    }

    private class SuperviseCallback extends AppResponseCallback<TroubleShootDataResponse> {

        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                TroubleShootDataResponse result = response.body();
                if (result != null) {
                    switch (result.getRtnCode()) {
                        // Only 10000 is success. Other codes, or an empty first page, show
                        // state view 10002; a network failure shows 10001.
                        case 10000:
                            List<TroubleShootData> dataList = result.getRtnData();

                            if (CommonUtils.isNotEmpty(dataList)) {
                                // Page 0 replaces the list: it creates the adapter on the first
                                // reply, and later it clears and refills it.
                                if (pageNo == 0) {
                                    if (adapter == null) {
                                        adapter = new SuperviseAdapter(activity, R.layout.adapter_daily_supervise_item, dataList);

                                        recyclerView.setAdapter(adapter);
                                        recyclerView.refreshComplete();
                                        adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

                                                // Subtracts one from the click position to index the
                                                // data, so position 1 maps to the first record.
                                                TroubleShootData data = adapter.getData().get(position - 1);

                                                if (data != null) {

                                                // 跳转新页面
                                                    Intent destIntent = new Intent();

                                                    // These keys match what
                                                    // FoodSafeManageDailySuDetailActivity reads from its
                                                    // intent.
                                                    destIntent.putExtra("selectDate", selectedDate);
                                                    destIntent.putExtra("userId", data.getI_user_id() );
                                                    destIntent.setClass(activity,FoodSafeManageDailySuDetailActivity.class);
                                                    startActivity(destIntent);
                                                }
                                            }

                                            @Override
                                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                return false;
                                            }
                                        });
                                    } else {
                                        adapter.clear();
                                        adapter.addData(dataList);
                                        adapter.notifyDataSetChanged();
                                        recyclerView.refreshComplete();
                                    }
                                    // A first page under 20 rows closes load-more. For example, 8
                                    // rows means no further page is requested.
                                    if (dataList.size() < 20) {
                                        recyclerView.setNoMore(true);
                                    }

                                } else {
                                    // Later pages append. Exactly 20 rows keeps load-more open,
                                    // while fewer closes it.
                                    if (dataList != null && dataList.size() > 0) {

                                        if (dataList.size() >= 20) {
                                            recyclerView.loadMoreComplete();
                                        } else {
                                            recyclerView.setNoMore(true);
                                        }

                                        adapter.addData(dataList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (pageNo > 0) {
                                recyclerView.setNoMore(true);
                            } else {
                                recyclerView.refreshComplete();
                                showStateView(10002);
                            }
                            break;

                        default:
                            recyclerView.refreshComplete();
                            showStateView(10002);
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable t) {
            hideLoading();
            // Stops the refresh indicator and calls showStateView(10001) for a failure on any
            // page.
            recyclerView.refreshComplete();
            showStateView(10001);
        }
    }

    /**
     * 显示时间选择器
     */
    private void showDatePicker() {
        // Builds a year-month-day wheel picker whose callback validates the pick and reloads the
        // list.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date();
                        date.setTime(millseconds);
                        // Stored before validation, so the next opening starts on the last pick,
                        // even one that was rejected.
                        selectedTime = millseconds;
                        Date today = new Date();
                        // the picked day must not lie after today
                        Date dateSelected = DateUtils2.parseDate(DateUtils2.formatDate(date, "yyyy-MM-dd"), "yyyy-MM-dd");
                        // Now is compared with that midnight. Picking today gives a midnight
                        // before now, which is accepted. Picking tomorrow gives a midnight after
                        // now, which is rejected with a toast.
                        boolean isBefore = today.after(dateSelected);
                        if (!isBefore) {
                            CommonUtils.showShortToast(activity, "选择日期不能超过今天");
                        } else {
                            selectedDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
                            String dateLable = DateUtils.getDayLabel(selectedDate);
                            dateText.setText(dateLable + "   " + DateUtils2.getChineseWeekdayOf(selectedDate));

                            // A new date restarts paging from page 0, and the page-0 branch of the
                            // callback then replaces the old rows.
                            pageNo = 0;
                            showLoading();
                            loadSupervise();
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
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                .setWheelItemTextSize(14)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "1");
    }
}
