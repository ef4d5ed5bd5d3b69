/*
 * Shows a class's weekly teaching plan as morning and afternoon lists, with a class picker, a week
 * picker and seven day buttons. On creation and on each resume, the class request picks a class
 * (keeping the current one while the server still returns it), which starts the head-teacher and
 * week-list requests. The week-list reply picks the first week, loads that whole week's plan and
 * labels the seven days. Picking a day asks for that day's entries only, and both plan replies
 * refill the same two lists behind the adapters. Both pickers call back into getTerms and
 * onTermSelected, and dialogMode tells those two methods which picker is open.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.UpdateWeekPlanActivity;
import com.telvorix.educationinformation.adapter.sub.TeachManageAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.ClassCommonData;
import com.telvorix.educationinformation.bean.ClassDateResponseData;
import com.telvorix.educationinformation.bean.TeachBzrResponseData;
import com.telvorix.educationinformation.bean.TeachManageBzr;
import com.telvorix.educationinformation.bean.TeachManageData;
import com.telvorix.educationinformation.bean.TeachManageResponseData;
import com.telvorix.educationinformation.bean.TeachManageWeekContent;
import com.telvorix.educationinformation.bean.TeachManageWeekResponseData;
import com.telvorix.educationinformation.bean.TermDateData;
import com.telvorix.educationinformation.bean.TermDateResponseData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyListView;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 周教学计划Frament
 */

public class TeachManageWeekFrament extends BaseFragment implements ListDialogFragment.SelectionCallback{
    private MyListView morningList;
    private MyListView afternoonList;
    private TeachManageAdapter morningAdapter;
    private TeachManageAdapter afternoonAdapter;
    /**
     * Entries with time range "1" and "2" respectively. They are cleared and refilled by the week
     * reply, the day reply and a class change, and were given to the two adapters in initData, so
     * every change is followed by setAdapter or notifyDataSetChanged.
     */
    private List<TeachManageData> morningItems;
    private List<TeachManageData> afternoonItems;

    /**
     * Units from the class reply, in server order. Its first entry is the default class, and
     * getTerms turns each entry into a TermDateData for the class picker.
     */
    private List<ClassCommonData> classList;
    /**
     * Starts null, so the first class reply matches no entry and falls back to the first class.
     * Afterwards it holds the id of the shown class, which is sent to the head-teacher and week
     * requests and to the edit screen.
     */
    private String classId;
    private String className;
    private String weekType;
    /**
     * Raw reply of the week request. Only its first entry is displayed, but openEditPlan passes
     * the whole list to the edit screen.
     */
    private ArrayList<TeachManageWeekContent> weekContents;
    private ArrayList<TermDateData> termDates; // 学期日期
    /**
     * The day request's reply list, or null before the first day reply arrives.
     */
    private ArrayList<TeachManageData> planItems;
    private TextView classView;
    private TextView dateView;
    private TextView bzrNameView;
    private TextView weekContentView;
    private Drawable arrowUp;
    private Drawable arrowDown;
    /**
     * True while the matching picker was opened from its label and shows the up arrow. Each tap
     * sets the other flag false, so at most one of the two is true, and onDismissed resets both.
     */
    private boolean classArrowUp;
    private boolean dateArrowUp;
    private ListDialogFragment classDialog;
    private ListDialogFragment dateDialog;
    /**
     * Selects what getTerms and onTermSelected serve: -1 before any picker opens (getTerms then
     * returns null), 0 for the class picker and 1 for the week picker.
     */
    private int dialogMode = -1;
    /**
     * Parses the start of a week label and formats the seven dates sent to the day request, while
     * dayFormat gives the shorter month-day labels under the day buttons.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");

    private RadioGroup weekGroup;
    private TextView dayOneView;
    private TextView dayTwoView;
    private TextView dayThreeView;
    private TextView dayFourView;
    private TextView dayFiveView;
    private TextView daySixView;
    private TextView daySevenView;
    private RadioButton radioDayOne;
    private RadioButton radioDayTwo;
    private RadioButton radioDayThree;
    private RadioButton radioDayFour;
    private RadioButton radioDayFive;
    private RadioButton radioDaySix;
    private RadioButton radioDaySeven;
    private String weekPlanId;
    /**
     * Seven yyyy-MM-dd strings for the shown week, where index 0 belongs to rb_one. selectDay does
     * nothing unless exactly seven are present, and the field stays null until a week label
     * parses.
     */
    private List<String> weekDates;
    private LinearLayout mainLayout;
    private LinearLayout partLayout;
    /**
     * Set to true just before rb_one is checked from code while it is not checked yet, so that the
     * rb_one change event this fires skips its day-one request. The rb_one branch of the group
     * listener always clears it again, whether or not it skipped. No other day button reads it.
     */
    private boolean suppressReload = false;

    /**
     * No-argument form used when the system recreates the fragment. onCreate then restores the
     * context and layout id from the arguments.
     */
    public TeachManageWeekFrament() {
    }

    public TeachManageWeekFrament(Context context, Integer layoutResId) {
        super(context, layoutResId);
        // Kept in the arguments too, for a fragment the system recreates after rotation or restore.
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutResId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back before onCreateView, which inflates nothing while layoutId is unset.
        if (context == null && getArguments() != null) {
            context = getActivity();
            layoutId = getArguments().getInt("layoutId");
        }
    }

    /**
     * Only finds the views and creates the two pickers and the empty item lists. Nothing is filled
     * here, and the lists must already exist when initData builds the adapters over them.
     */
    @Override
    protected void initView(View mContentView) {
        super.initView(mContentView);
        bindViews(mContentView);
        classView = mContentView.findViewById(R.id.tv_class);
        dateView = mContentView.findViewById(R.id.tv_date);
        bzrNameView = mContentView.findViewById(R.id.tv_bzr_name);
        weekContentView = mContentView.findViewById(R.id.tv_week_content);
        arrowDown = getResources().getDrawable(R.drawable.triangle_down_gray);
        arrowUp = getResources().getDrawable(R.drawable.triangle_up_green);

        weekGroup = mContentView.findViewById(R.id.rg_week);
        dayOneView = mContentView.findViewById(R.id.tv_one);
        dayTwoView = mContentView.findViewById(R.id.tv_two);
        dayThreeView = mContentView.findViewById(R.id.tv_three);
        dayFourView = mContentView.findViewById(R.id.tv_four);
        dayFiveView = mContentView.findViewById(R.id.tv_five);
        daySixView = mContentView.findViewById(R.id.tv_six);
        daySevenView = mContentView.findViewById(R.id.tv_seven);
        morningList = (MyListView) mContentView.findViewById(R.id.morning_listView);
        afternoonList = (MyListView) mContentView.findViewById(R.id.afternoon_listView);
        classDialog = new ListDialogFragment();
        dateDialog = new ListDialogFragment(1);
        morningItems = new ArrayList<TeachManageData>();
        afternoonItems = new ArrayList<TeachManageData>();
        radioDayOne = mContentView.findViewById(R.id.rb_one);
        radioDayTwo = mContentView.findViewById(R.id.rb_two);
        radioDayThree = mContentView.findViewById(R.id.rb_three);
        radioDayFour = mContentView.findViewById(R.id.rb_four);
        radioDayFive = mContentView.findViewById(R.id.rb_five);
        radioDaySix = mContentView.findViewById(R.id.rb_six);
        radioDaySeven = mContentView.findViewById(R.id.rb_seven);

        mainLayout = mContentView.findViewById(R.id.week_main_ll);
        partLayout = mContentView.findViewById(R.id.week_part_ll);
    }

    /**
     * The adapters are built here rather than in initView because they take the item lists made
     * there. The class request is asynchronous, so hideLoading runs before any reply arrives.
     */
    @Override
    protected void initData() {
        super.initData();
        classList = new ArrayList<>();

        morningAdapter = new TeachManageAdapter(context, morningItems, R.layout.teach_manage_week_active_item);
        afternoonAdapter = new TeachManageAdapter(context, afternoonItems, R.layout.teach_manage_week_active_item);

        loadClasses();
        hideLoading();
    }

    @Override
    public void onResume() {
        // Must be set before the check below. The check fires the group listener, and the flag
        // stops a day-one detail request that would race the week reload started by loadClasses.
        // The flag is raised only when rb_one is not already checked, since otherwise no event
        // fires to clear it.
        suppressReload = !radioDayOne.isChecked();
        radioDayOne.setChecked(true);
        loadClasses();
        hideLoading();
        super.onResume();
    }

    /*班级列表*/
    private void loadClasses(){
        // Each value becomes a string through "" +, so a null id is sent as the text "null". The
        // role name comes from the first role of the logged-in teacher.
        final HashMap<String, Object> requestParam = new HashMap<>();
        requestParam.put("teacherid", "" + loginTeacher.getTeacherid());
        requestParam.put("roleid", "" + roleId);
        requestParam.put("schoolid", "" + schoolId);
        requestParam.put("roleName", "" + loginTeacher.getRoles().get(0).getRolename());
        requestParam.put("groupid", "" + loginTeacher.getUsersid());
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call call = educationApi.getEduUnitByTeacherAndRole(requestParam);
        call.enqueue(new ClassListCallback());
    }

    /**
     * Chooses the class to show and starts the two requests that depend on it. Every callback here
     * reads the codes the same way: 10000 carries data, while 10001 to 10003 and unknown codes
     * only show a toast. An empty class list starts nothing, so the head teacher and weeks keep
     * their earlier values.
     */
    private class ClassListCallback extends AppResponseCallback<ClassDateResponseData>{
        @Override
        public void handleResponse(Call<ClassDateResponseData> call, Response<ClassDateResponseData> response) {
            if(response != null && response.body() != null){
                ClassDateResponseData classDateResponseData = response.body();
                if(classDateResponseData != null){
                    switch (classDateResponseData.getRtnCode()){
                        case 10000:
                            classList = (ArrayList<ClassCommonData>) classDateResponseData.getRtnData();

                            if(CommonUtils.isNotEmpty(classList)){
                                // Example: on the first reply classId is null and no entry
                                // matches, so the first class is shown and its id is stored. On a
                                // later resume the earlier choice is kept if the server still
                                // returns it. equals is called on the server id, so a null classId
                                // only yields false.
                                boolean isContain = false;
                                // 当前班级是否仍在列表中
                                for (ClassCommonData classData : classList) {
                                    if (classData.getEduunitid().equals(classId)) {
                                        classView.setText(classData.getEduunitname());
                                        isContain = true;
                                        break;
                                    }
                                }
                                if(!isContain){
                                    classView.setText(classList.get(0).getEduunitname());
                                    classId = classList.get(0).getEduunitid();
                                }
                                // Both requests use the chosen classId and are enqueued one after
                                // the other, so their replies may arrive in either order.
                                loadHeadTeacher(classId);
                                loadTermDates(classId);
                            }

                            break;
                        case 10001:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                        case 10002:
                            CommonUtils.showShortToast(context, "暂无内容");
                            break;
                        case 10003:
                            CommonUtils.showShortToast(context, "接口响应失败");
                            break;
                        default:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                    }
                }
            }

        }

        @Override
        public void handleFailure(Call<ClassDateResponseData> call, Throwable t) {
            CommonUtils.showShortToast(context, "请求失败");
        }
    }

    /*班主任*/
    private void loadHeadTeacher(final String eduId){
        // The reply only sets the head-teacher label, and no other step waits for it.
        HashMap<String,Object> requestParam = new HashMap<>();
        requestParam.put("eduunitid", eduId);
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call call = educationApi.queryEduTeachers(requestParam);
        call.enqueue(new BzrCallback());
    }

    /**
     * Only the first returned teacher is shown. Codes other than 10000 and 10002 leave the label
     * as it was, while a network failure empties it.
     */
    private class BzrCallback extends AppResponseCallback<TeachBzrResponseData>{
        @Override
        public void handleResponse(Call<TeachBzrResponseData> call, Response<TeachBzrResponseData> response) {
            if(response != null && response.body() != null){
                TeachBzrResponseData bzrResponseData = response.body();
                if(bzrResponseData != null){
                    switch (bzrResponseData.getRtnCode()){
                        case 10000:
                            ArrayList<TeachManageBzr> bzrs = (ArrayList<TeachManageBzr>) bzrResponseData.getRtnData();
                            // An empty list, a null first entry or code 10002 shows the
                            // no-head-teacher text.
                            if(CommonUtils.isNotEmpty(bzrs)){
                                TeachManageBzr bzrTeacher = bzrs.get(0);
                                if(bzrTeacher != null){
                                    bzrNameView.setText(bzrTeacher.getName());
                                }else{
                                    bzrNameView.setText("暂无班主任");
                                }
                            }else{
                                bzrNameView.setText("暂无班主任");
                            }
                            break;
                        case 10002:
                            bzrNameView.setText("暂无班主任");
                            break;
                        default:
                            break;
                    }
                }
            }

        }

        @Override
        public void handleFailure(Call<TeachBzrResponseData> call, Throwable t) {
            bzrNameView.setText("");
        }
    }

    /*周计划日期*/
    private void loadTermDates(final String eduId){
        // Fetches the weeks of the class. TermDateCallback then chooses the first week and starts
        // the content request, so the order is class, then weeks, then content.
        HashMap<String, Object> requestParam = new HashMap<>();
        requestParam.put("eduunitid", eduId);
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call call = educationApi.getWeekPlanTypes(requestParam);
        call.enqueue(new TermDateCallback());
    }

    /**
     * Sets the default week after a class is chosen: it labels the week, marks it, loads its
     * content and derives the seven day dates from its label.
     */
    private class TermDateCallback extends AppResponseCallback<TermDateResponseData>{
        @Override
        public void handleResponse(Call<TermDateResponseData> call, Response<TermDateResponseData> response) {
            if(response != null && response.body() != null){
                TermDateResponseData responseData = response.body();
                if(responseData != null){
                    switch (responseData.getRtnCode()){
                        case 10000:
                            // The reply list itself becomes termDates. In week mode getTerms hands
                            // this same list to the picker, and openEditPlan is allowed only while
                            // it is non-empty.
                            termDates = (ArrayList<TermDateData>) responseData.getRtnData();
                            if(CommonUtils.isNotEmpty(termDates)){
                                TermDateData tDateData = termDates.get(0);
                                if (tDateData != null) {
                                    dateView.setText(tDateData.getWeekType());
                                    // Marks the default week inside the same list the week picker
                                    // is given.
                                    tDateData.setCheckState(true);

                                    // weekPlanId has to be set here because the day request sends
                                    // it. Until then a day tap sends the earlier week's id, or the
                                    // empty one left by a class change.
                                    weekPlanId = tDateData.getWeekplanid();
                                    // 加载该周计划内容
                                    loadWeekContent(weekPlanId);

                                    String value = tDateData.getWeekType();

                                    if(!StringUtil.isEmpty(value)){
                                        // A week label is read as a start date, 至, then an end
                                        // date. Only the part before 至 is used, and the end is
                                        // never checked. A label without 至 splits into one part,
                                        // so weekDates and the day labels keep their earlier
                                        // values.
                                        String[] weekData = value.split("至");
                                        if(weekData != null && weekData.length > 1){
                                            String startDate = weekData[0];
                                            if(!StringUtil.isEmpty(startDate)){
                                                try {
                                                    Date tDate = dateFormat.parse(startDate);
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTime(tDate);
                                                    // Each step adds one day and records both the full
                                                    // date and the short label. Example: a start on the
                                                    // last day of a month gives day two as the first of
                                                    // the next month, because Calendar.add carries
                                                    // across month and year ends.
                                                    weekDates = new ArrayList<>();

                                                    weekDates.add(startDate);
                                                    dayOneView.setText(dayFormat.format(tDate));
                                                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                                                    weekDates.add(dateFormat.format(calendar.getTime()));
                                                    dayTwoView.setText(dayFormat.format(calendar.getTime()));
                                                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                                                    weekDates.add(dateFormat.format(calendar.getTime()));
                                                    dayThreeView.setText(dayFormat.format(calendar.getTime()));
                                                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                                                    weekDates.add(dateFormat.format(calendar.getTime()));
                                                    dayFourView.setText(dayFormat.format(calendar.getTime()));
                                                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                                                    weekDates.add(dateFormat.format(calendar.getTime()));
                                                    dayFiveView.setText(dayFormat.format(calendar.getTime()));
                                                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                                                    weekDates.add(dateFormat.format(calendar.getTime()));
                                                    daySixView.setText(dayFormat.format(calendar.getTime()));
                                                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                                                    weekDates.add(dateFormat.format(calendar.getTime()));
                                                    daySevenView.setText(dayFormat.format(calendar.getTime()));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            break;
                        case 10001:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                        case 10002:
                            CommonUtils.showShortToast(context, "暂无内容");
                            break;
                        case 10003:
                            CommonUtils.showShortToast(context, "接口响应失败");
                            break;
                        default:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                    }
                }
            }

        }

        @Override
        public void handleFailure(Call<TermDateResponseData> call, Throwable t) {
            CommonUtils.showShortToast(context, "请求失败");
        }
    }

    /*周计划内容*/
    private void loadWeekContent(final String tId){
        // The lists are emptied before the request. The views pick up the change when the reply or
        // the failure handler re-attaches the adapters.
        morningItems.clear();
        afternoonItems.clear();
        HashMap<String, Object> requestParam = new HashMap<>();
        requestParam.put("weekplanid", tId);
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call call = educationApi.getWeekPlan(requestParam);
        call.enqueue(new WeekContentCallback());
    }

    /**
     * Fills both lists with the whole week's entries. Every reply and every failure re-attaches
     * the adapters.
     */
    private class WeekContentCallback extends AppResponseCallback<TeachManageWeekResponseData>{
        @Override
        public void handleResponse(Call<TeachManageWeekResponseData> call, Response<TeachManageWeekResponseData> response) {
            if(response != null && response.body() != null){
                TeachManageWeekResponseData responseData = response.body();
                if(responseData != null){
                    switch (responseData.getRtnCode()){
                        case 10000:
                            // Cleared again because a day reply may have filled the shared lists
                            // while this request was running.
                            morningItems.clear();
                            afternoonItems.clear();
                            weekContents = (ArrayList<TeachManageWeekContent>) responseData.getRtnData();
                            if(CommonUtils.isNotEmpty(weekContents)){
                                // Only the first content entry is used: its emphasis text, and its
                                // detail list split by time range. Entries with any other time
                                // range, or none, are dropped, and "1".equals also handles a null
                                // range.
                                TeachManageWeekContent content = weekContents.get(0);
                                if(content != null){
                                    weekContentView.setText(content.getEmphasis());
                                    List<TeachManageData> datas = content.getDetailList();
                                    if(CommonUtils.isNotEmpty(datas)){
                                        for (TeachManageData data :datas) {
                                            if("1".equals(data.getTimerange())){// 1 上午，2 下午
                                                morningItems.add(data);
                                            }else if ("2".equals(data.getTimerange())) {
                                                afternoonItems.add(data);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 10001:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                        case 10002:
                            CommonUtils.showShortToast(context, "暂无内容");
                            break;
                        case 10003:
                            CommonUtils.showShortToast(context, "接口响应失败");
                            break;
                        default:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                    }
                }
            }
            // The adapters are re-attached for every reply, whether or not the week has content,
            // so an empty or failed week shows the cleared lists.
            morningList.setAdapter(morningAdapter);
            afternoonList.setAdapter(afternoonAdapter);
        }

        @Override
        public void handleFailure(Call<TeachManageWeekResponseData> call, Throwable t) {
            // The lists were cleared before the request, so the views are told here too.
            morningList.setAdapter(morningAdapter);
            afternoonList.setAdapter(afternoonAdapter);
            CommonUtils.showShortToast(context, "请求失败");
        }
    }

    /*加载某天内容*/
    private void loadDayPlan(String dayDate){
        // Asks for one date of the current week plan, so weekPlanId must already be set by the
        // week reply or the week picker. The result replaces the whole-week entries in the two
        // lists.
        morningItems.clear();
        afternoonItems.clear();
        if(CommonUtils.isNotEmpty(planItems)){
            planItems.clear();
        }
        HashMap<String, Object> requestParam = new HashMap<>();
        requestParam.put("weekplanid", weekPlanId);
        requestParam.put("datetime", dayDate);
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call call = educationApi.getWeekPlanDetails(requestParam);
        call.enqueue(new DayPlanCallback());
    }

    /**
     * Replaces the two lists with one day's entries and refreshes the adapters in place instead of
     * re-attaching them.
     */
    private class DayPlanCallback extends AppResponseCallback<TeachManageResponseData>{
        @Override
        public void handleResponse(Call<TeachManageResponseData> call, Response<TeachManageResponseData> response) {
            if(response != null && response.body() != null){
                TeachManageResponseData responseData = response.body();
                if(responseData != null){
                    switch (responseData.getRtnCode()){
                        case 10000:
                            morningItems.clear();
                            afternoonItems.clear();
                            if(CommonUtils.isNotEmpty(planItems)){
                                planItems.clear();
                            }
                            // Example: a reply with entries of time range 1, 2 and 3 puts one
                            // entry in each list and drops the third.
                            planItems = (ArrayList<TeachManageData>) responseData.getRtnData();
                            if(CommonUtils.isNotEmpty(planItems)){
                                // 1 上午 2下午
                                for (TeachManageData data :planItems) {
                                    if("1".equals(data.getTimerange())){
                                        morningItems.add(data);
                                    }else if("2".equals(data.getTimerange())){
                                        Log.i("WeekPlan", data.getDate()+".."+data.getContent());
                                        afternoonItems.add(data);
                                    }
                                }
                            }

                            break;
                        case 10001:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                        case 10002:
                            CommonUtils.showShortToast(context, "暂无内容");
                            break;
                        case 10003:
                            CommonUtils.showShortToast(context, "接口响应失败");
                            break;
                        default:
                            CommonUtils.showShortToast(context, "请求失败");
                            break;
                    }

                    // This runs after every code, so a day without data shows the lists that
                    // loadDayPlan emptied.
                    morningAdapter.notifyDataSetChanged();
                    afternoonAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void handleFailure(Call<TeachManageResponseData> call, Throwable t) {
            // The lists were already emptied by loadDayPlan, so a failure shows both lists empty.
            morningAdapter.notifyDataSetChanged();
            afternoonAdapter.notifyDataSetChanged();
            CommonUtils.showShortToast(context, "请求失败");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Day labels and radio buttons both lead to selectDay: a label tap checks its button, and
        // the group listener turns the check into a request.
        classView.setOnClickListener(tabClickListener);
        dateView.setOnClickListener(tabClickListener);

        dayOneView.setOnClickListener(tabClickListener);
        dayTwoView.setOnClickListener(tabClickListener);
        dayThreeView.setOnClickListener(tabClickListener);
        dayFourView.setOnClickListener(tabClickListener);
        dayFiveView.setOnClickListener(tabClickListener);
        daySixView.setOnClickListener(tabClickListener);
        daySevenView.setOnClickListener(tabClickListener);
        weekGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId maps to an index into weekDates, from 0 for rb_one to 6 for rb_seven.
                // Checking a button that is already checked fires no change, so tapping the shown
                // day again sends nothing.
                switch (checkedId){
                    case R.id.rb_one:
                        if(!suppressReload){
                            selectDay(0);
                        }
                        suppressReload = false;
                        break;
                    case R.id.rb_two:
                        selectDay(1);
                        break;
                    case R.id.rb_three:
                        selectDay(2);
                        break;
                    case R.id.rb_four:
                        selectDay(3);
                        break;
                    case R.id.rb_five:
                        selectDay(4);
                        break;
                    case R.id.rb_six:
                        selectDay(5);
                        break;
                    case R.id.rb_seven:
                        selectDay(6);
                        break;
                }
            }
        });
    }

    /**
     * Does nothing unless a week has been parsed into exactly seven dates, so day taps before the
     * first week reply are ignored. index must be between 0 and 6.
     */
    public void selectDay(int index){
        if(weekDates != null && weekDates.size() == 7){
            String dayDate = weekDates.get(index);
            loadDayPlan(dayDate);
        }
    }

    /**
     * Forwards day-label taps to their radio buttons and opens the class or week picker. Each
     * picker tap flips its own arrow and closes the other one.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_one:
                    radioDayOne.setChecked(true);
                    break;
                case R.id.tv_two:
                    radioDayTwo.setChecked(true);
                    break;
                case R.id.tv_three:
                    radioDayThree.setChecked(true);
                    break;
                case R.id.tv_four:
                    radioDayFour.setChecked(true);
                    break;
                case R.id.tv_five:
                    radioDayFive.setChecked(true);
                    break;
                case R.id.tv_six:
                    radioDaySix.setChecked(true);
                    break;
                case R.id.tv_seven:
                    radioDaySeven.setChecked(true);
                    break;

                case R.id.tv_class:
                    if(classArrowUp){
                        classArrowUp = false;
                    }else{
                        classArrowUp = true;
                    }
                    dateArrowUp = false;
                    setArrowState(classView, classArrowUp);
                    setArrowState(dateView, dateArrowUp);
                    // dialogMode is set before the picker opens, so getTerms and onTermSelected
                    // then serve the class list.
                    dialogMode = 0;
                    classDialog.setCallback(TeachManageWeekFrament.this);
                    // isAdded stops a second tap from showing the picker again while it is already
                    // up.
                    if(!classDialog.isAdded()){
                        classDialog.show(getActivity().getFragmentManager(), "ClassFrament");
                    }

                    break;
                case R.id.tv_date:
                    classArrowUp = false;
                    if(dateArrowUp){
                        dateArrowUp = false;
                    }else{
                        dateArrowUp = true;
                    }
                    setArrowState(classView, classArrowUp);
                    setArrowState(dateView, dateArrowUp);
                    dialogMode = 1;
                    dateDialog.setCallback(TeachManageWeekFrament.this);
                    if (!dateDialog.isAdded()) {
                        dateDialog.show(getActivity().getFragmentManager(), "DateFragment");
                    }
                    break;
            }

        }
    };

    @Override
    public ArrayList<TermDateData> getTerms() {
        ArrayList<TermDateData> ts = null;
        if(dialogMode == 0){
            ts = new ArrayList<>();
            if(CommonUtils.isNotEmpty(classList)){
                for (ClassCommonData classData :classList) {
                    TermDateData tData = new TermDateData();
                    tData.setId(classData.getEduunitid());
                    tData.setTermName(classData.getEduunitname());
                    ts.add(tData);
                }
            }
        }else if(dialogMode == 1){
            ts = termDates;
        }
        return ts;
    }

    @Override
    public void onTermSelected(TermDateData t) {
        // t holds what getTerms produced for the open mode: id and termName for a class, or a
        // termDates entry for a week.
        if(dialogMode == 0){
            className = t.getTermName();
            classId = t.getId();
            loadHeadTeacher(classId);
            // Raised before checking rb_one because weekPlanId is blanked just below. A day-one
            // request here would go out with no plan id. The lists stay empty until loadTermDates
            // leads to loadWeekContent. It is raised only when rb_one is not already checked,
            // since otherwise no event fires to clear it.
            suppressReload = !radioDayOne.isChecked();
            radioDayOne.setChecked(true);
            weekPlanId = "";
            dateView.setText("");
            // Emptying termDates in place makes openEditPlan refuse until the new class's weeks
            // arrive, and it keeps refusing if that class has none.
            if(CommonUtils.isNotEmpty(termDates)){
                termDates.clear();
            }
            if(CommonUtils.isNotEmpty(morningItems)){
                morningItems.clear();
            }
            if(CommonUtils.isNotEmpty(afternoonItems)){
                afternoonItems.clear();
            }
            weekContentView.setText("");
            morningAdapter.notifyDataSetChanged();
            afternoonAdapter.notifyDataSetChanged();

            // Its reply picks the new class's first week, relabels the days and loads that week.
            loadTermDates(classId);

            classDialog.dismiss();
            // The label shows the name from the picked entry, not one read back from the class
            // reply.
            classView.setText(className);
        }else if(dialogMode == 1){
            weekType = t.getWeekType();
            dateDialog.dismiss();
            dateView.setText(weekType);
            // The check runs before weekDates and weekPlanId below are replaced, so the day-one
            // request it would trigger is skipped; loadWeekContent below refills the lists.
            suppressReload = !radioDayOne.isChecked();
            weekGroup.check(R.id.rb_one);
            // The picked label is parsed exactly as in TermDateCallback, producing the seven dates
            // and day labels.
            if(!StringUtil.isEmpty(weekType)){
                String[] weekData = weekType.split("至");
                if(weekData != null && weekData.length > 1){
                    String startDate = weekData[0];
                    if(!StringUtil.isEmpty(startDate)){
                        try {
                            Date tDate = dateFormat.parse(startDate);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(tDate);
                            weekDates = new ArrayList<>();

                            weekDates.add(startDate);
                            dayOneView.setText(dayFormat.format(tDate));
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            dayTwoView.setText(dayFormat.format(calendar.getTime()));
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            dayThreeView.setText(dayFormat.format(calendar.getTime()));
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            dayFourView.setText(dayFormat.format(calendar.getTime()));
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            dayFiveView.setText(dayFormat.format(calendar.getTime()));
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            daySixView.setText(dayFormat.format(calendar.getTime()));
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            daySevenView.setText(dayFormat.format(calendar.getTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // weekPlanId is taken from the picked entry after the dates are rebuilt. Both must be
            // in place before a later day tap, since selectDay reads the dates and loadDayPlan
            // sends the id.
            weekPlanId = t.getWeekplanid();
            loadWeekContent(weekPlanId);
        }
    }

    @Override
    public void onDismissed() {
        classArrowUp = false;
        dateArrowUp = false;
        setArrowState(classView, classArrowUp);
        setArrowState(dateView, dateArrowUp);
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to the
     * minimum size first. Without them the arrow could keep empty bounds and not appear.
     */
    public void setArrowState(TextView textView, boolean isUp){
        if(isUp){
            textView.setTextColor(getResources().getColor(R.color.green_1));
            arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
            textView.setCompoundDrawables(null, null, arrowUp, null);
        }else {
            textView.setTextColor(getResources().getColor(R.color.darkgray_1));
            arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
            textView.setCompoundDrawables(null, null, arrowDown, null);
        }
    }

    /**
     * Needs a loaded week list. It passes the shown label texts, not the selected data objects,
     * together with classId, weekPlanId and the raw week contents.
     */
    public void openEditPlan(){
        if(CommonUtils.isNotEmpty(termDates)){
            Intent intent = new Intent();
            intent.setClass(context, UpdateWeekPlanActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("className", classView.getText()+"");
            intent.putExtra("week", dateView.getText()+"");
            intent.putExtra("bzr", bzrNameView.getText()+"");
            intent.putExtra("emphasis", weekContentView.getText()+"");
            intent.putExtra("weekplanId", weekPlanId);
            intent.putExtra("list", weekContents);
            startActivity(intent);
        }else{
            CommonUtils.showShortToast(getContext(),"该班级没有周计划，无法编辑");
        }

    }
}
