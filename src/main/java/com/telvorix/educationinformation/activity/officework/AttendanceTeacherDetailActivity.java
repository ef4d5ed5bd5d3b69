/*
 * Shows one teacher attendance configuration and offers edit and delete through a drop-down menu.
 * The configuration id and group name arrive in the launching intent. loadDetail fetches the
 * record, DetailCallback stores the first returned item in configData, and bindDetail renders it.
 * The menu popup is built on the first tap after configData is set, and it reads configData to
 * decide whether delete is offered. Edit launches with request code 100 and reloads on return. A
 * successful delete closes the screen, and finish reports RESULT_OK on every exit.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.TeaConfigData;
import com.telvorix.educationinformation.bean.data.TeaConfigAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 老师考勤配置详情
 */
public class AttendanceTeacherDetailActivity extends BaseBussActivity {

    private TextView deptView;
    private TextView weekView;
    private TextView timeView;
    private TextView lateView;
    private TextView leaveView;
    private NoScrollGridView teacherGrid;

    /**
     * Created by the first toggleMenu call that finds configData set, then reused for every later
     * tap.
     */
    private MoreMenuPopup moreMenu;
    private Dialog progressDialog;

    private TeaConfigData configData;
    /**
     * Sent as the configId parameter both when loading and when deleting. It is 0 when the intent
     * lacks the extra.
     */
    private int configId;	// 配置Id
    /**
     * Shown as the group name. When it is empty, bindDetail shows the whole-school label 全校人员
     * instead.
     */
    private String roleName; // 部门名称
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_btnSearch: // 菜单
                    toggleMenu();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_attendance_teacher_config_detail);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        deptView = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_detail_dept);
        weekView = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_detail_week);
        timeView = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_detail_time);
        lateView = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_detail_late);
        leaveView = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_detail_leave);
        teacherGrid = (NoScrollGridView) findViewById(R.id.fm_club_attendance_card_leader_class_detail_grid);
    }

    @Override
    public void initData() {
        super.initData();
        progressDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        deptView.setFocusable(true);
        deptView.setFocusableInTouchMode(true);
        deptView.requestFocus();
        titleText.setText("考勤详情");
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.btn_menu);
        // The dialog is shown before the request, and every DetailCallback path dismisses it.
        if (getIntent() != null) {
            configId = getIntent().getIntExtra("configId", 0);
            roleName = getIntent().getStringExtra("roleName");
            // 加载数据
            progressDialog.show();
            loadDetail();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        searchButton.setOnClickListener(menuClickListener);
    }

    /**
     * 获取考勤组数据
     */
    public void loadDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("configId", "" + configId);
        retrofit.create(EducationApi.class).getTeacherAttendanceConfig(params)
                .enqueue(new DetailCallback());
    }

    /**
     * Fills the views from configData. The department and time lines are always set. For the week,
     * minutes and teacher grid, a null or empty field clears the view.
     */
    private void bindDetail() {
        // 绑定考勤组名称
        deptView.setText(StringUtil.isEmpty(roleName) ? "全校人员" : roleName);
        // 打卡时间段
        String firstBeginTime = configData.getFirstbegintime();
        // The two check-in slots become one line. Each slot joins its begin and end with a comma,
        // or keeps whichever side is present, and the two slots are joined with a semicolon. With
        // 08:00/12:00 and 14:00/18:00 the text is 08:00,12:00;14:00,18:00. With only a first end
        // of 12:00 and no second slot it is 12:00, and with nothing set it is 无.
        String secondBeginTime = configData.getSecondbegintime();
        String firstEndTime = configData.getFirstendtime();
        String secondEndTime = configData.getSecondendtime();
        // A begin time without an end falls into the empty third branch, so it stays unchanged as
        // the slot's text.
        if (!StringUtil.isEmpty(firstBeginTime) && !StringUtil.isEmpty(firstEndTime)) {
            firstBeginTime = firstBeginTime + "," + firstEndTime;
        } else if (StringUtil.isEmpty(firstBeginTime) && StringUtil.isEmpty(firstEndTime)) {
            firstBeginTime = "";
        } else if (!StringUtil.isEmpty(firstBeginTime) && StringUtil.isEmpty(firstEndTime)) {
        } else if (StringUtil.isEmpty(firstBeginTime) && !StringUtil.isEmpty(firstEndTime)) {
            firstBeginTime = firstEndTime;
        } else {
            firstBeginTime = "";
        }
        if (!StringUtil.isEmpty(secondBeginTime) && !StringUtil.isEmpty(secondEndTime)) {
            // firstEndTime is reused here to hold the second slot's text, so from this point it no
            // longer means the first slot's end.
            firstEndTime = secondBeginTime + "," + secondEndTime;
        } else if (StringUtil.isEmpty(secondBeginTime) && StringUtil.isEmpty(secondEndTime)) {
            firstEndTime = "";
        } else if (!StringUtil.isEmpty(secondBeginTime) && StringUtil.isEmpty(secondEndTime)) {
        } else if (StringUtil.isEmpty(secondBeginTime) && !StringUtil.isEmpty(secondEndTime)) {
            firstEndTime = secondEndTime;
        } else {
            firstEndTime = "";
        }
        if (!StringUtil.isEmpty(firstBeginTime) && !StringUtil.isEmpty(firstEndTime)) {
            timeView.setText(firstBeginTime + ";" + firstEndTime);
        } else if (StringUtil.isEmpty(firstBeginTime) && StringUtil.isEmpty(firstEndTime)) {
            timeView.setText("无");
        } else if (!StringUtil.isEmpty(firstBeginTime) && StringUtil.isEmpty(firstEndTime)) {
            timeView.setText(firstBeginTime);
        } else if (StringUtil.isEmpty(firstBeginTime) && !StringUtil.isEmpty(firstEndTime)) {
            timeView.setText(firstEndTime);
        }
        // 考勤星期
        String weeks = configData.getDates();
        if (!StringUtil.isEmpty(weeks)) {
            // Each digit from 1 to 7 is replaced by its weekday name, with 7 as Sunday, and
            // separators are left as sent. For example, 1,3,7 becomes 周一,周三,周日.
            weeks = weeks.replaceAll("1", "周一").replaceAll("2", "周二").replaceAll("3", "周三")
                    .replaceAll("4", "周四").replaceAll("5", "周五").replaceAll("6", "周六")
                    .replaceAll("7", "周日");
            weekView.setText(weeks);
        } else {
            weekView.setText("");
        }
        // 迟到分钟数
        if (configData.getBelateminutes() != null) {
            Integer belateMinutes = configData.getBelateminutes();
            lateView.setText(belateMinutes + "分钟");
        } else {
            lateView.setText("");
        }
        // 早退分钟数
        if (configData.getLeaveminutes() != null) {
            Integer leaveEarlyMinutes = configData.getLeaveminutes();
            leaveView.setText(leaveEarlyMinutes + "分钟");
        } else {
            leaveView.setText("");
        }
        // 教师列表
        if (configData.getTeachers() != null && !configData.getTeachers().isEmpty()) {
            TeacherGridAdapter teacherGridAdapter = new TeacherGridAdapter(activity, configData.getTeachers(),
                    R.layout.sub_attendance_teacher_config_detail_gv_item);
            teacherGrid.setAdapter(teacherGridAdapter);
        } else {
            teacherGrid.setAdapter(null);
        }
    }

    private void deleteConfig() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("configId", "" + configId);
        retrofit.create(EducationApi.class).deleteTeacherAttendanceConfig(params)
                .enqueue(new DeleteCallback());
    }

    /**
     * The first tap builds the popup only once configData is loaded, because MoreMenuPopup reads
     * it in its constructor, so taps before the detail arrives do nothing. Later taps toggle the
     * same popup. Opening it dims the window, and the popup's dismiss listener restores full
     * opacity.
     */
    private void toggleMenu() {
        if (moreMenu != null) {
            if (moreMenu.isShowing()) {
                moreMenu.dismiss();
            } else {
                // A background, together with focusable and outside-touchable, lets a tap outside
                // the popup close it.
                ColorDrawable dw = new ColorDrawable(0xb0000000);
                moreMenu.setBackgroundDrawable(dw);
                moreMenu.setFocusable(true);
                moreMenu.setOutsideTouchable(true);
                moreMenu.update();
                moreMenu.showAsDropDown(searchButton, -30, 15);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
            }
        } else {
            if (configData == null) {
                return;
            }
            View contentView = LayoutInflater.from(activity).inflate(R.layout.sub_attendance_teacher_config_detail_popuwindow, null);
            moreMenu = new MoreMenuPopup(contentView, CommonUtils.dpToPx(activity, 120.0f), WindowManager.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            moreMenu.setBackgroundDrawable(dw);
            moreMenu.setFocusable(true);
            moreMenu.setOutsideTouchable(true);
            moreMenu.update();
            moreMenu.showAsDropDown(searchButton, -50, 15);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK, whether by back, by the menu or after a delete, so the
        // launching screen's request-code-100 handler runs each time.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        // Returning from the edit screen reloads the record, and bindDetail then rewrites every
        // view.
        if (requestCode == 100) {
            progressDialog.show();
            loadDetail();
        }
    }

    private class TeacherGridAdapter extends BaseListAdapter<AddressListItemData> {

        public TeacherGridAdapter(Context context, List<AddressListItemData> listData, int layoutId) {
            super(context, listData, layoutId);
        }

        @Override
        public View bindItemView(Context context, List<AddressListItemData> listData, int layoutId, int position, View convertView) {
            // Holder reuse: a new row inflates its layout and stores the holder in its tag, and a
            // recycled row reads the holder back from the tag.
            TeacherViewHolder holder = null;
            if (convertView == null) {
                holder = new TeacherViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutId, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TeacherViewHolder) convertView.getTag();
            }
            AddressListItemData dataItem = (AddressListItemData) getItem(position);
            String name = dataItem.getName();
            String headPhoto = dataItem.getPhoto();
            // The same default head image is passed for both fallback arguments.
            GlideImageLoader.loadCenterCropImage(activity, holder.avatarView, headPhoto,
                    R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            holder.setNames(new String[]{name});
            return convertView;
        }

        class TeacherViewHolder {
            private CircleImageView avatarView; // 头像
            private TextView nameView; // 名字

            private void bindViews(View convertView) {
                avatarView = (CircleImageView) convertView.
                        findViewById(R.id.fm_club_attendance_card_leader_class_detail_gv_item_head);
                nameView = (TextView) convertView.findViewById(R.id.fm_club_attendance_card_leader_class_detail_gv_item_name);
            }

            /**
             * Only the first name is read, and an empty name leaves the text view as it was.
             */
            private void setNames(String[] names) {
                if (!StringUtil.isEmpty(names[0])) {
                    nameView.setText(names[0]);
                }
            }
        }
    }

    private class MoreMenuPopup extends PopupWindow implements View.OnClickListener {
        // 控件
        private TextView editView; // 编辑
        private TextView deleteView; // 删除

        /**
         * Must only be constructed while configData is non-null, because it reads getDeptid here.
         * A department id above 0 shows delete, and null or 0 hides it.
         */
        public MoreMenuPopup(View view, int width, int height) {
            //参数为1.View 2.宽3.高
            super(view, width, height);
            setContentView(view);
            editView = (TextView) view.
                    findViewById(R.id.club_attendance_card_class_detail_popuwindow_edit);
            deleteView = (TextView) view.
                    findViewById(R.id.club_attendance_card_class_detail_popuwindow_delete);
            if (configData.getDeptid() != null && configData.getDeptid() > 0) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            editView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            // Restores the window's full opacity whenever the popup closes, whether by an outside
            // tap, the back key or a menu choice.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.club_attendance_card_class_detail_popuwindow_edit: // 编辑
                    Intent intent = new Intent(activity, AttendanceTeacherConfigEditActivity.class);
                    // 跳转传入数据
                    Bundle bundle = new Bundle();
                    // The whole loaded record and the group name go to the edit screen. Request
                    // code 100 makes this activity reload the detail when that screen returns.
                    bundle.putSerializable("data", configData);
                    bundle.putString("roleName", roleName);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                    dismiss();
                    break;
                case R.id.club_attendance_card_class_detail_popuwindow_delete: // 删除
                    // The popup closes at once without waiting for the result, and every
                    // DeleteCallback path dismisses the dialog.
                    progressDialog.show();
                    deleteConfig();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private class DetailCallback extends AppResponseCallback<TeaConfigAppData> {

        @Override
        public void handleResponse(Call<TeaConfigAppData> call, Response<TeaConfigAppData> response) {
            // A missing body only closes the dialog and shows no toast, unlike the other failure
            // paths.
            if (response == null || response.body() == null) {
                progressDialog.dismiss();
                return;
            }
            TeaConfigAppData data = response.body();
            if (data == null) {
                CommonUtils.showShortToast(activity, "获取配置详情失败");
            } else {
                switch (data.getRtnCode()) {
                    case 10000:
                        // 回调成功
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            // Only the first record is used when the server returns several.
                            configData = data.getRtnData().get(0);
                            bindDetail();
                        } else {
                            CommonUtils.showShortToast(activity, "获取配置详情失败");
                        }
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "获取配置详情失败");
                        break;
                }
            }
            progressDialog.dismiss();
        }

        @Override
        public void handleFailure(Call<TeaConfigAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取配置详情失败");
            progressDialog.dismiss();
        }
    }

    private class DeleteCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) {
                progressDialog.dismiss();
                return;
            }
            AppData data = response.body();
            if (data == null) {
                CommonUtils.showShortToast(activity, "删除失败");
            } else {
                switch (data.getRtnCode()) {
                    case 10000:
                        // 回调成功
                        CommonUtils.showShortToast(activity, "删除成功");
                        // On success the screen closes, and setResult here and the one in finish
                        // both report RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "删除失败");
                        break;
                }
            }
            // Runs after finish too, so the dialog is closed on every path that reaches this
            // point.
            progressDialog.dismiss();
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "删除失败");
            progressDialog.dismiss();
        }
    }
}
