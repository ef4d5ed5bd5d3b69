/*
 * Finds a school by its school code so the user can join it. The code can be typed into the field
 * or read from a scanned QR code returned by MyCaptureActivity under request 101. Both paths call
 * querySchool, and on success the first matching SchoolBaseBean is passed to AddSchoolActivityNext
 * before this screen closes. A separate link asks for confirmation and then places a call to the
 * customer service number.
 */
package com.telvorix.educationinformation.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.SchoolBaseBean;
import com.telvorix.educationinformation.bean.data.SchoolBaseData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class AddSchoolActivity extends BaseBussActivity{
	private Button enterButton;
	private EditText schoolNoEdit;
	private TextView phoneText;
	private ImageView qrImage;

	private Dialog loadingDialog;
	private Dialog callDialog;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_add_school);
		setShowTitleBar(true);
		setAutoInitToast(false);
	}

	@Override
	public void findViews() {
		super.findViews();
		enterButton = (Button) findViewById(R.id.login_btnEnter);
		schoolNoEdit = (EditText) findViewById(R.id.school_no);
		phoneText = (TextView) findViewById(R.id.phone_tv);
		qrImage = (ImageView) findViewById(R.id.ewm_img);
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
	}

	@Override
	public void initData() {
		super.initData();
		titleText.setText("加入学校");
	}

	@Override
	public void initListeners() {
		super.initListeners();
		qrImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//扫描二维码/条形码
				Intent openCameraIntent = new Intent(AddSchoolActivity.this, MyCaptureActivity.class);
				startActivityForResult(openCameraIntent, 101);
			}
		});
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any non-empty text passes, including spaces; empty input does nothing and shows
				// no message.
				if ("".concat(schoolNoEdit.getText().toString()).length() >= 1) {
					loadingDialog.show();
					// Concatenating with "" turns the Editable into a plain String.
					querySchool("" + schoolNoEdit.getText());
				}
			}
		});
		phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The confirm action dismisses the dialog first, so it closes even when the call
				// is not placed.
				callDialog = CommonUtils.createMoreDialog(activity, null, "确定拨打客服电话？", new View.OnClickListener() {
					@SuppressLint("MissingPermission")
					@Override
					public void onClick(View v) {
						callDialog.dismiss();
						//拨打电话权限
						if (Build.VERSION.SDK_INT >= 23) {
							String[] mPermissionList = new String[]{
									Manifest.permission.CALL_PHONE,
							};
							if (!EasyPermissions.hasPermissions(activity, mPermissionList)) {
								return;
							}
						}
						// ACTION_CALL dials straight away, without showing the dialer first.
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:0000-12345678"));
						startActivity(intent);
					}
				}, true, false, false, null, null);
			}
		});
		schoolNoEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				//输入框内容不为空时按钮显示为可用样式
				if ("".concat(schoolNoEdit.getText().toString()).length() >= 1) {
					// Only the look of the button changes; it stays clickable, and the empty check
					// in its click handler guards the query.
					enterButton.setBackgroundResource(R.drawable.btn_login_item);
				} else {
					enterButton.setBackgroundResource(R.drawable.btn_green_item_dis);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 matches the scanner launch above; resultCode is not checked, and
		// result_type is read from the extras instead.
		if (requestCode == 101) {
			if (null != data) {
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				// A result_type of 1 carries the decoded text in result_string; a result_type of 2
				// means decoding failed.
				if (bundle.getInt("result_type") == 1) {
					String qrCodeText = bundle.getString("result_string");
					loadingDialog.show();
					querySchool("" + qrCodeText);
				} else if (bundle.getInt("result_type") == 2) {
					Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void querySchool(String schoolCode) {
		//根据园所码查询学校
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("schoolCode", schoolCode);
		retrofit.create(MainApi.class).getSchoolAllInfo(paramsMap).enqueue(new SchoolQueryCallback());
	}

	/**
	 * Dismisses the loading dialog shown by both callers. A non-success code or a null parsed body
	 * shows "code does not exist". A success with an empty list shows nothing.
	 */
	private class SchoolQueryCallback extends AppResponseCallback<SchoolBaseData> {

		@Override
		public void handleFailure(Call<SchoolBaseData> arg0, Throwable arg1) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "请求失败");
		}

		@Override
		public void handleResponse(Call<SchoolBaseData> call, Response<SchoolBaseData> response) {
			loadingDialog.dismiss();
			if (response == null || response.body() == null) {
				return;
			}
			SchoolBaseData schoolBaseData = response.body();
			if (schoolBaseData != null) {
				//RtnCode:10000 处理成功
				if (schoolBaseData.getRtnCode() == 10000) {
					if (schoolBaseData.getRtnData() != null && !schoolBaseData.getRtnData().isEmpty()) {
						// Only the first returned school is used, even if several match.
						SchoolBaseBean schoolBaseBean = schoolBaseData.getRtnData().get(0);
						if (schoolBaseBean != null) {
							Intent intent = new Intent();
							intent.putExtra("schoolBaseBean", schoolBaseBean);
							intent.setClass(AddSchoolActivity.this, AddSchoolActivityNext.class);
							startActivity(intent);
							// The screen is finished so that going back from the next step does
							// not return to code entry.
							AddSchoolActivity.this.finish();
						}
					}
				} else {
					CommonUtils.showShortToast(activity, "园所码不存在");
				}
			} else {
				CommonUtils.showShortToast(activity, "园所码不存在");
			}
		}
	}
}
