/*
 * Shows, for one chosen day, the face photos recorded at breakfast, lunch and dinner for the
 * signed-in teacher's school, with each meal in its own section listing a person's name above a
 * grid of thumbnails. The date shown in dateText is the shared state: loadFoodLeadData reads it as
 * the query date, and initData, the date picker result and the one-day shift cases write it before
 * reloading. FoodLeadCallback sorts the returned records into three photo lists and gives each
 * non-empty list a FoodPhotoAdapter. Each row of that adapter splits its photo path into a
 * PhotoGridAdapter, whose taps open a full-screen preview. findViews must have set dateText and
 * loadingDialog before initData runs, because initData writes the date and starts the first load.
 */
package com.telvorix.educationinformation.activity.officework;

import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.LeadFoodBean;
import com.telvorix.educationinformation.bean.LeadFoodPhotoBean;
import com.telvorix.educationinformation.bean.data.FoodLeadData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.component.NoScrollListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class LeadWithFoodActivity extends BaseBussActivity implements OnClickListener {

    /**
     * Only one of this and noDataLayout is visible at a time; showData and showNoData switch
     * between them.
     */
    private ScrollView dataLayout;
    /**
     * Container of each meal section, hidden by the callback when that meal has no records.
     */
    private LinearLayout earlyLayout, atNoonLayout, eveningLayout;

    private NoScrollListView earlyListView, atNoonListView, eveningListView;
    private KProgressHUD loadingDialog;
    private TextView dateText;
    private RelativeLayout noDataLayout;

    /**
     * The record list from the last successful response, replaced on every successful load.
     */
    private List<LeadFoodBean> leadFoodList;
    /**
     * Photo records per meal, reset to null at the start of each successful response so a meal
     * missing from the new day is not filled with the previous day's data.
     */
    private List<LeadFoodPhotoBean> earlyPhotos, atNoonPhotos, eveningPhotos;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_lead_with_food);
    }

    @Override
    public void findViews() {
        super.findViews();
        earlyListView = findViewById(R.id.early_listview);
        atNoonListView = findViewById(R.id.atnoon_listview);
        eveningListView = findViewById(R.id.intheevening_listview);
        dateText = findViewById(R.id.tv_date);
        loadingDialog = CommonUtils.createProgressHud(activity, "请稍候...");
        noDataLayout = findViewById(R.id.no_data_ll);
        dataLayout = findViewById(R.id.data_ll);

        earlyLayout = findViewById(R.id.early_ll);
        atNoonLayout = findViewById(R.id.atnoon_ll);
        eveningLayout = findViewById(R.id.intheevening_ll);

    }

    @Override
    public void initData() {
        super.initData();
        rightButton.setText("人脸采样");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeadWithFoodActivity.this, DetectActivity.class);
                intent.putExtra("sceneId", "1");
                startActivity(intent);
            }
        });

        // Adding zero days leaves the calendar on the current moment, so the first load is for
        // today.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 0);
        Date dateer = calendar.getTime();
        String time = DateUtils2.formatDate(dateer, "yyyy-MM-dd");
        try {
            // The "yyyy-MM-dd" text is split and its month and day are zero-padded again; for a
            // month of 3 this gives "03". If anything here throws, dateText keeps its layout text,
            // and the load below still uses it.
            String[] time1 = time.split("-");
            time = "" + time1[0] + "-" + padNumber(Integer.parseInt(time1[1])) + "-"
                    + padNumber(Integer.parseInt(time1[2]));
            dateText.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadFoodLeadData();
    }

    public void loadFoodLeadData() {
        // The dialog is dismissed in both handleResponse and handleFailure, so every request
        // started here closes it.
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", 1);
        // The query date is whatever text dateText holds at this moment, so callers must set the
        // date before calling.
        params.put("time", dateText.getText() + "");
        // teacherData comes from the base activity and must be loaded before this runs.
        params.put("schoolId", teacherData.getSchoolid() + "");
        retrofit.create(EducationApi.class).getFacePhotoDay(params).enqueue(new FoodLeadCallback());
    }

    public void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
    }

    public void showData() {
        noDataLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 为控件的注册监听事件
     */
    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(this);

        dateText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            // Opens the date picker with the current date. The result returns under request code
            // 100 and is handled in onActivityResultData.
            case R.id.tv_date:
                Intent intent1 = new Intent();
                intent1.putExtra("moduleName", "时间筛选");
                intent1.putExtra("dateStr", dateText.getText() + "");
                intent1.putExtra("dateType", 0);
                intent1.setClass(this, SafeManageSelectDateActivity.class);
                startActivityForResult(intent1, 100);
                break;
            // Parses the shown date, moves it back one day, writes it back and reloads. The first
            // of a month rolls back to the last day of the month before. If parsing fails, the
            // calendar keeps the current time, so the shift starts from now.
            case R.id.date_left:
                SimpleDateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    calendar.setTime(formatNew.parse(dateText.getText() + ""));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.add(Calendar.DATE, -1);
                dateText.setText(formatNew.format(calendar.getTime()));
                loadFoodLeadData();
                break;
            // Same as the previous case but moves forward one day, so the last day of a month
            // rolls to the first of the next.
            case R.id.date_right:
                SimpleDateFormat formatNew1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    calendar.setTime(formatNew1.parse(dateText.getText() + ""));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.add(Calendar.DATE, 1);
                dateText.setText(formatNew1.format(calendar.getTime()));
                loadFoodLeadData();
                break;
        }
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data,
                                        Bundle requestData) {
        super.onActivityResultData(requestCode, data, requestData);
        switch (requestCode) {
            // Matches the request code used for the date picker. A null result leaves both the
            // date and the shown data unchanged.
            case 100:
                if (data != null) {
                    dateText.setText(data.getStringExtra("dateStr"));
                    loadFoodLeadData();
                }

                break;
        }

    }

    /**
     * Grid adapter for one person's photo URLs. Every cell loads its image center-cropped, using
     * the default image as placeholder and as error image.
     */
    class PhotoGridAdapter extends BaseListAdapter<String> {
        public PhotoGridAdapter(Context context, List<String> items, int layoutID) {
            super(context, items, layoutID);
        }

        @Override
        public View bindItemView(final Context context, List<String> items, int layoutID, final int position, View convertView) {
            ImageView iv_pic_child;
            // A new cell is inflated for every position and convertView is ignored.
            View view = LayoutInflater.from(context).inflate(layoutID, null);
            iv_pic_child = view.findViewById(R.id.my_img);

            GlideImageLoader.loadCenterCropImage(context, iv_pic_child, items.get(position), R.drawable.default_image, R.drawable.default_image);

            iv_pic_child.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Copies all of this grid's URLs into an ArrayList so the list can go into the
                    // bundle as a Serializable. The tapped position is sent too, so the preview
                    // opens at that image.
                    if (PhotoGridAdapter.this.items != null && !PhotoGridAdapter.this.items.isEmpty()) {
                        ArrayList<String> urls = new ArrayList<>();
                        for (String students : PhotoGridAdapter.this.items) {
                            urls.add(students);
                        }

                        Intent intent = new Intent(PhotoGridAdapter.this.context, ImagePreviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("showdown", true);
                        bundle.putInt("position", position);
                        bundle.putSerializable("list", urls);
                        intent.putExtras(bundle);
                        PhotoGridAdapter.this.context.startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

    private class FoodLeadCallback extends AppResponseCallback<FoodLeadData> {
        @Override
        public void handleResponse(Call<FoodLeadData> call, Response<FoodLeadData> response) {
            loadingDialog.dismiss();
            // A null response or body is shown as an empty day, the same as a failed request.
            if (response == null || response.body() == null) {
                showNoData();
                return;
            }
            FoodLeadData foodLeadData = response.body();
            if (foodLeadData != null) {
                // Only return code 10000 takes the data path; any other code shows the empty view.
                switch (foodLeadData.getRtnCode()) {
                    case 10000:
                        earlyPhotos = null;
                        atNoonPhotos = null;
                        eveningPhotos = null;

                        // An empty or null record list counts as no data, even if the call
                        // succeeded.
                        leadFoodList = foodLeadData.getRtnData();
                        if (leadFoodList == null || leadFoodList.size() <= 0) {
                            showNoData();
                            return;
                        }
                        showData();
                        // Records are matched by their meal-time name: breakfast, lunch and
                        // dinner. Other names are ignored. If two records share a name, the later
                        // one's photos replace the earlier one's.
                        for (LeadFoodBean leadFoodBean : leadFoodList) {
                            if ("早餐".equals(leadFoodBean.getTimeName())) {
                                earlyPhotos = leadFoodBean.getFacePhoto();
                            } else if ("午餐".equals(leadFoodBean.getTimeName())) {
                                atNoonPhotos = leadFoodBean.getFacePhoto();
                            } else if ("晚餐".equals(leadFoodBean.getTimeName())) {
                                eveningPhotos = leadFoodBean.getFacePhoto();
                            }
                        }
                        // A section's adapter is set only when its list has at least one item, so
                        // FoodPhotoAdapter never receives a null list.
                        if (earlyPhotos != null && earlyPhotos.size() > 0) {
                            earlyLayout.setVisibility(View.VISIBLE);
                            earlyListView.setAdapter(new FoodPhotoAdapter(earlyPhotos));
                        } else {
                            earlyLayout.setVisibility(View.GONE);
                        }
                        if (atNoonPhotos != null && atNoonPhotos.size() > 0) {
                            atNoonLayout.setVisibility(View.VISIBLE);
                            atNoonListView.setAdapter(new FoodPhotoAdapter(atNoonPhotos));
                        } else {
                            atNoonLayout.setVisibility(View.GONE);
                        }
                        if (eveningPhotos != null && eveningPhotos.size() > 0) {
                            eveningLayout.setVisibility(View.VISIBLE);
                            eveningListView.setAdapter(new FoodPhotoAdapter(eveningPhotos));
                        } else {
                            eveningLayout.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        showNoData();
                        break;
                }
            }

        }

        @Override
        public void handleFailure(Call<FoodLeadData> call, Throwable t) {
            loadingDialog.dismiss();
            showNoData();
        }
    }

    /**
     * List adapter for one meal. Each row is one photo record, showing the person's name and a
     * grid of that record's photos.
     */
    class FoodPhotoAdapter extends BaseAdapter {

        private List<LeadFoodPhotoBean> photos;

        public FoodPhotoAdapter(List<LeadFoodPhotoBean> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position rather than reusing convertView, so each
            // row builds its own grid adapter.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_lead_food_item, null);
            TextView tvPeople = (TextView) convertView.findViewById(R.id.people_tv);
            NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview_id);
            LeadFoodPhotoBean photoBean = photos.get(position);
            String photoPath = photoBean.getPhotoPath();
            // photoPath holds several paths separated by semicolons; "a.jpg;b.jpg" becomes two
            // thumbnails. An empty path leaves the grid with no adapter, so only the name is
            // shown.
            if (!StringUtil.isEmpty(photoPath)) {
                String pathList[] = photoPath.split(";");
                if (pathList != null && pathList.length > 0) {
                    // Arrays.asList gives a fixed-size list backed by the split array. This is
                    // enough here because PhotoGridAdapter only reads and copies it.
                    List<String> photoList = Arrays.asList(pathList);
                    PhotoGridAdapter adapterThree = new PhotoGridAdapter(
                            activity, photoList,
                            R.layout.food_with_lead_img);
                    gridView.setAdapter(adapterThree);
                }
            }
            // The name is shown after a fixed label and is written even when the record has no
            // photos.
            tvPeople.setText("陪餐人姓名：" + photoBean.getUsersName());
            return convertView;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 对日期中的月、日数字进行处理(小于10的要在前面补0)
     *
     * @param n 月或日的数字
     * @return 补0后的字符串
     */
    private String padNumber(int n) {
        String str = "";
        // The result is always two digits for values 0 to 99; for example 7 gives "07" and 12
        // gives "12". Negative values are left as they are.
        if (n < 10) {
            str = "0" + String.valueOf(n);
        } else {
            str = String.valueOf(n);
        }
        return str;
    }

}
