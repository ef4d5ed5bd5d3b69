/*
 * Shows and edits the signed-in teacher's profile from the inherited teacherData: nickname, sex,
 * real name, phone, role, school and avatar. An avatar change starts from a bottom popup and a
 * permission check, then goes to the camera or the gallery. A gallery pick goes through the system
 * crop action, which writes to tempImagePath. Either image is uploaded as multipart, and
 * HeadUploadCallback refreshes the view. A sex change updates the label first, sends the value
 * read back from that label, and SexUpdateCallback either commits it to teacherData or restores
 * the old label. Request codes 1, 2 and 3 link the permission results and onActivityResult back to
 * camera, gallery and crop.
 */
package com.telvorix.educationinformation.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.officework.DetectActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.data.PersonalInfoBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.BitmapSaver;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的-我的资料
 * 
 */
public class MyselfInfoActivity extends BaseBussActivity implements OnClickListener {
	private TextView nicknameText, sexText, realNameText, phoneText, roleText, schoolText;
	private CircleImageView headImage;// 头像
	/**
	 * Target file for the crop output, set in cropImage and copied into headImagePath once the
	 * crop returns.
	 */
	private String tempImagePath;
	private String headImagePath;// 头像本地地址
	private Button callButton;

	/**
	 * The two permission arrays are paired with request codes 1 and 2 in showAvatarPicker and
	 * onRequestPermissionsResult.
	 */
	private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
	private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
	private ConfirmDialog permissionDialog;
	private File imageFile = new File(Environment.getExternalStorageDirectory(), "image.jpg");
	/**
	 * Read from stored config in initData; it decides whether the archive button and the
	 * face-sampling title button appear.
	 */
	private boolean hasSchool = false;
	/**
	 * Shown when a sex is picked and dismissed by SexUpdateCallback on either response or failure.
	 */
	private Dialog loadingDialog;

	@Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);
		setShowTitleBar(true);
		setContentView(R.layout.activity_myself_info);
	}

	@Override
	public void findViews() {
		super.findViews();

		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		nicknameText = (TextView) findViewById(R.id.nc_tv);
		sexText = (TextView) findViewById(R.id.xb_tv);
		realNameText = (TextView) findViewById(R.id.xm_tv);
		phoneText = (TextView) findViewById(R.id.sjh_tv);
		roleText = (TextView) findViewById(R.id.js_tv);
		schoolText = (TextView) findViewById(R.id.yey_tv);
		headImage = (CircleImageView) findViewById(R.id.fm_main_mine_head);
		callButton = (Button) findViewById(R.id.call_btn);
	}

	@Override
	public void initData() {
		super.initData();

		// The schoolid check further down can hide callButton again, so a stored true with a
		// schoolid of 0 still ends with the button gone.
		hasSchool = CommonUtils.getBoolean(activity, "CFG_IS_HAVE_SCHOOL", false);
		if(hasSchool) {
			callButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			callButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}
		// rightButton and titleText come from the base activity's title bar, enabled in
		// initLayout.
		rightButton.setText("人脸采样");
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyselfInfoActivity.this, DetectActivity.class);
				intent.putExtra("sceneId", "2");
				startActivity(intent);
			}
		});
		titleText.setText("个人资料");
		callButton.setOnClickListener(this);
		nicknameText.setText(teacherData.getNickName());
		// A non-positive schoolid puts the placeholder text in the real name, role and school
		// labels. uploadHeadImage later compares these labels with that placeholder to choose
		// isFlower.
		if (teacherData.getSchoolid() <= 0) {
			realNameText.setText("未实名");
			callButton.setVisibility(View.GONE);
		} else {
			realNameText.setText(StringUtil.isEmpty(teacherData.getName()) ? "未实名" : teacherData.getName());
		}
		phoneText.setText(teacherData.getPhone());
		if (teacherData.getSchoolid() <= 0) {
			roleText.setText("未实名");
		} else {
			String rolename = "未实名";
			// Only the first role is shown; a null or empty list, or a null first entry, keeps the
			// placeholder.
			List<Role> roles = teacherData.getRoles();
			if (CommonUtils.isNotEmpty(roles)) {
				Role role = roles.get(0);
				if (role != null) {
					rolename = role.getRolename();
				}
			}
			roleText.setText(rolename);
		}
		if (teacherData.getSchoolid() <= 0) {
			schoolText.setText("未实名");
		} else {
			schoolText.setText(StringUtil.isEmpty(teacherData.getSchoolname()) ? "未实名" : teacherData.getSchoolname());
		}
		GlideImageLoader.loadCenterCropImage(activity, headImage, teacherData.getPhotopath(), R.drawable.img_my_head_default, R.drawable.img_my_head_default);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tx_rll:// 点击选择头像
				// The avatar flow writes image files to external storage, so the popup opens only
				// when it is mounted.
				if (CommonUtils2.isExternalStorageMounted()) {
					showAvatarPicker();
				} else {
					CommonUtils.showShortToast(activity, "未检测到SD卡，无法操作喔~");
				}
				break;
			case R.id.nc_rll: {
				Intent intent = new Intent(this, MyselfInfoEditActivity.class);
				// isFlower is "1" when the teacher already has a photo path, otherwise "0".
				if(!StringUtil.isEmpty(teacherData.getPhotopath())) {
					intent.putExtra("isFlower", "1");
				} else {
					intent.putExtra("isFlower", "0");
				}
				intent.putExtra("nc_tv", "" + nicknameText.getText());
				// The editor's reply is recognised in onActivityResult by result code 110, not by
				// this request code.
				startActivityForResult(intent, 101);
			}
			break;
			case R.id.xb_rll:// 点击选择性别
				showSexPicker();
				break;
			case R.id.call_btn: {
				Intent intent = new Intent(activity, WebViewActivity.class);
				// Archive page URL built from the configured API base and the teacher id, shown in
				// the in-app WebViewActivity.
				String url = AppConfig.apiBaseUrl + "/EducationInformation/webSchoolStatus/getTeaSchoolStatusDetails.do?userid=" + teacherData.getTeacherid();
				intent.putExtra("URL", url);
				intent.putExtra("title", "档案详情");
				intent.putExtra("child", 2);
				startActivity(intent);
				transitionForward();
			}
			break;
		}
	}

	private void showSexPicker() {
		ArrayList<String> list = new ArrayList<>();
		list.add("男");
		list.add("女");
		StringPopup sPopup = new StringPopup(activity, list);
		sPopup.showAtLocation(headImage, Gravity.BOTTOM, 0, 0);
		sPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				String sexStr = options.get(index);
				// An empty option is ignored. Otherwise the label changes before the request,
				// because updateSex reads the chosen value back from sexText.
				if(!StringUtil.isEmpty(sexStr)) {
					sexText.setText(sexStr);
					loadingDialog.show();
					updateSex();
				}
			}
		});
	}

	// 弹出底部框
	private void showAvatarPicker() {
		ArrayList<String> list = new ArrayList<>();
		list.add("拍照");
		list.add("从手机相册选择");
		StringPopup sPopup = new StringPopup(activity, list);
		sPopup.showAtLocation(headImage, Gravity.BOTTOM, 0, 0);
		sPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				// Index 0 is the camera; any other index is the gallery.
				if (index == 0) {
					// With the permission already granted the picker opens at once. Otherwise the
					// explanation dialog comes first, and only its confirm button makes the system
					// request (code 1); the flow then continues in onRequestPermissionsResult.
					if (hasPermissions(CAMERA_PERMISSIONS)) {
						openCamera();
					} else {
						permissionDialog = new ConfirmDialog(activity, "\u201c\u7ae5\u5fc6\u56ed\u201d\u60f3\u8bbf\u95ee\u60a8\u7684\u76f8\u673a\u6743\u9650 \uff0c\u7528\u4e8e\u4e2a\u4eba\u8d44\u6599\u5728\u5bb6\u56ed\u4e92\u52a8\u4e2d\u5c55\u793a\u3002");
						permissionDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
							@Override
							public void onCancel() {
								permissionDialog.dismiss();
							}

							@Override
							public void onConfirm() {
								permissionDialog.dismiss();
								ActivityCompat.requestPermissions(MyselfInfoActivity.this, CAMERA_PERMISSIONS, 1);
							}
						});
						permissionDialog.show();
					}
				} else {
					// Same pattern as the camera branch, using storage permission and request code
					// 2.
					if (hasPermissions(STORAGE_PERMISSIONS)) {
						openGallery();
					} else {
						permissionDialog = new ConfirmDialog(activity, "\u201c\u7ae5\u5fc6\u56ed\u201d\u60f3\u8bbf\u95ee\u60a8\u7684\u76f8\u518c\u6743\u9650 \uff0c\u7528\u4e8e\u4e2a\u4eba\u8d44\u6599\u5728\u5bb6\u56ed\u4e92\u52a8\u4e2d\u5c55\u793a\u3002");
						permissionDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
							@Override
							public void onCancel() {
								permissionDialog.dismiss();
							}

							@Override
							public void onConfirm() {
								permissionDialog.dismiss();
								ActivityCompat.requestPermissions(MyselfInfoActivity.this, STORAGE_PERMISSIONS, 2);
							}
						});
						permissionDialog.show();
					}
				}
			}
		});
	}

	// 调用照相机
	public void openCamera() {
		// The captured image comes back as the "data" Bitmap extra, handled under request code 1
		// in onActivityResult.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}

	// 调用相册
	public void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Pick from the shared image collection; the chosen Uri returns under request code 2.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * The picked image is not uploaded directly; it is cropped first and then uploaded from the
	 * crop output.
	 */
	public void handlePickResult(Intent data) {
		Uri uri = data.getData(); // 调用图片裁剪
		cropImage(uri);
	}

	public void handleCropResult(Intent data) {
		if (data != null) {
			onCropSaved(data);
		}
	}

	private void onCropSaved(Intent data) {
		// The crop app wrote to tempImagePath through EXTRA_OUTPUT, so that file becomes the
		// upload source; the intent's own contents are not read.
		headImagePath = tempImagePath;
		uploadHeadImage(headImagePath);
	}

	public void cropImage(Uri uri) {
		// 调用系统裁剪
		long currentTimeMillis = System.currentTimeMillis();// 获取当前时间到 1970-1-1 的时间
		File fileDir = new File(AppConfig.headDir);
		// The directory must exist before the crop app can write its output there.
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		tempImagePath = AppConfig.headDir + currentTimeMillis + "faceImage_temp.jpg";// 存入的图片名
		Uri imageUri = Uri.fromFile(new File(tempImagePath));
		final Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// On Android N and later the crop app needs read access to the source Uri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 scaled to 150x150 gives a square avatar; return-data false means the result
		// is read from the output file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The label is reset from teacherData on every resume: 1 shows 男, 0 shows 女, any other
		// value shows 请选择.
		int sex = teacherData.getSex();
		String sexStr = "请选择";
		if(sex == 1) {
			sexStr = "男";
		} else if(sex == 0) {
			sexStr = "女";
		}
		sexText.setText(sexStr);
	}

	public void updateSex() {
		Map<String, String> map = new HashMap<>();
		map.put("userId", teacherData.getUsersid() + "");
		map.put("groupId", teacherData.getGroupid() + "");
		if(!StringUtil.isEmpty(teacherData.getPhotopath())) {
			map.put("isFlower", "1");
		} else {
			map.put("isFlower", "0");
		}
		// A label of 男 is sent as "1"; any other label, including 女, is sent as "0".
		map.put("sex", "男".equals(sexText.getText()) ? "1" : "0");
		retrofit.create(EducationApi.class).updateUserInfo(map).enqueue(new SexUpdateCallback());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 110 from the nickname editor is checked whatever the request code. A new
		// nickname is stored in teacherData and broadcast on RxBus so other screens can refresh.
		if (resultCode == 110 && null != data) {
			String nickName = data.getStringExtra("nc");
			if(!StringUtil.isEmpty(nickName)) {
				nicknameText.setText(nickName);
				teacherData.setNickName(nickName);
				RxBus.get().post("MY_NICK_NAME_REFRESH", "");
			}
			// A positive "num" extra shows the flower toast with that count; zero or a missing
			// extra shows the plain message.
			int num = data.getIntExtra("num", 0);
			if(num > 0) {
				CommonUtils.showFlowerToast(activity, "修改成功", num);
			} else {
				CommonUtils.showShortToast(activity, "修改成功");
			}
		}

		if (requestCode == 1 && resultCode != RESULT_CANCELED && data != null) { // 拍照
			// The camera bitmap is saved as headImg.jpg through BitmapSaver, and the returned path
			// is both uploaded and later used by refreshHeadImage.
			Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
			if (bitmap != null) {
				headImagePath = BitmapSaver.saveBitmap("headImg.jpg", bitmap, activity);
				uploadHeadImage(headImagePath);
			}
		}
		if (requestCode == 2 && resultCode != RESULT_CANCELED && data != null) { // 从相册选取
			handlePickResult(data);
		}
		// Request code 3 is the crop started in cropImage.
		if (requestCode == 3 && resultCode != RESULT_CANCELED && data != null) {
			handleCropResult(data);
		}

	}

	/**
	 * 上传头像
	 */
	public void uploadHeadImage(String filePath) {
		File file = new File(filePath);
		Map<String, RequestBody> params = new HashMap<>();
		// userId and loginId both carry the users id.
		params.put("userId", RetrofitFactory.createTextRequestBody(teacherData.getUsersid() + ""));
		params.put("loginId", RetrofitFactory.createTextRequestBody(teacherData.getUsersid() + ""));
		params.put("groupId", RetrofitFactory.createTextRequestBody(teacherData.getGroupid() + ""));
		// isFlower is "0" if any of the three labels set in initData still shows the placeholder,
		// otherwise "1".
		if("未实名".equals(realNameText.getText())||"未实名".equals(roleText.getText())||"未实名".equals(schoolText.getText())) {
			params.put("isFlower", RetrofitFactory.createTextRequestBody("0"));
		} else {
			params.put("isFlower", RetrofitFactory.createTextRequestBody("1"));
		}
		RequestBody fileRequest = RequestBody.create(MediaType.parse("image/png"), file);
		params.put("file\"; filename=\"" + file.getName(), fileRequest);
		retrofit.create(EducationApi.class).updateHeadPhoto(params).enqueue(new HeadUploadCallback());
	}

	public void refreshHeadImage() {
		// The application context is used for both the image load and the toast.
		GlideImageLoader.loadCenterCropImage(getApplicationContext(), headImage, "file://" + headImagePath, R.drawable.img_my_head_default, R.drawable.img_my_head_default);
		CommonUtils.showShortToast(getApplicationContext(), "更换头像成功");
	}

	private class HeadUploadCallback extends AppResponseCallback<PersonalInfoBean> {
		@Override
		public void handleResponse(Call<PersonalInfoBean> call, Response<PersonalInfoBean> response) {
			// A missing response or body ends the callback without any message.
			if (response == null || response.body() == null) {
				return;
			}

			PersonalInfoBean bean = response.body();
			if (bean != null) {
				switch (bean.getRtnCode()) {
					case 10000:// 成功
						refreshHeadImage(); // 更换头像

						if (bean.getRtnData() != null && bean.getRtnData().size() > 0) {
							// The first rtnData entry is parsed as the flower count;
							// Integer.valueOf throws NumberFormatException if its text is not
							// numeric.
							int num = Integer.valueOf(bean.getRtnData().get(0).toString());
							if(num > 0) {
								CommonUtils.showFlowerToast(activity, "完善信息成功", num);
							}
							// A second entry is the server's new photo path. It replaces
							// teacherData's path, and an RxBus event is posted so other views
							// reload it.
							if(bean.getRtnData().size() > 1) {
								teacherData.setPhotopath(bean.getRtnData().get(1).toString());
								RxBus.get().post("MY_HEAD_PHOTO_REFRESH", "");
							}
						}
						break;
					default:
						CommonUtils.showShortToast(activity, "更换头像失败");
						break;
				}
			}
		}

		@Override
		public void handleFailure(Call<PersonalInfoBean> call, Throwable error) {
			CommonUtils.showShortToast(activity, "更换头像失败");
		}
	}

	private class SexUpdateCallback extends AppResponseCallback<PersonalInfoBean> {
		@Override
		public void handleResponse(Call<PersonalInfoBean> call, Response<PersonalInfoBean> response) {
			// The loading dialog shown on selection is dismissed once a response arrives.
			loadingDialog.dismiss();
			if (response == null || response.body() == null) {
				return;
			}

			PersonalInfoBean bean = response.body();
			if (bean != null) {
				// Response codes other than 10000 show a failure message and restore the saved value.
				switch (bean.getRtnCode()) {
					case 10000:// 成功
						// teacherData changes only on code 10000, using the same 男 → 1, otherwise
						// → 0 mapping that updateSex sent.
						teacherData.setSex("男".equals(sexText.getText()) ? 1 : 0);
						if (bean.getRtnData() != null && bean.getRtnData().size() > 0) {
							// Same count handling as the avatar upload: a positive count shows the
							// flower toast, otherwise the plain success message.
							int num = Integer.valueOf(bean.getRtnData().get(0).toString());
							if(num > 0) {
								CommonUtils.showFlowerToast(activity, "修改成功", num);
							} else {
								CommonUtils.showShortToast(activity, "修改成功");
							}
						} else {
							CommonUtils.showShortToast(activity, "修改成功");
						}
						break;
					default:
						sexText.setText(teacherData.getSex() == 1 ? "男" : (teacherData.getSex() == 0 ? "女" : "请选择"));
						CommonUtils.showShortToast(activity, "修改失败");
						break;
				}
			}
		}

		@Override
		public void handleFailure(Call<PersonalInfoBean> call, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "修改失败");
		}
	}

	/**
	 * A null or empty array counts as granted; otherwise each permission is ANDed in, so a single
	 * denial returns false.
	 */
	private boolean hasPermissions(String[] premissions) {
		boolean flag = true;
		if (null == premissions || premissions.length == 0) {
			return flag;
		}
		for (String p : premissions) {
			flag &= ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
		}
		return flag;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean success = grantResults.length > 0;
		// An empty grantResults array leaves success false.
		for(int r : grantResults) {
			success &= r == PackageManager.PERMISSION_GRANTED;
		}
		// Codes 1 and 2 match the requests made from the avatar popup; other codes are ignored
		// here.
		switch (requestCode) {
			case 1:
				if(success) {
					openCamera();
				} else {
					Toast.makeText(this, "请在手机设置页面打开拍照权限", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if(success) {
					openGallery();
				} else {
					Toast.makeText(this, "请在手机设置页面打开存储权限", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
