/*
 * Lets an administrator approve or reject an application to join a kindergarten, which arrives as
 * the "applyNoticeBean" intent extra. initData fills the form from that application and starts an
 * asynchronous fetch of the school's roles, departments and classes into schoolBase. The approve
 * and reject buttons and every picker do nothing until that fetch has stored a school. Pickers and
 * the class chooser screen overwrite the role, department and class fields, and submitApply sends
 * them with the chosen status. A server reply of 201 shows a confirmation dialog, which resubmits
 * with isConfirm set to "1".
 */
package com.telvorix.educationinformation.activity.officework.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.officework.ChooseEduUnitsActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ApplyNoticeBean;
import com.telvorix.educationinformation.bean.DeptBean;
import com.telvorix.educationinformation.bean.EduUnitsBean;
import com.telvorix.educationinformation.bean.RoleBean;
import com.telvorix.educationinformation.bean.SchoolBaseBean;
import com.telvorix.educationinformation.bean.data.SchoolBaseData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 入园申请审核管理界面
 */
public class ManageAddSchoolActivity extends BaseBussActivity {

    /**
     * Buttons read by initListeners: submitButton approves and cancelButton rejects.
     */
    private Button submitButton, cancelButton;
    private TextView nameText, roleText, deptText, bzrClassText, pbClassText, phoneText;

    /**
     * Tapping a layout row opens its picker; pbClassLayout is disabled whenever the role covers
     * all classes.
     */
    private LinearLayout roleLayout, deptLayout, bzrClassLayout, pbClassLayout;
    private Dialog confirmDialog, loadingDialog;

    /**
     * Set only by SchoolBaseCallback from the first school returned; while it is null, the buttons
     * and pickers return at once.
     */
    private SchoolBaseBean schoolBase;
    private RoleBean selectedRole;
    private DeptBean selectedDept;

    /**
     * Values that submitApply sends; they start from the application and are replaced by the role
     * and department pickers.
     */
    private String userRole, roleName, deptId;
    /**
     * eduunitId/eduUnitName hold the single head-teacher class; eduunitIds/eduUnitNames hold the
     * comma-joined extra classes.
     */
    private String eduunitId, eduUnitName;
    private String eduunitIds, eduUnitNames;

    /**
     * Review result sent to the server: 1 means approve and 2 means reject, set by the button
     * pressed just before submitApply.
     */
    private int status = 1;
    /**
     * Becomes "1" once the user accepts the 201 confirmation, and stays "1" for any later submit
     * from this screen.
     */
    private String isConfirm = "0";

    /**
     * The application under review; submitApply reads its id, school, user and phone.
     */
    private ApplyNoticeBean applyNotice;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_manage_add_school);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        // The loading dialog is built here because initData shows it when the school fetch starts.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        cancelButton = findViewById(R.id.no_btnEnter);
        nameText = findViewById(R.id.myself_name_text);
        roleLayout = findViewById(R.id.role_layout);
        roleText = findViewById(R.id.role_text);
        deptLayout = findViewById(R.id.dept_layout);
        bzrClassLayout = findViewById(R.id.bzr_class_layout);
        pbClassLayout = findViewById(R.id.pb_class_layout);
        submitButton = findViewById(R.id.login_btnEnter);

        deptText = findViewById(R.id.dept_text);
        bzrClassText = findViewById(R.id.bzr_class_text);
        pbClassText = findViewById(R.id.pb_class_text);
        phoneText = findViewById(R.id.phone_tv);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("入园审核管理");
        Intent intent = getIntent();

        if (intent != null) {
            // Without this extra the form stays empty and schoolBase is never fetched, so both
            // buttons stay inert.
            applyNotice = (ApplyNoticeBean) intent.getSerializableExtra("applyNoticeBean");

            if (applyNotice != null) {
                deptId = applyNotice.getDeptId();
                nameText.setText(applyNotice.getUserName());
                // Concatenating with "" turns the role value into a String, the same type as the
                // RoleBean ids the role picker assigns.
                userRole = applyNotice.getUserRole() + "";
                roleName = applyNotice.getRoleName();
                roleText.setText(roleName);
                deptText.setText(applyNotice.getDeptName());
                bzrClassText.setText(applyNotice.getEduUnitName());
                pbClassText.setText(applyNotice.getEduUnitNames());
                // If the application already covers all classes ("全部班级"), the arrow icon is
                // removed and the class picker disabled, as for the all-class roles.
                if ("全部班级".equals(applyNotice.getEduUnitNames())) {
                    pbClassText.setCompoundDrawables(null, null, null, null);
                    pbClassLayout.setEnabled(false);
                }
                phoneText.setText(applyNotice.getPhone());
                eduunitId = applyNotice.getEduunitId();

                eduUnitName = applyNotice.getEduUnitName();
                eduunitIds = applyNotice.getEduunitIds();
                eduUnitNames = applyNotice.getEduUnitNames();

                // The dialog stays up until SchoolBaseCallback dismisses it on either success or
                // failure.
                loadingDialog.show();
                HashMap<String, Object> map = new HashMap<>();
                map.put("schoolId", applyNotice.getSchoolId());
                // The schoolId from the application selects which school's roles, departments and
                // classes are loaded.
                retrofit.create(MainApi.class).
                        getSchoolAllInfo(map).enqueue(new SchoolBaseCallback());

            }
        }

    }

    @Override
    public void initListeners() {
        super.initListeners();
        //同意
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval needs both the application and the loaded school; otherwise the tap is
                // ignored.
                if (applyNotice == null || schoolBase == null) {
                    return;
                } else {

                    loadingDialog.show();
                    status = 1;
                    submitApply();
                }
            }
        });
        //拒绝
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject uses the same guard and request as approve; only status differs.
                if (applyNotice == null || schoolBase == null) {
                    return;
                }

                loadingDialog.show();
                status = 2;
                submitApply();

            }
        });
        //角色切换点
        roleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (schoolBase == null || schoolBase.getRoles() == null || schoolBase.getRoles().size() <= 0) {
                    return;
                }
                // Names are added in role order, so the popup position indexes straight back into
                // getRoles().
                ArrayList<String> data = new ArrayList<>();
                for (RoleBean roleBean : schoolBase.getRoles()) {
                    data.add(roleBean.getRolename());
                }
                final StringPopup popup = new StringPopup(activity, data);
                popup.showAtLocation(nameText, Gravity.BOTTOM, 0, 0);
                popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<String> datas, int position) {
                        // userRole takes the picked role's id and roleName its display name; both
                        // go into the submit request.
                        selectedRole = schoolBase.getRoles().get(position);
                        if (selectedRole != null) {
                            roleName = selectedRole.getRolename();
                            userRole = selectedRole.getRoleid();
                            roleText.setText(roleName);

                            // Vice principal, kindergarten administrator, accountant, cook and
                            // health doctor are the roles tied to every class; submitApply checks
                            // the same five names.
                            if ("副园长".equals(roleName) || "园所管理员".equals(roleName) || "会计".equals(roleName)
                                || "厨师".equals(roleName) || "保健医".equals(roleName)) {
                                pbClassText.setCompoundDrawables(null, null, null, null);
                                eduunitIds = "";
                                pbClassText.setText("全部班级");
                                pbClassLayout.setEnabled(false);
                                List<EduUnitsBean> eduUnitsBeans = schoolBase.getEduUnits();
                                // isFirst is true once the first id is written, so only later ids
                                // get a leading comma; classes "a","b","c" give "a,b,c", and no
                                // classes leaves "".
                                boolean isFirst = false;
                                if (eduUnitsBeans != null && eduUnitsBeans.size() > 0) {
                                    for (EduUnitsBean eduUnitsBean : eduUnitsBeans) {
                                        if (isFirst) {
                                            eduunitIds += "," + eduUnitsBean.getEduunitid();
                                        } else {
                                            eduunitIds = eduUnitsBean.getEduunitid();
                                            isFirst = true;
                                        }
                                    }
                                }

                            } else {//其他角色可以多选班级
                                // Any other role gets the arrow back, an optional-choice hint, an
                                // enabled picker and a cleared class list, so earlier extra
                                // classes are not carried over.
                                CommonUtils.setDrawableAt(pbClassText, ContextCompat.getDrawable(activity, R.drawable.arrow_gray_right), 2);
                                pbClassText.setHint("请选择(选填)");
                                pbClassText.setText("");
                                pbClassLayout.setEnabled(true);
                                eduunitIds = "";
                            }

                        }
                    }
                });

            }
        });
        //部门切换点
        deptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (schoolBase == null || schoolBase.getDepts() == null || schoolBase.getDepts().size() <= 0) {
                    return;
                }
                // Department names are listed in getDepts() order, so the selected position maps
                // back to the matching DeptBean.
                ArrayList<String> data = new ArrayList<>();
                for (DeptBean dept : schoolBase.getDepts()) {
                    data.add(dept.getDeptname());
                }
                final StringPopup popup = new StringPopup(activity, data);
                popup.showAtLocation(nameText, Gravity.BOTTOM, 0, 0);
                popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<String> datas, int position) {
                        // Checked again because the popup callback runs later than the guard
                        // above.
                        if (schoolBase == null || schoolBase.getDepts() == null) {
                            return;
                        }
                        // Only deptId and the label change; submitApply sends deptId as it is.
                        selectedDept = schoolBase.getDepts().get(position);
                        if (selectedDept != null) {
                            deptId = selectedDept.getDeptid();
                            deptText.setText(selectedDept.getDeptname());

                        }
                    }
                });
            }
        });
        //班主任班级切换点
        bzrClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (schoolBase == null || schoolBase.getRoles() == null || schoolBase.getRoles().size() <= 0) {
                    return;
                }
                // Opens the class chooser with request code 102 for the single head-teacher class;
                // onActivityResultData stores its result in eduunitId.
                Intent intent = new Intent(activity, ChooseEduUnitsActivity.class);
                // The current selection is passed as "selectId" so the chooser can show it; it is
                // left out when empty.
                if (!StringUtil.isEmpty(eduunitId)) {
                    intent.putExtra("selectId", eduunitId);
                }
                intent.putExtra("eduUnits", (Serializable) schoolBase.getEduUnits());
                startActivityForResult(intent, 102);
            }
        });
        pbClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (schoolBase == null || schoolBase.getRoles() == null || schoolBase.getRoles().size() <= 0) {
                    return;
                }
                // Same chooser with request code 103; here the result replaces the comma-joined
                // eduunitIds list.
                Intent intent = new Intent(activity, ChooseEduUnitsActivity.class);
                if (!StringUtil.isEmpty(eduunitIds)) {
                    intent.putExtra("selectId", eduunitIds);
                }
                intent.putExtra("eduUnits", (Serializable) schoolBase.getEduUnits());
                startActivityForResult(intent, 103);
            }
        });
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        // The chooser returns ids and names under the keys "deptIds" and "deptNames" for both
        // request codes; the code decides which fields they fill.
        switch (requestCode) {
            case 102:
                // A null bundle leaves the earlier selection unchanged.
                if (bundle != null) {
                    eduunitId = bundle.getString("deptIds");
                    eduUnitName = bundle.getString("deptNames");
                    bzrClassText.setText(eduUnitName + "");
                }
                break;
            case 103:
                if (bundle != null) {

                    eduunitIds = bundle.getString("deptIds");
                    eduUnitNames = bundle.getString("deptNames");
                    pbClassText.setText(eduUnitNames + "");
                }
                break;
        }
    }

    /**
     * 学校信息获取回调
     */
    private class SchoolBaseCallback extends AppResponseCallback<SchoolBaseData> {
        @Override
        public void handleResponse(Call<SchoolBaseData> call, Response<SchoolBaseData> response) {
            // Dismissed first so the loading dialog closes on every response path.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                SchoolBaseData obj = response.body();
                if (obj != null) {
                    // 10000 is the success code; only the first school in the list is kept, and an
                    // empty list leaves schoolBase null with no message.
                    if (obj.getRtnCode() == 10000) {
                        if (obj.getRtnData() != null && !obj.getRtnData().isEmpty()) {
                            schoolBase = obj.getRtnData().get(0);
                        }

                    } else {
                        // A non-success code shows a toast, and schoolBase stays null so the form
                        // remains inert.
                        CommonUtils.showShortToast(activity, "获取学校信息失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "获取学校信息失败。");
                }
            }
        }

        @Override
        public void handleFailure(Call<SchoolBaseData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }

    /**
     * 提交申请
     */
    private void submitApply() {

        // Builds the review request from the application plus the fields the pickers may have
        // changed.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", applyNotice.getId());
        map.put("schoolId", applyNotice.getSchoolId());
        map.put("userId", applyNotice.getUserId());
        // eduunitId is sent only when non-empty, so a missing head-teacher class leaves the key
        // out entirely.
        if (eduunitId != null && !StringUtil.isEmpty(eduunitId)) {
            map.put("eduunitId", eduunitId);
        }
        // For the five all-class roles eduunitIds is never sent, even though the role picker fills
        // it with every class id.
        if (!"副园长".equals(roleName) && !"园所管理员".equals(roleName) && !"会计".equals(roleName)
            && !"保健医".equals(roleName) && !"厨师".equals(roleName)) {
            if (eduunitIds != null && !StringUtil.isEmpty(eduunitIds)) {
                map.put("eduunitIds", eduunitIds);
            }
        }
        map.put("userName", applyNotice.getUserName());
        map.put("userRole", userRole);
        map.put("status", status);
        map.put("deptId", deptId);
        // auditor and auditorName come from the logged-in teacher in teacherData, which is
        // supplied by the base activity.
        map.put("auditor", teacherData.getTeacherid());
        map.put("auditorName", teacherData.getName());
        // Starts as "0"; after the 201 confirmation the same request is sent again with "1".
        map.put("isConfirm", isConfirm);
        map.put("roleName",roleName);
        map.put("phone",applyNotice.getPhone());
        retrofit.create(MainApi.class).
                updateSchoolApply(map).enqueue(new ApplySubmitCallback());

    }

    /**
     * 提交申请回调
     */
    private class ApplySubmitCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // The loading dialog shown by the approve or reject tap is closed here on both success
            // and failure.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData obj = response.body();
                if (obj != null) {
                    String result = obj.getResult();
                    // On success the server's result text is shown if present, otherwise "提交成功",
                    // and the activity finishes.
                    if (obj.getRtnCode() == 10000) {
                        if (!StringUtil.isEmpty(result)) {
                            CommonUtils.showShortToast(activity, result);
                        } else {
                            CommonUtils.showShortToast(activity, "提交成功");
                        }
                        finish();

                    } else if (obj.getRtnCode() == 201) {
                        confirmDialog = CommonUtils.createMoreDialog(activity, null, result, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                                // The flag is set before resubmitting so the repeated request
                                // carries isConfirm "1" with the same status and selections.
                                isConfirm = "1";
                                submitApply();

                            }
                        }, true, false, false, null, null);
                        confirmDialog.show();
                    } else {
                        // Any other code shows the server's result text and leaves the screen open
                        // for another try.
                        CommonUtils.showShortToast(activity, result);
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // A network or parsing failure shows a generic toast and keeps the screen open.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }

}
