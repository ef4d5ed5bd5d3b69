/*
 * Shows one teacher's food-safety check records for a chosen day, fetched 20 at a time from the
 * server into a pull-to-refresh list. findViews sets selectedDate to today before initData sends
 * the first request, so the first request depends on that order. loadData reads the shared
 * selectedDate and pageNo fields and sends the request, and CheckRecordCallback fills the header
 * views from the first returned record, then replaces or extends the list. Refresh, load-more and
 * the date picker all change pageNo, and a failed request moves it back.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.DangerInfo;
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

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能描述 : 食品安全排查记录
 */
public class FoodSafeManageCheckRecordActivity extends BaseBussActivity implements XRecyclerView.LoadListener {

    /**
     * Header views, refilled from the first record of each successful response.
     */
    private TextView dateTextView;
    private CircleImageView headImageView;
    private TextView nameTextView;
    private TextView dateChildTextView;
    private TextView infoTextView;
    private ImageView typeImageView;
    private XRecyclerView recyclerView;

    /**
     * Zero-based page index sent to the server. Refresh and a date change set it to 0, load-more
     * raises it, and a failed request lowers it again.
     */
    private int pageNo = 0;
    /**
     * Created on the first non-empty response for page 0 and reused for every later response.
     */
    private FoodSafeManageCheckRecordActivity.DangerInfoAdapter adapter = null;
    /**
     * Day sent as the "date" parameter, as yyyy-MM-dd text.
     */
    private String selectedDate = "";

    /**
     * Day the date picker opens on. It starts as now and follows each pick.
     */
    private long selectedTimeMillis;
    /**
     * Earliest day the picker offers.
     */
    private Calendar calendar;

    @Override
    public void initLayout() {
        super.initLayout();
        this.setAutoInitToast(false);
        this.setShowTitleBar(true);
        setContentView(R.layout.activity_safemanage_check_record);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        dateTextView = (TextView) this.findViewById(R.id.date_tv);
        headImageView = (CircleImageView) this.findViewById(R.id.fm_main_mine_head);
        nameTextView = (TextView) this.findViewById(R.id.name_tv);
        dateChildTextView = (TextView) this.findViewById(R.id.date_child_tv);
        infoTextView = (TextView) this.findViewById(R.id.info_tv);
        typeImageView = (ImageView) this.findViewById(R.id.type_img);
        recyclerView = (XRecyclerView) this.findViewById(R.id.msg_recycleview);

        // One Date feeds both the label and selectedTimeMillis, so the text and the picker start
        // on the same day.
        final Date date = new Date();
        selectedDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
        dateTextView.setText("今天   " + DateUtils2.getChineseWeekdayOf(selectedDate));

        selectedTimeMillis = date.getTime();
        calendar = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 February 1999 at 01:01:01. The millisecond
        // field keeps the value it had from getInstance.
        calendar.set(1999, 1, 1, 1, 1, 1);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("排查记录");

        final LinearLayoutManager manager = new LinearLayoutManager(FoodSafeManageCheckRecordActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // With this activity as the loading listener, pulling down calls onRefresh and scrolling
        // to the end calls onLoadMore.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setFootViewText("正在加载...", "");
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker();
            }
        });

        // First request: today's date, page 0.
        showLoading();
        loadData();
    }

    /**
     * The reply is handled later by CheckRecordCallback, which reads pageNo when the reply
     * arrives. If pageNo changes while a request is pending, the reply is treated as belonging to
     * the new page. The pageSize of 20 matches the size check in the callback that decides whether
     * more pages exist.
     */
    public void loadData() {
        final HashMap params = new HashMap<>();
        params.put("userId", teacherData.getTeacherid());
        params.put("date", selectedDate);
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "20");
        retrofit.create(EducationApi.class).getMyFoodTroubleHistory(params)
                .enqueue(new CheckRecordCallback());
    }

    @Override
    public void onRefresh() {
        pageNo = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // pageNo is raised before the request, and handleFailure lowers it if the request fails.
        pageNo++;
        loadData();
    }


    @Override
    public void onRetry() {
        // Sends the request again for the current pageNo and selectedDate without resetting
        // either.
        super.onRetry();
        loadData();
    }

    private void showDatePicker() {
        // The picker shows year, month and day wheels from the 1999 lower bound, opens on
        // selectedTimeMillis, and hands the chosen instant to onDateSet.
        new TimePickerDialog.Builder()
                .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {

                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
                        final Date date = new Date();
                        date.setTime(millSeconds);
                        // The time is stored before the check, so the picker reopens on the chosen
                        // day even when that day is rejected below.
                        selectedTimeMillis = millSeconds;
                        final Date d = new Date();
                        final String pickedDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
                        // The picked day is formatted to yyyy-MM-dd and parsed back, so only the
                        // day counts. Today passes because now is later than the start of today. A
                        // future day is rejected and leaves selectedDate unchanged.
                        if (d.after(DateUtils2.parseDate(pickedDate, "yyyy-MM-dd"))) {
                            selectedDate = pickedDate;
                            // A new day starts again from the first page, and the reply replaces
                            // the list.
                            pageNo = 0;
                            String dateStr = DateUtils.getDayLabel(selectedDate);
                            dateTextView.setText(dateStr + "   " + DateUtils2.getChineseWeekdayOf(selectedDate));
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
                .setCurrentMillseconds(selectedTimeMillis)
                .setThemeColor(getResources().getColor(R.color.green_1))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                .setWheelItemTextSize(14)
                .build()
                .show(getSupportFragmentManager(), "1");
    }

    /**
     * Binds one check item per row: its type name, its region name and its state text and icon.
     */
    public class DangerInfoAdapter extends BaseRecyclerAdapter<DangerInfo> {

        public DangerInfoAdapter(Context context, int layoutResId, List<DangerInfo> datas) {
            super(context, layoutResId, datas);
        }


        @Override
        protected void convert(RecyclerViewHolder holder, DangerInfo dangerInfo, int position) {
            holder.setText(R.id.qy_tv, dangerInfo.getV_danger_type_name());
            holder.setText(R.id.x_tv, dangerInfo.getV_danger_region_name());

            // State codes: "0" means not checked, "1" means qualified and "2" means unqualified.
            // Any other value sets neither the text nor the icon.
            String type = dangerInfo.getV_state();
            if ("0".equals(type)) {
                holder.setText(R.id.type_tv, "未排查");
                holder.setImageResource(R.id.type_img, R.drawable.screening_notopen_icon);
            } else if ("2".equals(type)) {
                holder.setText(R.id.type_tv, "不合格");
                holder.setImageResource(R.id.type_img, R.drawable.screening_yes_icon);
            } else if ("1".equals(type)) {
                holder.setText(R.id.type_tv, "合格");
                holder.setImageResource(R.id.type_img, R.drawable.screening_no_icon);
            }


        }
    }


    /**
     * Turns a server reply into header text and list rows. On failure it resets the list's loading
     * state and moves pageNo back.
     */
    private class CheckRecordCallback extends AppResponseCallback<TroubleShootDataResponse> {

        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            // Hidden before any check, so that the early returns below do not leave the loading
            // view showing.
            hideLoading();
            // A missing body returns without changing the list.
            if (response == null || response.body() == null) {
                return;
            }
            final TroubleShootDataResponse resp = response.body();
            if (resp == null) {
                return;
            }
            // Only code 10000 counts as success. Any other code shows state view 10002.
            switch (resp.getRtnCode()) {
                case 10000:
                    final List<TroubleShootData> troubleShootDataList = resp.getRtnData();
                    // An empty or null record list also shows state view 10002.
                    if (CommonUtils.isNotEmpty(troubleShootDataList)) {
                        // Only the first record is used. It fills both the header and the list.
                        final TroubleShootData troubleShootData = troubleShootDataList.get(0);
                        if (troubleShootData != null) {
                            GlideImageLoader.loadCenterCropImage(activity, headImageView, troubleShootData.getV_photo_path(), R.drawable.img_my_head_default, R.drawable.img_my_head_default);
                            nameTextView.setText(troubleShootData.getV_real_name());
                            dateChildTextView.setText(troubleShootData.getV_min_shoot_trouble_time());
                            infoTextView.setText("排查任务: " + troubleShootData.getV_trouble_shoot_total_num() + "    已" + "排查: " + troubleShootData.getV_finish_trouble_shoot_num() + "    不" + "合格: " + troubleShootData.getV_danger_num());

                            // Result state "0" picks the incomplete icon and "1" the complete
                            // icon. Other values leave the current image.
                            final String result = troubleShootData.getI_result_state();
                            if ("0".equals(result)) {
                                typeImageView.setImageResource(R.drawable.tongyiyuan_icon_nocomplete);
                            } else if ("1".equals(result)) {
                                typeImageView.setImageResource(R.drawable.tongyiyuan_icon_complete);
                            }
                            final List<DangerInfo> dangerInfoList = troubleShootData.getDangerList();
                            // An empty or null list empties the adapter on the first page and
                            // ends load-more.
                            if (CommonUtils.isNotEmpty(dangerInfoList)) {
                                // Page 0 replaces whatever the list held.
                                if (pageNo == 0) {
                                    if (adapter == null) {
                                        // The adapter starts with the returned list. The click
                                        // listener is registered only here, once.
                                        adapter = new FoodSafeManageCheckRecordActivity.DangerInfoAdapter(activity, R.layout.adapter_food_safe_daily_item, dangerInfoList);
                                        recyclerView.setAdapter(adapter);
                                        adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                // position includes the list header, hence the offset
                                                final DangerInfo dangerInfo = adapter.getData().get(position - 1);
                                                // Only unqualified items (state "2") open the detail
                                                // screen. It receives the item's i_defins_id and the
                                                // handler type "3".
                                                if (dangerInfo != null && "2".equals(dangerInfo.getV_state())) {
                                                    final Intent intent = new Intent();
                                                    intent.putExtra("moduleName", "记录详情");
                                                    intent.putExtra("i_defins_id", dangerInfo.getI_defins_id());
                                                    intent.putExtra("i_handler_type_id", "3");
                                                    intent.setClass(activity, FoodSafeManageDetailActivity.class);
                                                    startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                return false;
                                            }
                                        });
                                    } else {
                                        // Later page-0 replies, such as a refresh or a new date,
                                        // swap the rows and end the pull-to-refresh animation.
                                        adapter.clear();
                                        adapter.addData(dangerInfoList);
                                        adapter.notifyDataSetChanged();
                                        recyclerView.refreshComplete();
                                    }
                                    // A short page is the last one. For example, 13 rows sets
                                    // no-more. Exactly 20 rows allows another load-more, and if
                                    // that page comes back empty the branch at the end sets
                                    // no-more.
                                    if (dangerInfoList.size() < 20) {
                                        recyclerView.setNoMore(true);
                                    }
                                } else {
                                    if (dangerInfoList != null && dangerInfoList.size() > 0) {
                                        if (dangerInfoList.size() < 20) {
                                            recyclerView.setNoMore(true);
                                        } else {
                                            // A full page ends the load-more spinner and keeps
                                            // load-more enabled.
                                            recyclerView.loadMoreComplete();
                                        }
                                        // Later pages are appended after the existing rows.
                                        adapter.addData(dangerInfoList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (pageNo == 0) {
                                // An empty first page clears rows left from an earlier day or
                                // refresh. The adapter can still be null if no page 0 ever
                                // returned rows.
                                if (adapter != null) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                recyclerView.refreshComplete();
                                recyclerView.setNoMore(true);
                            } else {
                                // An empty later page stops further load-more. pageNo keeps its
                                // raised value.
                                recyclerView.setNoMore(true);
                            }


                        }
                    } else {
                        showStateView(10002);
                    }
                    break;
                default:
                    showStateView(10002);

            }
        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable t) {
            // Moving pageNo back makes the next load-more or retry ask for the same page again.
            // For example, if page 2 fails, pageNo returns to 1 and the next load-more asks for 2
            // again.
            hideLoading();
            if (pageNo > 0) {
                pageNo--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            // Shows state view 10001, which differs from the 10002 shown for a non-success code or
            // empty data.
            showStateView(10001);
        }
    }


}
