/*
 * Lets the user pick the departments (teacher side) and classes that a text message goes to, then
 * returns the choice to the screen that opened it. initData reads the ids chosen earlier and the
 * send type from the launching intent. It takes departments from the local DeptDao cache, or
 * fetches them and refreshes the cache when the cache is empty. populateFlags then turns the
 * departments and the teacher's units into SecFlagBean tags, pre-marking those whose ids were
 * passed in. Tag taps and the two select-all rows flip select flags on the shared teacherFlags and
 * classFlags lists, and the submit button joins the selected ids and names into the result intent.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.SchoolDeptData;
import com.telvorix.educationinformation.bean.SecFlagBean;
import com.telvorix.educationinformation.bean.data.SchoolDeptResponse;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.taglayout.FlowLayout;
import com.telvorix.educationinformation.component.taglayout.TagAdapter;
import com.telvorix.educationinformation.component.taglayout.TagFlowLayout;
import com.telvorix.educationinformation.dao.DeptDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SmsSendTargetActivity extends BaseBussActivity implements View.OnClickListener {
    private LinearLayout teacherSelectAllLayout;
    private LinearLayout classSelectAllLayout;
    private LinearLayout teacherLayout;
    private LinearLayout classLayout;
    private ImageView teacherSelectAllIcon;
    private ImageView classSelectAllIcon;
    private TextView teacherSelectAllText;
    private TextView classSelectAllText;
    private TagFlowLayout teacherTagLayout;
    private TagFlowLayout classTagLayout;
    /**
     * Records only whether the select-all row was last used to select everything. It starts false
     * even when every tag arrives preselected, and any tag tap that deselects resets it.
     */
    private boolean teacherAllSelected = false;
    private boolean classAllSelected = false;
    private FlagTagAdapter teacherAdapter, classAdapter;
    private DeptDao schoolDeptCache;
    private List<SchoolDeptData> schoolDepts;
    /**
     * Backing lists for the two adapters. The adapters render these same bean objects, tap
     * handlers change their select flags, and submit reads those flags.
     */
    private List<SecFlagBean> teacherFlags, classFlags;
    private String deptNames;
    private String classNames;
    /**
     * Comma-separated ids. They come in from the intent to preselect tags and are overwritten with
     * the final selection on submit.
     */
    private String deptIds = "";
    private String classIds = "";
    private int sendType = 0;//0：给老师和家长发送，1：仅给家长发送

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_sms_send_target);
    }

    @Override
    public void findViews() {
        super.findViews();
        teacherSelectAllLayout = (LinearLayout) findViewById(R.id.tv_teacher_select_all_layout);
        teacherLayout = (LinearLayout) findViewById(R.id.teacher_layout);
        classLayout = (LinearLayout) findViewById(R.id.class_layout);
        teacherSelectAllIcon = (ImageView) findViewById(R.id.tv_teacher_select_all_icon);
        teacherSelectAllText = (TextView) findViewById(R.id.tv_teacher_select_all);
        teacherTagLayout = (TagFlowLayout) findViewById(R.id.teacher_recyclerview);
        classSelectAllLayout = (LinearLayout) findViewById(R.id.tv_class_select_all_layout);
        classSelectAllIcon = (ImageView) findViewById(R.id.tv_class_select_all_icon);
        classSelectAllText = (TextView) findViewById(R.id.tv_class_select_all);
        classTagLayout = (TagFlowLayout) findViewById(R.id.class_recyclerview);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the caller did not pass a key, so these fields can
            // be null from here on.
            deptIds = intent.getStringExtra("deptIds");
            deptNames = intent.getStringExtra("deptNames");
            classIds = intent.getStringExtra("classIds");
            classNames = intent.getStringExtra("classNames");
            sendType = intent.getIntExtra("sendType", 0);
        }
        titleText.setText("选择发送对象");
        // The title bar's right button serves as the submit action handled in onClick.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
        schoolDeptCache = new DeptDao(activity);
        schoolDepts = schoolDeptCache.getDeptList();
        teacherFlags = new ArrayList<>();
        classFlags = new ArrayList<>();

        // initData handles only send types 0 and 1; any other value builds no tags, so both lists
        // stay empty.
        if (sendType == 0) {

            // When the cache is empty, the tags are built later from the network callback;
            // otherwise they are built at once from cached rows.
            if (schoolDepts.isEmpty()) {
                loadSchoolDepts();
            } else {
                populateFlags();
            }
        } else if (sendType == 1) {
            // The teacher section is hidden up front, but populateFlags still fills teacherFlags
            // from whatever the cache holds. Department ids passed in therefore stay selected and
            // are returned on submit.
            teacherLayout.setVisibility(View.GONE);
            populateFlags();
        }

    }

    @Override
    public void initListeners() {
        super.initListeners();
        teacherSelectAllLayout.setOnClickListener(this);
        classSelectAllLayout.setOnClickListener(this);
        // The submit branch in onClick matches R.id.common_title_tv_btn, so it relies on
        // rightButton carrying that id.
        rightButton.setOnClickListener(this);
    }


    /**
     * 加载部门
     */
    public void loadSchoolDepts() {
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" turns the ids into strings for the query map.
        params.put("schoolId", teacherData.getSchoolid() + "");
        params.put("deptId", teacherData.getDeptId() + "");
        Call<SchoolDeptResponse> deptsCall = retrofit.create(MainApi.class).selectDeptsBySchool(params);
        // The request is asynchronous; tag building waits for SchoolDeptCallback.
        deptsCall.enqueue(new SchoolDeptCallback());
    }


    /**
     * 获取部门的回调
     */
    private class SchoolDeptCallback extends AppResponseCallback<SchoolDeptResponse> {
        @Override
        public void handleResponse(Call<SchoolDeptResponse> call, Response<SchoolDeptResponse> response) {
            // When the response or its body is null, populateFlags is never called and both tag
            // sections stay empty.
            if (response != null && response.body() != null) {
                SchoolDeptResponse deptsRsp = response.body();
                // Only rtnCode 10000 with a non-empty list replaces the cache. A successful reply
                // with an empty list builds the tags from the empty cache, so only classes show.
                if (deptsRsp != null && deptsRsp.getRtnCode() == 10000) {
                    if (deptsRsp.getRtnData() != null && !deptsRsp.getRtnData().isEmpty()) {
                        if (schoolDeptCache == null) {
                            schoolDeptCache = new DeptDao(activity);
                        }
                        // Clears the old rows before inserting, so the cache holds only the list
                        // just fetched for this school.
                        schoolDeptCache.deleteAll();
                        schoolDeptCache.insertDepts(deptsRsp.getRtnData(), teacherData.getSchoolid());
                        schoolDepts = deptsRsp.getRtnData();
                        populateFlags();
                    } else {
                        populateFlags();
                    }
                } else {
                    populateFlags();
                }
            }
        }

        @Override
        public void handleFailure(Call<SchoolDeptResponse> call, Throwable t) {
            // Even after a failure the tags are built from the current, empty department list, so
            // at least the class tags appear.
            CommonUtils.showShortToast(activity, "获取部门失败");
            populateFlags();
        }
    }

    /**
     * Builds both tag lists and adapters. A tag is marked selected when its id string equals one
     * of the ids passed in: deptIds "3,7" splits into "3" and "7" and selects the departments
     * whose itemId is 3 or 7. An empty source list hides its section instead of setting an
     * adapter, which leaves that adapter null. The method appends without clearing, so it expects
     * one call per screen.
     */
    private void populateFlags() {
        String[] deptStrings = null;
        if (!StringUtil.isEmpty(deptIds)) {
            deptStrings = deptIds.split(",");
        }
        if (schoolDepts != null && schoolDepts.size() > 0) {
            for (SchoolDeptData schoolDept : schoolDepts) {
                SecFlagBean secFlagBean = new SecFlagBean();
                secFlagBean.setFlagId(schoolDept.getItemId() + "");
                secFlagBean.setFlagname(schoolDept.getName());
                secFlagBean.setSelect(false);
                // Matching is by exact string, so an id written with spaces, such as " 7", selects
                // nothing.
                if (!StringUtil.isEmpty(deptIds) && deptStrings != null && deptStrings.length > 0) {
                    for (String flag : deptStrings) {
                        if (flag.equals(schoolDept.getItemId() + "")) {
                            secFlagBean.setSelect(true);
                        }
                    }
                }
                teacherFlags.add(secFlagBean);
            }
            teacherAdapter = new FlagTagAdapter(teacherFlags, 1);
            teacherTagLayout.setAdapter(teacherAdapter);
        } else {
            teacherLayout.setVisibility(View.GONE);
        }

        String[] classStrings = null;

        if (!StringUtil.isEmpty(classIds)) {
            classStrings = classIds.split(",");
        }

        // Class tags come from the logged-in teacher's units, not from the network.
        if (teacherData.getUnits() != null && teacherData.getUnits().size() > 0) {
            for (EduunitData eduunitData : teacherData.getUnits()) {
                SecFlagBean secFlagBean = new SecFlagBean();
                secFlagBean.setFlagId(eduunitData.getEduunitid() + "");
                secFlagBean.setFlagname(eduunitData.getEduunitname());
                secFlagBean.setSelect(false);
                if (!StringUtil.isEmpty(classIds) && classStrings != null && classStrings.length > 0) {
                    for (String flag : classStrings) {
                        if (flag.equals(eduunitData.getEduunitid() + "")) {
                            secFlagBean.setSelect(true);
                        }
                    }
                }
                classFlags.add(secFlagBean);
            }
            classAdapter = new FlagTagAdapter(classFlags, 2);
            classTagLayout.setAdapter(classAdapter);
        } else {
            classLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_teacher_select_all_layout://全选部门
                // A null adapter means the section had no data and was hidden, so the row does
                // nothing.
                if (teacherAdapter != null) {
                    // Toggles every tag in the section and redraws through notifyDataChanged, so
                    // each getView restyles from the new flags.
                    if (teacherAllSelected) {//已全选，则切换成非全选
                        for (SecFlagBean secFlagBean : teacherFlags) {
                            secFlagBean.setSelect(false);
                        }
                        teacherAdapter.notifyDataChanged();
                        teacherAllSelected = false;
                        teacherSelectAllIcon.setBackgroundResource(R.drawable.common_select_nor);
                    } else {//未全选，则切换成全选
                        for (SecFlagBean secFlagBean : teacherFlags) {
                            secFlagBean.setSelect(true);
                        }
                        teacherAdapter.notifyDataChanged();
                        teacherAllSelected = true;
                        teacherSelectAllIcon.setBackgroundResource(R.drawable.common_select);
                    }
                }
                break;
            case R.id.tv_class_select_all_layout://全选班级
                if (classAdapter != null) {
                    if (classAllSelected) {//已全选，则切换成非全选
                        for (SecFlagBean secFlagBean : classFlags) {
                            secFlagBean.setSelect(false);
                        }
                        classAdapter.notifyDataChanged();
                        classAllSelected = false;
                        classSelectAllIcon.setBackgroundResource(R.drawable.common_select_nor);
                    } else {//未全选，则切换成全选
                        for (SecFlagBean secFlagBean : classFlags) {
                            secFlagBean.setSelect(true);
                        }
                        classAdapter.notifyDataChanged();
                        classAllSelected = true;
                        classSelectAllIcon.setBackgroundResource(R.drawable.common_select);
                    }
                }
                break;
            // Rebuilds the four result strings from the select flags in list order, joining ids
            // with ',' and names with '、'. With ids 3 and 7 named A and B selected, this gives
            // deptIds "3,7" and deptNames "A、B". With nothing selected, each string stays "".
            case R.id.common_title_tv_btn:
                deptIds = "";
                deptNames = "";
                classIds = "";
                classNames = "";
                // Despite its name, isFirst becomes true once the first item is written, and then
                // switches later items to the append branch.
                boolean isFirst = false;
                for (SecFlagBean secFlagBean : teacherFlags) {
                    if (secFlagBean.isSelect()) {
                        if (isFirst) {
                            deptIds = deptIds + "," + secFlagBean.getFlagId();
                            deptNames = deptNames + "、" + secFlagBean.getFlagname();
                        } else {
                            deptIds = secFlagBean.getFlagId();
                            deptNames = secFlagBean.getFlagname();
                            isFirst = true;
                        }
                    }
                }
                isFirst = false;
                for (SecFlagBean secFlagBean : classFlags) {
                    if (secFlagBean.isSelect()) {
                        if (isFirst) {
                            classIds = classIds + "," + secFlagBean.getFlagId();
                            classNames = classNames + "、" + secFlagBean.getFlagname();
                        } else {
                            classIds = secFlagBean.getFlagId();
                            classNames = secFlagBean.getFlagname();
                            isFirst = true;
                        }

                    }
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The result uses the same keys the intent supplied, so the caller can pass these
                // values back in to preselect the same tags next time.
                bundle.putString("deptIds", deptIds);
                bundle.putString("deptNames", deptNames);
                bundle.putString("classIds", classIds);
                bundle.putString("classNames", classNames);
                intent.putExtras(bundle);
                // The result is set before finish so the caller receives it; transitionBack then
                // runs the exit animation.
                this.setResult(RESULT_OK, intent);
                finish();
                transitionBack();
                break;
        }
    }

    /**
     * Renders SecFlagBean tags. sourceType 1 marks the department list and any other value the
     * class list; it decides which select-all state a deselect resets.
     */
    private class FlagTagAdapter extends TagAdapter<SecFlagBean> {
        private int sourceType;

        public FlagTagAdapter(List<SecFlagBean> datas, int sourceType) {
            super(datas);
            this.sourceType = sourceType;
        }

        @Override
        public View getView(FlowLayout parent, int position, final SecFlagBean flag) {

            // A view is inflated on every call. Because attachToRoot is false, classTagLayout only
            // supplies layout params, even for the department adapter.
            View inflater = LayoutInflater.from(activity).inflate(R.layout.flag_tag_item, classTagLayout, false);
            final TextView tagText = (TextView) inflater.findViewById(R.id.flag_tag_tv);
            tagText.setText(flag.getFlagname());
            // Styling mirrors the bean's select flag, so a redraw after select-all shows the new
            // state.
            if (flag.isSelect()) {
                tagText.setTextColor(activity.getResources().getColor(R.color.green_1));
                tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg);
            } else {
                tagText.setTextColor(activity.getResources().getColor(R.color.black_1));
                tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg_nor);
            }

            tagText.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // A tap flips the flag and restyles only this view, without notifying the
                    // adapter. A deselect also clears the matching select-all state and icon; a
                    // select never sets it, even when it completes the set.
                    if (flag.isSelect()) {
                        flag.setSelect(false);
                        tagText.setTextColor(activity.getResources().getColor(R.color.black));
                        tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg_nor);
                        if (sourceType == 1) {
                            teacherAllSelected = false;
                            teacherSelectAllIcon.setBackgroundResource(R.drawable.common_select_nor);
                        } else {
                            classAllSelected = false;
                            classSelectAllIcon.setBackgroundResource(R.drawable.common_select_nor);
                        }
                    } else {
                        flag.setSelect(true);
                        tagText.setTextColor(activity.getResources().getColor(R.color.green_1));
                        tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg);
                    }
                }
            });

            return inflater;
        }
    }

}
