/*
 * Loads a teacher's current education record and the server's option lists with two parallel
 * requests, shows five fields once both have arrived, and lets the user change them through popups
 * or a separate text-edit screen before saving. The two response callbacks share pendingRender, so
 * whichever response lands second calls fillViews. Every edit writes into teachStatusInfo and then
 * calls refreshSubmitButton, which recomputes submitEnabled from all five fields and recolours the
 * button. A save with rtnCode 10000 opens one of two follow-up screens under request code 108.
 * When that screen returns, this one sets RESULT_OK and finishes too.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.park.InfoEditActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.SelectData;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoBean;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人信息三
 */
public class MyselfInfoEdit3Activity extends BaseBussActivity implements View.OnClickListener{

    private TextView educationText;
    private LinearLayout educationLayout;

    private TextView majorText;
    private LinearLayout majorLayout;

    private TextView graduateText;
    private LinearLayout graduateLayout;

    private TextView levelText;
    private LinearLayout levelLayout;

    private TextView bianzhiText;
    private LinearLayout bianzhiLayout;

    private Button loginButton;

    /**
     * Option lists from the server, requested with type 3. It stays null until that request
     * succeeds, and onClick ignores every tap while it is null.
     */
    private SelectData selectData = null;
    /**
     * The record being edited, taken from the first row of the status response. Every picker and
     * edit result writes into it, and submitInfo sends its fields.
     */
    private TeachStatusInfoBean teachStatusInfo;
    /**
     * Set when the status record arrives before selectData, so SelectDataCallback knows it must
     * call fillViews itself.
     */
    private boolean pendingRender = false;
    /**
     * Derived flag kept by checkFormComplete. The button itself is never disabled, so onClick only
     * submits when this flag is true.
     */
    private boolean submitEnabled = false;
    /**
     * Shown at start-up and dismissed only by TeachStatusCallback, not by SelectDataCallback. It
     * is shown again for each save and dismissed by SaveInfoCallback.
     */
    private Dialog loadingDialog;

    /**
     * Fixed choices for the bianzhi field, filled in initData instead of coming from selectData.
     */
    private ArrayList<String> bianzhiOptions = new ArrayList<>();
    /**
     * The incoming "type" extra, which defaults to 0 when absent. It is not read here except to
     * forward it to the next step screen.
     */
    private int editType = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_myself_edit3_info);
    }

    @Override
    public void findViews() {
        super.findViews();

        educationText = findViewById(R.id.myself_edit3_education_text);
        educationLayout = findViewById(R.id.myself_edit3_education_layout);

        majorText = findViewById(R.id.myself_edit3_major_text);
        majorLayout = findViewById(R.id.myself_edit3_major_layout);

        graduateText = findViewById(R.id.myself_edit3_graduate_text);
        graduateLayout = findViewById(R.id.myself_edit3_graduate_layout);

        levelText = findViewById(R.id.myself_edit3_level_text);
        levelLayout = findViewById(R.id.myself_edit3_level_layout);

        bianzhiText = findViewById(R.id.myself_edit3_bianzhi_text);
        bianzhiLayout = findViewById(R.id.myself_edit3_bianzhi_layout);

        loginButton = findViewById(R.id.myself_edit3_login_button);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("学历信息");

        Intent intent = getIntent();
        if (intent != null) {
            editType = intent.getIntExtra("type", 0);
        }

        // This one dialog covers both start-up requests.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.show();

        // Both requests are enqueued back to back and can finish in either order; pendingRender
        // decides which response renders the views.
        loadSelectData();

        submitEnabled = false;
        bianzhiOptions.add("在编");
        bianzhiOptions.add("非在编");

        loadTeachStatus();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        educationLayout.setOnClickListener(this);
        majorLayout.setOnClickListener(this);
        graduateLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        bianzhiLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * Requests the teacher's current record under the key userId, taken from teacherData's teacher
     * id.
     */
    private void loadTeachStatus() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", teacherData.getTeacherid());
        SchoolApi userApi = retrofit.create(SchoolApi.class);
        Call<TeachStatusInfoData> httpCall = userApi.getTeaSchoolStatusInfo(param);
        httpCall.enqueue(new TeachStatusCallback());
    }

    private void loadSelectData() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", 3);
        SchoolApi userApi = retrofit.create(SchoolApi.class);
        Call<SelectData> httpCall = userApi.getSelectData(param);
        httpCall.enqueue(new SelectDataCallback());
    }

    /**
     * Needs teachStatusInfo to be non-null. Both callers ensure this: TeachStatusCallback calls it
     * right after assigning the record, and pendingRender is only set after that assignment.
     */
    private void fillViews() {
        educationText.setText(teachStatusInfo.getEducation());
        majorText.setText(teachStatusInfo.getMajor());
        graduateText.setText(teachStatusInfo.getGraduateSchool());
        levelText.setText(teachStatusInfo.getProfessionalLevel());

        bianzhiText.setText(teachStatusInfo.getBianzhiType());

        refreshSubmitButton();
    }

    /**
     * Recomputes submitEnabled first so the background always matches the current field values;
     * the gray background means the form is incomplete.
     */
    private void refreshSubmitButton() {
        checkFormComplete();

        if (submitEnabled) {
            loginButton.setBackgroundResource(R.drawable.btn_login_item);
        } else {
            loginButton.setBackgroundResource(R.drawable.btn_login_gray_item);
        }
    }

    /**
     * Enables submit only when the record exists and all five fields are non-empty, and the first
     * empty field returns early. For example, with education and major set but graduateSchool
     * empty, the third check stops it and leaves submitEnabled false.
     */
    private void checkFormComplete() {
        if (teachStatusInfo == null) {
            submitEnabled = false;
            return;
        }

        if (StringUtil.isEmpty(teachStatusInfo.getEducation())) {
            submitEnabled = false;
            return;
        }

        if (StringUtil.isEmpty(teachStatusInfo.getMajor())) {
            submitEnabled = false;
            return;
        }

        if (StringUtil.isEmpty(teachStatusInfo.getGraduateSchool())) {
            submitEnabled = false;
            return;
        }

        if (StringUtil.isEmpty(teachStatusInfo.getProfessionalLevel())) {
            submitEnabled = false;
            return;
        }

        if (StringUtil.isEmpty(teachStatusInfo.getBianzhiType())) {
            submitEnabled = false;
            return;
        }

        submitEnabled = true;
    }

    @Override
    public void onClick(View view) {
        // Taps get no reaction at all until the option lists have loaded, because the pickers read
        // selectData.
        if (selectData == null) {
            return;
        }

        // If the lists are loaded but the record is missing, the status request failed or returned
        // no row. Every edit needs the record to write into.
        if (teachStatusInfo == null) {
            CommonUtils.showShortToast(activity, "请求失败，请重试");
            return;
        }

        switch (view.getId()) {
            case R.id.myself_edit3_education_layout:
                showEducationPicker();
                break;
            case R.id.myself_edit3_major_layout:
                //编辑专业
                Intent intentMajor = new Intent(activity, InfoEditActivity.class);
                // The editor screen gets font_num 20, a title, a hint and the current value as
                // nc_tv. Its text comes back under request code 101 in onActivityResultData.
                intentMajor.putExtra("font_num", 20);
                intentMajor.putExtra("title", "专业");
                intentMajor.putExtra("hint", "请输入专业");
                intentMajor.putExtra("nc_tv",teachStatusInfo.getMajor());
                intentMajor.putExtra("position",0);
                startActivityForResult(intentMajor, 101);
                transitionForward();
                break;
            case R.id.myself_edit3_graduate_layout:
                //编辑毕业学校
                Intent intentGraduate = new Intent(activity, InfoEditActivity.class);
                // Same pattern as the major editor, but the result returns under request code 102
                // and updates graduateSchool.
                intentGraduate.putExtra("font_num", 20);
                intentGraduate.putExtra("title", "毕业学校");
                intentGraduate.putExtra("hint", "请输入毕业学校");
                intentGraduate.putExtra("nc_tv",teachStatusInfo.getGraduateSchool());
                intentGraduate.putExtra("position",0);
                startActivityForResult(intentGraduate, 102);
                transitionForward();
                break;
            case R.id.myself_edit3_level_layout:
                showLevelPicker();
                break;
            case R.id.myself_edit3_bianzhi_layout:
                showBianzhiPicker();
                break;

            case R.id.myself_edit3_login_button:
                // Incomplete forms are filtered here by submitEnabled, since the button stays
                // clickable. The dialog is shown again for the save.
                if (submitEnabled) {
                    loadingDialog.show();
                    submitInfo();
                }
                break;
        }
    }

    /**
     * Builds the list from each education option's display text. The chosen string, not an id, is
     * stored in the record.
     */
    private void showEducationPicker() {
        ArrayList<String> educationStr = new ArrayList<>();
        for (SelectData.SelectEthnicBean educationBean : selectData.getEducation()) {
            educationStr.add(educationBean.getText());
        }

        StringPopup popup = new StringPopup(activity, educationStr);
        // Every popup on this screen is anchored to the bottom of the window through bianzhiText.
        popup.showAtLocation(bianzhiText, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> returnedData, int position) {
                // position indexes the list the popup hands back, which is the list built above.
                teachStatusInfo.setEducation(returnedData.get(position));
                educationText.setText(teachStatusInfo.getEducation());
                refreshSubmitButton();
            }
        });
    }

    /**
     * Same flow as showEducationPicker, fed from the professional-level options.
     */
    private void showLevelPicker() {
        ArrayList<String> levelStr = new ArrayList<>();
        for (SelectData.SelectEthnicBean levelBean : selectData.getProfessionalLevel()) {
            levelStr.add(levelBean.getText());
        }

        StringPopup popup = new StringPopup(activity, levelStr);
        popup.showAtLocation(bianzhiText, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> returnedData, int position) {
                teachStatusInfo.setProfessionalLevel(returnedData.get(position));
                levelText.setText(teachStatusInfo.getProfessionalLevel());
                refreshSubmitButton();
            }
        });
    }

    /**
     * Uses the two fixed options from initData instead of server data.
     */
    private void showBianzhiPicker() {
        StringPopup popup = new StringPopup(activity, bianzhiOptions);
        popup.showAtLocation(bianzhiText, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> returnedData, int position) {
                teachStatusInfo.setBianzhiType(returnedData.get(position));
                bianzhiText.setText(teachStatusInfo.getBianzhiType());
                refreshSubmitButton();
            }
        });
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle result) {
        super.onActivityResultData(requestCode, data, result);

        // An empty or missing "nc" value is ignored, so the field keeps its previous text and
        // value.
        String info = "";
        switch (requestCode){
            case 101:
                info = result.getString("nc", "");
                if (!StringUtil.isEmpty(info)) {
                    majorText.setText(info);
                    teachStatusInfo.setMajor(info);
                    refreshSubmitButton();
                }
                break;
            case 102:
                info = result.getString("nc", "");
                if (!StringUtil.isEmpty(info)) {
                    graduateText.setText(info);
                    teachStatusInfo.setGraduateSchool(info);
                    refreshSubmitButton();
                }
                break;
            // The next step screen has returned. This screen reports RESULT_OK with an empty
            // intent and closes, passing the result on to the screen that started it.
            case 108:
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                transitionBack();
                break;
        }
    }

    /**
     * Sends all five fields plus the record's schoolStatusId and isPerfect 1. The user key here is
     * usersid, while loadTeachStatus uses userId.
     */
    private void submitInfo() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("usersid", teacherData.getTeacherid());
        param.put("schoolStatusId", teachStatusInfo.getSchoolStatusId());
        param.put("isPerfect", 1);
        param.put("education", teachStatusInfo.getEducation());
        param.put("major", teachStatusInfo.getMajor());
        param.put("graduateSchool", teachStatusInfo.getGraduateSchool());
        param.put("professionalLevel", teachStatusInfo.getProfessionalLevel());
        param.put("bianzhiType", teachStatusInfo.getBianzhiType());
        SchoolApi userApi = retrofit.create(SchoolApi.class);
        Call<AppData> httpCall = userApi.updateTeaSchoolStatus(param);
        httpCall.enqueue(new SaveInfoCallback());
    }

    private class SaveInfoCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // The dialog is dismissed first so every exit path, including the null checks below,
            // clears it.
            loadingDialog.dismiss();

            if (response == null) {
                return;
            }

            if (response.body() == null) {
                return;
            }

            // Only rtnCode 10000 moves on; any other code shows the failure toast and stays on
            // this screen.
            switch (response.body().getRtnCode()) {
                case 10000:

                    Intent intent;
                    // Each check guards one step toward reaching the first role. Only a first role
                    // whose name equals the fixed string goes to MyselfInfoEdit5Activity; every
                    // other case, including an empty role list, goes to MyselfInfoEdit4Activity.
                    if (teacherData != null
                            && teacherData.getRoles() != null
                            && !teacherData.getRoles().isEmpty()
                            && teacherData.getRoles().get(0) != null
                            && "厨师".equals(teacherData.getRoles().get(0).getRolename())) {
                        intent = new Intent(activity, MyselfInfoEdit5Activity.class);
                    } else {
                        intent = new Intent(activity, MyselfInfoEdit4Activity.class);
                    }
                    Bundle bundle = new Bundle();
                    // The next screen gets editType, the edited record serialized under
                    // teachStatusInfoBean, and taskType 97. Request code 108 brings control back
                    // to onActivityResultData.
                    intent.putExtra("type", editType);
                    bundle.putSerializable("teachStatusInfoBean", teachStatusInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("taskType", 97);
                    startActivityForResult(intent,108);
                    transitionForward();
                    break;
                default:
                    CommonUtils.showShortToast(activity, "保存信息失败，请重试");
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "保存信息失败，请重试");
        }
    }

    private class TeachStatusCallback extends AppResponseCallback<TeachStatusInfoData> {
        @Override
        public void handleResponse(Call<TeachStatusInfoData> call, Response<TeachStatusInfoData> response) {
            loadingDialog.dismiss();

            if (response == null) {
                return;
            }
            if (response.body() == null) {
                return;
            }

            TeachStatusInfoData data = response.body();
            switch (data.getRtnCode()) {
                case 10000:
                    // A 10000 response with no rows leaves teachStatusInfo null, so later taps
                    // show the retry toast.
                    if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                        return;
                    }

                    // Only the first row is used.
                    teachStatusInfo = data.getRtnData().get(0);
                    // If the option lists have not arrived yet, rendering is deferred to
                    // SelectDataCallback; otherwise the views are filled now.
                    if (selectData == null) {
                        pendingRender = true;
                    } else {
                        pendingRender = false;
                        fillViews();
                    }
                    break;
                default:
                    CommonUtils.showShortToast(activity, "获取数据失败，请退出重试");
                    break;
            }

        }

        @Override
        public void handleFailure(Call<TeachStatusInfoData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "获取数据失败，请退出重试");
        }
    }

    private class SelectDataCallback extends AppResponseCallback<SelectData> {
        @Override
        public void handleResponse(Call<SelectData> call, Response<SelectData> response) {
            // This callback does not touch loadingDialog, because the status request owns it.
            if (response == null) {
                return;
            }
            if (response.body() == null) {
                return;
            }

            SelectData responseData = response.body();
            switch (responseData.getRtnCode()) {
                case 10000:
                    // Assigned before pendingRender is checked so that fillViews and later taps
                    // see the lists. If the record came first, this is where the views get filled.
                    selectData = responseData;
                    if (pendingRender) {
                        fillViews();
                    }
                    break;
                default:
                    CommonUtils.showShortToast(activity, "获取数据失败，请退出重试!");
                    break;
            }
        }

        @Override
        public void handleFailure(Call<SelectData> call, Throwable t) {
            // A failure leaves selectData null, so every tap on the screen stays ignored.
            CommonUtils.showShortToast(activity, "获取数据失败，请退出重试!");
        }
    }
}
