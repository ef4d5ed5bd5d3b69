/*
 * Registers a child's entry into school. The teacher enters the child's name, picks a class and
 * fills in up to two guardians, each with a relation and an 11-digit phone, and the form is then
 * sent as one request. On start the screen fetches the guardian relations from the server, seeds
 * the guardian list with one entry preset to the father relation, and only then attaches the
 * adapter. Name and phone edits go through a shared input dialog, and relation and class choices
 * go through a string popup; both write into the guardian that the last row click stored in
 * currentGuardian. The title-bar button validates the form before submitRegister sends it, and a
 * 10006 reply asks for confirmation and resends with isSure set to "1".
 */
package com.telvorix.educationinformation.activity.officework.childarchives;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.TextUtils;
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

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.ParentsRelationBean;
import com.telvorix.educationinformation.bean.ValueTextBean;
import com.telvorix.educationinformation.bean.ValueTextData;
import com.telvorix.educationinformation.bean.data.ChildArchivesData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class ChildArchivesRegisterActivity extends BaseBussActivity implements View.OnClickListener {
    private TextView childNameText = null;
    private TextView childClassText = null;
    private LinearLayout childNameLayout = null;

    private XRecyclerView guardianList = null;
    private List<ParentsRelationBean> guardians = null;
    private GuardianAdapter guardianAdapter = null;
    /**
     * Guardian row last clicked. The relation picker and the phone dialog write into this object,
     * so a row click must set it before either one opens.
     */
    private ParentsRelationBean currentGuardian = null;
    /**
     * Relation options from the server, kept in server order. Picker indexes map straight back
     * into this list; each entry's text is shown, while its value is what gets submitted.
     */
    private List<ValueTextBean> relations = null;
    private TextView addGuardianText = null;
    private TextView addText = null;
    private Dialog loadingDialog = null;
    private Dialog confirmDialog = null;
    /**
     * Classes taken from the teacher's data. The class picker lists their names in this same
     * order.
     */
    private List<EduunitData> units = null;
    /**
     * Class id sent with the form. It is -1 when the starting intent carries no eduunitid and no
     * class has been picked.
     */
    private Integer classId = -1;
    /**
     * Empty on the first submit. It is set to "1" once the user confirms the server's 10006
     * prompt, and it stays "1" for any later submit from this screen.
     */
    private String isSure = "";

    @Override
    public void initLayout() {
        super.initLayout();

        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.child_archives_register);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Created here so that initData can show it before the relation request, and the callbacks
        // can later dismiss it.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        childNameText = (TextView) findViewById(R.id.child_name);
        childClassText = (TextView) findViewById(R.id.child_class);
        childNameLayout = (LinearLayout) findViewById(R.id.child_name_ll);
        guardianList = (XRecyclerView) findViewById(R.id.child_guardian_recycleview);
        addGuardianText = (TextView) findViewById(R.id.add_jhr_tv);
        addText = (TextView) findViewById(R.id.add_tv);
    }

    @Override
    public void initData() {
        super.initData();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定");
        units = teacherData.getUnits();
        titleText.setText("入校登记");


        Intent i = getIntent();
        // The class starts as the one passed by the caller; showClassPicker can replace both the
        // id and the name.
        classId = i.getIntExtra("eduunitid", -1);
        childClassText.setText(i.getStringExtra("eduunitname"));
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the first role's name goes with the analytics event, and get(0) requires the
        // teacher to have at least one role.
        params.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "child_file_register_enter", params);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        guardianList.setLayoutManager(manager);//这里用线性显示 类似于listview
        // Pull-to-refresh and load-more are off, since the list only shows guardian rows edited on
        // this screen and has nothing to page in.
        guardianList.setPullRefreshEnabled(false);
        guardianList.setLoadingMoreEnabled(false);

        guardians = new ArrayList<ParentsRelationBean>();
        // The adapter wraps the same guardians list, so edits to that list appear after
        // notifyDataSetChanged. It is attached to the view only when the relations reply arrives.
        guardianAdapter = new GuardianAdapter(activity, R.layout.adapter_child_archives_register, guardians);

        rightButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in this order and stop at the first failure, each with its
                        // own toast: name, class, the first guardian's relation and phone, then,
                        // if a second row exists, its relation, that the relation differs from the
                        // first one, and its phone.
                        if (TextUtils.isEmpty(childNameText.getText())) {
                            CommonUtils.showShortToast(activity, "姓名不能为空");
                        } else if (TextUtils.isEmpty(childClassText.getText())) {
                            CommonUtils.showShortToast(activity, "班级不能为空");
                        } else if (CommonUtils.isNotEmpty(guardians)) {
                            ParentsRelationBean firstParent = guardians.get(0);
                            if (firstParent != null) {
                                if (StringUtil.isEmpty(firstParent.getRelationName())) {
                                    CommonUtils.showShortToast(activity, "第一监护人关系不能为空");
                                } else if (StringUtil.isEmpty(firstParent.getPhone())) {
                                    CommonUtils.showShortToast(activity, "第一监护人手机号不能为空");
                                } else {
                                    // Once a second row exists, its relation must be chosen; its
                                    // phone is checked only after that.
                                    if (null != guardians && guardians.size() >= 2) {
                                        ParentsRelationBean secondParent = guardians.get(1);
                                        if (secondParent != null && StringUtil.isEmpty(secondParent.getRelationName())) {
                                            CommonUtils.showShortToast(activity, "第二监护人关系不能为空");
                                            return;
                                        }
                                        if (secondParent != null && !StringUtil.isEmpty(secondParent.getRelationName())) {
                                            // Relations are compared by display name, so, for
                                            // example, father chosen in both rows is refused.
                                            if (secondParent.getRelationName().equals(firstParent.getRelationName())) {
                                                CommonUtils.showShortToast(activity, "第二监护人关系不能与第一监护人关系相同");
                                                return;
                                            }
                                        }
                                        if (secondParent != null && !StringUtil.isEmpty(secondParent.getRelationName())) {
                                            if (StringUtil.isEmpty(secondParent.getPhone())) {
                                                CommonUtils.showShortToast(activity, "第二监护人手机号不能为空");
                                                return;
                                            }
                                        }
                                    }
                                    // SubmitCallback dismisses this dialog on a reply and on a
                                    // failure.
                                    loadingDialog.show();
                                    submitRegister();
                                }
                            } else {
                                CommonUtils.showShortToast(activity, "第一监护人不能为空");
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "第一监护人不能为空");
                        }
                    }
                }
        );
        // ContactRoleCallback dismisses this dialog whatever the outcome.
        loadingDialog.show();
        loadContactRoles();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.child_name_ll:
                // Opens the shared edit dialog in mode 1 (child name), prefilled with the current
                // name.
                showEditDialog(childNameText.getText() + "", 1);
                break;
            case R.id.add_jhr_tv:
                // Both add views are hidden after the first tap, so this path adds at most one
                // guardian beyond the default one.
                addGuardianText.setVisibility(View.GONE);
                addText.setVisibility(View.GONE);
                ParentsRelationBean bean = new ParentsRelationBean();
                // Fields start as empty strings rather than null, so the submit checks treat them
                // as empty and the row shows blank text.
                bean.setPhone("");
                bean.setRelationName("");
                bean.setRelation("");
                guardians.add(bean);
                guardianAdapter.notifyDataSetChanged();
                break;
            case R.id.child_class_ll:
                showClassPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the relation list reply. The guardian list gets no adapter unless the return code is
     * 10000.
     */
    private class ContactRoleCallback extends AppResponseCallback<ValueTextData> {

        @Override
        public void handleResponse(Call<ValueTextData> call, Response<ValueTextData> response) {
            loadingDialog.dismiss();
            if (null == response || null == response.body()) {
                return;
            }
            ValueTextData res = response.body();
            if (null == res) {
                return;
            }

            switch (res.getRtnCode()) {
                case 10000:
                    // If no relation text matches, the default guardian keeps null fields. The
                    // adapter shows those as blank, and the submit check then asks for a relation.
                    ParentsRelationBean defaultGuardian = new ParentsRelationBean();
                    relations = res.getRtnData();
                    if (CommonUtils.isNotEmpty(relations)) {
                        for (ValueTextBean rel : relations) {
                            // The default guardian is preset to the relation whose text is 爸爸
                            // (father). If several entries matched, the last one would win.
                            if ("爸爸".equals(rel.getText())) {
                                defaultGuardian.setRelation(rel.getValue());
                                defaultGuardian.setRelationName(rel.getText());
                                defaultGuardian.setPhone("");
                            }
                        }
                    }
                    guardians.add(defaultGuardian);
                    // The adapter is attached here, after the default row is added, so the list
                    // first appears with one guardian.
                    guardianList.setAdapter(guardianAdapter);
                    break;
            }
        }

        @Override
        public void handleFailure(Call<ValueTextData> call, Throwable t) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the form map and posts it through insertStudentInfo. Guardian index 0 fills
     * firster/firstPhone and index 1 fills seconder/secondPhone. A blank relation or phone is left
     * out of the map rather than sent empty. For example, a father with a phone in row one and no
     * second row yields only firster and firstPhone among the guardian keys.
     */
    public void submitRegister() {
        HashMap<String, String> params = new HashMap<String, String>();
        String key_guardia = "";
        String key_guardiaPhone = "";
        if (CommonUtils.isNotEmpty(guardians)) {
            for (int i = 0; i < guardians.size(); i++) {
                ParentsRelationBean guardian = guardians.get(i);
                if (guardian != null) {
                    if (i == 0) {
                        key_guardia = "firster";
                        key_guardiaPhone = "firstPhone";
                    } else if (i == 1) {
                        key_guardia = "seconder";
                        key_guardiaPhone = "secondPhone";
                    }
                }
                String guardiaRelation = guardian.getRelation();
                if (!StringUtil.isEmpty(guardiaRelation)) {
                    params.put(key_guardia, guardiaRelation);
                }
                String guardiaPhone = guardian.getPhone();
                if (!StringUtil.isEmpty(guardiaPhone)) {
                    params.put(key_guardiaPhone, guardiaPhone);
                }
            }
        }
        // The child fields are sent as text, and classId as its decimal string, so -1 goes out as
        // "-1" when no class was set.
        params.put("name", "" + childNameText.getText());
        params.put("addBy", "" + teacherData.getTeacherid());
        params.put("className", "" + childClassText.getText());
        params.put("classId", "" + classId);
        params.put("schoolId", "" + teacherData.getSchoolid());
        params.put("isSure", isSure);
        retrofit.create(EducationApi.class).insertStudentInfo(params).enqueue(new SubmitCallback());
    }

    /**
     * Fetches the relation options; the caller shows loadingDialog before calling this.
     */
    public void loadContactRoles() {
        retrofit.create(EducationApi.class).getContactRole().enqueue(new ContactRoleCallback());
    }

    /**
     * Handles the submit reply. Code 10000 closes the screen, 10006 asks the user to confirm the
     * server's message and resubmit, and any other code shows that message.
     */
    private class SubmitCallback extends AppResponseCallback<ChildArchivesData> {

        @Override
        public void handleResponse(Call<ChildArchivesData> call, Response<ChildArchivesData> response) {
            loadingDialog.dismiss();
            if (null == response || null == response.body()) {
                return;
            }
            ChildArchivesData res = response.body();
            String msg = res.getResult() + "";
            if (null == res) {
                return;
            }

            switch (res.getRtnCode()) {
                case 10000:
                    CommonUtils.showShortToast(activity, "登记成功");
                    finish();
                    break;
                case 10006:
                    // The confirm button shows the loading dialog again, sets isSure and calls
                    // submitRegister with the same form. The second reply then comes back through
                    // a new SubmitCallback.
                    confirmDialog = CommonUtils.createMoreDialog(activity, null, msg, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            loadingDialog.show();
                            isSure = "1";
                            submitRegister();
                        }
                    }, true, false, false, null, null);
                    break;
                default:
                    // The server's result text is shown as is. Because msg is built by string
                    // concatenation, an absent result shows as "null".
                    CommonUtils.showShortToast(activity, msg);
                    break;
            }
        }

        @Override
        public void handleFailure(Call<ChildArchivesData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "添加失败");
        }
    }

    /**
     * Binds each guardian row: an ordinal label, the relation name and the phone. Its click
     * handlers select the row's guardian and open the relation picker or the phone dialog.
     */
    public class GuardianAdapter extends BaseRecyclerAdapter<ParentsRelationBean> {

        public GuardianAdapter(Context context, int layoutId, List<ParentsRelationBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ParentsRelationBean item, final int position) {
            TextView relateText = (TextView) holder.getView(R.id.child_relate_tv);
            TextView phoneText = (TextView) holder.getView(R.id.jhr_phone_tv);
            // From position 2 on, the row shows prompt hints for relation and phone.
            if (position >= 2) {
                relateText.setHint("请选择");
                phoneText.setHint("请输入");
            }
            // The label uses position directly, while the click handlers read
            // guardians.get(position - 1). Position is therefore treated as one more than the list
            // index, so the first guardian has position 1.
            holder.setText(R.id.jhr_num, "第" + CommonUtils.toChineseNumber("" + (position)) + "监护人");
            // A trailing space is appended to the relation name, so a null name shows as just that
            // space.
            holder.setText(R.id.child_relate_tv, (item.getRelationName() == null ? "" : item.getRelationName()) + " ");
            holder.setText(R.id.jhr_phone_tv, item.getPhone() == null ? "" : item.getPhone());
            holder.setOnClickListener(R.id.child_relate_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isNotEmpty(guardians)) {
                        // Storing the row's guardian lets the picker callback update it after the
                        // popup closes.
                        currentGuardian = guardians.get(position - 1);
                        if (currentGuardian != null) {
                            showRelationPicker();
                        }
                    }
                }
            });
            holder.setOnClickListener(R.id.jhr_phone_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isNotEmpty(guardians)) {
                        if (CommonUtils.isNotEmpty(guardians)) {
                            currentGuardian = guardians.get(position - 1);
                            if (currentGuardian != null) {
                                // Mode 2 opens the phone dialog, prefilled with the stored phone.
                                showEditDialog(currentGuardian.getPhone(), 2);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Lists the class names and, on selection, sets classId and the class label from the unit at
     * the same index. Nothing opens when units is empty. A unit without a name still gets a blank
     * entry, so the indexes stay aligned.
     */
    private void showClassPicker() {
        ArrayList<String> items = new ArrayList<String>();
        if (CommonUtils.isNotEmpty(units)) {
            for (EduunitData bean : units) {
                items.add(StringUtil.isEmpty(bean.getEduunitname()) ? "" : bean.getEduunitname());
            }
            StringPopup sp = new StringPopup(activity, items);
            // The popup is anchored at the bottom, using the name row as the parent view.
            sp.showAtLocation(childNameLayout, Gravity.BOTTOM, 0, 0);
            sp.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(ArrayList<String> items, int selectedIndex) {
                    EduunitData selectedUnit = units.get(selectedIndex);
                    if (selectedUnit != null) {
                        classId = selectedUnit.getEduunitid();
                        childClassText.setText("" + selectedUnit.getEduunitname());
                    }
                }
            });
        }
    }

    /**
     * Shows the relation texts in server order. A selection writes both the name (shown and
     * validated) and the value (submitted) into currentGuardian, then refreshes the list.
     */
    private void showRelationPicker() {
        if (CommonUtils.isNotEmpty(relations)) {
            ArrayList<String> items = new ArrayList<String>();
            for (ValueTextBean bean : relations) {
                items.add(bean.getText());
            }
            StringPopup sp = new StringPopup(activity, items);
            sp.showAtLocation(childNameLayout, Gravity.BOTTOM, 0, 0);
            sp.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(ArrayList<String> items, int selectedIndex) {
                    ValueTextBean relation = relations.get(selectedIndex);
                    if (relation != null) {
                        currentGuardian.setRelationName(relation.getText());
                        currentGuardian.setRelation(relation.getValue());
                        guardianAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Builds a single-line input dialog in mode 1, the child name, or mode 2, a guardian phone.
     * The dialog stays open until the input passes its check or the user cancels. The shown dialog
     * is returned.
     */
    protected Dialog showEditDialog(String value, final int type) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取布局管理者
        final Dialog dialog = new Dialog(activity, R.style.custom_window_dialog);
        View dialog_view = layoutInflater.inflate(R.layout.sub_personal_nike_dialog, null);// 通过布局管理着获得布局
        TextView titleText = (TextView) dialog_view.findViewById(R.id.dia_title);

        final EditText nikeNameEdit = (EditText) dialog_view.findViewById(R.id.nike_name_edit);//输入内容框
        switch (type) {
            case 1:
                titleText.setText("学生姓名");
                // Names are capped at 12 characters as they are typed.
                nikeNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                break;
            case 2:
                titleText.setText("监护人手机号");
                // Input is digits only and capped at 11, so together with the length check below a
                // phone must be exactly 11 digits.
                nikeNameEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                nikeNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
        }
        final Button btn_nike_name_sure = (Button) dialog_view.findViewById(R.id.btn_nike_name_sure);
        final Button btn_nike_name_cancle = (Button) dialog_view.findViewById(R.id.btn_nike_name_cancle);

        // A blank value leaves the field empty so that the hint shows.
        if (!StringUtil.isEmpty(value)) {
            nikeNameEdit.setText(value);
        }
        btn_nike_name_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nikeName = nikeNameEdit.getText() + "";
                switch (type) {
                    case 1:
                        if (nikeName != null && nikeName.length() > 0) {
                            // The whole name must fall in the CJK range U+4E00 to U+9FA5. For
                            // example, a two-character Chinese name passes, while one containing a
                            // Latin letter or a space fails.
                            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
                            Matcher m = p.matcher(nikeName);
                            // Length is checked before the characters, so a single character gets
                            // the minimum-length message even if it is not Chinese.
                            if (nikeName.length() < 2) {
                                CommonUtils.showShortToast(activity, "学生姓名最少输入两个汉字");
                            } else if (!m.matches()) {
                                CommonUtils.showShortToast(activity, "学生姓名只能输入汉字");
                            } else {
                                childNameText.setText("" + nikeName);
                                dialog.dismiss();
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "姓名不能为空");
                        }
                        break;
                    case 2:
                        if (nikeName != null && nikeName.length() > 0) {
                            // A 7-digit entry, for example, is refused here; only the full 11
                            // digits reach currentGuardian.
                            if (nikeName.length() < 11) {
                                CommonUtils.showShortToast(activity, "请输入正确的手机号码");
                            } else {
                                // Writes into the guardian chosen by the last row click, not into
                                // a row passed in.
                                currentGuardian.setPhone(nikeName);
                                guardianAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "电话不能为空");
                        }
                        break;
                }
            }
        });
        btn_nike_name_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.addContentView(dialog_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(dialog_view);
        dialog.show();
        // The width is changed after show(): the window attributes are read back and applied again
        // with the new width.
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        // For example, a display 1080 pixels wide gives a dialog 1030 pixels wide.
        p.width = d.getWidth() - 50; // 宽度设置为屏幕宽度减50
        dialog.getWindow().setAttributes(p); // 设置生效
        return dialog;
    }
}
