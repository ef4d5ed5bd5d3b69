/*
 * Shows the month plans of one class for one month; the logged-in teacher's classes and the
 * class's months are picked from two ListDialogFragment lists. The first onResume loads the
 * classes. ClassListCallback then picks the first class and starts the head-teacher and months
 * requests, and TermDateCallback picks the first month and loads its plans. The fragment is the
 * dialogs' SelectionCallback: selectType tells getTerms which list to supply and tells
 * onTermSelected which reload to start, and picking a class repeats the head-teacher and months
 * requests. classId, dateList and planList are shared by the callbacks, onResume and
 * openUpdatePlan, which passes classId and planList on to UpdateMonthPlanActivity.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.UpdateMonthPlanActivity;
import com.telvorix.educationinformation.adapter.sub.TeachManageAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.ClassCommonData;
import com.telvorix.educationinformation.bean.ClassDateResponseData;
import com.telvorix.educationinformation.bean.TeachBzrResponseData;
import com.telvorix.educationinformation.bean.TeachManageBzr;
import com.telvorix.educationinformation.bean.TeachManageData;
import com.telvorix.educationinformation.bean.TeachManageResponseData;
import com.telvorix.educationinformation.bean.TermDateData;
import com.telvorix.educationinformation.bean.TermDateResponseData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 教学管理 -- 月计划
 */
public class TeachManageMonthFrament extends BaseFragment implements ListDialogFragment.SelectionCallback {

    private TextView classTextView;
    private TextView dateTextView;
    private TextView bzrTextView;
    private LinearLayout mainLayout, partLayout;
    private ListView planListView;
   private TeachManageAdapter planAdapter;

    /**
     * Each plan reply replaces this list rather than filling it, and openUpdatePlan sends
     * whichever list is current.
     */
    private ArrayList<TeachManageData> planList;
    private Drawable arrowDownDrawable, arrowUpDrawable;
    private ListDialogFragment classDialog, dateDialog;
    private List<ClassCommonData> classList;
    /**
     * The current class's months as returned by the service. getTerms hands this same list to the
     * month dialog, so the check state set on its first entry is on the objects the dialog
     * receives. It also gates the reload in onResume and openUpdatePlan.
     */
    private ArrayList<TermDateData> dateList;
    /**
     * classId is the unit id that every request after the class list is keyed by; termName and
     * monthName keep the last names picked in the dialogs.
     */
    private String termName, monthName, classId;

    /**
     * Tracks which field shows its up arrow. After any click or dismiss, at most one of the two is
     * true.
     */
    private boolean classSelected, dateSelected;

    // 0: class dialog, 1: month dialog
    private int selectType = -1;

    public TeachManageMonthFrament() {
    }

    public TeachManageMonthFrament(Context context, Integer layoutId) {
        super(context, layoutId);
        // Kept in the arguments too, for a fragment the system recreates after rotation or restore.
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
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

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);

        classTextView = (TextView) view.findViewById(R.id.tv_class);
        dateTextView = (TextView) view.findViewById(R.id.tv_date);
        bzrTextView = (TextView) view.findViewById(R.id.tv_bzr_name);

        arrowDownDrawable = getResources().getDrawable(R.drawable.triangle_down_gray);
        arrowUpDrawable = getResources().getDrawable(R.drawable.triangle_up_green);

        planListView = (ListView) view.findViewById(R.id.month_listView);
        // The class dialog uses the no-argument constructor and the month dialog the one taking 3.
        // Both are created once per view and reused, which is why show is guarded by isAdded.
        classDialog = new ListDialogFragment();
        dateDialog = new ListDialogFragment(3);
        mainLayout = (LinearLayout) view.findViewById(R.id.month_main_ll);
        partLayout = (LinearLayout) view.findViewById(R.id.month_part_ll);
    }

    @Override
    protected void initData() {
        super.initData();
        classList = new ArrayList<ClassCommonData>();
        // Shows the logged-in teacher's name until BzrCallback replaces it with the class's head
        // teacher.
        bzrTextView.setText(loginTeacher.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Classes load on the first resume, which selects the first class and loads head teacher,
        // months and plans. Later resumes reload the plans of the current class and month.
        // hideLoading runs at once, not when the response arrives.
        if (!CommonUtils.isNotEmpty(classList)) {
            loadTeacherClasses();
        } else if (CommonUtils.isNotEmpty(dateList)) {
            loadMonthPlans(classId, "" + dateTextView.getText());
        }
        hideLoading();

    }

    /**
     * Asks for the classes of the logged-in teacher, role and school. The role name is read from
     * the teacher's first role, so getRoles must hold at least one entry or get(0) throws.
     */
    private void loadTeacherClasses() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("teacherid", "" + loginTeacher.getTeacherid());
        params.put("roleid", "" + roleId);
        params.put("schoolid", "" + schoolId);
        params.put("roleName", "" + loginTeacher.getRoles().get(0).getRolename());
        params.put("groupid", "" + loginTeacher.getUsersid());
        

        EducationApi service = retrofit.create(EducationApi.class);
        Call<ClassDateResponseData> call = service.getEduUnitByTeacherAndRole(params);

        call.enqueue(new ClassListCallback());
    }

    private class ClassListCallback extends AppResponseCallback<ClassDateResponseData> {

        @SuppressWarnings("unchecked")
        @Override
        public void handleResponse(Call<ClassDateResponseData> call, Response<ClassDateResponseData> response) {
            if (response != null && response.body() != null) {
                ClassDateResponseData cr = response.body();
                if (cr != null) {
                    switch (cr.getRtnCode()) {
                        case 10000:
                            classList = (ArrayList<ClassCommonData>) cr.getRtnData();
                            // Any other code, or a failure, leaves classList as it was, so the
                            // next onResume asks for the classes again.
                            if (CommonUtils.isNotEmpty(classList)) {
                                classTextView.setText(classList.get(0).getEduunitname());
                                classId = classList.get(0).getEduunitid();
                                
                                loadHeadTeacher(classId);
                                loadTermDates(classId);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<ClassDateResponseData> call, Throwable t) {

        }

    }

    /**
     * Fetches the teachers of one class; BzrCallback shows only the first entry returned.
     */
    private void loadHeadTeacher(String classId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eduunitid", classId);

        EducationApi service = retrofit.create(EducationApi.class);
        Call<TeachBzrResponseData> call = service.queryEduTeachers(params);

        call.enqueue(new BzrCallback());
    }

    private class BzrCallback extends AppResponseCallback<TeachBzrResponseData> {

        @Override
        public void handleResponse(Call<TeachBzrResponseData> call, Response<TeachBzrResponseData> response) {
            if (response != null && response.body() != null) {
                TeachBzrResponseData cr = response.body();
                if (cr != null) {
                    switch (cr.getRtnCode()) {
                        case 10000:
                            ArrayList<TeachManageBzr> list = (ArrayList<TeachManageBzr>) cr.getRtnData();

                            // An empty list, a null first entry or code 10002 shows the
                            // no-head-teacher text.
                            if (CommonUtils.isNotEmpty(list)) {
                                TeachManageBzr bzr = list.get(0);
                                if (bzr != null) {
                                    bzrTextView.setText(bzr.getName());
                                } else {
                                    bzrTextView.setText("暂无班主任");
                                }
                            } else {
                                bzrTextView.setText("暂无班主任");
                            }
                            break;
                        case 10002:
                            bzrTextView.setText("暂无班主任");

                            break;

                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TeachBzrResponseData> call, Throwable t) {
            // A failure blanks the field, while a code other than 10000 and 10002 leaves the
            // previous name in place.
            bzrTextView.setText("");
        }

    }

    /**
     * The class id goes into the callback so that a late reply for an earlier class can be
     * recognised there.
     */
    private void loadTermDates(String classId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eduunitid", classId);

        EducationApi service = retrofit.create(EducationApi.class);
        Call<TermDateResponseData> call = service.getMonthPlanTypes(params);

        call.enqueue(new TermDateCallback(classId));
    }

    private class TermDateCallback extends AppResponseCallback<TermDateResponseData> {

        private final String requestClassId;

        TermDateCallback(String requestClassId) {
            this.requestClassId = requestClassId;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleResponse(Call<TermDateResponseData> call, Response<TermDateResponseData> response) {
            // Drops a reply whose class is no longer current. For example, picking class A and
            // then class B before A's months arrive leaves classId as B, so A's reply returns here
            // and B's months are kept. Two null ids count as equal.
            if (requestClassId == null ? classId != null : !requestClassId.equals(classId)) {
                return;
            }
            if (response != null && response.body() != null) {
                TermDateResponseData cr = response.body();
                if (cr != null) {
                    switch (cr.getRtnCode()) {
                        case 10000:

                            dateList = (ArrayList<TermDateData>) cr.getRtnData();
                            // With 10000 and an empty list, the month text and the plans stay as
                            // they were.
                            if (CommonUtils.isNotEmpty(dateList)) {
                                TermDateData term = dateList.get(0);
                                if (dateTextView != null) {
                                    dateTextView.setText(term.getMonth());
                                	// The month string shown is the same string sent as the plan
                                	// filter, and the entry is marked checked before the dialog
                                	// ever reads the list.
                                	term.setCheckState(true);
                                    loadMonthPlans(classId, term.getMonth());
                                }
                            }
                            break;
                        default:
                            // An error code replaces the plans with an empty list, while dateList
                            // keeps its previous value.
                            planList = new ArrayList<TeachManageData>();
                            planAdapter = new TeachManageAdapter(context, planList, R.layout.teach_manage_month_active_item);
                            planListView.setAdapter(planAdapter);
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TermDateResponseData> call, Throwable t) {

        }

    }

    /**
     * The month filter is the month string as the months service returned it; onResume passes the
     * current text of dateTextView instead.
     */
    private void loadMonthPlans(String classId, String date) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eduunitid", classId);
        params.put("month", date);

        EducationApi service = retrofit.create(EducationApi.class);
        Call<TeachManageResponseData> call = service.getMonthPlans(params);

        call.enqueue(new PlanListCallback());
    }

    private class PlanListCallback extends AppResponseCallback<TeachManageResponseData> {

        @SuppressWarnings("unchecked")
        @Override
        public void handleResponse(Call<TeachManageResponseData> call, Response<TeachManageResponseData> response) {
            if (response != null && response.body() != null) {
                TeachManageResponseData cr = response.body();
                if (cr != null) {
                    switch (cr.getRtnCode()) {
                        case 10000:
                        case 10002:
                            planList = (ArrayList<TeachManageData>) cr.getRtnData();
                            // A failure code keeps the adapter already set, so the previous plans
                            // stay visible. An empty list (10000 with no rows, or 10002) replaces
                            // them.
                            if (planList == null) {
                                planList = new ArrayList<TeachManageData>();
                            }
                            // A new adapter is built for each reply instead of updating the old
                            // one.
                            planAdapter = new TeachManageAdapter(context, planList, R.layout.teach_manage_month_active_item);
                            planListView.setAdapter(planAdapter);

                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TeachManageResponseData> call, Throwable t) {

        }

    }
    
    

    @Override
    protected void initListener() {
        super.initListener();

        classTextView.setOnClickListener(clickListener);
        dateTextView.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each tap toggles the tapped field's arrow and lowers the other one. For example,
            // tapping the class field twice goes up and then down, and tapping the month field
            // while the class arrow is up leaves only the month arrow up. selectType is set before
            // show so that getTerms and onTermSelected act on the matching list.
            switch (v.getId()) {
                case R.id.tv_class:
                    if (classSelected) {
                        classSelected = false;
                    } else {
                        classSelected = true;
                    }

                    dateSelected = false;

                    setArrowState(classTextView, classSelected);
                    setArrowState(dateTextView, dateSelected);

                    selectType = 0;
                    classDialog.setCallback(TeachManageMonthFrament.this);
                    // show is skipped while the dialog is already added, so the same fragment
                    // instance is never added twice.
                    if (!classDialog.isAdded()) {
                        classDialog.show(getActivity().getFragmentManager(), "ClassFrament");
                    }
                    break;
                case R.id.tv_date:
                    classSelected = false;

                    if (dateSelected) {
                        dateSelected = false;
                    } else {
                        dateSelected = true;
                    }

                    setArrowState(classTextView, classSelected);
                    setArrowState(dateTextView, dateSelected);

                    selectType = 1;
                    dateDialog.setCallback(TeachManageMonthFrament.this);
                    if (!dateDialog.isAdded()) {
                        dateDialog.show(getActivity().getFragmentManager(), "DateFragment");
                    }
                    break;
            }
        }
    };

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set to
     * its minimum size. Selected gives green_1 text with the up arrow; otherwise it is darkgray_1
     * text with the down arrow.
     */
    public void setArrowState(TextView tv, boolean selected) {

        if (selected) {
            tv.setTextColor(getResources().getColor(R.color.green_1));
            arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, arrowUpDrawable, null);
        } else {
            tv.setTextColor(getResources().getColor(R.color.darkgray_1));
            arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, arrowDownDrawable, null);
        }
    }

    /**
     * Supplies the dialog rows for the current selectType. In class mode, each class becomes a new
     * TermDateData holding only its id and name. In month mode, the stored dateList itself is
     * returned. While selectType is still -1, the result is null.
     */
    @Override
    public ArrayList<TermDateData> getTerms() {
        ArrayList<TermDateData> terms = null;

        if (selectType == 0) {
            terms = new ArrayList<TermDateData>();

            if (CommonUtils.isNotEmpty(classList)) {
                for (ClassCommonData c : classList) {
                    TermDateData d = new TermDateData();
                    d.setId(c.getEduunitid());
                    d.setTermName(c.getEduunitname());

                    terms.add(d);
                }
            }
        } else if (selectType == 1) {
            terms = dateList;
        }

        return terms;
    }

    /**
     * For a class, the id and name come from the fields filled in getTerms; the head teacher and
     * months are reloaded, and the months reply then loads the plans. For a month, only the plans
     * are reloaded, for the current classId. In both cases the dialog is dismissed before the
     * reload starts.
     */
    @Override
    public void onTermSelected(TermDateData term) {
        if (selectType == 0) {
            termName = term.getTermName();
            classDialog.dismiss();

            classId = term.getId();
            classTextView.setText(termName);
            
            loadHeadTeacher(classId);
            loadTermDates(classId);
        } else if (selectType == 1) {
            monthName = term.getMonth();
            dateDialog.dismiss();
            dateTextView.setText(monthName);

            loadMonthPlans(classId, monthName);
        }
    }

    /**
     * Puts both fields back to gray text with the down arrow.
     */
    @Override
    public void onDismissed() {
        classSelected = false;
        dateSelected = false;

        setArrowState(classTextView, classSelected);
        setArrowState(dateTextView, dateSelected);
    }

    /**
     * Opens the editor only when the current class has months. It passes the shown class name,
     * month and head-teacher text as strings, along with the current planList, which may be empty.
     * Otherwise it shows a short toast.
     */
    public void openUpdatePlan() {
        if (CommonUtils.isNotEmpty(dateList)) {
            Intent intent = new Intent();
            intent.setClass(context, UpdateMonthPlanActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("className", "" + classTextView.getText());
            intent.putExtra("month", "" + dateTextView.getText());
            intent.putExtra("bzr", "" + bzrTextView.getText());
            intent.putExtra("list", planList);
            startActivity(intent);
        } else {
            CommonUtils.showShortToast(getContext(), "该班级没有月计划，无法编辑");
        }
        
    }
}
