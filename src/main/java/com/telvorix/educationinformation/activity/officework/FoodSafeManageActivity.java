/*
 * Shows a school's food safety inspection statistics for one day, month or year, fetched from the
 * server and drawn as a pie chart (day or month) or a twelve-month line chart (year) above a list
 * of per-type rows. The field dateType (0 day, 1 month, 2 year) drives the whole screen: which
 * endpoint loadStatistics calls, how the date arrows step dateTV, which chart and view set the
 * callback shows, and which headers the Excel export uses. Each onResume reloads the data, and a
 * result from the date picker (request 100) replaces the date and mode and then reloads.
 * StatisticsCallback stores the server rows in statisticsList, which the charts, the adapter, the
 * list click handler and the export all read, so they only have data after a successful load.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.StatisticsAllData;
import com.telvorix.educationinformation.bean.StatisticsAllDatas;
import com.telvorix.educationinformation.bean.StatisticsData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.ExcelUtil;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import retrofit2.Call;
import retrofit2.Response;

public class FoodSafeManageActivity extends BaseBussActivity implements View.OnClickListener {
	private TextView rcpcTV, rwjdTV,yhclTV, sbyhTV,daochuTV,dateTV,titleTV;
	private PieChartView pieChart;
	private LineChartView chart;
	private ListView listView;
	/**
	 * Starts at 0, so the first load, before any picker result, asks for daily statistics for the
	 * date set in initData.
	 */
	private int dateType=0;
	private Dialog loadingDialog;
	private RelativeLayout noDataLayout;
	private File exportDir;
	/**
	 * Used for day and month exports, while lineHeaders is used in year mode; both have three
	 * columns to match the three values exportStatistics writes per row.
	 */
	private String[] pieHeaders = { "不合格项目","所占比例","不合格数量"};   //导出文件列名
	private String[] lineHeaders = { "月份","所占比例","不合格数量"};   //导出文件列名
	private ImageView typeImage;

	/**
	 * Packed ARGB ints that read as negative because the alpha byte is set, so every preset colour
	 * is opaque. Slice i takes entry i, and slices past the end of the table get random colours.
	 */
	private int[] chartColors = {-601897, -333400, -341358, -3412053, -7221275, -4087594, -80698, -1814957,
			-1278372, -988320, -5714065, -8271155, -9793335, -8300130, -447431, -166588,
			-796611, -6491566, -12132375, -12483097, -12904611, -1158850, -9287632, -936387,
			-9072547, -15066598, -13012055, -7484725, -6609100, -1122639, -6703213, -11976347,
			-5798812, -2575059, -14647890, -1615260, -11551820, -145800, -4345096, -549216,
			-7164450, -1190754, -1296063, -3369117, -15238837, -12707006, -11972981, -10831679,
			-212671, -5224124};
	/**
	 * Null until the first response with code 10000 and a non-empty list, then replaced on each
	 * such response; failures and no-data responses leave it as it was.
	 */
	private List<StatisticsData> statisticsList;

	@Override
	public void initLayout() {
		super.initLayout();
		setShowTitleBar(true);
        setAutoInitToast(false);

		setContentView(R.layout.activity_food_safe_manage_main);

	}
	@Override
	public void findViews() {
		super.findViews();
		rcpcTV = (TextView) findViewById(R.id.rcpc);
		rwjdTV = (TextView) findViewById(R.id.rwjd);
		yhclTV = (TextView) findViewById(R.id.yhcl);
		sbyhTV = (TextView) findViewById(R.id.sbyh);
		listView = (ListView) findViewById(R.id.listview);
		daochuTV = (TextView) findViewById(R.id.daochu);
		dateTV = (TextView) findViewById(R.id.tv_date);
		pieChart = (PieChartView) findViewById(R.id.pie_chart);
		chart = (LineChartView) findViewById(R.id.chart);
		typeImage = (ImageView) findViewById(R.id.yhlx_img);
		titleTV = (TextView) findViewById(R.id.tv_title);
		// Shown by loadStatistics and by the export click, and dismissed by the callback and by
		// exportStatistics.
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_ll);
	}

	@Override
	public void initData() {
		super.initData();
		// The export runs within this click, and exportStatistics dismisses the dialog in both its
		// success path and its catch path.
		daochuTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadingDialog.show();
				if(dateType == 2)
				{
					exportStatistics( lineHeaders);
				}
				else
				{
					exportStatistics( pieHeaders);
				}
			}
		});

		HashMap<String, String> map = new HashMap<String, String>();
		// The guard protects the get(0) call; with no roles the analytics event is sent without a
		// role entry.
		if (teacherData.getRoles() != null && !teacherData.getRoles().isEmpty() && teacherData.getRoles().get(0) != null) {
			map.put("role", "" + teacherData.getRoles().get(0).getRolename());
		}
		MobclickAgent.onEvent(activity, "danger_check_first_enter", map);
		rightButton.setText("安全知识");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the knowledge entry with the first role's name, then opens
				// SafeManageKnowledge on an HTML page under AppConfig.apiBaseUrl.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("role", "" + teacherData.getRoles().get(0).getRolename());
				MobclickAgent.onEvent(activity, "danger_check_safeknowledge_enter", map);
				Intent knowledge = new Intent(FoodSafeManageActivity.this, SafeManageKnowledge.class);
				knowledge.putExtra("moduleName", "安全知识");
				knowledge.putExtra("urlStr", AppConfig.apiBaseUrl+ "EducationInformation/html/safemanager/safemanager/index.html");
				startActivity(knowledge);
			}
		});

		// Splits today's date and re-pads month and day, so month 3 and day 5 become "03" and "05"
		// and dateTV holds the yyyy-MM-dd form the arrow handlers parse.
		String currentDate = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
		try {
			String[] date = currentDate.split("-");
			currentDate = date[0] + "-" + padZero(Integer.parseInt(date[1])) + "-"
					+ padZero(Integer.parseInt(date[2]));
			dateTV.setText(currentDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pads only single digits, so 7 gives "07" and 12 stays "12".
	 */
	private String padZero(int number) {
		return number < 10 ? "0" + String.valueOf(number) : String.valueOf(number);
	}

	/**
	 * Builds one slice for each row that has a non-empty ratio, using the parsed ratio as the
	 * slice weight, and shows sum in the centre circle. The slice colour is written back to the
	 * row so the list swatch in CountAdapter matches the slice.
	 */
	public void loadPieChart(String sum) {
		PieChartData pieChartData = new PieChartData();
		// 数据
		List<SliceValue> values = new ArrayList<SliceValue>();
		Random random = new Random();   
		for (int i = 0; i < statisticsList.size(); i++) {
			// 预设颜色用完后使用随机的不透明颜色
			int color = 0xff000000 | random.nextInt(0x00ffffff);
			if (i < chartColors.length) {
				color = chartColors[i];
			}
			StatisticsData data = statisticsList.get(i);
			// Skipped rows add no slice and get no colour stored on them.
			if (data == null) {
				continue;
			}
			String ratio = data.getRatio();
			if (StringUtil.isEmpty(ratio)) {
				continue;
			}
			// Float.parseFloat throws NumberFormatException on a non-numeric ratio, and nothing in
			// this method catches it.
			float ratio1 = Float.parseFloat(ratio);
			SliceValue value = new SliceValue(ratio1, color);
			data.setColor(color);
			value.setLabel(data.getTypeName() + "所占比例" + data.getRatio() + "%");
			values.add(value);
		}
		pieChartData.setHasLabels(true);
		pieChartData.setHasLabelsOnlyForSelected(false);
		pieChartData.setHasLabelsOutside(false);
		pieChartData.setHasCenterCircle(true);
		pieChartData.setValues(values);
		pieChartData.setCenterText1(sum);//设置在圆圈里要显示的文字
		pieChartData.setCenterText2("不合格数量");//设置在圆圈里要显示文字的下面一行显示的文字
		pieChartData.setCenterText1Color(getResources().getColor(R.color.black));//设置圆圈里显示要显示的文字的颜色
		pieChartData.setCenterText2Color(getResources().getColor(R.color.black_1));//设置圆圈里要显示文字的下面一行显示的文字的颜色
		pieChartData.setCenterText1FontSize(36);//设置圆圈里要显示的文字的大小
		pieChartData.setCenterText2FontSize(16);//设置圆圈里要显示文字的下面一行显示的文字的大小
		// This later call overrides the setHasLabels(true) above, so slices draw without labels
		// and the label text appears only through the toast in the touch listener.
		pieChartData.setHasLabels(false);
		pieChart.setPieChartData(pieChartData);
		pieChart.setValueSelectionEnabled(false);
		pieChart.setAlpha(0.9f);
		// A fill ratio of 1 lets the pie take the full size of the view.
		pieChart.setCircleFillRatio(1f);
		pieChart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
			@Override
			public void onValueSelected(int i, SliceValue value) {
				CommonUtils.showShortToast(activity,String.valueOf(value.getLabelAsChars()));
			}
			@Override
			public void onValueDeselected() {
			}
		});
	}

	/**
	 * Lays out 13 points at x = 0..12, all at y = 0, then for each row with a "yyyy-MM" month
	 * moves that month's point up to the row's count; months with no row stay at zero.
	 */
	public void loadLineChart() {
		// 折线图数据
		ArrayList<PointValue> pointValues = new ArrayList<PointValue>();
		pointValues.add(new PointValue(0, 0));
		List<Integer> array = new ArrayList<Integer>();
		for (int i = 1; i < 13; i++) {
			pointValues.add(new PointValue((float) i, 0));
		}
		for (int i = 0; i < statisticsList.size(); i++) {
			StatisticsData data = statisticsList.get(i);
			if (data == null) {
				continue;
			}
			int count = data.getCount();
			// The count is collected before the month is checked, so rows with a missing or
			// malformed month still affect the Y-axis scale.
			array.add(count);
			String date = data.getMonth();
			if (StringUtil.isEmpty(date)) {
				continue;
			}
			try {
				String[] dates = date.split("-");
				if (dates == null || dates.length != 2) {
					continue;
				}
				String mouth = dates[1];
				// Stripping zeros turns "05" into "5"; "10" is exempt because stripping would
				// leave "1", and "11" and "12" contain no zero.
				if(!"10".equals(mouth))
				{
					mouth = mouth.replace("0", "");
				}
				if (StringUtil.isEmpty(mouth)) {
					continue;
				}
				int index = Integer.parseInt(mouth);
				try {
					// set(x, y) moves the point at that month index; for month "03" with count 4,
					// point 3 becomes (3, 4). An index above 12 throws and is caught here.
					pointValues.get(index).set(index, count);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// 第一条线
		Line line1 = new Line(pointValues).setColor( 0xff00ff00).setStrokeWidth(
				1);
		line1.setCubic(false);
		line1.setHasLabels(true);
		line1.setHasPoints(true);
		line1.setPointRadius(3);
		List<Line> lines1 = new ArrayList<Line>();
		lines1.add(line1);
		chart.setInteractive(false);
		chart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
		// 数据
		LineChartData lineColorData = new LineChartData();

		//设置x，y轴
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();
		// Only 1 to 9 get explicit labels "01" to "09"; values 0 and 10 to 12 are added without
		// one.
		axisXValues.add(new AxisValue(0));
		axisXValues.add(new AxisValue(1).setLabel("01"));
		axisXValues.add(new AxisValue(2).setLabel("02"));
		axisXValues.add(new AxisValue(3).setLabel("03"));
		axisXValues.add(new AxisValue(4).setLabel("04"));
		axisXValues.add(new AxisValue(5).setLabel("05"));
		axisXValues.add(new AxisValue(6).setLabel("06"));
		axisXValues.add(new AxisValue(7).setLabel("07"));
		axisXValues.add(new AxisValue(8).setLabel("08"));
		axisXValues.add(new AxisValue(9).setLabel("09"));
		axisXValues.add(new AxisValue(10));
		axisXValues.add(new AxisValue(11));
		axisXValues.add(new AxisValue(12));
		Axis axisX = new Axis(axisXValues);
		axisX.setName("月");
		axisX.setTextColor(getResources().getColor(R.color.black_1));
		axisX.setHasLines(false);
		
		// Y轴刻度：按最大不合格数量分成7段
		List<AxisValue> axisYValues = new ArrayList<AxisValue>();
		axisYValues.add(new AxisValue(0));
		if(array != null && array.size() > 0)
		{
			// An ascending sort puts the largest count last.
			Collections.sort(array);
			
			int maxCount = array.get(array.size()-1);
			// Integer step of at least 1: a maximum of 20 gives step 2 and ticks 0, 2, … 14, and a
			// maximum of 5 gives step 1 and ticks 0 to 7.
			int num = Math.max(1, maxCount/7);
			for (int i = 0; i < 7; i++) {
				axisYValues.add(new AxisValue((i+1)*num));
			}
		}
		Axis axisY = new Axis(axisYValues);  //Y轴
		axisY.setName("不合格数量");
		axisY.setHasLines(true);
		axisY.setTextColor(getResources().getColor(R.color.black_1));
		//设置图表的x轴和y轴
		lineColorData.setAxisXBottom(axisX);
		lineColorData.setAxisYLeft(axisY);
		lineColorData.setLines(lines1);
		lineColorData.setValueLabelBackgroundColor(0);
		lineColorData.setValueLabelBackgroundEnabled(false);
		lineColorData.setValueLabelsTextColor(0xFF000000);
		chart.setLineChartData(lineColorData);

	}

	/**
	 * Sends the dateTV text as both reportTime and yearTime along with the school id; year mode
	 * uses the year endpoint. The reply arrives asynchronously in StatisticsCallback.
	 */
	public void loadStatistics() {
		loadingDialog.show();
		EducationApi api = retrofit.create(EducationApi.class);
		HashMap<String, String> queryMap = new HashMap<>();
		queryMap.put("reportTime", dateTV.getText()+"");
		queryMap.put("yearTime", dateTV.getText()+"");
		queryMap.put("schoolId", teacherData.getSchoolid() + "");
		Call<StatisticsAllDatas> statisticsForm = null;
		if(dateType == 2)
		{
			statisticsForm = api.getFoodSafetyYearStatistics(queryMap);
		}
		else
		{
			statisticsForm = api.getFoodSafetyStatistics(queryMap);
		}
		statisticsForm.enqueue(new StatisticsCallback());
	}

	//没有数据时
	public void showNoData(){
		// Hides both charts, the list and the export button, leaving only the no-data layout.
		pieChart.setVisibility(View.GONE);
		chart.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		daochuTV.setVisibility(View.GONE);
	}
	
	/**
	 * In both chart modes the list stays visible under the chart together with the export button.
	 */
	public void showPieView(){
		pieChart.setVisibility(View.VISIBLE);
		chart.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		daochuTV.setVisibility(View.VISIBLE);
	}
	public void showLineView(){
		daochuTV.setVisibility(View.VISIBLE);
		pieChart.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		chart.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}
	/**
	 * Registers this activity for the four module buttons, the right button and the date label;
	 * list taps open the detail screen for one type.
	 */
	@Override
	public void initListeners() {
		super.initListeners();
		rightButton.setOnClickListener(this);
		rcpcTV.setOnClickListener(this);
		rwjdTV.setOnClickListener(this);
		yhclTV.setOnClickListener(this);
		sbyhTV.setOnClickListener(this);
		dateTV.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes statisticsList directly, which is the same list the adapter
				// shows.
				StatisticsData countForm = statisticsList.get(position);
				if (countForm != null) {
					Intent intent = new Intent(FoodSafeManageActivity.this, FoodSafeManageDataByTypeActivity.class);
					intent.putExtra("type", "0");
					// A null type id is sent as "0".
					intent.putExtra("statisticsOneId", countForm.getTypeId()==null?"0":countForm.getTypeId()+"");
					if(statisticsList.get(position) != null)
					{
						// In year mode the row's month becomes beginTime, and a row without a
						// month only shows a toast; other modes pass the current date text.
						if(dateType == 2)
						{
							if(StringUtil.isEmpty(statisticsList.get(position).getMonth()))
							{
								CommonUtils.showShortToast(activity, "没有数据");
								return;
							}
							intent.putExtra("beginTime", statisticsList.get(position).getMonth());
							intent.putExtra("moduleName", statisticsList.get(position).getTypeName()+"份不合格记录");
						}
						else
						{
							intent.putExtra("beginTime", ""+dateTV.getText());
							intent.putExtra("moduleName", statisticsList.get(position).getTypeName());
						}
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A fresh calendar is made on each click; if parsing fails it stays at the current time,
		// and the step is applied to that time.
		Calendar calendar = Calendar.getInstance();
		switch (v.getId()) {
		case R.id.rcpc:
			Intent intent = new Intent();
			intent.putExtra("moduleName", "日常排查");
			intent.setClass(FoodSafeManageActivity.this, FoodSafeManageDailyActivity.class);
			startActivity(intent);
			break;
		case R.id.rwjd:
			Intent superviseIntent = new Intent();
			superviseIntent.putExtra("moduleName", "日常监督");
			superviseIntent.setClass(FoodSafeManageActivity.this, FoodSafeManageDailySuperviseActivity.class);
			startActivity(superviseIntent);
			break;
		case R.id.yhcl:
			Intent yhclIntent = new Intent();
			yhclIntent.putExtra("moduleName", "隐患处理");
			yhclIntent.setClass(FoodSafeManageActivity.this, SafeManageOpertionActivity.class);
			startActivity(yhclIntent);
			break;
		case R.id.sbyh:
			Intent sbyhIntent = new Intent();
			sbyhIntent.putExtra("moduleName", "上报隐患");
			sbyhIntent.setClass(FoodSafeManageActivity.this, SafeManageFormActivity.class);
			startActivity(sbyhIntent);
			break;
		// Steps back one unit of the current mode, formats the result in the same pattern, and
		// reloads; year mode also refreshes the month header.
		case R.id.date_left:
			if (dateType == 0) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				try {
					calendar.setTime(sdf1.parse("" + dateTV.getText()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.add(Calendar.DATE, -1);
				dateTV.setText(sdf1.format(calendar.getTime()));
			} else if (dateType == 1) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
				try {
					calendar.setTime(sdf1.parse("" + dateTV.getText()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.add(Calendar.MONTH, -1);
				dateTV.setText(sdf1.format(calendar.getTime()));

			}
			else if (dateType == 2) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy", Locale.CHINA);
				try {
					calendar.setTime(sdf1.parse("" + dateTV.getText()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.add(Calendar.YEAR, -1);
				dateTV.setText(sdf1.format(calendar.getTime()));
				titleTV.setText("月份(" + dateTV.getText()+")");
			}
			loadStatistics();
			break;
		// Mirrors date_left, stepping one unit forward.
		case R.id.date_right:
			if (dateType == 0) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				try {
					calendar.setTime(sdf1.parse("" + dateTV.getText()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.add(Calendar.DATE, 1);
				dateTV.setText(sdf1.format(calendar.getTime()));
			} else if (dateType == 1) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
				try {
					calendar.setTime(sdf1.parse("" + dateTV.getText()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.add(Calendar.MONTH, 1);
				dateTV.setText(sdf1.format(calendar.getTime()));

			} 
			else if (dateType == 2) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy", Locale.CHINA);
				try {
					calendar.setTime(sdf1.parse("" + dateTV.getText()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.add(Calendar.YEAR, 1);
				dateTV.setText(sdf1.format(calendar.getTime()));
				titleTV.setText("月份(" + dateTV.getText()+")");
			}
			loadStatistics();
			break;
		// The picker is given a full day: month mode appends "-01" and year mode appends "-01-01".
		// Its answer returns under request code 100.
		case R.id.tv_date:
			Intent intent1 = new Intent();
			intent1.putExtra("moduleName", "时间筛选");
			String dateStr = dateTV.getText()+"";
			if(dateType == 1)
			{
				dateStr += "-01";
			}
			else if (dateType == 2) {
				dateStr += "-01-01";
			}
			intent1.putExtra("dateStr", dateStr);
			intent1.putExtra("dateType", dateType);
			intent1.setClass(FoodSafeManageActivity.this, SafeManageSelectDateActivity.class);
			startActivityForResult(intent1, 100);
			break;
		default:
			break;
		}
	}

	/**
	 * The picker result sets both the date text and the mode. Year mode hides the type image and
	 * shows a month header, and a dateType outside 0 to 2 updates the text and mode without
	 * reloading.
	 */
	@Override
	protected void onActivityResultData(int requestCode, Intent data,
			Bundle params) {
		super.onActivityResultData(requestCode, data, params);
		if (requestCode == 100) {
			if(data != null)
			{
				dateTV.setText(data.getStringExtra("dateStr"));
				dateType = data.getIntExtra("dateType", 0);
				if (dateType == 0) {
					titleTV.setText("排查内容");
					typeImage.setVisibility(View.VISIBLE);
					loadStatistics();
				} else if (dateType == 1) {
					titleTV.setText("排查内容");
					typeImage.setVisibility(View.VISIBLE);
					loadStatistics();
				}
				else if (dateType == 2) {
					titleTV.setText("月份(" + data.getStringExtra("dateStr")+")");
					typeImage.setVisibility(View.GONE);
					loadStatistics();
				}
			}
		}
	}

	//将统计数据导出为Excel文件
	public void exportStatistics(String[] headers) {
		// Writes an .xls file into a SafeManage folder under external storage. The name is the
		// mode prefix plus a yyyyMMddHHmmss timestamp, and each row holds the type name, the ratio
		// with "%" and the count.
		try {
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = formatter.format(currentTime);
			String fileName = "";
			String sheetName = "安全管理";
			if (dateType == 0) {
				fileName = "日统计";
				sheetName = "日统计(" + dateTV.getText() + ")";
			} else if (dateType == 1) {
				fileName = "月统计";
				sheetName = "月统计(" + dateTV.getText() + ")";
			}
			else if (dateType == 2) {
				fileName = "年统计";
				sheetName = "年统计(" + dateTV.getText() + ")";
			}
			// In month mode this becomes "/月统计", then the 14 timestamp digits, then ".xls".
			fileName = "/" + fileName + date + ".xls";
			exportDir = new File(getExportRoot() + "/SafeManage");
			ensureDir(exportDir);
			// The header call and the later row call are given the same path, so both write to one
			// file.
			ExcelUtil.exportSecurityFile(exportDir.toString() + fileName, headers, sheetName);
			List<List<String>> mListData = new ArrayList<List<String>>();
			// Before the first successful load statisticsList is null; the resulting exception
			// lands in the catch, which still dismisses the dialog.
			for (StatisticsData safeManageDailyHome : statisticsList) {
				List<String> list = new ArrayList<String>();
				list.add(safeManageDailyHome.getTypeName());
				list.add(safeManageDailyHome.getRatio() + "%");
				list.add(safeManageDailyHome.getCount() + "");
				mListData.add(list);
			}
			ExcelUtil.exportListToExcel(mListData, getExportRoot() + "/SafeManage"+fileName, this);
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog.dismiss();
		} 
	}

 	//获取存储卡的根目录
	public String getExportRoot(){
		// Returns the external storage root path when the state is MEDIA_MOUNTED.
		String sdStatus = Environment.getExternalStorageState(); 
		File root = sdStatus.equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : null;
		return root.toString(); 
	}
	
	//确保目录存在
	public static void ensureDir(File file){
		// Creates any missing ancestors first, top-down, then this directory; mkdir's result is
		// ignored, so a directory that already exists is fine.
		if (!file.getParentFile().exists()) {
			ensureDir(file.getParentFile());
		}
		file.mkdir();
	}
	/**
	 * Shows one row per statisticsList entry and reads the field on every call, so it always
	 * reflects the latest stored list.
	 */
	class CountAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(activity).inflate(R.layout.safe_manage_count_item, null);
			ImageView image = (ImageView)view.findViewById(R.id.img_type);
			TextView type = (TextView)view.findViewById(R.id.tv_yhlx);
			TextView rate = (TextView)view.findViewById(R.id.tv_szbl);
			TextView count = (TextView)view.findViewById(R.id.tv_yhsl);
			StatisticsData data = statisticsList.get(position);
			if(dateType == 2)
			{
				// The swatch is hidden in year mode, and no colour is read for it, because the
				// line chart assigns no per-row colors.
				image.setVisibility(View.GONE);
			}
			else {
				// The stored value is already a packed ARGB int and is used as is.
				int color = data.getColor();
				// mutate() gives this row its own copy of the drawable, so setting its colour does
				// not recolour the shared background of other rows.
				GradientDrawable myGrad = (GradientDrawable)image.getBackground().mutate();
				myGrad.setColor(color);
				image.setVisibility(View.VISIBLE);
			}
			type.setText(""+data.getTypeName());
			rate.setText(data.getRatio()+"%");
			count.setText(""+data.getCount());
			return view;
		}
		
	}
	
	/**
	 * Dismisses the dialog first. Code 10000 with a non-empty first element's list draws the chart
	 * for the current mode and fills the list; other codes or empty data show the no-data view,
	 * and a null body leaves the screen unchanged.
	 */
	private class StatisticsCallback extends AppResponseCallback<StatisticsAllDatas> {
		@Override
		public void handleResponse(Call<StatisticsAllDatas> call, Response<StatisticsAllDatas> response) {
			loadingDialog.dismiss();
			if(response == null || response.body() == null){
				return;
			}
			StatisticsAllDatas mObject = response.body();
			if (mObject != null) {
				switch (mObject.getRtnCode()) {
				case 10000:
					List<StatisticsAllData>  administraionHomeData = mObject.getRtnData();
					if (administraionHomeData!=null&&administraionHomeData.size()>0) {
						StatisticsAllData statisticsAllData = administraionHomeData.get(0);
						if(statisticsAllData != null)
						{
							statisticsList = statisticsAllData.getStatisticsData();
							if(statisticsList != null && statisticsList.size() > 0)
							{
								if(dateType == 2)
								{
									loadLineChart();
									showLineView();
								}
								else {
									loadPieChart(""+statisticsAllData.getSum());
									showPieView();
								}
								// A new adapter is set on each good response.
								listView.setAdapter(new CountAdapter());
							}
							else {
								showNoData();
							}
						}
						else {
							showNoData();
						}
					}
					else {
						showNoData();
					}
					break;
					
				default:
					showNoData();
					break;
				}

			}
		}

		@Override
		public void handleFailure(Call<StatisticsAllDatas> call, Throwable t) {
			// On failure only the dialog is dismissed, so the previous chart and list stay on
			// screen.
			loadingDialog.dismiss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from a detail or module screen shows fresh figures
		// for the current date and mode.
		loadStatistics();
		// The page name comes from the role button text and is paired with the onPageEnd call in
		// onPause.
		MobclickAgent.onPageStart(CommonUtils.getRoleButtonText("YDBG", "AQPC",PageNameHelper.getRoleButtons()) + "");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CommonUtils.getRoleButtonText("YDBG", "AQPC",PageNameHelper.getRoleButtons()) + "");
		MobclickAgent.onPause(this);
	}
}
