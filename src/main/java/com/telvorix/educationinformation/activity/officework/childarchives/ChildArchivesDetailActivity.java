/*
 * Shows one student's archive, read from a serialized bean in the intent, and offers four actions:
 * open the web record, edit, drop out, and order. loadArchive runs on every resume. It hides the
 * action buttons unless the student's comma-separated unit ids include one of the teacher's units.
 * A drop-out goes through submitDropOut and DropOutCallback, and loadingDialog is shown before
 * each request and dismissed in the callback. When the server answers 201, a confirm dialog sets
 * the shared confirmed flag and resubmits, this time with isConfirm.
 */
package com.telvorix.educationinformation.activity.officework.childarchives;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderRegisterActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.ParentsRelationBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 儿档案详情界面
 */
public class ChildArchivesDetailActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * Re-read from the intent in loadArchive. The click handlers dereference it, so they rely on
     * that extra being present.
     */
    private ChildArchivesBean child;

    private TextView nameView, classView, sexView, ageView;
    private XRecyclerView guardianList;
    private Button orderButton;
    private LinearLayout buttonLayout;

    /**
     * confirmDialog is replaced each time the server returns a message to show; loadingDialog is
     * created once in findViews.
     */
    private Dialog loadingDialog, confirmDialog;
    /**
     * False until the user accepts a 201 prompt. It then stays true for this activity, so every
     * later drop-out request carries isConfirm.
     */
    private boolean confirmed = false;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.child_archives_detail);
    }

    @Override
    public void findViews() {
        super.findViews();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        nameView = (TextView) findViewById(R.id.child_name);
        classView = (TextView) findViewById(R.id.child_class);
        sexView = (TextView) findViewById(R.id.child_sex);
        ageView = (TextView) findViewById(R.id.child_age);
        guardianList = (XRecyclerView) findViewById(R.id.child_guardian_recycleview);
        orderButton = (Button) findViewById(R.id.dg_btn);
        buttonLayout = (LinearLayout) findViewById(R.id.btn_ll);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("档案详情");
        // This only sets the initial state; loadArchive may hide the button again on each resume.
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("学生档案");
        rightButtonText.setOnClickListener(this);
        Integer integer = null;
        integer = teacherData.getBusiness();
        Log.i("devtag","business:" + integer);

        Map map = new HashMap();
        map.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "child_file_basicfile_detail_enter", map);

        // Only a business value of exactly 0 hides ordering; null or any other value shows it.
        if (integer != null && integer == 0) {
            orderButton.setVisibility(View.GONE);
        } else{
            orderButton.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a new intent stored by onNewIntent is rendered before the user
        // sees the screen.
        loadArchive();
    }

    protected void loadArchive() {
        child = (ChildArchivesBean) getIntent().getSerializableExtra("childArchivesBean");

        if (null != child) {
            // 学生属于当前老师所带班级时才显示操作按钮
            boolean hasSubmit = false;
            // The student may belong to several units. For example, getEduUnitId() "12, 15"
            // matches a teacher unit 15, because each part is trimmed before comparing.
            if (teacherData.getUnits() != null && teacherData.getUnits().size() > 0) {
                for (EduunitData eduunitData : teacherData.getUnits()) {
                    if (containsUnitId(child.getEduUnitId(), "" + eduunitData.getEduunitid())) {
                        hasSubmit = true;
                        break;
                    }
                }
            }

            if (hasSubmit) {
                rightButtonText.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                rightButtonText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            }
            // This runs after the membership check, so a status of 0 hides the archive button even
            // for a teacher who owns the student.
            if(teacherData.getSchoolInfoStatus() == 0){
                rightButtonText.setVisibility(View.GONE);
            }

            nameView.setText(child.getName());
            classView.setText(child.getEduUnitName() + "(" + child.getGradeName() + ")");
            // Only "1" maps to the first label; any other value, including null, gets the second.
            sexView.setText("1".equals(child.getSex()) ? "男" : "女");
            // No birthday shows "--". A birthday B without an age shows "B", and with age A it
            // shows "B(A)".
            if (StringUtil.isEmpty(child.getBirthDay())) {
                ageView.setText("--");
            } else {
                if (StringUtil.isEmpty(child.getAge())) {
                    ageView.setText(child.getBirthDay() + "");
                } else {
                    ageView.setText(child.getBirthDay() + "(" + child.getAge() + ")");
                }
            }

            List<ParentsRelationBean> parentsRelationBeans = child.getParents();
            // The adapter is set only when guardians exist; otherwise the list keeps whatever it
            // showed before.
            if (CommonUtils.isNotEmpty(parentsRelationBeans)) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                guardianList.setLayoutManager(linearLayoutManager);
                guardianList.setPullRefreshEnabled(false);
                guardianList.setLoadingMoreEnabled(false);
                ParentsAdapter parentsAdapter = new ParentsAdapter(activity, R.layout.adapter_child_archives_detail, parentsRelationBeans);
                guardianList.setAdapter(parentsAdapter);
            }
        }
    }

    /**
     * Matches whole ids only: "12,3" does not contain "1", because each part is compared with
     * equals after trimming. unitIds must not be null, since it is split directly.
     */
    private static boolean containsUnitId(String unitIds, String unitId) {
        for (String id : unitIds.split(",")) {
            if (id.trim().equals(unitId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() would keep returning the old intent and loadArchive would show
        // the previous student.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tv_btn:

                Map map1 = new HashMap();
                map1.put("role", "" + teacherData.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(activity, "child_file_stufile_detail_enter", map1);

                Intent intent = new Intent(activity, WebViewActivity.class);
                // The web record is located by the student's user id appended to the configured
                // API base URL.
                intent.putExtra("URL", AppConfig.apiBaseUrl + "/EducationInformation/webSchoolStatus/details.do?userid=" + child.getUserId());
                intent.putExtra("title", "学生档案详情");
                intent.putExtra("childArchivesBean", child);
                intent.putExtra("child", 1);
                startActivity(intent);
                break;
            case R.id.xg_btn:
                Intent intent1 = new Intent();
                intent1.putExtra("childArchivesBean", child);
                intent1.setClass(this, ChildArchivesUpdateDetailActivity.class);
                startActivity(intent1);
                break;

            case R.id.ty_btn:
                //统计
                Map map = new HashMap();
                map.put("role", "" + teacherData.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(activity, "child_file_detail_drop_continue", map);

                // The dialog is shown here because submitDropOut itself never shows it; the
                // callback dismisses it.
                loadingDialog.show();
                submitDropOut();
                break;

            case R.id.dg_btn:
                //统计
                Map map2 = new HashMap();
                map2.put("role", "" + teacherData.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(activity, "child_file_basicfile_order_continue", map2);

                // Ordering needs the child permission under this module; otherwise only a toast
                // appears.
                if (CommonUtils.hasChildPermission("JWJX", "YRDG", "", application.getRoleModules())) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("childerName", "" + child.getName());
                    intent2.putExtra("userId", "" + child.getUserId());
                    List<ParentsRelationBean> parentsRelationBeans = child.getParents();
                    if (CommonUtils.isNotEmpty(parentsRelationBeans)) {
                        // The cast assumes the runtime list implements Serializable, or it throws
                        // ClassCastException.
                        intent2.putExtra("parents", (Serializable) parentsRelationBeans);
                    }
                    intent2.setClass(this, ChildOrderRegisterActivity.class);
                    startActivity(intent2);
                } else {
                    CommonUtils.showShortToast(activity, "您没有幼儿订购权限");
                }
                break;

        }
    }

    /**
     * 提交退学
     */
    public void submitDropOut() {
        // Uses a raw Map because isConfirm is a Boolean while the other values are strings. The
        // first attempt omits isConfirm entirely.
        Map map = new HashMap();
        map.put("studentId", "" + child.getUserId());
        map.put("operatorId", "" + teacherData.getTeacherid());
        map.put("operator", "" + teacherData.getName());
        if (confirmed) {
            map.put("isConfirm", confirmed);
        }

        EducationApi service = retrofit.create(EducationApi.class);
        Call<AppData> call = service.updateStudentState(map);
        call.enqueue(new DropOutCallback());
    }

    private class DropOutCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // On a null body this returns before dismissing the loading dialog, so the dialog
            // stays visible.
            if (response == null || response.body() == null) return;
            AppData d = response.body();

            loadingDialog.dismiss();
            if (null != d) {
                String result = d.getResult();

                switch (d.getRtnCode()) {
                    // 10000 means the drop-out took effect, so the detail screen closes.
                    case 10000:
                        CommonUtils.showCustomToast(activity, "退学成功");
                        finish();
                        break;
                    // For 10001 the server's message is shown, and its button only closes the
                    // dialog without retrying.
                    case 10001:
                        if (!StringUtil.isEmpty(result)) {
                            confirmDialog = CommonUtils.createMoreDialog(activity, null, result, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            }, true, false, false, null, null);
                        }
                        break;
                    // For 201 the button confirms: it sets confirmed and resubmits, and the second
                    // request then carries isConfirm true. Other codes close the loading dialog
                    // and show nothing.
                    case 201:
                        if (!StringUtil.isEmpty(result)) {
                            confirmDialog = CommonUtils.createMoreDialog(activity, null, result, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    confirmed = true;
                                    loadingDialog.show();
                                    submitDropOut();
                                }
                            }, true, false, false, null, null);
                        }
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    /**
     * Each guardian gets one row with an ordinal label and the relation plus phone number.
     */
    public class ParentsAdapter extends BaseRecyclerAdapter<ParentsRelationBean> {

        public ParentsAdapter(Context activity, int layoutId, List<ParentsRelationBean> list) {
            super(activity, layoutId, list);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ParentsRelationBean item, int position) {
            // The zero-based adapter position is passed as a decimal string to the Chinese-numeral
            // converter.
            holder.setText(R.id.child_guardian_num, "第" + CommonUtils.toChineseNumber("" + position) + "监护人");
            // String concatenation turns a null relation name or phone into the text "null".
            holder.setText(R.id.child_guardian, "" + item.getRelationName() + " " + item.getPhone());
        }
    }
}
