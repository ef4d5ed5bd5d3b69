/*
 * Shows a term picker and the plan rows of the selected term, and opens an edit page for that
 * plan. On the first resume it requests the school's term list, marks the first term, shows its
 * name and loads its plan. Later resumes reload the plan held in termPlanId. Clicking the date
 * text flips the arrow and opens a ListDialogFragment, which pulls terms through getTerms and
 * reports back through onTermSelected or onDismissed. termDates, termPlanId, beginDate, endDate
 * and teachManageList are shared by the callbacks, the dialog handlers and openEditPage.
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
import com.telvorix.educationinformation.activity.officework.UpdateTermPlanActivity;
import com.telvorix.educationinformation.adapter.sub.TeachManageAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.TeachManageData;
import com.telvorix.educationinformation.bean.TeachManageResponseData;
import com.telvorix.educationinformation.bean.TermDateData;
import com.telvorix.educationinformation.bean.TermDateResponseData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StretchScrollView;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class TeachManageTermFrament extends BaseFragment implements ListDialogFragment.SelectionCallback {

    private TextView dateView;
    /**
     * Set true by a click on the date text and false by a second click or by onDismissed;
     * updateDateView reads it to pick colour and arrow.
     */
    private boolean dateExpanded;
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;
    /**
     * Filled only by TermDateCallback on code 10000 and null until then; openEditPage refuses to
     * open while this is null or empty.
     */
    private ArrayList<TermDateData> termDates;
    /**
     * Holds the rows of the plan in termPlanId, and is null after a switch to another plan until
     * that plan's response arrives.
     */
    private ArrayList<TeachManageData> teachManageList;

    private ListView termListView;
    private TeachManageAdapter adapter;
    private LinearLayout partLayout;
    private LinearLayout mainLayout;
    private StretchScrollView scrollView;


    private ListDialogFragment dateDialog;

    /**
     * Stays -1 until the date text is first clicked; getTerms and onTermSelected do nothing useful
     * unless it is 1.
     */
    private int dialogType = -1;

    /**
     * Null until the first plan request; onResume uses its nullness to choose between loading the
     * term list and reloading a plan.
     */
    private String termPlanId;
    /**
     * beginDate and endDate stay empty strings until a term is picked, and openEditPage passes
     * them on as they are.
     */
    private String beginDate = "";
    private String endDate = "";


    public TeachManageTermFrament() {
    }

    public TeachManageTermFrament(Context mContext, Integer layoutId) {
        super(mContext, layoutId);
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
    protected void initView(View v) {
        super.initView(v);


        bindViews(v);

        dateView = (TextView) v.findViewById(R.id.tv_date);
        arrowDownDrawable = getResources().getDrawable(R.drawable.triangle_down_gray);
        arrowUpDrawable = getResources().getDrawable(R.drawable.triangle_up_green);

        termListView = (ListView) v.findViewById(R.id.term_listView);
        termListView.setFocusable(false);

        // One dialog instance is kept for the fragment's life and reused on every click of the
        // date text.
        dateDialog = new ListDialogFragment(4);

        mainLayout = (LinearLayout) v.findViewById(R.id.term_main_ll);
        partLayout = (LinearLayout) v.findViewById(R.id.term_part_ll);
        scrollView = (StretchScrollView) v.findViewById(R.id.term_scroll);

    }

    @Override
    protected void initData() {
        super.initData();


    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume selects the first term; later resumes reload the plan of the term
        // already selected.
        if (termPlanId == null) {
            loadTermDates();
        } else {
            loadTermPlan(termPlanId);
        }
        hideLoading();

    }

    /**
     * 获取学期列表
     */
    private void loadTermDates() {

        Map<String, String> params = new HashMap<>();
        // schoolId comes from the base class and is turned into a string by appending it to an
        // empty string.
        params.put("schoolId", schoolId + "");

        EducationApi api = retrofit.create(EducationApi.class);
        Call<TermDateResponseData> call = api.getTermPlans(params);
        call.enqueue(new TermDateCallback());
    }

    private class TermDateCallback extends AppResponseCallback<TermDateResponseData> {

        @Override
        public void handleResponse(Call<TermDateResponseData> call, Response<TermDateResponseData> response) {
            if (response != null && response.body() != null) {
                TermDateResponseData data = response.body();
                if (data != null) {
                    // Only 10000 is handled, so any other code leaves the date text and the list
                    // unchanged.
                    switch (data.getRtnCode()) {

                        case 10000:
                            termDates = (ArrayList<TermDateData>) data.getRtnData();
                            if (CommonUtils.isNotEmpty(termDates)) {
                                // The first term in the response is the default selection, and its
                                // check state is set to true on the term object itself.
                                TermDateData current_TermData = termDates.get(0);

                                // If the views are not bound yet, no plan is loaded and termPlanId
                                // stays null, so the next resume requests the term list again.
                                if (dateView != null) {
                                    dateView.setText(current_TermData.getTermName());
                                    beginDate = current_TermData.getBeginDate();
                                    endDate = current_TermData.getEndDate();
                                    current_TermData.setCheckState(true);
                                    loadTermPlan( current_TermData.getTermplanId());

                                }
                            }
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
     * 获取学期计划内容
     */
    private void loadTermPlan(String termId) {

        // Stored before the request, so openEditPage passes this id even if the plan request
        // fails. Rows loaded for a different plan are dropped.
        if (termPlanId == null || !termPlanId.equals(termId)) {
            teachManageList = null;
        }
        termPlanId = termId;

        Map<String, Object> params = new HashMap<>();

        params.put("termPlanId", termId);

        EducationApi api = retrofit.create(EducationApi.class);
        Call<TeachManageResponseData> call = api.getTermPlanDetails(params);
        call.enqueue(new TermPlanCallback());
    }

    private class TermPlanCallback extends AppResponseCallback<TeachManageResponseData> {

        @Override
        public void handleResponse(Call<TeachManageResponseData> call, Response<TeachManageResponseData> response) {
            if (response != null && response.body() != null) {
                TeachManageResponseData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                        // 10002 takes the same path as 10000, so it also replaces teachManageList
                        // with whatever rtnData holds.
                        case 10002:
                            teachManageList = (ArrayList<TeachManageData>) data.getRtnData();
                            // teachManageList is replaced even when empty (10000 with no rows, or
                            // 10002); the list is then cleared.
                            if (CommonUtils.isNotEmpty(teachManageList)) {

                                // A new adapter is built for each response rather than updating
                                // the old one.
                                adapter = new TeachManageAdapter(context, teachManageList, R.layout.teach_manage_month_active_item);
                                termListView.setAdapter(adapter);

                                scrollView.scrollTo(0, 20);
                            } else {
                                // Setting a null adapter empties the list view, so no rows from
                                // the previous plan remain on screen.
                                termListView.setAdapter(null);
                            }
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
        dateView.setOnClickListener(dateClickListener);
    }

    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_date:
                    if (dateExpanded) {
                        dateExpanded = false;
                    } else {
                        dateExpanded = true;
                    }
                    // The arrow and colour are updated before the dialog is shown, so they follow
                    // the flag even when the dialog is already showing.
                    updateDateView(dateView, dateExpanded);

                    // Set before show so that getTerms hands the dialog the loaded terms when it
                    // asks.
                    dialogType = 1;
                    dateDialog.setCallback(TeachManageTermFrament.this);
                    // The isAdded check keeps a second click from showing the same dialog instance
                    // twice.
                    if (!dateDialog.isAdded())
                        dateDialog.show(getActivity().getFragmentManager(), "DateFragment");

                    break;
            }

        }
    };

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so bounds are first set to the
     * drawable's minimum width and height; without them the arrow would not appear.
     */
    public void updateDateView(TextView dateView, boolean expanded) {
        if (expanded) {
            dateView.setTextColor(getResources().getColor(R.color.green_1));
            arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
            dateView.setCompoundDrawables(null, null, arrowUpDrawable, null);
        } else {
            dateView.setTextColor(getResources().getColor(R.color.darkgray_1));
            arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
            dateView.setCompoundDrawables(null, null, arrowDownDrawable, null);
        }
    }

    @Override
    public ArrayList<TermDateData> getTerms() {
        // Returns the loaded terms only once the date text has been clicked; before that the
        // dialog receives null.
        if (dialogType == 1) {
            return termDates;
        } else {
            return null;
        }
    }

    @Override
    public void onTermSelected(TermDateData termData) {
        if (dialogType == 1) {
            // The dialog is dismissed first, then the text, dates and plan are switched to the
            // chosen term.
            dateDialog.dismiss();

            final String termName = termData.getTermName();
            dateView.setText(termName);

            beginDate = termData.getBeginDate();
            endDate = termData.getEndDate();
            // loadTermPlan drops the old rows when the id differs from termPlanId.
            loadTermPlan( termData.getTermplanId());
        }
    }


    @Override
    public void onDismissed() {
        // Resets the flag so the next click opens the dialog again with the green up arrow.
        dateExpanded = false;
        updateDateView(dateView, dateExpanded);
    }


    /**
     * Opens the edit activity for the current plan; it needs a loaded, non-empty term list, and
     * otherwise only shows a toast.
     */
    public void openEditPage(){

        if (CommonUtils.isNotEmpty(termDates)){
            Intent intent = new Intent();
            intent.setClass(context, UpdateTermPlanActivity.class);

            intent.putExtra("termPlanId", termPlanId);
            intent.putExtra("startDate", beginDate);
            intent.putExtra("endDate", endDate);

            // Appending an empty string turns the CharSequence into a String, so the text can be
            // split.
            String current_name = dateView.getText()+"";

            if (!StringUtil.isEmpty(current_name)){

                // The text must split on "至" into exactly two parts, and the second part must
                // split on a space into exactly two; for "A至B C" this gives "A" and "B C", then
                // "B" and "C", so termName is "C". Any other shape sends no termName extra.
                String[] temp_0 = current_name.split("至");
                if (temp_0 != null && temp_0.length == 2){

                    String[] temp_1 = temp_0[1].split(" ");
                    if (temp_1 != null && temp_1.length == 2){

                        intent.putExtra("termName", temp_1[1]);
                    }
                }
            }

            // The rows go along as a Serializable ArrayList; this may be null if the current
            // plan's rows have not arrived.
            intent.putExtra("list", teachManageList);

            startActivity(intent);

        } else {
            CommonUtils.showShortToast(getContext(), "该班级没有学期计划，无法编辑");
        }
    }

}
