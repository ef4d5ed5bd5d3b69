/*
 * Displays per-type statistics for one selected month as a donut pie chart and a list, where each
 * row opens a detail screen for that type. onCreateView binds the views, sets the month label to
 * the current month, sends the first request and then wires the click listeners. Every request
 * sends the month label text plus the logged-in teacher's school id. The callback stores the
 * returned items in statisticsList, which the chart, the list adapter and the item click handler
 * all read by position. The month changes by one-month arrow steps or through a year-month picker,
 * and each change sends a new request.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.SafeManageDataByTypeActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.StatisticsAllData;
import com.telvorix.educationinformation.bean.StatisticsAllDatas;
import com.telvorix.educationinformation.bean.StatisticsData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @info 按隐患类型统计
 */
public class SafeManageTypeFrament extends Fragment implements View.OnClickListener {

    /**
     * Built once per fragment instance; requestStatistics creates a fresh EducationApi service
     * from it on every call.
     */
    protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();

    private TextView dateText;
    private PieChartView pieChart;
    private LineChartView lineChart;
    private ListView listView;
    /**
     * Replaced wholesale by each successful response and null until the first one arrives, so the
     * chart, adapter and click handler only use it after that point.
     */
    private List<StatisticsData> statisticsList;

    private ImageView typeImage;
    private ImageView dateRightButton;
    private ImageView dateLeftButton;

    private Dialog loadingDialog;
    private RelativeLayout noDataLayout;

    /**
     * Set to now by initDate and overwritten in place by the picker; the arrow buttons change only
     * the label text, so the picker opens at the month last set through initDate or the picker.
     */
    private Date selectedDate = null;
    private String[] typeTitles = new String[]{"隐患类型", "所占比例", "隐患数量"};
    private String[] monthTitles = new String[]{"月份", "所占比例", "隐患数量"};
    /**
     * Fifty opaque ARGB colours assigned to pie slices by list index; indices past the end get a
     * random colour instead.
     */
    private int[] chartColors = new int[]{0xFFF6D0D7, 0xFFFAE9A8, 0xFFFACA92, 0xFFCBEFAB, 0xFF91CFE5, 0xFFC1A0D6, 0xFFFEC4C6, 0xFFE44E53, 0xFFEC7E5C, 0xFFF0EB60
            , 0xFFA8CF6F, 0xFF81CACD, 0xFF6A90C9, 0xFF81599E, 0xFFF92C39, 0xFFFD7544, 0xFFF3D83D, 0xFF9CF252, 0xFF46DFE9, 0xFF4185E7
            , 0xFF3B175D, 0xFFEE513E, 0xFF724830, 0xFFF1B63D, 0xFF75905D, 0xFF1A1A1A, 0xFF3973A9, 0xFF8DCACB, 0xFF9B2734, 0xFFEEDEB1
            , 0xFF99B793, 0xFF494165, 0xFFA78464, 0xFFD8B52D, 0xFF207DAE, 0xFFE75A64, 0xFF4FBBB4, 0xFFFDC678, 0xFFBDB2F8, 0xFFF79EA0
            , 0xFF92ADDE, 0xFFEDD49E, 0xFFEC3941, 0xFFCC9763, 0xFF17794B, 0xFF3E1B42, 0xFF494E8B, 0xFF5AB8C1, 0xFFFCC141, 0xFFB04944};



    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static SafeManageTypeFrament newInstance() {
        Bundle args = new Bundle();
        SafeManageTypeFrament fragment = new SafeManageTypeFrament();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.safe_manage_type_frament, null);

        // Views and the loading dialog must exist before initDate, which writes dateText and calls
        // requestStatistics, which shows loadingDialog.
        bindViews(view);

        initDate();

        // Listeners are attached after the first request is already enqueued; the response is
        // delivered asynchronously, so they are in place before any data can be shown.
        setListeners();

        return view;
    }


    public void bindViews(View view) {
        this.listView = (ListView) view.findViewById(R.id.listview);
        this.dateText = (TextView) view.findViewById(R.id.tv_date);
        this.pieChart = (PieChartView) view.findViewById(R.id.pie_chart);
        this.lineChart = (LineChartView) view.findViewById(R.id.chart);
        this.typeImage = (ImageView) view.findViewById(R.id.yhlx_img);
        this.loadingDialog = CommonUtils.createTaskDialog(getActivity(), "请稍候...");
        this.noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_ll);
        this.dateRightButton = (ImageView) view.findViewById(R.id.date_right);
        this.dateLeftButton = (ImageView) view.findViewById(R.id.date_left);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The label must be exactly yyyy-MM, because the arrow handlers parse it with that pattern and
     * the request sends it verbatim. Splitting and re-padding leaves an already two-digit month
     * such as '03' unchanged.
     */
    public void initDate() {

        selectedDate = new Date();

        String dateStr = DateUtils2.formatDate(selectedDate, "yyyy-MM");

        try {
            String[] dateArr = dateStr.split("-");
            String dateFormart = dateArr[0] + "-" + formatMonth(Integer.parseInt(dateArr[1]));
            dateText.setText(dateFormart);
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestStatistics();
    }

    public void setListeners() {
        dateText.setOnClickListener(this);
        dateRightButton.setOnClickListener(this);
        dateLeftButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes statisticsList directly, since the adapter shows that same
                // list in order.
                StatisticsData itemData = statisticsList.get(position);
                if (itemData == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SafeManageDataByTypeActivity.class);
                intent.putExtra("type", "0");
                // A null type id is sent as the string '0'; otherwise the id is converted to text.
                intent.putExtra("statisticsOneId", itemData.getTypeId() == null ? "0" : itemData.getTypeId() + "");
                if (statisticsList.get(position) != null) {
                    // beginTime is the current yyyy-MM label, so the detail screen covers the same
                    // month as the list.
                    intent.putExtra("beginTime", dateText.getText() + "");
                    intent.putExtra("moduleName", statisticsList.get(position).getTypeName());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Left-pads to two digits: 3 becomes '03', and values from 10 up, such as 12, are returned
     * unchanged.
     */
    private String formatMonth(int month) {
        return month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
    }

    /**
     * Builds one slice per item whose ratio is present, using the ratio as the slice weight. It
     * stores the chosen colour back into the item so the list row's swatch matches its slice. Null
     * items and items with an empty ratio get no slice, and a ratio that is not a number makes
     * Float.parseFloat throw out of this method. totalYH becomes the large centre text.
     */
    public void showPieChart(String totalYH) {

        PieChartData pieData = new PieChartData();

        List<SliceValue> values = new ArrayList<SliceValue>();

        Random ran = new Random();

        for (int i = 0; i < statisticsList.size(); i++) {

            // A random opaque colour: nextInt supplies the low 24 bits in the range 0 to 0xFFFFFE
            // and the alpha byte is forced to 0xFF. It is only kept when i is 50 or more.
            int color = 0xFF000000 | ran.nextInt(0x00FFFFFF);

            if (i < chartColors.length) {
                color = chartColors[i];
            }
            StatisticsData data = statisticsList.get(i);

            if (data == null) {
                continue;
            }

            String ratioStr = data.getRatio();

            if (StringUtil.isEmpty(ratioStr)) {
                continue;
            }

            float ratio = Float.parseFloat(ratioStr);

            SliceValue value = new SliceValue(ratio, color);

            data.setColor(color);

            // For example, type 'A' with ratio '25.5' gives 'A所占比例25.5%'. This label is not drawn
            // on the chart but is the text the touch toast displays.
            value.setLabel(data.getTypeName() + "所占比例" + data.getRatio() + "%");

            values.add(value);
        }

        pieData.setHasLabels(true);
        pieData.setHasLabelsOnlyForSelected(false);
        pieData.setHasLabelsOutside(false);
        pieData.setHasCenterCircle(true);
        pieData.setValues(values);
        pieData.setCenterText1(totalYH);
        pieData.setCenterText2("隐患数量");
        pieData.setCenterText1Color(pieChart.getResources().getColor(R.color.black));
        pieData.setCenterText2Color(pieChart.getResources().getColor(R.color.black_1));
        pieData.setCenterText1FontSize(36);
        pieData.setCenterText2FontSize(16);
        // This later call overrides setHasLabels(true) above, so slice labels are not drawn on the
        // chart.
        pieData.setHasLabels(false);
        pieChart.setPieChartData(pieData);
        pieChart.setValueSelectionEnabled(false);
        pieChart.setAlpha(0.9f);
        pieChart.setCircleFillRatio(1f);
        pieChart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int sliceIndex, SliceValue sliceValue) {
                // Shows the touched slice's stored label text as a toast.
                CommonUtils.showShortToast(getActivity(), String.valueOf(sliceValue.getLabelAsChars()));
            }

            @Override
            public void onValueDeselected() {

            }

        });
    }

    /**
     * Shows the loading dialog, which StatisticsCallback dismisses on every outcome. Both
     * reportTime and yearTime carry the same yyyy-MM label text.
     */
    public void requestStatistics() {

        loadingDialog.show();

        EducationApi service = retrofit.create(EducationApi.class);

        Map<String, String> params = new HashMap<String, String>();

        params.put("reportTime", dateText.getText() + "");

        params.put("yearTime", dateText.getText() + "");


        // The school id comes from the logged-in teacher held by MainApplication; getActivity()
        // must be non-null here, so this only works while the fragment is attached.
        params.put("schoolId", ((MainApplication) getActivity().getApplication()).getLoginTeacher().getSchoolid() + "");

        service.getDangerStatistics(params).enqueue(new StatisticsCallback());
    }

    /**
     * The line chart is hidden in both states; only the pie chart and list toggle against the
     * no-data layout.
     */
    public void showNoData() {
        pieChart.setVisibility(View.GONE);
        lineChart.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
    }

    public void showContent() {
        pieChart.setVisibility(View.VISIBLE);
        lineChart.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Starts at now; if the label fails to parse, the exception is only printed and the shift
        // is applied to the current month instead.
        Calendar calendar = Calendar.getInstance();

        switch (v.getId()) {
            case R.id.tv_date:
                showSelectDateDialog();
                break;
            case R.id.date_left:
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

                try {
                    calendar.setTime(df.parse(dateText.getText() + ""));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Calendar.add rolls the year, so stepping back from January gives December of the
                // previous year.
                calendar.add(Calendar.MONTH, -1);
                dateText.setText(df.format(calendar.getTime()));
                requestStatistics();
                break;

            case R.id.date_right:

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

                try {
                    calendar.setTime(sdf.parse(dateText.getText() + ""));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Stepping forward from December gives January of the next year; there is no upper
                // limit.
                calendar.add(Calendar.MONTH, 1);
                dateText.setText(sdf.format(calendar.getTime()));
                requestStatistics();
                break;
        }
    }

    private void showSelectDateDialog() {
        // earliest selectable date lies twenty years (365-day years) back
        TimePickerDialog mDialogYearMonth = new TimePickerDialog.Builder().setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                // Mutates selectedDate in place; it is non-null here because initDate ran in
                // onCreateView.
                selectedDate.setTime(millseconds);

                String dateStr = DateUtils2.formatDate(selectedDate, "yyyy-MM");

                try {
                    String[] dateArr = dateStr.split("-");
                    String dateFormart = dateArr[0] + "-" + formatMonth(Integer.parseInt(dateArr[1]));
                    dateText.setText(dateFormart);

                    // Reached only if splitting and parsing succeed; a failure is printed and no
                    // request is made.
                    requestStatistics();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择时间").setYearText(" 年").setMonthText(" 月").setCyclic(true).setMinMillseconds(System.currentTimeMillis() - 630720000000L)
                .setCurrentMillseconds(selectedDate == null ? System.currentTimeMillis() : selectedDate.getTime()).setThemeColor(getResources().getColor(R.color.green_1)).setType(Type.YEAR_MONTH).setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)).setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1)).setWheelItemTextSize(14).build();

        // Shown through this fragment's fragment manager under the tag '1'.
        mDialogYearMonth.show(getFragmentManager(), "1");
    }


    /**
     * Reads statisticsList on every call, so it must only be attached once that list holds the
     * current response; a new adapter is set for each successful response.
     */
    class StatisticsItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return statisticsList.size();
        }

        @Override
        public Object getItem(int position) {
            return statisticsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.safe_manage_count_item, null);
            ImageView type_img=(ImageView)convertView.findViewById(R.id.img_type);
            TextView tv_yhlx=(TextView)convertView.findViewById(R.id.tv_yhlx);
            TextView tv_szbl=(TextView)convertView.findViewById(R.id.tv_szbl);
            TextView tv_yhsl=(TextView)convertView.findViewById(R.id.tv_yhsl);
            // mutate() gives this row its own drawable state, so setting the colour does not
            // change the swatch of other rows sharing the same background resource.
            GradientDrawable gf = (GradientDrawable)type_img.getBackground().mutate();
            StatisticsData data = statisticsList.get(position);
            // The stored ARGB colour is applied directly. This relies on
            // showPieChart having stored the colour with setColor before the adapter is attached.
            int color =  data.getColor();
            gf.setColor(color);
            type_img.setVisibility(View.VISIBLE);
            tv_yhlx.setText(data.getTypeName()+"");
            // The ratio is shown as given with a percent sign appended, so '25.5' becomes '25.5%'.
            tv_szbl.setText(data.getRatio()+"%");
            tv_yhsl.setText(data.getCount()+"");
            return convertView;
        }
    }


    /**
     * Turns a response into one of three outcomes. A null response or body leaves the views
     * unchanged. An empty result or an unexpected code shows the no-data layout. Success fills the
     * chart and the list.
     */
    private class StatisticsCallback extends AppResponseCallback<StatisticsAllDatas> {

        @Override
        public void handleResponse(Call<StatisticsAllDatas> call, Response<StatisticsAllDatas> response) {

            // Only the dialog is closed; whatever was shown before stays on screen.
            if (null == response || null == response.body()) {
                loadingDialog.dismiss();
                return;
            }

            StatisticsAllDatas result = response.body();

            loadingDialog.dismiss();

            if (result == null) {
                return;
            }

            // 10000 is the only code treated as success; any other code shows the no-data layout.
            switch (result.getRtnCode()) {
                case 10000:

                    List<StatisticsAllData> alldata = result.getRtnData();

                    if (null == alldata || alldata.size() <= 0) {
                        showNoData();
                        return;
                    }

                    // Only the first element of rtnData is used; its sum feeds the chart centre
                    // and its items become the list.
                    StatisticsAllData data = alldata.get(0);

                    if (null == data) {
                        showNoData();
                        return;
                    }

                    statisticsList = data.getStatisticsData();

                    if (null == statisticsList || statisticsList.size() <= 0) {
                        showNoData();
                        return;
                    }

                    // The sum is concatenated with an empty string, so a null sum appears as the
                    // text 'null' in the chart centre.
                    showPieChart(data.getSum() + "");

                    showContent();

                    listView.setAdapter(new StatisticsItemAdapter());

                    break;
                default:
                    showNoData();
            }
        }

        @Override
        public void handleFailure(Call<StatisticsAllDatas> call, Throwable t) {

            // On failure only the dialog is closed; the previous chart and list stay visible under
            // the already changed month label.
            loadingDialog.dismiss();
        }
    }
}
