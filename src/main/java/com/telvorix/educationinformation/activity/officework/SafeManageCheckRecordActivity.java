/*
 * Shows one teacher's hazard-check record for a chosen day: a header summary and a paged,
 * pull-to-refresh list of danger items. findViews sets the date field to today, and initData
 * starts the first load. loadRecords sends userId, date, pageNo and a page size of 20.
 * TroubleShootCallback then fills the header from the first returned record and merges that
 * record's danger list into DangerInfoAdapter. The fields date, pageIndex and adapter are shared
 * by the loader, the callback, the refresh and load-more hooks and the date picker, which resets
 * pageIndex to 0 before each reload.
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
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述：排查记录
 */
public class SafeManageCheckRecordActivity extends BaseBussActivity implements XRecyclerView.LoadListener {


    /**
     * List widget for the danger items; it also calls back into onRefresh() and onLoadMore() below.
     */
    private XRecyclerView recyclerView;
    /**
     * Created by the callback the first time page 0 returns danger items, then reused by every
     * later load, which clears it or appends to it.
     */
    private DangerInfoAdapter adapter = null;
    //页码
    private int pageIndex = 0;
    /**
     * Header label for the selected day; clicking it opens the date picker.
     */
    private TextView dateTv;

    private CircleImageView headImage;
    private TextView nameTv;
    private TextView dateChildTv;
    private TextView infoTv;
    private ImageView typeImg;

    /**
     * Selected day as yyyy-MM-dd, sent as the date parameter on every request and changed only by
     * findViews and the picker.
     */
    private String date = "";
    /**
     * Used only as the earliest day the picker allows.
     */
    private Calendar calendar;
    /**
     * Millisecond time of the selected day, so the picker opens on the day currently shown.
     */
    private long timeMillis;


    @Override
    public void initLayout() {
        super.initLayout();
        this.setAutoInitToast(false);
        this.setShowTitleBar(true);
        this.setContentView(R.layout.activity_safemanage_check_record);
    }


    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        dateTv = (TextView) findViewById(R.id.date_tv);

        headImage = (CircleImageView) findViewById(R.id.fm_main_mine_head);
        nameTv = (TextView) findViewById(R.id.name_tv);
        dateChildTv = (TextView) findViewById(R.id.date_child_tv);
        infoTv = (TextView) findViewById(R.id.info_tv);
        typeImg = (ImageView) findViewById(R.id.type_img);

        recyclerView = (XRecyclerView) findViewById(R.id.msg_recycleview);

        // This local date shadows the field: it holds the current time, which is formatted into
        // the field and kept in timeMillis.
        Date date = new Date();
        this.date = DateUtils.formatDate(date, "yyyy-MM-dd");
        // The first label is the fixed word for today plus the weekday; a picked day uses
        // DateUtils.getDayLabel instead.
        dateTv.setText("今天" + "   " + DateUtils.getChineseWeekdayOf(this.date));
        timeMillis = date.getTime();
        calendar = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 February 1999 at 01:01:01, the picker's lower
        // bound.
        calendar.set(1999, 1, 1, 1, 1, 1);


    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("排查记录");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        // Sends pull-to-refresh and load-more gestures to onRefresh and onLoadMore.
        recyclerView.setLoadingListener(this);
        recyclerView.setFootViewText("正在加载...", "");

        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        showLoading();
        // The first request is page 0 for the date set in findViews, so findViews must have run
        // before this.
        loadRecords();
    }

    /**
     * 加载问题列表
     */
    public void loadRecords() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + teacherData.getTeacherid());
        params.put("date", date);
        params.put("pageNo", pageIndex + "");
        // Keep this in step with the 20 checked in the callback, where any page shorter than this
        // is treated as the last one.
        params.put("pageSize", "20");

        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<TroubleShootDataResponse> call = educationApi.getMyTroubleHistory(params);
        call.enqueue(new TroubleShootCallback());
    }

    private class TroubleShootCallback extends AppResponseCallback<TroubleShootDataResponse> {
        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            hideLoading();
            // With no body, the loading indicator is hidden, but neither the list nor a state view
            // changes.
            if (response == null || response.body() == null) {
                return;
            }
            TroubleShootDataResponse troubleShootDataResponse = response.body();
            if (troubleShootDataResponse != null) {
                // 返回数据正常
                switch (troubleShootDataResponse.getRtnCode()) {
                    case 10000:
                        // Only the first record is read; it carries both the header summary and
                        // the danger list.
                        List<TroubleShootData> messageList = troubleShootDataResponse.getRtnData();
                        if (CommonUtils.isNotEmpty(messageList)) {
                            TroubleShootData troubleShootData = messageList.get(0);
                            if (troubleShootData != null) {
                                GlideImageLoader.loadCenterCropImage(activity, headImage, troubleShootData.getV_photo_path(), R.drawable.img_my_head_default, R.drawable.img_my_head_default);


                                nameTv.setText(troubleShootData.getV_real_name());
                                dateChildTv.setText(troubleShootData.getV_min_shoot_trouble_time());

                                infoTv.setText("排查任务: " + troubleShootData.getV_trouble_shoot_total_num() +
                                        "    已排查: " + troubleShootData.getV_finish_trouble_shoot_num() + "    发现隐患: " + troubleShootData.getV_danger_num());

                                // Result state "0" and "1" pick the incomplete and complete icons;
                                // any other value leaves the image as it was.
                                if ("0".equals(troubleShootData.getI_result_state())){
                                    typeImg.setImageResource(R.drawable.tongyiyuan_icon_nocomplete);
                                } else if ("1".equals(troubleShootData.getI_result_state())){
                                    typeImg.setImageResource(R.drawable.tongyiyuan_icon_complete);
                                }



                                List<DangerInfo> msgs = troubleShootData.getDangerList();

                                if (CommonUtils.isNotEmpty(msgs)) {
                                    if (pageIndex == 0) {
                                        if (adapter == null) {
                                            // First page with data: the adapter is built around
                                            // this list, and this path does not call
                                            // refreshComplete.
                                            adapter = new DangerInfoAdapter(activity, R.layout.adapter_safe_daily_item, msgs);
                                            recyclerView.setAdapter(adapter);
                                            adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                                                @Override
                                                public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int pos) {
                                                    return false;
                                                }

                                                // The reported position is one above the data index,
                                                // which is why pos - 1 is used: position 1 is the
                                                // first danger item.
                                                @Override
                                                public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int pos) {
                                                    // 有隐患的条目进详情
										                    DangerInfo dangerInfo = adapter.getData().get(pos - 1);
										                    // Only items in state "2", shown as having a hazard,
										                    // open SafeManageDetailActivity, passing their
										                    // i_defins_id and a fixed handler type "3"; other
										                    // rows ignore the click.
										                    if (dangerInfo!=null && "2".equals(dangerInfo.getV_state())){
										                        Intent intent = new Intent();
										                        intent.putExtra("moduleName","隐患详情");
										                        intent.putExtra("i_defins_id",dangerInfo.getI_defins_id());
										                        intent.putExtra("i_handler_type_id","3");
										                        intent.setClass(activity, SafeManageDetailActivity.class);
										                        startActivity(intent);
										                    }

                                                }
                                            });
                                        } else {
                                            //清空集合
                                            adapter.clear();
                                            //添加本次查询来的数据
                                            adapter.addData(msgs);
                                            // On refresh the old rows are dropped and replaced
                                            // with this page, so rows from another date or an
                                            // earlier scroll do not remain.
                                            adapter.notifyDataSetChanged();
                                            //首次加载
                                            recyclerView.refreshComplete();
                                        }

                                        // Example: a first page of 7 items turns load-more off;
                                        // exactly 20 leaves it on, so the next gesture asks for
                                        // page 1.
                                        if (msgs.size() < 20) {
                                            recyclerView.setNoMore(true);
                                        }
                                    } else {
                                        if (msgs != null && msgs.size() > 0) {
                                            // Later pages are appended. A full page of 20 ends the
                                            // load-more spinner and allows another page; a shorter
                                            // page marks the end.
                                            if (msgs.size() >= 20) {
                                                recyclerView.loadMoreComplete();
                                            } else {
                                                // 设置为没有更多数据
                                                recyclerView.setNoMore(true);
                                            }

                                            //添加本次查询来的数据
                                            adapter.addData(msgs);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // An empty page 0, for instance after picking a day with no
                                    // items, clears any old rows and shows state 10002; an empty
                                    // later page only marks the end of the list.
                                    if (pageIndex == 0) {
                                        if (adapter != null) {
                                            adapter.clear();
                                            adapter.notifyDataSetChanged();
                                            recyclerView.refreshComplete();
                                        }
                                        showStateView(10002);
                                    } else {
                                        //没有更多数据
                                        recyclerView.setNoMore(true);
                                    }
                                }
                            }
                        } else {
                            //没有更多数据
                            showStateView(10002);
                        }
                        break;

                    default:
                        // Any return code other than 10000 shows state 10002 and leaves the list
                        // untouched.
                        showStateView(10002);
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable throwable) {
            hideLoading();
            // A transport or parsing failure hides the spinner and shows state 10001 instead of
            // list content.
            showStateView(10001);
        }
    }


    @Override
    public void onRefresh() {
        // Refresh restarts at page 0, so the callback replaces rows rather than appending them.
        pageIndex = 0;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        // The counter is advanced before loading so the request asks for the next page; the
        // callback appends whenever pageIndex is above 0.
        pageIndex++;
        loadRecords();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Reloads with the current date and pageIndex.
        loadRecords();
    }

    /**
     * 隐患列表适配器
     */
    public class DangerInfoAdapter extends BaseRecyclerAdapter<DangerInfo> {

        public DangerInfoAdapter(Context mContext, int layoutResId, List<DangerInfo> dataList) {
            super(mContext, layoutResId, dataList);
        }

        @Override
        protected void convert(final RecyclerViewHolder helper, final DangerInfo item, final int position) {

            helper.setText(R.id.qy_tv, item.getV_danger_type_name());
            helper.setText(R.id.x_tv, item.getV_danger_region_name());

            // States: "0" means not yet checked, "1" no hazard and "2" hazard found; any other
            // value sets neither the text nor the icon.
            String stateStr = item.getV_state();
            if ("0".equals(stateStr)){
                helper.setText(R.id.type_tv, "未排查");
                helper.setImageResource(R.id.type_img, R.drawable.screening_notopen_icon);
            } else if ("2".equals(stateStr)){
                helper.setText(R.id.type_tv, "有隐患");
                helper.setImageResource(R.id.type_img, R.drawable.screening_yes_icon);
            } else if ("1".equals(stateStr)){
                helper.setText(R.id.type_tv, "无隐患");
                helper.setImageResource(R.id.type_img, R.drawable.screening_no_icon);
            }

        }
    }

    private void showDatePicker() {
        // The picker offers year, month and day only. It opens at timeMillis and cannot go before
        // the 1999 date held in calendar.
        new TimePickerDialog.Builder()
                .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date();
                        date.setTime(millseconds);
                        Date today = new Date();
                        String pickedDate = DateUtils.formatDate(date, "yyyy-MM-dd");
                        // The picked time is cut to its day and parsed back to that day's start,
                        // so it is accepted only if now is later: today or any earlier day passes,
                        // while tomorrow shows the toast and nothing reloads.
                        if (today.after(DateUtils.parseDate(pickedDate, "yyyy-MM-dd"))) {
                            SafeManageCheckRecordActivity.this.date = pickedDate;
                            // Kept so the picker reopens on this day.
                            timeMillis = millseconds;
                            String dateStr = DateUtils.getDayLabel(SafeManageCheckRecordActivity.this.date);
                            dateTv.setText(dateStr + "   " + DateUtils.getChineseWeekdayOf(SafeManageCheckRecordActivity.this.date));

                            showLoading();
                            // A new day restarts paging, so the page-0 branch replaces the list.
                            pageIndex = 0;
                            loadRecords();
                        } else {
                            CommonUtils.showShortToast(activity, "选择日期不能超过今天");
                        }

                    }
                })
                .setMinMillseconds(calendar.getTimeInMillis())
                .setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择日期").setYearText(" 年").setMonthText(" 月").setCyclic(true)
                .setCurrentMillseconds(timeMillis)
                .setThemeColor(getResources().getColor(R.color.green_1))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                .setWheelItemTextSize(14)
                .build()
                .show(getSupportFragmentManager(), "1");

	}
    
}
