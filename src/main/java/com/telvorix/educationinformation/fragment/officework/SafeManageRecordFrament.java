/*
 * Shows, for one month, how many hidden-danger checks were recorded in each week, as a histogram
 * plus four per-week numbers. The month is held as "yyyy-MM" text in dateText, and loadReport
 * sends that text as reportTime; the date picker and the two arrow buttons each rewrite it and
 * then call loadReport. PCDatasCallback turns the response into a list of counts and fills the
 * week labels. It then either builds a new chart or updates the existing chartData, falling back
 * to the no-data layout on an empty list, a non-success code or a failure. monthChanged and
 * chartData carry state from arrow presses into later responses.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.PCBean;
import com.telvorix.educationinformation.bean.PCDatas;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.view.histogram_hidden_danger.data.HistogramData;
import com.telvorix.educationinformation.view.histogram_hidden_danger.view.Histogram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 安全管理--排查记录
 */
public class SafeManageRecordFrament extends Fragment implements View.OnClickListener {
    private TextView dateText;
    private RelativeLayout noDataLayout;
    /**
     * Hidden by showNoData and made visible again by the next non-empty result.
     */
    private Histogram chart;
    private ImageView nextButton;
    private ImageView prevButton;
    private TextView weekText;
    private TextView oneWeekText;//第一周
    private TextView twoWeekText;//第二周
    private TextView threeWeekText;//第三周
    private TextView fourWeekText;//第四周
    /**
     * Kept between loads so that after an arrow press new values can go into the same chart
     * instead of a rebuilt one.
     */
    private HistogramData chartData;
    /**
     * Built once per fragment instance, when the fragment is constructed.
     */
    protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();// 获得retrofit实例
    /**
     * Fixed at four labels, whatever number of values the server returns.
     */
    private String[] weekLabels = {"第1周", "第2周", "第3周", "第4周"};
    private List<Float> weekValues;// 图表字段值
    private List<PCBean> pcBeans;
    /**
     * Set in initDate and moved only by the picker; the arrows change dateText alone, so the
     * picker opens at the month last picked there or at the start-up month.
     */
    private Date selectedDate = null;
    /**
     * Set by either arrow and never cleared, so once it is true every later successful load takes
     * the update path.
     */
    private boolean monthChanged = false;

    /**
     * Supplies an empty argument bundle; the fragment reads no arguments.
     */
    public static SafeManageRecordFrament newInstance() {
        Bundle args = new Bundle();
        SafeManageRecordFrament fragment = new SafeManageRecordFrament();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initDate, because initDate writes dateText and weekText and
        // starts the first load.
        View view = inflater.inflate(R.layout.safe_manage_record_frament, null);
        initViews(view);
        initDate();
        setListeners();
        return view;
    }

    public void initViews(View view) {
        dateText = (TextView) view.findViewById(R.id.tv_date);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_ll);
        nextButton = (ImageView)view.findViewById(R.id.date_right);
        prevButton = (ImageView)view.findViewById(R.id.date_left);
        weekText = (TextView)view.findViewById(R.id.tv_week_id);
        oneWeekText = (TextView) view.findViewById(R.id.one_week);
        twoWeekText = (TextView) view.findViewById(R.id.two_week);
        threeWeekText = (TextView) view.findViewById(R.id.three_week);
        fourWeekText = (TextView) view.findViewById(R.id.four_week);
        chart = (Histogram)view.findViewById(R.id.column_chart);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void initDate() {
        selectedDate = new Date();
        String currentDate = DateUtils2.formatDate(selectedDate, "yyyy-MM");
        try {
            String[] s = currentDate.split("-");
            // Splits the "yyyy-MM" text and re-pads the month, so a month of 3 is written as "03",
            // keeping the label in the format the arrow buttons parse.
            currentDate = s[0] + "-" + padTwoDigits(Integer.parseInt(s[1]));
            dateText.setText(currentDate);
            weekText.setText("周数(" + currentDate + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when formatting threw and the labels were left unchanged.
        loadReport();
    }

    /**
     * 加载排查记录数据
     */
    public void loadReport() {
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Map<String, String> params = new HashMap<>();
        // reportTime is read straight from the displayed text, so the label and the request always
        // name the same month.
        params.put("reportTime", "" + dateText.getText());
        // Needs the fragment to be attached, because the school id comes from the application's
        // logged-in teacher.
        params.put("schoolId", "" + ((MainApplication) getActivity().getApplication()).getLoginTeacher().getSchoolid());

        educationApi.getDangerWeekRecords(params).enqueue(new PCDatasCallback());
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = null;
        switch (v.getId()) {
            case R.id.tv_date://选择年月
                new TimePickerDialog.Builder().setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Changes the shared selectedDate in place to the picked time.
                        selectedDate.setTime(millseconds);
                        String currentDate = DateUtils2.formatDate(selectedDate, "yyyy-MM");
                        try {
                            String[] s = currentDate.split("-");
                            currentDate = s[0] + "-" + padTwoDigits(Integer.parseInt(s[1]));
                            dateText.setText(currentDate);
                            weekText.setText("周数(" + currentDate + ")");
                            loadReport();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择时间")
                        .setYearText(" 年").setMonthText(" 月").setCyclic(true)
                        .setMinMillseconds(System.currentTimeMillis() - 630720000000L)// 20年前
                        .setCurrentMillseconds(selectedDate == null ? System.currentTimeMillis() : selectedDate.getTime())
                        .setThemeColor(getResources().getColor(R.color.green_1))
                        .setType(Type.YEAR_MONTH)// 只显示年月
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                        .setWheelItemTextSize(14).build().show(getFragmentManager(), "1");
                break;
            case R.id.date_right://选择月
                // Uses the same pattern as the picker output, so parsing and formatting the label
                // text round-trip.
                format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                try {
                    // If parsing fails, the calendar keeps the current time, and the arrow then
                    // moves from the current month instead of the one shown.
                    calendar.setTime(format.parse(dateText.getText() + ""));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Adding one to December rolls over to January of the next year.
                calendar.add(Calendar.MONTH, 1);
                dateText.setText(format.format(calendar.getTime()));
                weekText.setText("周数(" + format.format(calendar.getTime()) + ")");
                // Choosing a month in the picker does not set this flag.
                monthChanged = true;
                loadReport();
                break;
            case R.id.date_left:
                format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                try {
                    calendar.setTime(format.parse(dateText.getText() + ""));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Subtracting one from January gives December of the previous year.
                calendar.add(Calendar.MONTH, -1);
                dateText.setText(format.format(calendar.getTime()));
                weekText.setText("周数(" + format.format(calendar.getTime()) + ")");
                monthChanged = true;
                loadReport();
                break;
        }
    }

    /**
     * 显示暂无
     */
    public void showNoData() {
        // Swaps the chart for the no-data layout; the week number labels keep their previous
        // values.
        noDataLayout.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
    }

    /**
     * pcdatas的回调
     */
    private class PCDatasCallback extends AppResponseCallback<PCDatas> {

        @Override
        public void handleResponse(Call<PCDatas> call, Response<PCDatas> response) {
            // A null response or body changes nothing on screen.
            if (response != null && response.body() != null) {

                PCDatas datas = response.body();
                Log.e("DebugTag",new Gson().toJson(datas));
                if (datas != null) {
                    // 10000 is the only code taken as success; any other code shows the no-data
                    // layout.
                    switch (datas.getRtnCode()) {
                        case 10000:
                            pcBeans = datas.getRtnData();
                            if (pcBeans != null && pcBeans.size() > 0) {
                                weekValues = new ArrayList<>();
                                for (int i = 0; i < pcBeans.size(); i++) {
                                    // A null entry counts as 0, so every position still yields a
                                    // value and the chart keeps one bar per entry.
                                    int pccount = 0;
                                    if (pcBeans.get(i) != null) {
                                        pccount = pcBeans.get(i).getPccount();
                                    }
                                    weekValues.add((float) pccount);
                                    // Only the first four entries reach the week labels; further
                                    // entries appear only in the chart values, and with fewer than
                                    // four entries the remaining labels keep their old text.
                                    if (i == 0) {
                                        oneWeekText.setText("" + pccount);
                                    }
                                    if (i == 1) {
                                        twoWeekText.setText("" + pccount);
                                    }
                                    if (i == 2) {
                                        threeWeekText.setText("" + pccount);
                                    }
                                    if (i == 3) {
                                        fourWeekText.setText("" + pccount);
                                    }
                                }
                                chart.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                // Converts the list to the Float array that the histogram data
                                // takes, so counts 3, 0, 5, 2 become {3.0, 0.0, 5.0, 2.0}.
                                Float[] values = weekValues.toArray(new Float[weekValues.size()]);
                                chart.setVisibility(View.VISIBLE);
                                // After an arrow press, an existing chartData gets the new
                                // values. Otherwise a new chart is built with the four fixed week
                                // labels.
                                if (monthChanged && chartData != null) {
                                    if (chartData != null) {
                                        chartData.setValues(values);
                                        chart.update(chartData);
                                    }
                                } else {
                                    chartData = HistogramData.builder().withLabels(weekLabels).withValues(values).withRowCount(7).build();
                                    chart.setData(chartData);
                                }
                            } else {
                                showNoData();
                            }
                            break;
                        default:
                            showNoData();
                            break;
                    }

                }
            }

        }

        @Override
        public void handleFailure(Call<PCDatas> call, Throwable t) {
            // Any failure reported by the callback hides the chart in the same way as an empty
            // month.
            showNoData();
        }
    }

    //绑定监听
    public void setListeners() {
        // All three controls share this fragment's onClick, which tells them apart by view id.
        dateText.setOnClickListener(this);//日期
        nextButton.setOnClickListener(this);//右
        prevButton.setOnClickListener(this);//左
    }

    private String padTwoDigits(int input) {
        // Left-pads single-digit numbers, so 7 becomes "07" while 11 stays "11".
        return input < 10 ? "0" + String.valueOf(input) : String.valueOf(input);
    }
}
