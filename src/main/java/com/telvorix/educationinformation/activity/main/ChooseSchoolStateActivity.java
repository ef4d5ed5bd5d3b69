/*
 * Shows the state of the teacher's pending request to join a school, read from the serialized
 * "apply" extra. Status 0 shows "under review". Status 2 shows "rejected" and reveals a re-apply
 * button. The button shows the loading dialog and looks the school up by id through Retrofit. On
 * success SchoolBaseCallback forwards the first returned SchoolBaseBean to AddSchoolActivityNext
 * and closes this screen.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.SchoolApplyStateBean;
import com.telvorix.educationinformation.bean.SchoolBaseBean;
import com.telvorix.educationinformation.bean.data.SchoolBaseData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择园所状态
 */
public class ChooseSchoolStateActivity extends BaseBussActivity {

	/**
	 * 所在园所申请状态(正在审核/已被拒绝)图片
	 */
	private ImageView stateImage;

	/**
	 * 所在园所审核状态(正在审核/已被拒绝)文字
	 */
	private TextView stateText;

	/**
	 * 所在园所申请信息信息
	 */
	private TextView infoText;

	/**
	 * 所在园所申请提示信息
	 */
	private TextView tipText;

	/**
	 * 重新申请按钮
	 */
	private Button reApplyButton;

	/**
	 * 所在园所申请状态对象
	 */
	private SchoolApplyStateBean applyState;

	/**
	 * 加载对话框
	 */
	private Dialog loadingDialog;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_choose_school_state);
		setShowTitleBar(true);
		// 设置activity不自动初始化Toast
		setAutoInitToast(false);
	}

	@Override
	public void findViews() {
		super.findViews();
		stateImage = findViewById(R.id.state_img);
		stateText = findViewById(R.id.state_tv);
		infoText = findViewById(R.id.info_tv);
		tipText = findViewById(R.id.tip_tv);
		reApplyButton = findViewById(R.id.re_apply_btn);

		// The dialog is created once here. It is shown by the re-apply click and dismissed at the
		// start of both callback methods, so every request closes it.
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
	}

	@Override
	public void initData() {
		super.initData();
		titleText.setText("加入幼儿园");
		Intent intent = getIntent();

		if (null != intent) {
			// If the extra is absent, the views keep their layout defaults and no button listener
			// is set.
			applyState = (SchoolApplyStateBean) intent.getSerializableExtra("apply");

			if (null != applyState) {
				// Only statuses 0 and 2 are handled, and only status 2 makes the re-apply button
				// visible and clickable.
				int status = applyState.getStatus();

				// 审核中
				if (status == 0) {
					stateImage.setBackgroundResource(R.drawable.underreview_icon);
					stateText.setText("审核中");
					infoText.setText("加入【" + applyState.getSchoolName() + "】的申请已提交");
					tipText.setText("快速审核通过,请联系园长或管理员审核!");
				} else if (status == 2) // 已被拒绝
				{
					stateImage.setBackgroundResource(R.drawable.fall_icon);
					stateText.setText("已拒绝");
					infoText.setText("加入【" + applyState.getSchoolName() + "】的申请已被拒绝");
					tipText.setText("请联系园长或管理员咨询");
					reApplyButton.setVisibility(View.VISIBLE);
					reApplyButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadingDialog.show();
							// The school id comes from the stored apply state, so a retry targets
							// the same school as the rejected request.
							loadSchoolState(applyState.getSchoolId());
						}
					});
				}
			}
		}
	}

	/**
	 * 按园所id查询园所信息
	 */
	private void loadSchoolState(int code) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("schoolId", code);

		Call<SchoolBaseData> call = retrofit.create(MainApi.class).getSchoolAllInfo(params);
		call.enqueue(new SchoolBaseCallback());
	}

	private class SchoolBaseCallback extends AppResponseCallback<SchoolBaseData> {
		@Override
		public void handleResponse(Call<SchoolBaseData> call, Response<SchoolBaseData> response) {
			// 隐藏加载的对话框
			loadingDialog.dismiss();

			if (null != response && null != response.body()) {
				SchoolBaseData schoolBaseData = response.body();
				if (null != schoolBaseData) {
					if (schoolBaseData.getRtnCode() == 10000) {
						// An empty or missing rtnData with code 10000 dismisses the dialog but
						// shows no message.
						if (null != schoolBaseData.getRtnData() && !schoolBaseData.getRtnData().isEmpty()) {
							// Only the first entry of rtnData is used. finish() removes this
							// screen, so going back from the next step skips it.
							SchoolBaseBean baseBean = schoolBaseData.getRtnData().get(0);
							if (baseBean != null) {
								Intent intent = new Intent();
								intent.putExtra("schoolBaseBean", baseBean);
								intent.setClass(ChooseSchoolStateActivity.this, AddSchoolActivityNext.class);
								startActivity(intent);
								finish();
							}
						}
					} else {
						// Any return code other than 10000, or a null body object, is reported to
						// the user as an unknown school code.
						CommonUtils.showShortToast(activity, "园所码不存在");
					}
				} else {
					CommonUtils.showShortToast(activity, "园所码不存在");
				}
			}
		}

		@Override
		public void handleFailure(Call<SchoolBaseData> call, Throwable t) {
			// 隐藏加载的对话框
			loadingDialog.dismiss();

			CommonUtils.showShortToast(activity, "请求失败");
		}
	}

}
