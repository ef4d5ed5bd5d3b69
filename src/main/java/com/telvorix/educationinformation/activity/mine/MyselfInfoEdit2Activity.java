/*
 * Drives a form where a teacher reviews and edits a personal-info record, saves it, and then moves
 * on to a following edit step. initData starts two requests at once, one for the record and one
 * for server option lists. Whichever answers last calls fillForm, coordinated through selectData
 * and selectDataPending, and taps do nothing until the option lists exist. Each picker, the date
 * dialog and each InfoEditActivity result writes straight into teachStatusInfo and then calls
 * updateSubmitState, so formComplete tracks the model after each change. A picked head photo is
 * uploaded through UploadHandler messages and its stored key becomes idPhoto. Saving posts every
 * field and, on success, opens MyselfInfoEdit3Activity, whose result also closes this page.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.park.InfoEditActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.SelectData;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoBean;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.StringPopup;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.IdCardChecker;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MyselfInfoEdit2Activity extends BaseBussActivity implements
		View.OnClickListener {

	/**
	 * Result of the last checkFormComplete. The save button only submits while this is true; the
	 * button stays clickable and only its background changes.
	 */
	private boolean formComplete;
	private MyRectangleView headImage;
	private TextView sexText;
	private TextView birthdayText;
	private TextView cardText;
	private TextView cardIdText;
	private TextView gangaotaiText;
	private TextView accountText;
	private TextView ethnicText;
	private TextView originplaceText;
	private TextView politicalText;
	private TextView isMarryText;
	private TextView addressText;
	private LinearLayout sexLayout;
	private LinearLayout dateLayout;
	private LinearLayout cardLayout;
	private LinearLayout cardIdLayout;
	private LinearLayout gangaotaiLayout;
	private LinearLayout accountLayout;
	private LinearLayout ethnicLayout;
	private LinearLayout originplaceLayout;
	private LinearLayout politicalLayout;
	private LinearLayout isMarryLayout;
	private LinearLayout addressLayout;
	private Button loginButton;

	private Calendar calendar;
	private Dialog loadingDialog;
	/**
	 * The first record from the status request. Every picker and every returned screen edits it in
	 * place, and submitInfo sends it whole. It is null until that request succeeds with a
	 * non-empty list.
	 */
	private TeachStatusInfoBean teachStatusInfo;
	/**
	 * Option lists from the type-2 request. While this is null, onClick ignores every tap, the
	 * photo and the save button included.
	 */
	private SelectData selectData = null;
	/**
	 * Set when the record arrives before the option lists, so that SelectDataCallback knows to run
	 * fillForm once they land. This way the form is filled once, whichever request finishes first.
	 */
	private boolean selectDataPending = false;

	/**
	 * The index is the stored sex code: position 0 is the female label and 1 the male label. This
	 * matches setSex(position) and the 1/0 written back in SaveInfoCallback.
	 */
	private ArrayList<String> sexOptions = new ArrayList<>();
	/**
	 * The index is the stored isMarry code: 0 for no, 1 for yes.
	 */
	private ArrayList<String> marryOptions = new ArrayList<>();
	/**
	 * Unlike sex and marriage, the chosen text itself is stored as accountNature, not its index.
	 */
	private ArrayList<String> accountOptions = new ArrayList<>();
	/**
	 * The incoming "type" extra, default 0. This page only passes it on to
	 * MyselfInfoEdit3Activity.
	 */
	private int editType = 0;

	@Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);
		setShowTitleBar(true);
		setContentView(R.layout.activity_myself_edit2_info);
	}

	@Override
	public void findViews() {
		super.findViews();
		headImage = (MyRectangleView)findViewById(R.id.myself_edit2_head_image);
		sexText = (TextView) findViewById(R.id.myself_edit2_sex_text);
		sexLayout = (LinearLayout) findViewById(R.id.myself_edit2_sex_layout);
		birthdayText = (TextView) findViewById(R.id.myself_edit2_date_text);
		dateLayout = (LinearLayout) findViewById(R.id.myself_edit2_date_layout);
		cardText = (TextView) findViewById(R.id.myself_edit2_card_text);
		cardLayout = (LinearLayout) findViewById(R.id.myself_edit2_card_layout);
		cardIdText = (TextView) findViewById(R.id.myself_edit2_card_id_text);
		cardIdLayout = (LinearLayout) findViewById(R.id.myself_edit2_card_id_layout);
		gangaotaiText = (TextView) findViewById(R.id.myself_edit2_gangaotai_text);
		gangaotaiLayout = (LinearLayout) findViewById(R.id.myself_edit2_gangaotai_layout);
		accountText = (TextView) findViewById(R.id.myself_edit2_account_text);
		accountLayout = (LinearLayout) findViewById(R.id.myself_edit2_account_layout);
		ethnicText = (TextView) findViewById(R.id.myself_edit2_ethnic_text);
		ethnicLayout = (LinearLayout) findViewById(R.id.myself_edit2_ethnic_layout);
		originplaceText = (TextView) findViewById(R.id.myself_edit2_originplace_text);
		originplaceLayout = (LinearLayout) findViewById(R.id.myself_edit2_originplace_layout);
		politicalText = (TextView) findViewById(R.id.myself_edit2_political_text);
		politicalLayout = (LinearLayout) findViewById(R.id.myself_edit2_political_layout);
		isMarryText = (TextView) findViewById(R.id.myself_edit2_is_marry_text);
		isMarryLayout = (LinearLayout) findViewById(R.id.myself_edit2_is_marry_layout);
		addressText = (TextView) findViewById(R.id.myself_edit2_address_text);
		addressLayout = (LinearLayout) findViewById(R.id.myself_edit2_address_layout);
		loginButton = (Button) findViewById(R.id.myself_edit2_login_button);
	}

	@Override
	public void initData() {
		super.initData();

		titleText.setText("个人信息");

		Intent intent = this.getIntent();
		// Without an intent, editType keeps 0.
		if(intent != null) {
			editType = intent.getIntExtra("type", 0);
		}

		// The same dialog covers the initial load and, later, each save. Only TeachStatusCallback
		// and SaveInfoCallback dismiss it, so the option-list request never holds it open.
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		loadingDialog.show();

		// Created here, before any upload dialog, because UploadProgressDialog posts to it from
		// its constructor. The no-argument Handler binds to the looper of the current thread.
		uploadHandler = new UploadHandler();

		// Fixed at load time. The birthday picker opens on this moment, not on the saved birthday.
		startTime = new Date().getTime();

		calendar = Calendar.getInstance();
		// Earliest birthday the picker allows. Calendar months are zero-based, so this is 1
		// February 1900 at 01:01:01.
		calendar.set(1900, 1, 1, 1, 1, 1);

		// Runs at the same time as the record request; selectDataPending reconciles the order in
		// which the two replies arrive.
		loadSelectData();

		formComplete = false;
		sexOptions.add("女");
		sexOptions.add("男");
		marryOptions.add("否");
		marryOptions.add("是");
		accountOptions.add("农业");
		accountOptions.add("非农业");

		loadTeacherInfo();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		headImage.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		cardIdLayout.setOnClickListener(this);
		gangaotaiLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		ethnicLayout.setOnClickListener(this);
		originplaceLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		isMarryLayout.setOnClickListener(this);
		politicalLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	/**
	 * Fetches the teacher's status record by teacher id; TeachStatusCallback handles the reply.
	 */
	private void loadTeacherInfo() {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", teacherData.getTeacherid());

		SchoolApi schoolApi = retrofit.create(SchoolApi.class);
		Call<TeachStatusInfoData> call = schoolApi.getTeaSchoolStatusInfo(params);
		call.enqueue(new TeachStatusCallback());
	}

	/**
	 * Fetches the option lists for ID type, gangaotai, ethnicity and political status with type 2;
	 * SelectDataCallback handles the reply.
	 */
	private void loadSelectData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", 2);

		SchoolApi schoolapi = retrofit.create(SchoolApi.class);
		Call<SelectData> call = schoolapi.getSelectData(params);
		call.enqueue(new SelectDataCallback());
	}

	/**
	 * Copies the record into the views and runs only once both teachStatusInfo and selectData are
	 * set. The photo loads from idPhoto, with the default avatar as both placeholder and error
	 * image.
	 */
	private void fillForm(){
		GlideImageLoader.loadCenterCropImage(activity, headImage, teachStatusInfo.getIdPhoto(), R.drawable.profilepicture_img ,R.drawable.profilepicture_img);

		// getSex is used as a list index: 0 shows the first sex option, 1 the second.
		sexText.setText(sexOptions.get(teachStatusInfo.getSex()));
		birthdayText.setText(teachStatusInfo.getBirthdayStr());
		cardText.setText(teachStatusInfo.getIdtype());
		cardIdText.setText(teachStatusInfo.getCardId());
		gangaotaiText.setText(teachStatusInfo.getGangaotai());
		accountText.setText(teachStatusInfo.getAccountNature());

		// An empty ethnicity is replaced in the model, not just on screen, so it counts as filled
		// and is submitted as well.
		if(StringUtil.isEmpty(teachStatusInfo.getEthnic())) {
			teachStatusInfo.setEthnic("汉族");
		}
		ethnicText.setText(teachStatusInfo.getEthnic());

		originplaceText.setText(teachStatusInfo.getOriginplace());
		politicalText.setText(teachStatusInfo.getPoliticalStatus());

		// isMarry is null for a record where it was never set. The label then stays empty, and
		// checkFormComplete keeps formComplete false until a choice is made.
		if(teachStatusInfo.getIsMarry() != null) {
			isMarryText.setText(marryOptions.get(teachStatusInfo.getIsMarry()));
		}

		addressText.setText(teachStatusInfo.getAddress());

		updateSubmitState();
	}

	/**
	 * Recomputes formComplete and swaps the button between the normal and the gray login
	 * background. It is called after every change to the model.
	 */
	private void updateSubmitState() {
		checkFormComplete();
		if(formComplete) {
			loginButton.setBackgroundResource(R.drawable.btn_login_item);
		} else {
			loginButton.setBackgroundResource(R.drawable.btn_login_gray_item);
		}
	}

	/**
	 * Checks the required fields in order and stops at the first empty one; sex is not among them.
	 * For example, an empty idPhoto leaves formComplete false even when every other field is
	 * filled.
	 */
	private void checkFormComplete() {
		if(teachStatusInfo == null) {
			formComplete = false;
		} else {
			if(StringUtil.isEmpty(teachStatusInfo.getIdPhoto())) {//头像
				formComplete = false;
			} else if(StringUtil.isEmpty(teachStatusInfo.getBirthdayStr())){
				formComplete = false;
			} else if(StringUtil.isEmpty(teachStatusInfo.getIdtype())){//证件类型
				formComplete = false;
			} else if(StringUtil.isEmpty(teachStatusInfo.getCardId())){//证件号
				formComplete = false;
			} else if(StringUtil.isEmpty(teachStatusInfo.getGangaotai())){//港澳台
				formComplete = false;
			} else if(StringUtil.isEmpty(teachStatusInfo.getAccountNature())){//户籍性质
				formComplete = false;
			} else if(StringUtil.isEmpty(teachStatusInfo.getEthnic())) {//民族
				formComplete = false;
			} else if(StringUtil.isEmpty(teachStatusInfo.getOriginplace())) {//籍贯
				formComplete = false;
			} else if(StringUtil.isEmpty(teachStatusInfo.getPoliticalStatus())) {//政治面貌
				formComplete = false;
			} else if(StringUtil.isEmpty(teachStatusInfo.getAddress())) {//家庭住址
				formComplete = false;
			} else if(teachStatusInfo.getIsMarry() == null) {//是否结婚
				formComplete = false;
			} else {
				formComplete = true;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Until the option lists arrive, every tap is dropped without a message, because the
		// pickers read from selectData.
		if(selectData == null) {
			return;
		}

		// Reached when the option lists have loaded but the status reply failed or came back
		// empty.
		if(teachStatusInfo == null) {
			CommonUtils.showShortToast(activity, "请求失败，请重试");
			return;
		}

		switch (view.getId()) {
			case R.id.myself_edit2_head_image: {
				pickHeadImage();
			} break;

			case R.id.myself_edit2_sex_layout: {//性别
				showSexPicker();
			} break;

			case R.id.myself_edit2_date_layout: {//出生日期
				// The wheels run from the 1900 calendar up to now, loop around cyclically, and
				// start at startTime.
				TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
						.setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
							@Override
							public void onDateSet(TimePickerDialog dialog, long millis) {
								// Both dates are compared as yyyy-MM-dd text, so time of day plays
								// no part. Picking today passes; picking tomorrow shows the toast
								// and leaves the birthday unchanged.
								Date date = new Date();
								date.setTime(millis);
								String selectDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
								String currentDate = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
								if(!DateUtils2.isDateNotAfter(selectDate, currentDate, "yyyy-MM-dd")){
									CommonUtils.showShortToast(activity, "出生日期不可大于当前日期");
									return;
								}

								// Stored as a yyyy-MM-dd string, the same form submitInfo sends as
								// birthdayStr.
								teachStatusInfo.setBirthdayStr(DateUtils2.formatDate(date, "yyyy-MM-dd"));
								birthdayText.setText(teachStatusInfo.getBirthdayStr());
								updateSubmitState();
							}
						})
						.setCancelStringId("取消")
						.setSureStringId("确定")
						.setTitleStringId("选择日期")
						.setYearText(" 年")
						.setMonthText(" 月")
						.setCyclic(true)
						.setMaxMillseconds(System.currentTimeMillis())
						.setMinMillseconds(calendar.getTimeInMillis())
						.setCurrentMillseconds(startTime)
						.setThemeColor(getResources().getColor(R.color.green_1))
						.setType(Type.YEAR_MONTH_DAY)
						.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
						.setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
						.setWheelItemTextSize(14)
						.build();
				mDialogAll.show(getSupportFragmentManager(), "1");
			} break;

			case R.id.myself_edit2_card_layout: {//证件类型
				showIdTypePicker();
			} break;

			case R.id.myself_edit2_card_id_layout: {//证件号码
				// InfoEditActivity receives the current value under nc_tv and a 50-character limit
				// under font_num, and returns its text under the nc bundle key. Request code 101
				// routes the answer back to the card id.
				Intent intent = new Intent(activity, InfoEditActivity.class);
				intent.putExtra("font_num", 50);
				intent.putExtra("title", "证件号码");
				intent.putExtra("hint", "请输入证件号码");
				intent.putExtra("nc_tv", teachStatusInfo.getCardId());
				intent.putExtra("position", 0);
				startActivityForResult(intent, 101);
				transitionForward();
			} break;

			case R.id.myself_edit2_gangaotai_layout: {//港澳台
				showGangaotaiPicker();
			} break;

			case R.id.myself_edit2_account_layout: {//户籍性质
				showAccountPicker();
			} break;

			case R.id.myself_edit2_ethnic_layout: {//选择民族
				showEthnicPicker();
			} break;

			case R.id.myself_edit2_originplace_layout: {//籍贯
				Intent intent = new Intent(activity, InfoEditActivity.class);
				intent.putExtra("font_num", 50);
				intent.putExtra("title", "籍贯");
				intent.putExtra("hint", "请输入(例:河南省郑州市)");
				intent.putExtra("nc_tv", teachStatusInfo.getOriginplace());
				intent.putExtra("position", 0);
				// Request code 102 routes the answer back to originplace.
				startActivityForResult(intent, 102);
				transitionForward();
			} break;

			case R.id.myself_edit2_political_layout: {//政治面貌
				showPoliticalPicker();
			} break;

			case R.id.myself_edit2_is_marry_layout: {//是否结婚
				showIsMarryPicker();
			} break;

			case R.id.myself_edit2_address_layout: {//家庭住址
				Intent intent = new Intent(activity, InfoEditActivity.class);
				intent.putExtra("font_num", 50);
				intent.putExtra("title", "家庭住址");
				intent.putExtra("hint", "请输入家庭住址");
				intent.putExtra("nc_tv", teachStatusInfo.getAddress());
				intent.putExtra("position", 0);
				startActivityForResult(intent, 103);
				// Request code 103 routes the answer back to address.
				transitionForward();
			} break;

			case R.id.myself_edit2_login_button: {//保存信息
				// Tapping while the form is incomplete does nothing; the gray background is the
				// only cue.
				if(formComplete){
					// Only ID types whose text contains the resident identity card label go
					// through IdCardChecker; other types are saved as typed. Any non-null result
					// counts as an invalid number and blocks the save.
					if(teachStatusInfo.getIdtype().contains("居民身份证")){
						String error = IdCardChecker.checkIdCard(teachStatusInfo.getCardId());

						if(error != null){//身份证校验失败
							CommonUtils.showShortToast(activity, "证件号码不正确！");
							return;
						}
					}

					// Shown before the request; SaveInfoCallback dismisses it on every outcome.
					loadingDialog.show();
					submitInfo();
				}
			} break;
		}
	}

	/**
	 * Each picker popup is anchored to sexText with bottom gravity. The anchor view only supplies
	 * the window the popup attaches to.
	 */
	private void showSexPicker() {
		StringPopup stringPopup = new StringPopup(activity, sexOptions);
		stringPopup.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> stringList, int position) {
				// The tapped position itself becomes the sex code.
				teachStatusInfo.setSex(position);
				sexText.setText(sexOptions.get(teachStatusInfo.getSex()));
				updateSubmitState();
			}
		});
	}

	private void showIdTypePicker() {
		// Labels come from selectData in server order. Only the text is kept, so the chosen text
		// is what gets stored and submitted.
		ArrayList<String> stringArray = new ArrayList<>();
		for (SelectData.SelectEthnicBean sb: selectData.getIDType()) {
			stringArray.add(sb.getText());
		}

		StringPopup stringPopup = new StringPopup(activity, stringArray);
		stringPopup.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> stringList, int position) {
				teachStatusInfo.setIdtype(stringList.get(position));
				cardText.setText(teachStatusInfo.getIdtype());
				updateSubmitState();
			}
		});
	}

	private void showGangaotaiPicker() {
		ArrayList<String> stringArray = new ArrayList<>();
		for (SelectData.SelectEthnicBean sb: selectData.getGangaotai()) {
			stringArray.add(sb.getText());
		}

		StringPopup stringPopup = new StringPopup(activity, stringArray);
		stringPopup.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> stringList, int position) {
				teachStatusInfo.setGangaotai(stringList.get(position));
				gangaotaiText.setText(stringList.get(position));
				updateSubmitState();
			}
		});
	}

	/**
	 * Uses the fixed two-entry accountOptions instead of server options.
	 */
	private void showAccountPicker() {
		StringPopup stringPopup = new StringPopup(activity, accountOptions);
		stringPopup.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> stringList, int position) {
				teachStatusInfo.setAccountNature(stringList.get(position));
				accountText.setText(stringList.get(position));
				updateSubmitState();
			}
		});
	}

	private void showEthnicPicker() {
		ArrayList<String> stringArray = new ArrayList<>();
		for (SelectData.SelectEthnicBean sb: selectData.getEthnic()) {
			stringArray.add(sb.getText());
		}

		StringPopup stringPopup = new StringPopup(activity, stringArray);
		stringPopup.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> stringList, int position) {
				teachStatusInfo.setEthnic(stringList.get(position));
				ethnicText.setText(stringList.get(position));
				updateSubmitState();
			}
		});
	}

	private void showPoliticalPicker() {
		ArrayList<String> stringArray = new ArrayList<>();
		for (SelectData.SelectEthnicBean sb: selectData.getPoliticalStatus()) {
			stringArray.add(sb.getText());
		}

		StringPopup stringPopup = new StringPopup(activity, stringArray);
		stringPopup.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> stringList, int position) {
				teachStatusInfo.setPoliticalStatus(stringList.get(position));
				politicalText.setText(stringList.get(position));
				updateSubmitState();
			}
		});
	}

	private void showIsMarryPicker() {
		StringPopup stringPopup = new StringPopup(activity, marryOptions);
		stringPopup.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> stringList, int position) {
				// The position becomes the isMarry code, so a first choice turns null into 0 or 1.
				teachStatusInfo.setIsMarry(position);
				isMarryText.setText(marryOptions.get(teachStatusInfo.getIsMarry()));
				updateSubmitState();
			}
		});
	}

	@Override
	protected void onActivityResultData(int requestCode, Intent intent, Bundle bundle) {
		super.onActivityResultData(requestCode, intent, bundle);
		switch (requestCode) {
			case PictureConfig.CHOOSE_REQUEST: {
				// pickHeadImage allows exactly one image, so entry 0 is the choice. It is
				// previewed from its local path before any upload starts.
				selectedMedia = PictureSelector.obtainMultipleResult(intent);
				GlideImageLoader.loadCenterCropImage(activity, headImage, "file://" + selectedMedia.get(0).getPath(),
						R.drawable.profilepicture_img ,R.drawable.profilepicture_img);

				//开始上传图片
				uploadDialog = new UploadProgressDialog(activity, 1);
				// Building UploadProgressDialog on the line above already showed it and posted
				// message 2 to UploadHandler, which starts the token request and the upload.
				uploadDialog.show();
			} break;

			case 101:
				// An empty reply keeps the old card id unchanged.
				String code = bundle.getString("nc", "");
				if(!StringUtil.isEmpty(code)) {
					cardIdText.setText(code);
					teachStatusInfo.setCardId(code);
					updateSubmitState();
				}
				break;

			case 102:
				// Result of the originplace screen, request 102; an empty reply keeps the old
				// value.
				String address = bundle.getString("nc", "");
				if(!StringUtil.isEmpty(address)) {
					originplaceText.setText(address);
					teachStatusInfo.setOriginplace(address);
					updateSubmitState();
				}
				break;

			case 103:
				// Result of the address screen, request 103; an empty reply keeps the old value.
				String jiguan = bundle.getString("nc", "");
				if(!StringUtil.isEmpty(jiguan)) {
					addressText.setText(jiguan);
					teachStatusInfo.setAddress(jiguan);
					updateSubmitState();
				}
				break;

			//将resultCode设置为-1并关闭页面
			case 108:
				// This page closes together with the step after it, so
				// the caller sees one result for the whole chain.
				setResult(RESULT_OK, new Intent());
				finish();
				transitionBack();
				break;

		}
	}

	/**
	 * Handles the record request. It dismisses the loading dialog and, on code 10000, keeps the
	 * first record. It then fills the form right away or leaves that to SelectDataCallback.
	 */
	private class TeachStatusCallback extends AppResponseCallback<TeachStatusInfoData> {

		@Override
		public void handleResponse(Call<TeachStatusInfoData> call, Response<TeachStatusInfoData> response) {
			loadingDialog.dismiss();

			if(response != null && response.body() != null) {
				TeachStatusInfoData baseData = response.body();

				switch (baseData.getRtnCode()) {
					case 10000: {
						// An empty list on success leaves teachStatusInfo null with no message;
						// later taps then show the retry toast.
						if(baseData.getRtnData() != null && !baseData.getRtnData().isEmpty()) {
							teachStatusInfo = baseData.getRtnData().get(0);

							if(selectData == null) {//数据未加载
								selectDataPending = true;
							} else {
								selectDataPending = false;
								fillForm();
							}
						}

					} break;

					// Any code other than 10000 shows a retry toast and leaves the form empty.
					default: {
						CommonUtils.showShortToast(activity, "获取数据失败，请退出重试");
					}

				}
			}
		}

		@Override
		public void handleFailure(Call<TeachStatusInfoData> call, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "获取数据失败，请退出重试");
		}
	}

	/**
	 * Handles the option lists. It never touches the loading dialog.
	 */
	private class SelectDataCallback extends AppResponseCallback<SelectData> {
		@Override
		public void handleResponse(Call<SelectData> call, Response<SelectData> response) {
			if(response != null && response.body() != null) {
				SelectData baseData = response.body();

				switch (baseData.getRtnCode()) {
					case 10000: {
						// A reply with code 10000 is kept, and fillForm runs here only if the
						// record arrived first and is waiting.
						selectData = baseData;

						if(selectDataPending) {
							fillForm();
						}
					} break;
					default: {
						CommonUtils.showShortToast(activity, "获取数据失败，请退出重试!");
					}
				}
			}
		}

		@Override
		public void handleFailure(Call<SelectData> call, Throwable t) {
			// On failure selectData stays null, so every later tap is ignored.
			CommonUtils.showShortToast(activity, "获取数据失败，请退出重试!");
		}
	}

	private class SaveInfoCallback extends AppResponseCallback<AppData> {
		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			loadingDialog.dismiss();

			if(response != null && response.body() != null) {
				AppData baseData = response.body();

				switch (baseData.getRtnCode()) {
					case 10000: {
						// Keeps the cached teacher data in step with the saved sex: the male label
						// gives 1 and anything else gives 0, the same codes sexOptions uses.
						if("男".equals(sexText.getText()+"")){
							teacherData.setSex(1);
						} else {
							teacherData.setSex(0);
						}
						// This page stays open under the next step and closes when that step
						// returns to request 108.
						Intent intent = new Intent(activity, MyselfInfoEdit3Activity.class);
						intent.putExtra("type", editType);
						intent.putExtra("taskType", 97);
						startActivityForResult(intent, 108);
						transitionForward();
					} break;

					default: {
						CommonUtils.showShortToast(activity, "保存信息失败，请重试");
					}
				}
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "保存信息失败，请重试");
		}
	}

	/**
	 * Sends the whole edited record with the teacher id and the record's schoolStatusId, which
	 * came from the status reply. Every field goes out whether or not it changed.
	 */
	private void submitInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usersid", teacherData.getTeacherid());

		params.put("schoolStatusId", teachStatusInfo.getSchoolStatusId());
		params.put("sex", teachStatusInfo.getSex());
		params.put("idPhoto", teachStatusInfo.getIdPhoto());
		params.put("birthdayStr", teachStatusInfo.getBirthdayStr());
		params.put("idtype", teachStatusInfo.getIdtype());
		params.put("cardId", teachStatusInfo.getCardId());
		params.put("gangaotai", teachStatusInfo.getGangaotai());
		params.put("accountNature", teachStatusInfo.getAccountNature());
		params.put("ethnic", teachStatusInfo.getEthnic());
		params.put("originplace", teachStatusInfo.getOriginplace());
		params.put("politicalStatus", teachStatusInfo.getPoliticalStatus());
		params.put("isMarry", teachStatusInfo.getIsMarry());
		params.put("address", teachStatusInfo.getAddress());

		SchoolApi schoolApi = retrofit.create(SchoolApi.class);
		Call<AppData> call = schoolApi.updateTeaSchoolStatus(params);
		call.enqueue(new SaveInfoCallback());
	}

	/**
	 * Created for each photo pick. UploadHandler and UploadTokenCallback dismiss it when that
	 * upload ends.
	 */
	private UploadProgressDialog uploadDialog;
	/**
	 * Set in initData and used as the birthday picker's starting position.
	 */
	private long startTime;

	/**
	 * Opens the gallery, with a camera button, for exactly one compressed image. The result
	 * arrives in onActivityResultData under CHOOSE_REQUEST. Compression is what gives each
	 * LocalMedia the compressed path the upload reads.
	 */
	public void pickHeadImage() {
		if (CommonUtils2.isExternalStorageMounted()) {
			PictureSelector.create(this)
					.openGallery(PictureMimeType.ofImage())
					.theme(R.style.picture_default_style)
					.maxSelectNum(1)//最大图片选择数量
					.minSelectNum(1)// 最小选择数量
					.imageSpanCount(3)// 每行显示个数
					.selectionMode(PictureConfig.MULTIPLE)// 选择模式
					.previewImage(true)// 是否可预览图片
					.previewVideo(false)// 是否可预览视频
					.enablePreviewAudio(false) // 是否可播放音频
					.isCamera(true)// 是否显示拍照按钮
					.isZoomAnim(true)// 图片列表点击 缩放效果
					.enableCrop(false)// 是否裁剪
					.compress(true)// 是否压缩
					.glideOverride(160,160)// glide加载宽高
					.isGif(true)// 是否显示gif图片
					.openClickSound(false)// 是否开启点击声音
					.selectionMedia(null)// 是否传入已选图片
					.forResult(PictureConfig.CHOOSE_REQUEST);
		} else {
			//没有SD卡
			CommonUtils.showShortToast(activity, "未检测到SD卡");
		}
	}

	/**
	 ** 以下图片上传
	 **/
	private List<LocalMedia> selectedMedia;
	private UploadHandler uploadHandler;
	/**
	 * Stored keys for the current upload, rebuilt empty on each token reply; only entry 0 becomes
	 * idPhoto.
	 */
	private ArrayList<NoticeFileData> noticeFiles;

	/**
	 * Message codes: 1 image-processing failure, 2 start uploading, 3 a picked file is missing, 4
	 * upload failure, 5 all uploaded. Every code except 2 ends by dismissing uploadDialog, which
	 * the user cannot cancel.
	 */
	private class UploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1) {
				//图片处理出错
				uploadDialog.dismiss();
				CommonUtils.showShortToast(activity, "图片处理失败");
			} else if(msg.what == 2) {
				//上传图片
				uploadDialog.setMessage("正在上传图片...");
				// A fresh upload token is requested for each photo pick.
				requestUploadToken();
			} else if(msg.what == 3) {
				//单张图片上传失败
				uploadDialog.dismiss();
			} else if(msg.what == 4) {
				//上传失败
				uploadDialog.dismiss();
				CommonUtils.showShortToast(activity, "图片上传失败");
			} else if(msg.what == 5) {
				//上传成功
				if(noticeFiles != null && !noticeFiles.isEmpty()) {
					// idPhoto becomes the storage key returned by the upload; the head image
					// already shows the local file.
					teachStatusInfo.setIdPhoto(noticeFiles.get(0).getFilename());
				}
				// The photo is one of the required fields, so this can switch the save button to
				// its normal background.
				updateSubmitState();
				uploadDialog.dismiss();
			}
		}
	}

	/**
	 * Asks the server for an upload token with an empty parameter map; UploadTokenCallback uploads
	 * with the token.
	 */
	private void requestUploadToken() {
		Map<String, Object> params = new HashMap<>();

		MainApi petitionApi = retrofit.create(MainApi.class);
		Call<StringAppData> call = petitionApi.getUploadToken(params);
		call.enqueue(new UploadTokenCallback());
	}

	/**
	 * With one picked image, the first successful reply makes both sizes 1 and fires message 5.
	 */
	private void checkAllImagesUploaded() {
		// Fires message 5 once every selected file has a stored key. A failed file never adds an
		// entry, so the counts never match, and only message 4 closes the dialog.
		if(selectedMedia.size() == noticeFiles.size()) {
			//所有图片已上传至七牛
			uploadHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * On code 10000, takes the first rtnData entry as the token and starts one upload per picked
	 * image. Every other outcome dismisses uploadDialog with a failure toast.
	 */
	private class UploadTokenCallback extends AppResponseCallback<StringAppData> {

		@Override
		public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
			if(response != null && response.body() != null) {
				StringAppData baseData = response.body();

				if(baseData != null) {
					switch (baseData.getRtnCode()) {
						case 10000: {
							String token = baseData.getRtnData().get(0);

							// Reset before the uploads start, so keys from an earlier photo cannot
							// count toward this one.
							noticeFiles = new ArrayList<>();
							Iterator<LocalMedia> iterator = selectedMedia.iterator();

							while (iterator.hasNext()) {
								LocalMedia localMedia = iterator.next();
								// Reads the compressed copy, which exists because pickHeadImage
								// turns compression on.
								File file = new File(localMedia.getCompressPath());

								if(file != null && file.exists()) {
									// A null key leaves the naming to the storage side; the name
									// it chose is read back from the reply's key field.
									UploadManager manager = new UploadManager(AppConfig.uploadConfig);
									manager.put(file, null,
											token, new UpCompletionHandler() {
												@Override
												public void complete(String key, ResponseInfo info, JSONObject response) {
													// Each upload reports back here on its own. A
													// success adds its key and rechecks the count.
													if(info.isOK()) {
														//上传成功
														try {
															String filePath = response.getString("key");
															NoticeFileData noticeFileData = new NoticeFileData();
															noticeFileData.setFilename(filePath);
															// Name and path both hold the same storage key; file
															// type 1 marks an image entry.
															noticeFileData.setFilepath(filePath);
															noticeFileData.setFiletype(1);
															noticeFiles.add(noticeFileData);
															checkAllImagesUploaded();
														} catch (JSONException e) {
															// A reply without "key" counts as a failed upload.
															// The dialog closes with the failure toast of
															// message 4.
															uploadHandler.sendEmptyMessage(4);
														}
													} else {
														//上传失败
														uploadHandler.sendEmptyMessage(4);
													}
												}
											}, null);
								} else {
									// A missing compressed file stops any further uploads from
									// starting and closes the dialog through message 3, without a
									// toast.
									uploadHandler.sendEmptyMessage(3);
									return;
								}
							}
						} break;
						default: {
							uploadDialog.dismiss();
							CommonUtils.showShortToast(activity, "上传图片失败");
						}
					}
				} else {
					uploadDialog.dismiss();
					CommonUtils.showShortToast(activity, "上传图片失败");
				}
			} else {
				uploadDialog.dismiss();
				CommonUtils.showShortToast(activity, "上传图片失败");
			}
		}

		@Override
		public void handleFailure(Call<StringAppData> call, Throwable t) {
			uploadDialog.dismiss();
			CommonUtils.showShortToast(activity, "上传图片失败");
		}
	}

	/**
	 ** 上传图片等待框
	 **/
	private class UploadProgressDialog extends Dialog {

		private CircularProgressView progressView;
		private TextView messageText;

		/**
		 * Building this dialog shows it and posts message 2, so creating it is what starts the
		 * upload; uploadHandler must already exist by then.
		 */
		public UploadProgressDialog(Context context, int percent) {
			super(context, R.style.custom_window_dialog);

			View view = LayoutInflater.from(activity).inflate(
					R.layout.task_dialog, null);
			this.setContentView(view);

			progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
			messageText = (TextView) view.findViewById(R.id.task_dialog_text);
			progressView.startAnimation();

			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);

			// The dialog window is a centered 190dp square.
			lp.width = CommonUtils.dpToPx(activity, 190.0F);
			lp.height = CommonUtils.dpToPx(activity, 190.0F);
			dialogWindow.setAttributes(lp);

			// Not cancelable by back press or outside touch, so only UploadHandler or the token
			// callback can close it.
			this.setCancelable(false);
			this.setCanceledOnTouchOutside(false);

			this.show();

			uploadHandler.sendEmptyMessage(2);
		}

		/**
		 * Lets UploadHandler change the text while the spinner keeps running.
		 */
		public void setMessage(String s) {
			messageText.setText(s);
		}
	}

}
