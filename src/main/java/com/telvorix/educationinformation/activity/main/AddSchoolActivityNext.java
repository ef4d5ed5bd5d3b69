/*
 * Collects the details a user needs to apply to join a school. The school arrives as the
 * "schoolBaseBean" intent extra and fills the name and location fields. The name is edited in
 * InfoEditActivity (request 101). Role and dept are picked from StringPopup lists built from the
 * school's roles and depts. Class lists come back from ChooseEduUnitsActivity (requests 102 and
 * 103). The pickers write the shared fields selectedRole, selectedDept, deptIds and
 * managerEduunitIds, which submitApply reads to build the MainApi.applySchool request. On a
 * success code the screen opens ChooseSchoolStateActivity and finishes.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.officework.ChooseEduUnitsActivity;
import com.telvorix.educationinformation.activity.park.InfoEditActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DeptBean;
import com.telvorix.educationinformation.bean.EduUnitsBean;
import com.telvorix.educationinformation.bean.RoleBean;
import com.telvorix.educationinformation.bean.SchoolApplyStateBean;
import com.telvorix.educationinformation.bean.SchoolBaseBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 申请加入园所完善申请信息
 */
public class AddSchoolActivityNext extends BaseBussActivity {
    /**
     * Shown just before submitApply and dismissed at the start of both ApplyCallback paths.
     */
    private Dialog loadingDialog;
    private TextView schoolNameText,schoolLocationText,myselfNameText,roleText,deptText,bzrClassText,pbClassText;
    private LinearLayout myselfNameLayout,roleLayout,deptLayout,bzrClassLayout,pbClassLayout;
    private Button enterButton;
    /**
     * Comma-joined ids returned by request 102; sent as masterEduunitIds only when non-empty.
     */
    private String deptIds;
    private String deptNames;
    private String pbClassNames;
    /**
     * Comma-joined unit ids, set either by the role picker (every unit of the school) or by
     * request 103; cleared whenever a new role is picked.
     */
    private String managerEduunitIds;
    /**
     * Set only by the role popup, at the same moment roleText gets its text, so a non-empty
     * roleText here means a role was chosen.
     */
    private RoleBean selectedRole; // 选择角色
    private DeptBean selectedDept; // 选择部门
    private SchoolBaseBean schoolBean; // 园所信息

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_add_school_next);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        schoolNameText = findViewById(R.id.school_name_tv);
        schoolLocationText = findViewById(R.id.school_location_tv);
        myselfNameLayout = findViewById(R.id.myself_name_layout);
        myselfNameText = findViewById(R.id.myself_name_text);
        roleLayout = findViewById(R.id.role_layout);
        roleText = findViewById(R.id.role_text);
        deptLayout = findViewById(R.id.dept_layout);
        bzrClassLayout = findViewById(R.id.bzr_class_layout);
        pbClassLayout = findViewById(R.id.pb_class_layout);
        enterButton = findViewById(R.id.login_btnEnter);
        deptText = findViewById(R.id.dept_text);
        bzrClassText = findViewById(R.id.bzr_class_text);
        pbClassText = findViewById(R.id.pb_class_text);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("加入幼儿园");
        Intent i = getIntent();
        if(i != null){
            schoolBean = (SchoolBaseBean) i.getSerializableExtra("schoolBaseBean");
            if(schoolBean != null){
                schoolNameText.setText(schoolBean.getSchoolname());
                schoolLocationText.setText(schoolBean.getAreaStr());
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length check runs first, so a one-character name gets a toast, while an
                // empty role or dept later returns silently without any message.
                String myselfName = "" + myselfNameText.getText();
                if (myselfName.length() < 2) {
                    CommonUtils.showCustomToast(activity, "姓名最少两个字");
                    return;
                }
                if (StringUtil.isEmpty("" + myselfNameText.getText()) ||
                        StringUtil.isEmpty("" + roleText.getText()) ||
                        StringUtil.isEmpty("" + deptText.getText())) {
                    return;
                }
                // The dialog stays up until ApplyCallback dismisses it on response or failure.
                loadingDialog.show();
                submitApply();
            }
        });
        myselfNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends the current name as the starting text with a limit of 6 characters; the
                // edited value returns under key "nc" with request code 101.
                intent = new Intent(activity, InfoEditActivity.class);
                intent.putExtra("font_num", 6);
                intent.putExtra("title", "姓名");
                intent.putExtra("hint", "请输入姓名");
                intent.putExtra("nc_tv", "" + myselfNameText.getText());
                intent.putExtra("position", 0);
                startActivityForResult(intent, 101);
                transitionForward();
            }
        });
        roleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup only opens when the school has at least one role; names are added in
                // list order, so the popup position indexes straight back into getRoles().
                if(schoolBean != null && schoolBean.getRoles() != null && schoolBean.getRoles().size() > 0 ){
                    ArrayList<String> roles = new ArrayList<String>();
                    for (RoleBean r : schoolBean.getRoles()){
                        roles.add(r.getRolename());
                    }
                    StringPopup pop = new StringPopup(activity, roles);
                    pop.showAtLocation(myselfNameText, Gravity.BOTTOM, 0, 0);
                    pop.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> data, int position) {
                            selectedRole = schoolBean.getRoles().get(position);
                            if (selectedRole != null) {
                                String roleName = selectedRole.getRolename();
                                roleText.setText(roleName);
                                // Only the button background changes here; the button stays
                                // clickable and the click handler re-checks the same fields.
                                if (StringUtil.isEmpty("" + myselfNameText.getText()) ||
                                        StringUtil.isEmpty("" + roleText.getText()) ||
                                        StringUtil.isEmpty("" + deptText.getText())) {
                                    enterButton.setBackgroundResource(R.drawable.btn_green_item_dis);
                                } else {
                                    enterButton.setBackgroundResource(R.drawable.btn_login_item);
                                }
                                // For these five roles the class field is fixed to all classes and
                                // locked, and managerEduunitIds becomes every unit id of the
                                // school joined by commas.
                                if ("副园长".equals(roleName) || "园所管理员".equals(roleName) || "会计".equals(roleName) || "保健医".equals(roleName) || "厨师".equals(roleName)) { // 这些角色默认管理全部班级
                                    pbClassText.setCompoundDrawables(null, null, null, null);
                                    // Reset before joining so ids from an earlier role or request
                                    // 103 are not appended to.
                                    managerEduunitIds = "";
                                    pbClassText.setText("全部班级");
                                    pbClassLayout.setEnabled(false);
                                    List<EduUnitsBean> eduUnits = schoolBean.getEduUnits();
                                    if(eduUnits != null && eduUnits.size() > 0){
                                        // k marks whether an id has been written yet, so only
                                        // later ids get a leading comma; units with ids 3, 7 and 9
                                        // give "3,7,9".
                                        int k = 0;
                                        for (EduUnitsBean e : eduUnits){
                                            if(k==0){
                                                managerEduunitIds = e.getEduunitid();
                                                k=1;
                                            }else{
                                                managerEduunitIds += ","+e.getEduunitid();
                                            }
                                        }
                                    }
                                } else{
                                    // Any other role restores the arrow and the optional hint,
                                    // re-enables the class picker and drops the ids set by an
                                    // earlier all-classes role.
                                    CommonUtils.setDrawableAt(pbClassText, ContextCompat.getDrawable(activity, R.drawable.arrow_gray_right), 2);
                                    pbClassText.setHint("请选择(选填)");
                                    pbClassText.setText("");
                                    pbClassLayout.setEnabled(true);
                                    managerEduunitIds = "";
                                }
                            }
                        }
                    });
                }
            }
        });
        deptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the role popup: names in list order, so position maps back into
                // getDepts().
                if(schoolBean != null && schoolBean.getDepts() != null && schoolBean.getDepts().size() > 0 ){
                    ArrayList<String> dept = new ArrayList<String>();
                    for (DeptBean d : schoolBean.getDepts()){
                        dept.add(d.getDeptname());
                    }
                    StringPopup pop = new StringPopup(activity, dept);
                    pop.showAtLocation(myselfNameText, Gravity.BOTTOM, 0, 0);
                    pop.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> data, int position) {
                            selectedDept = schoolBean.getDepts().get(position);
                            if (selectedDept != null) {
                                deptText.setText(selectedDept.getDeptname());
                            }
                            // Runs even if the picked dept is null, in which case deptText keeps
                            // its earlier value.
                            if (StringUtil.isEmpty("" + myselfNameText.getText()) ||
                                    StringUtil.isEmpty("" + roleText.getText()) ||
                                    StringUtil.isEmpty("" + deptText.getText())) {
                                enterButton.setBackgroundResource(R.drawable.btn_green_item_dis);
                            } else {
                                enterButton.setBackgroundResource(R.drawable.btn_login_item);
                            }
                        }
                    });
                }
            }
        });
        bzrClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gated on the school having roles rather than units; the full unit list is passed
                // for selection, and the result comes back as request 102.
                if(schoolBean != null && schoolBean.getRoles() != null && schoolBean.getRoles().size() > 0 ){
                    Intent i = new Intent(activity, ChooseEduUnitsActivity.class);
                    i.putExtra("eduUnits", (Serializable) schoolBean.getEduUnits());
                    startActivityForResult(i, 102);
                }
            }
        });
        pbClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same chooser as request 102, but its result replaces managerEduunitIds instead
                // of deptIds.
                if(schoolBean != null && schoolBean.getRoles() != null && schoolBean.getRoles().size() > 0 ){
                    Intent i = new Intent(activity, ChooseEduUnitsActivity.class);
                    i.putExtra("eduUnits", (Serializable) schoolBean.getEduUnits());
                    startActivityForResult(i, 103);
                }
            }
        });
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        switch (requestCode) {
            case 101: // 姓名
                // An empty returned name leaves the old text in place but still switches the
                // button to its disabled look.
                String nm = bundle.getString("nc", "");
                if (!StringUtil.isEmpty(nm)) {
                    myselfNameText.setText(nm);
                    if (StringUtil.isEmpty("" + myselfNameText.getText()) ||
                            StringUtil.isEmpty("" + roleText.getText()) ||
                            StringUtil.isEmpty("" + deptText.getText())) {
                        enterButton.setBackgroundResource(R.drawable.btn_green_item_dis);
                    } else {
                        enterButton.setBackgroundResource(R.drawable.btn_login_item);
                    }
                } else {
                    enterButton.setBackgroundResource(R.drawable.btn_green_item_dis);
                }
                break;
            // The chooser returns its picks under "deptIds" and "deptNames"; the names are shown
            // and the ids kept for submitApply.
            case 102:
                if(bundle != null){
                    deptIds = bundle.getString("deptIds");
                    deptNames = bundle.getString("deptNames");
                    bzrClassText.setText(""+deptNames);
                    Log.i("AddSchoolNext","id:"+deptIds);
                }
                break;
            case 103:
                if(bundle != null){
                    // Same keys as request 102, stored as the managed-class ids and overwriting
                    // any list the role picker built.
                    managerEduunitIds = bundle.getString("deptIds");
                    pbClassNames = bundle.getString("deptNames");
                    pbClassText.setText(""+pbClassNames);
                }
                break;
        }
    }

    /**
     * 提交申请
     */
    private void submitApply(){
        // The all-classes exclusion below uses the chosen role, as the role picker does.
        String roleName = selectedRole.getRolename();
        // Builds the form fields for applySchool; userId comes from teacherData held by the base
        // activity.
        Map<String,String> m = new HashMap<>();
        m.put("schoolId", schoolBean.getSchoolid());
        m.put("userId", ""+teacherData.getUsersid());
        m.put("userName", ""+myselfNameText.getText());
        m.put("userRole", ""+selectedRole.getRoleid());
        m.put("userRoleName",""+selectedRole.getRolename());
        m.put("deptId",  ""+selectedDept.getDeptid());
        if(!StringUtil.isEmpty(deptIds)) {
            m.put("masterEduunitIds", deptIds);
        }
        // For the five all-classes roles managerEduunitIds is never sent, even though the role
        // picker filled it with every unit id.
        if (!("副园长".equals(roleName) || "园所管理员".equals(roleName) || "会计".equals(roleName) || "保健医".equals(roleName) || "厨师".equals(roleName))) {
            if (!StringUtil.isEmpty(managerEduunitIds)) {
                m.put("managerEduunitIds", managerEduunitIds);
            }
        }
        // retrofit comes from the base activity; the call is queued asynchronously and its result
        // is handled by ApplyCallback.
        MainApi mainApi = retrofit.create(MainApi.class);
        mainApi.applySchool(m)
                .enqueue(new ApplyCallback());
    }

    /**
     * Handles the applySchool reply: closes the loading dialog, shows any server message and moves
     * on only on code 10000.
     */
    private class ApplyCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // Dismissed first so every return path below leaves the dialog closed.
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            AppData appData = response.body();
            if (appData != null) {
                String res = appData.getResult();
                if (!StringUtil.isEmpty(res)) {
                    // The server's result text is shown whether or not the request succeeded.
                    CommonUtils.showShortToast(activity, res);
                }
                // On 10000 a SchoolApplyStateBean with status 0 and the school name is passed to
                // ChooseSchoolStateActivity, and finish() removes this screen so Back does not
                // return to the form.
                if (appData.getRtnCode() == 10000) {
                    Intent i = new Intent();
                    SchoolApplyStateBean apply = new SchoolApplyStateBean();
                    apply.setStatus(0);
                    if(schoolBean != null){
                        apply.setSchoolName(schoolBean.getSchoolname());
                    }
                    i.putExtra("apply",apply);
                    i.setClass(activity,ChooseSchoolStateActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // Network or conversion failures only close the dialog and show a generic toast, so
            // the form stays filled in for another try.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }
}
