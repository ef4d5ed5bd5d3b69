/*
 * Lists the student archives of one of the teacher's units in an indexed list. It also lets the
 * teacher switch units from a popup opened by the title, and opens the register, attendance and
 * search screens. initData picks the first unit as the default. It and the picker write eduunitId
 * and eduunitName, which loadChildren and onClick read. Every onResume shows loading and fetches
 * the unit's students through Retrofit. ChildArchivesCallback then fills the adapter or switches
 * to a state view.
 */
package com.telvorix.educationinformation.activity.officework.childarchives;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.park.ArchivesAttendanceActivity;
import com.telvorix.educationinformation.adapter.sub.ChildArchivesAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.data.ChildArchivesData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.indexablerv.IndexableLayout;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChildArchivesActivity extends BaseBussActivity implements View.OnClickListener {

    private IndexableLayout indexableLayout;
    private LinearLayout rydjLayout, dzxjdjLayout;
    private TextView childCountView;

    private ChildArchivesAdapter adapter;
    private List<ChildArchivesBean> children;

    private List<EduunitData> units;
    /**
     * Stays -1 when the teacher has no units or the first unit is null, and loadChildren then
     * sends "-1" as the unit id.
     */
    private Integer eduunitId = -1;
    /**
     * Only the attendance screen receives this name; the register screen takes the title text
     * instead.
     */
    private String eduunitName = "";

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.child_archives);
    }

    @Override
    public void findViews() {
        super.findViews();
        indexableLayout = (IndexableLayout) findViewById(R.id.indexable_layout);
        rydjLayout = (LinearLayout) findViewById(R.id.rydj_ll);
        dzxjdjLayout = (LinearLayout) findViewById(R.id.dzxjdj_ll);
        childCountView = (TextView) findViewById(R.id.child_count_tv);
        initToastViews();
    }

    @Override
    public void initData() {
        super.initData();
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.showAllLetter(false);

        searchButton.setImageResource(R.drawable.nav_sm_btn_gray);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        setToast(null, "暂无学生档案信息", 0, false);
        //统计
        Map map = new HashMap<>();
        // Only the first role is reported, so getRoles() must be non-empty or get(0) throws.
        map.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "child_file_enter", map);

        units = teacherData.getUnits();

        // The dropdown arrow and the title click listener are attached only here, so with no units
        // the picker can never open and eduunitId keeps its default.
        if (CommonUtils.isNotEmpty(units)) {
            EduunitData eduunitData = units.get(0);
            if (eduunitData != null) {
                eduunitId = eduunitData.getEduunitid();
                eduunitName = eduunitData.getEduunitname();
                titleText.setText(eduunitData.getEduunitname());
            }

            Drawable drawable = getResources().getDrawable(R.drawable.btn_down_white);
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            titleText.setOnClickListener(this);
        } else {
            titleText.setText("暂未分配班级");
        }

        adapter = new ChildArchivesAdapter(this);
        indexableLayout.setAdapter(adapter);
    }

    /**
     * Builds the labels in the same order as units, so the popup's selectedPosition indexes units
     * directly. Empty or null names become "" rather than being skipped, which keeps the positions
     * aligned. For example, units [A, no-name, C] give ["A", "", "C"], and picking position 2
     * selects C.
     */
    private void showUnitPicker() {
        ArrayList<String> stringList = new ArrayList<>();
        if (CommonUtils.isNotEmpty(units)) {
            for (EduunitData eduunitData : units) {
                stringList.add(StringUtil.isEmpty(eduunitData.getEduunitname()) ? "" : eduunitData.getEduunitname());
            }

            StringPopup picker = new StringPopup(activity, stringList);
            // rydjLayout serves only as the anchor view for the popup, which is placed at the
            // bottom of the window.
            picker.showAtLocation(rydjLayout, Gravity.BOTTOM, 0, 0);
            picker.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(ArrayList<String> contents, int selectedPosition) {
                    EduunitData eduunitData = units.get(selectedPosition);
                    if (eduunitData != null) {
                        eduunitId = eduunitData.getEduunitid();
                        eduunitName = eduunitData.getEduunitname();
                        titleText.setText(eduunitData.getEduunitname() + "");
                        // A new unit means a new student list, so the list is reloaded right away
                        // rather than on the next resume.
                        showLoading();
                        loadChildren();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tvTitle:
                showUnitPicker();
                break;
            case R.id.rydj_ll:
                // Registration needs a real unit. The title text is passed as the unit name, which
                // at this point holds the selected unit's name.
                if (CommonUtils.isNotEmpty(units)) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("eduunitid", eduunitId);
                    intent2.putExtra("eduunitname", "" + titleText.getText());
                    intent2.setClass(this, ChildArchivesRegisterActivity.class);
                    startActivity(intent2);
                } else {
                    CommonUtils.showShortToast(activity, "请先录入班级信息");
                }
                break;

            // Unlike registration, this path does no unit check, so it can pass eduunitId -1 and
            // an empty name.
            case R.id.dzxjdj_ll:
                Intent intent = new Intent(activity, ArchivesAttendanceActivity.class);
                intent.putExtra("eduunitid", eduunitId);
                intent.putExtra("eduunitname", "" + eduunitName);
                activity.startActivity(intent);
                transitionForward();
                break;
            case R.id.common_title_btnSearch:
                Intent intent1 = new Intent();
                intent1.setClass(this, ChildArchivesSearchActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Sends both ids as strings, so a null school id would be sent as "null". The call is
     * asynchronous and its result arrives later in ChildArchivesCallback.
     */
    public void loadChildren() {
        Map<String, String> map = new HashMap<>();
        map.put("schoolId", "" + teacherData.getSchoolid());
        map.put("eduunitId", "" + eduunitId);

        EducationApi service = retrofit.create(EducationApi.class);
        Call<ChildArchivesData> call = service.getStudentBaseInfo(map);
        call.enqueue(new ChildArchivesCallback());
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadChildren();
    }

    /**
     * Reloads on every resume, so the list reflects changes made in screens started from here,
     * such as registration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        loadChildren();
        // The page name comes from the role module's button text and must match the onPageEnd call
        // in onPause.
        MobclickAgent.onPageStart("" + CommonUtils.getRoleButtonText("JWJX", "YRDA", application.getRoleModules()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + CommonUtils.getRoleButtonText("JWJX", "YRDA", application.getRoleModules()));
        MobclickAgent.onPause(this);
    }

    private class ChildArchivesCallback extends AppResponseCallback<ChildArchivesData> {

        @Override
        public void handleResponse(Call<ChildArchivesData> call, Response<ChildArchivesData> response) {
            // Loading is hidden before the body check, so an empty response still clears the
            // spinner.
            hideLoading();
            if (response == null || response.body() == null) return;
            ChildArchivesData childArchivesData = response.body();
            if (null != childArchivesData) {
                switch (childArchivesData.getRtnCode()) {
                    // Only 10000 fills the list. An empty result and any other code share state
                    // view 10002, while a network failure uses 10001.
                    case 10000:
                        children = childArchivesData.getRtnData();
                        if (CommonUtils.isNotEmpty(children)) {
                            childCountView.setText(children.size() + "位学生");
                            adapter.setData(children);
                            indexableLayout.setIndexTextColor(R.color.green_1);
                            // 0 equals View.VISIBLE, so the index bar appears only once there is
                            // data.
                            indexableLayout.setIndexBarVisibility(0);
                        } else {
                            showStateView(10002);
                        }

                        break;
                    default:
                        showStateView(10002);
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<ChildArchivesData> call, Throwable t) {
            hideLoading();
            showStateView(10001);
        }
    }
}
