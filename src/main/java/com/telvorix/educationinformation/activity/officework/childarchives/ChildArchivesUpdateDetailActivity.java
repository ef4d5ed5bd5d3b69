/*
 * Edits an existing child archive record passed in through the launching Intent and submits the
 * changes to the server. On start it sends two requests, one for the principal's classes and one
 * for the guardian relation types, and fills the form from the passed ChildArchivesBean. Pickers
 * and an edit dialog write each choice back into that bean and into the parents list shown by
 * ParentsRelationAdapter. The title bar's confirm button checks the second guardian and calls
 * submitArchives with isSure "0"; a 10006 reply asks the user to confirm and resends the same data
 * with isSure "1". On success the updated bean goes back to the detail screen and this activity
 * finishes.
 */
package com.telvorix.educationinformation.activity.officework.childarchives;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.ParentsRelationBean;
import com.telvorix.educationinformation.bean.ValueTextBean;
import com.telvorix.educationinformation.bean.ValueTextData;
import com.telvorix.educationinformation.bean.data.ChildArchivesData;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.StringPopup.OnStringSelectedListener;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 幼儿档案-修改-详情页面
 */
public class ChildArchivesUpdateDetailActivity extends BaseBussActivity implements
        View.OnClickListener {


    /**
     * Record being edited, read from the Intent in initData. Every picker changes it in place,
     * submitArchives sends it, and the success callback returns it to the detail screen.
     */
    private ChildArchivesBean childArchives;
    /**
     * Classes filled by EduunitCallback; stays null until that request returns a non-empty list,
     * and until then showClassPicker only shows a toast.
     */
    private List<EduunitData> eduUnitList;
    /**
     * Date the birthday picker opens on. It starts at the current time, not at the stored
     * birthday, and then follows the last picked date.
     */
    private long birthDayMillis;
    /**
     * Lower bound for the birthday picker, set in initData.
     */
    private Calendar calendar;

    private TextView nameText;
    private LinearLayout nameLayout;
    private TextView classText;
    private TextView sexText;
    private TextView ageText;

    private XRecyclerView guardianRecycler;
    private TextView addGuardianText;
    /**
     * Guardians in display order: index 0 is sent as the first guardian and index 1 as the second.
     * The adapter is built over this list, and the add-guardian action appends to it.
     */
    private List<ParentsRelationBean> parents;
    private ParentsRelationAdapter parentsAdapter;

    /**
     * Relation options, with text for display and value for submission, loaded by loadValueTexts.
     * While this is null or empty the relation picker does nothing.
     */
    private List<ValueTextBean> relationList;

    /**
     * Guardian whose relation or phone is being edited. The adapter's click handlers set it before
     * the picker or dialog opens, and their callbacks write into it.
     */
    private ParentsRelationBean selectedParent;
    /**
     * Sex code, "1" for 男 and "0" for any other choice, matching how initData renders the stored
     * value.
     */
    private String sex;
    /**
     * Shared progress dialog. It is shown in initData until the relation request returns and again
     * around each submit, and those callbacks dismiss it.
     */
    private Dialog loadingDialog;

    private TextView addText;

    /**
     * Kept in a field so the dialog's own confirm handler can dismiss it.
     */
    private Dialog confirmDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.child_archives_detail_update);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Created once here and reused by initData, by each submit and by the callbacks that close
        // it.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        nameText = (TextView) findViewById(R.id.child_name);
        classText = (TextView) findViewById(R.id.child_class);
        sexText = (TextView) findViewById(R.id.child_sex);
        ageText = (TextView) findViewById(R.id.child_age);
        nameLayout = (LinearLayout) findViewById(R.id.child_name_ll);
        guardianRecycler = (XRecyclerView) findViewById(R.id.child_guardian_recycleview);
        addGuardianText = (TextView) findViewById(R.id.add_jhr_tv);
        addText = (TextView) findViewById(R.id.add_tv);

    }

    @Override
    public void initData() {
        super.initData();
        calendar = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 February 1990 01:01:01 local time, the earliest
        // date the birthday picker allows.
        calendar.set(1990, 1, 1, 1, 1, 1);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定");
        // 默认当前日期和时间
        birthDayMillis = new Date().getTime();
        loadEduUnits();

        titleText.setText("修改档案");
        childArchives = (ChildArchivesBean) getIntent().getSerializableExtra(
                "childArchivesBean");
        HashMap<String, String> mapShow = new HashMap<>();
        // Requires teacherData to have at least one role; only the first role's name goes with the
        // analytics event.
        mapShow.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "child_file_detail_amend_continue", mapShow);
        if (childArchives != null) {
            nameText.setText(childArchives.getName());
            classText.setText(childArchives.getEduUnitName());
            sex = childArchives.getSex();
            // Any code other than "1", null included, is shown as 女.
            sexText.setText("1".equals(sex) ? "男" : "女");
            ageText.setText(childArchives.getBirthDay());
            parents = childArchives.getParents();
            if (CommonUtils.isNotEmpty(parents)) {
                // The form offers at most two guardians, so the add controls are hidden once both
                // slots are filled.
                if (parents.size() >= 2) {
                    addGuardianText.setVisibility(View.GONE);
                    addText.setVisibility(View.GONE);
                }
                // The adapter is only built when at least one guardian exists; otherwise the
                // add-guardian action builds it on first use.
                showParents();
            }
        }
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the second guardian is checked. If it exists it needs a relation, and once
                // it has one it also needs a phone. The first guardian is not checked before
                // submitting.
                if (parents != null && parents.size() >= 2) {
                    ParentsRelationBean parentsRelationBean = parents.get(1);
                    if (parentsRelationBean != null
                            && StringUtil.isEmpty(parentsRelationBean.getRelationName())) {
                        CommonUtils.showShortToast(activity, "第二监护人关系不能为空");
                        return;

                    } else if (parentsRelationBean != null && !StringUtil.isEmpty(parentsRelationBean.getRelationName())) {
                        if (StringUtil.isEmpty(parentsRelationBean.getPhone())) {
                            CommonUtils.showShortToast(activity, "第二监护人手机号不能为空");
                            return;

                        }
                    }
                }
                loadingDialog.show();
                // "0" marks a first attempt; the server may reply 10006 to ask for confirmation.
                submitArchives("0");
            }
        });
        // Stays visible until the relation request completes or fails; the class request does not
        // close it.
        loadingDialog.show();
        loadValueTexts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case opens a picker or dialog whose callback writes into childArchives; the
            // name row uses dialog type 1.
            case R.id.child_class_ll: //班级
                showClassPicker();
                break;
            case R.id.child_sex_ll: //性别
                showSexPicker();
                break;
            case R.id.child_age_ll: //出生日期
                showBirthDatePicker();
                break;
            case R.id.child_name_ll://修改姓名
                createEditDialog(nameText.getText() + "", 1);
                break;
            case R.id.add_jhr_tv://添加监护人
                // After one guardian is added the add controls are hidden, so a screen that starts
                // with zero or one guardian can add only one more here.
                addGuardianText.setVisibility(View.GONE);
                addText.setVisibility(View.GONE);
                ParentsRelationBean relationBean = new ParentsRelationBean();
                relationBean.setPhone("");
                relationBean.setRelationName("");
                relationBean.setRelation("");
                // Null when the passed bean carried no guardians.
                if (parents == null) {
                    parents = new ArrayList<ParentsRelationBean>();
                }
                parents.add(relationBean);
                // No adapter exists yet if the screen started without guardians, so it is built
                // here before being notified.
                if (parentsAdapter == null) {
                    showParents();
                }
                parentsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * Sends the whole record, not only the changed fields, to updateStudent. isSure is "0" on the
     * first try and "1" after the user confirms a 10006 reply. The birthday is left out when
     * empty.
     */
    public void submitArchives(String isSure) {
        HashMap<String, Object> json = new HashMap<String, Object>();
        json.put("usersId", childArchives.getUserId());
        json.put("classId", childArchives.getEduUnitId());
        json.put("name", childArchives.getName());
        json.put("sex", childArchives.getSex());
        if (!StringUtil.isEmpty(childArchives.getBirthDay()))
            json.put("birthday", childArchives.getBirthDay());
        String firster = "";
        String firstPhone = "";
        if (CommonUtils.isNotEmpty(parents)) {
            // Index 0 is sent under firster and firstPhone, index 1 under seconder and
            // secondPhone, using the relation value rather than its display name. For example
            // parents [A, B] yields firster=A.relation, firstPhone=A.phone, seconder=B.relation,
            // secondPhone=B.phone.
            for (int i = 0; i < parents.size(); i++) {
                ParentsRelationBean relationBean = parents.get(i);
                if (relationBean != null) {
                    if (i == 0) {
                        firster = "firster";
                        firstPhone = "firstPhone";
                    } else if (i == 1) {
                        firster = "seconder";
                        firstPhone = "secondPhone";
                    }
                }
                json.put(firster, relationBean.getRelation());
                json.put(firstPhone, relationBean.getPhone());
            }
        }
        // The editing teacher's id is sent as addBy and the teacher's name as operator.
        json.put("schoolId", teacherData.getSchoolid());
        json.put("className", childArchives.getEduUnitName());
        json.put("addBy", teacherData.getTeacherid());
        json.put("operator", teacherData.getName());
        json.put("isSure", isSure);

        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<ChildArchivesData> call = educationApi.updateStudent(json);
        call.enqueue(new ChildArchivesUpdateCallback());
    }

    /**
     * Fetches the relation options. The callback fills relationList and closes the loading dialog
     * opened in initData.
     */
    public void loadValueTexts() {
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<ValueTextData> call = educationApi.getContactRole();
        call.enqueue(new ValueTextCallback());

    }

    /**
     * Sets up a plain vertical list with pull-to-refresh and load-more switched off, and binds a
     * new adapter over parents.
     */
    private void showParents() {
        LinearLayoutManager firstLayoutManager = new LinearLayoutManager(
                activity);
        firstLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        guardianRecycler.setLayoutManager(firstLayoutManager);
        guardianRecycler.setPullRefreshEnabled(false);
        guardianRecycler.setLoadingMoreEnabled(false);
        parentsAdapter = new ParentsRelationAdapter(activity,
                R.layout.adapter_child_archives_update_detail, parents);
        guardianRecycler.setAdapter(parentsAdapter);
    }

    private void showClassPicker() {
        if (eduUnitList != null && eduUnitList.size() > 0) {
            // Names keep the order of eduUnitList so the chosen position indexes it directly; a
            // null name becomes an empty string so that order is kept.
            ArrayList<String> stringList = new ArrayList<String>();
            for (EduunitData eduUnit : eduUnitList) {
                stringList.add(StringUtil.isEmpty(eduUnit.getEduunitname()) ? "" : eduUnit.getEduunitname());
            }
            StringPopup popup = new StringPopup(activity, stringList);
            popup.showAtLocation(nameLayout, Gravity.BOTTOM, 0, 0);
            popup.setOnStringSelectedListener(new OnStringSelectedListener() {
                @Override
                public void onSelected(ArrayList<String> items, int position) {
                    EduunitData childClass = eduUnitList.get(position);
                    if (childClass != null) {
                        // Only the bean and label change here; the new class reaches the server on
                        // the next submit.
                        childArchives.setEduUnitId(childClass.getEduunitid() + "");
                        childArchives.setEduUnitName(childClass.getEduunitname());
                        classText.setText(childClass.getEduunitname() + "");
                    }
                }
            });
        } else {
            CommonUtils.showShortToast(activity, "未获取到班级");
        }
    }

    private void showSexPicker() {
        ArrayList<String> stringList = new ArrayList<String>();
        stringList.add("男");
        stringList.add("女");
        StringPopup popup = new StringPopup(activity, stringList);
        popup.showAtLocation(nameLayout, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> items, int position) {
                String selectedSex = items.get(position);
                // Any choice other than 男 maps to "0".
                if ("男".equals(selectedSex)) {
                    sex = "1";
                } else {
                    sex = "0";
                }
                childArchives.setSex(sex);
                sexText.setText(selectedSex + "");
            }
        });
    }

    private void showRelationPicker() {
        // Needs selectedParent set by the adapter first. If the relation list has not loaded, the
        // tap does nothing.
        if (CommonUtils.isNotEmpty(relationList)) {
            ArrayList<String> stringList = new ArrayList<String>();
            for (ValueTextBean relation : relationList) {
                stringList.add(relation.getText());
            }
            StringPopup popup = new StringPopup(activity, stringList);
            popup.showAtLocation(nameLayout, Gravity.BOTTOM, 0, 0);
            popup.setOnStringSelectedListener(new OnStringSelectedListener() {
                @Override
                public void onSelected(ArrayList<String> items, int position) {
                    ValueTextBean bean = relationList.get(position);
                    if (bean != null) {
                        // The name is shown in the row, while the value is what submitArchives
                        // sends.
                        selectedParent.setRelationName(bean.getText());
                        selectedParent.setRelation(bean.getValue());
                        parentsAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 生日选择
     */
    private void showBirthDatePicker() {
        // 时间选择器

        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {

                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date();
                        date.setTime(millseconds);
                        // Kept as millis so the next opening starts on this date, and as a
                        // yyyy-MM-dd string in the bean, which is the form that gets submitted.
                        birthDayMillis = millseconds;
                        String text = DateUtils2.formatDate(date, "yyyy-MM-dd");
                        childArchives.setBirthDay(text);
                        ageText.setText(text);
                    }
                }).setMinMillseconds(calendar.getTimeInMillis()).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择日期")
                .setYearText(" 年").setMonthText(" 月").setCyclic(true).setCurrentMillseconds(birthDayMillis)
                .setThemeColor(getResources().getColor(R.color.green_1)).setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1)).setWheelItemTextSize(14).build();
        // The wheels wrap around, open at birthDayMillis and allow no date before the calendar
        // bound set in initData.
        mDialogYearMonthDay.show(getSupportFragmentManager(), "1");
    }

    /**
     * 创建修改姓名或监护人手机号Dialog
     *
     * @param text 原内容
     * @param type 1-修改姓名 2-第一监护人手机号 3-第二监护人手机号
     * @return Dialog
     */
    protected Dialog createEditDialog(String text, final int type) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(activity,
                R.style.custom_window_dialog);
        View dialogView = inflater.inflate(R.layout.sub_personal_nike_dialog,
                null);
        final EditText edit = (EditText) dialogView.findViewById(R.id.nike_name_edit);
        TextView tv = (TextView) dialogView.findViewById(R.id.dia_title);
        // Type 1 limits the name to 12 characters; types 2 and 3 accept only digits, at most 11.
        switch (type) {
            case 1://学生姓名
                tv.setText("学生姓名");
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

                break;
            case 2://监护人手机号
            case 3://监护人手机号
                tv.setText("监护人手机号");
                edit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

                break;
            default:
                break;
        }

        Button butsave = (Button) dialogView
                .findViewById(R.id.btn_nike_name_sure);
        Button butcanle = (Button) dialogView
                .findViewById(R.id.btn_nike_name_cancle);
        if (!StringUtil.isEmpty(text)) {
            edit.setText(text);
        }

        butsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenation turns the Editable into a String that is never null, so the null
                // checks below always pass and only the length matters.
                String className = edit.getText() + "";
                switch (type) {
                    case 1://学生姓名
                        if (className != null && className.length() > 0) {
                            // matches() needs every character to be in the basic CJK ideograph
                            // range: "张三" passes, while "张3" or "Zhang" fails. The length check
                            // runs first, so a single character gets the minimum-length toast.
                            Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
                            Matcher matcher = pattern.matcher(className);
                            if (className.length() < 2) {
                                CommonUtils.showShortToast(activity, "学生姓名最少输入两个汉字");
                                return;
                            }
                            if (matcher.matches()) {
                                childArchives.setName(className);
                                nameText.setText(className);
                                dialog.dismiss();
                            } else {
                                CommonUtils.showShortToast(activity, "学生姓名只能输入汉字");
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "姓名不能为空");
                        }

                        break;
                    case 2://第一监护人手机号
                        if (className != null && className.length() > 0) {
                            // With the 11-character filter only exactly 11 digits are accepted,
                            // and the first guardian's phone cannot be cleared from here.
                            if (className.length() < 11) {
                                CommonUtils.showShortToast(activity, "请输入正确的手机号码");
                            } else {
                                selectedParent.setPhone(className);
                                parentsAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "电话不能为空");
                        }
                        break;
                    case 3://第二监护人手机号
                        // For the second guardian an empty entry clears the phone, and the dialog
                        // closes in every case. A number shorter than 11 digits shows a toast and
                        // keeps the old phone. The submit check still demands a phone once a
                        // relation is set.
                        if (className != null && className.length() > 0) {
                            if (className.length() < 11) {
                                CommonUtils.showShortToast(activity, "请输入正确的手机号码");
                            } else {
                                selectedParent.setPhone(className);
                            }
                        } else {
                            selectedParent.setPhone("");
                        }
                        parentsAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        break;

                }

            }
        });
        butcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(dialogView);
        dialog.show();
        // 声明一个 Dialog 的宽度值
        Display dis = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Applied after show: the dialog is widened to the display width minus 50 pixels.
        lp.width = dis.getWidth() - 50;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * 获取园长对应的班级
     */
    public void loadEduUnits() {
        HashMap<String, String> json = new HashMap<String, String>();
        // The role is fixed rather than read from teacherData, so the class list is always
        // requested as for a principal, scoped by school id and the teacher's user id.
        json.put("roleName", "园长");
        json.put("schoolid", schoolId + "");
        json.put("groupid", teacherData.getUsersid() + "");

        MainApi api = retrofit.create(MainApi.class);
        Call<EduunitAppData> call = api.getEduunitByTeacherAndRole(json);
        call.enqueue(new EduunitCallback());
    }


    /**
     * Handles the update reply: 10000 returns to the detail screen, 10006 asks for confirmation
     * and resubmits, and any other code shows the server's message.
     */
    private class ChildArchivesUpdateCallback extends AppResponseCallback<ChildArchivesData> {

        @Override
        public void handleResponse(Call<ChildArchivesData> call, Response<ChildArchivesData> response) {
            // Dismissed first so it closes on every reply, including one with no body.
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            ChildArchivesData data = response.body();
            if (data == null) {
                return;
            }
            switch (data.getRtnCode()) {
                case 10000:
                    // Only the age is copied from the returned record; every other field is taken
                    // from the local bean.
                    List<ChildArchivesBean> childArchivesBeanList = data.getRtnData();
                    if (CommonUtils.isNotEmpty(childArchivesBeanList)) {
                        ChildArchivesBean archivesBean = childArchivesBeanList.get(0);
                        if (archivesBean != null) {
                            childArchives.setAge(archivesBean.getAge());
                        }
                    }
                    Intent intent = new Intent();
                    // REORDER_TO_FRONT brings an existing detail activity in this task to the
                    // front instead of starting another one, and the edited bean travels with this
                    // Intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("childArchivesBean", childArchives);
                    intent.setClass(ChildArchivesUpdateDetailActivity.this, ChildArchivesDetailActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 10006:
                    String showText = data.getResult() + "";

                    confirmDialog = CommonUtils.createMoreDialog(
                            activity, null, showText, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    loadingDialog.show();
                                    // Resends with isSure "1"; the map is rebuilt from the current
                                    // bean and parents, so the payload matches the first attempt
                                    // unless the form changed.
                                    submitArchives("1");
                                }
                            }, true, false, false, null, null);

                    break;
                default:
                    CommonUtils.showShortToast(activity, data.getResult()
                            + "");
                    break;
            }

        }

        @Override
        public void handleFailure(Call<ChildArchivesData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    /**
     * Fills eduUnitList. A 10000 reply with an empty list and a 10002 reply both mean no classes,
     * while other codes and network errors count as failure. It does not touch the loading dialog.
     */
    private class EduunitCallback extends AppResponseCallback<EduunitAppData> {

        @Override
        public void handleResponse(Call<EduunitAppData> call, Response<EduunitAppData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            EduunitAppData data = response.body();
            if (data == null) {
                return;
            }
            switch (data.getRtnCode()) {
                case 10000:
                    if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                        CommonUtils.showShortToast(activity, "未获取到班级");
                    } else {
                        eduUnitList = data.getRtnData();
                    }
                    break;
                case 10002:
                    CommonUtils.showShortToast(activity, "未获取到班级");
                    break;
                default:
                    CommonUtils.showShortToast(activity, "获取班级失败");
                    break;
            }
        }

        @Override
        public void handleFailure(Call<EduunitAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取班级失败");
        }
    }

    /**
     * Closes the loading dialog opened in initData. Only 10000 stores relationList; other codes
     * are ignored silently, which leaves the relation picker inactive.
     */
    private class ValueTextCallback extends AppResponseCallback<ValueTextData> {

        @Override
        public void handleResponse(Call<ValueTextData> call, Response<ValueTextData> response) {
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            ValueTextData data = response.body();
            if (data == null) {
                return;
            }
            switch (data.getRtnCode()) {
                case 10000:
                    relationList = data.getRtnData();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleFailure(Call<ValueTextData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    /**
     * Draws one row per guardian and sends taps on the relation and phone areas to the activity's
     * picker and dialog through selectedParent.
     */
    public class ParentsRelationAdapter extends BaseRecyclerAdapter<ParentsRelationBean> {


        public ParentsRelationAdapter(Context context, int layoutId, List<ParentsRelationBean> dataList) {
            super(context, layoutId, dataList);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ParentsRelationBean parentsRelationBean, final int position) {
            // The code treats position as one-based: position 1 is labelled as the first guardian
            // and maps to parents.get(0).
            holder.setText(R.id.jhr_num, "第" + CommonUtils.toChineseNumber(position + "") + "监护人");
            holder.setText(R.id.child_relate_tv, parentsRelationBean.getRelationName() + " ");
            // String concatenation shows a null phone as the text "null".
            holder.setText(R.id.jhr_phone_tv, "" + parentsRelationBean.getPhone());
            holder.setOnClickListener(R.id.child_relate_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isNotEmpty(parents)) {
                        // Matches the one-based position used for the label, so the tapped row's
                        // guardian becomes selectedParent.
                        selectedParent = parents.get(position - 1);
                        if (selectedParent != null) {
                            showRelationPicker();
                        }
                    }
                }
            });
            holder.setOnClickListener(R.id.jhr_phone_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isNotEmpty(parents)) {
                        if (CommonUtils.isNotEmpty(parents)) {
                            selectedParent = parents.get(position - 1);
                            if (selectedParent != null) {
                                // position + 1 gives dialog type 2 for the first guardian and type
                                // 3 for the second; for example position 2 reads parents.get(1)
                                // and opens type 3, whose empty entry clears the phone.
                                createEditDialog(selectedParent.getPhone(), position + 1);
                            }
                        }
                    }
                }
            });
        }
    }
}
