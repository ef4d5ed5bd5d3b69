/*
 * Edits a student's school-status record: it fetches the record and a catalog of options in
 * parallel, fills the form once both have arrived, lets each row change one field of the same
 * in-memory record, and posts that record back after validation. The record and catalog are shared
 * by the callbacks and pickers, and taps are ignored until the catalog exists. Plain options are
 * chosen in popups, free text in InfoEditActivity (results return through request codes 101 to
 * 105), dates in wheel dialogs, and birthplace and household place through a chain of area
 * requests that descends one level per choice.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.park.AreaByUpBean;
import com.telvorix.educationinformation.bean.park.AreaByUpData;
import com.telvorix.educationinformation.bean.park.SelectData;
import com.telvorix.educationinformation.bean.park.StatusInfoBean;
import com.telvorix.educationinformation.bean.park.StatusInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.IdCardChecker;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StudentFilesEditActivity extends BaseBussActivity implements View.OnClickListener {
	private TextView nameText;
	private LinearLayout disabledChildLayout;
	private LinearLayout disabledTypeLayout;
	private LinearLayout orphanLayout;
	private LinearLayout guardianLayout;
	private LinearLayout guardianTypeLayout;
	private LinearLayout guardianNumberLayout;


	private Dialog loadingDialog;
	/**
	 * Package-visible, as are eduUnits and childArchives, so EduUnitSelectListener can show the
	 * chosen unit's name here through its activity reference.
	 */
	TextView classText;
	private TextView sexText;
	private TextView birthdayText;
	private TextView idTypeText;
	private TextView idNumberText;
	private TextView bloodTypeText;
	private TextView nationalityText;
	private TextView macaoText;
	private TextView nationText;
	private TextView bornAddressText;
	private TextView nativePlaceText;
	private TextView residenceTypeText;
	private TextView residenceText;
	private TextView hukouText;
	private TextView addressText;
	private TextView admissionDateText;
	private TextView studyingText;
	private TextView oneChildText;
	private TextView behindChildrenText;
	private TextView migratedChildrenText;
	private TextView healthText;
	private TextView disabledChildText;
	private TextView disabledTypeText;
	private TextView orphanText;
	private TextView guardianText;
	private TextView guardianTypeText;
	private TextView guardianNumberText;

	private LinearLayout nameLayout;
	private LinearLayout classLayout;
	private LinearLayout sexLayout;
	private LinearLayout birthdayLayout;
	private LinearLayout idTypeLayout;
	private LinearLayout idNumberLayout;
	private LinearLayout bloodTypeLayout;
	private LinearLayout nationalityLayout;
	private LinearLayout nationLayout;
	private LinearLayout macaoLayout;
	private LinearLayout bornAddressLayout;
	private LinearLayout nativePlaceLayout;
	private LinearLayout residenceTypeLayout;
	private LinearLayout residenceLayout;
	private LinearLayout hukouLayout;
	private LinearLayout addressLayout;
	private LinearLayout admissionDateLayout;
	private LinearLayout studyingLayout;
	private LinearLayout oneChildLayout;
	private LinearLayout behindChildrenLayout;
	private LinearLayout migratedChildrenLayout;
	private LinearLayout healthLayout;
	/**
	 * The record being edited, taken from the first entry of the status reply; pickers, text
	 * results and area choices all write into it, and submitChanges sends it whole. Null until
	 * that reply succeeds, which onClick reports with a toast.
	 */
	private StatusInfoBean studentInfo = null;
	/**
	 * Option catalogs from the select-data reply; fillForm and the catalog-backed pickers read it,
	 * so onClick does nothing at all while it is still null.
	 */
	private SelectData selectData = null;
	/**
	 * Time at which initData ran; both date dialogs open on this moment rather than on the stored
	 * date.
	 */
	private long nowMillis;

	/**
	 * Set when the status record arrives before the catalog, so that SelectDataCallback knows it
	 * must call fillForm itself; whichever reply lands second fills the form.
	 */
	private boolean infoPending = false;
	/**
	 * Position is the stored code: initData puts female at index 0 and male at index 1, matching
	 * the sex == 1 test in fillForm.
	 */
	private ArrayList<String> sexOptions = new ArrayList<>();
	/**
	 * Stored in the record as text, not as an index; fillForm and showResidenceTypePicker show the
	 * residence row only when that text contains the non-agricultural label.
	 */
	private ArrayList<String> accountNatureOptions = new ArrayList<>();
	private ArrayList<String> boardingOptions = new ArrayList<>();
	/**
	 * Index 0 is no and 1 is yes; the server's 0/1 flags are used directly as positions in this
	 * list.
	 */
	private ArrayList<String> yesNoOptions = new ArrayList<>();
	/**
	 * Three states, so the left-behind code must lie in 0..2 for fillForm to look it up.
	 */
	private ArrayList<String> behindChildOptions = new ArrayList<>();

	/**
	 * Accumulators for the cascading area picker: loadAreas(0, …) clears them, each choice appends
	 * a name and replaces the id, and AreaCallback copies them into the record at the last level.
	 */
	private String areaPath = "";
	private int areaId = 0;
	/**
	 * Units from teacherData; EduUnitSelectListener reads an entry by popup index, so that popup
	 * has to list the units in this order.
	 */
	List<EduunitData> eduUnits;
	/**
	 * Passed in by the caller under the extra childArchivesBean; supplies the user id for the
	 * status request and for the record's usersid, and receives the unit chosen through
	 * EduUnitSelectListener.
	 */
	ChildArchivesBean childArchives;
	/**
	 * Lower bound for both date dialogs, set in initData.
	 */
	private Calendar calendar;

	@Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);
		setShowTitleBar(true);
		setContentView(R.layout.student_files_edit_layout);
	}

	@Override
	public void findViews() {
		super.findViews();
		// Built here so it exists before initData shows it; the status callback and SaveCallback
		// dismiss it.
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		nameLayout = (LinearLayout) findViewById(R.id.child_detail_name_layout);
		nameText = (TextView) findViewById(R.id.child_detail_name_text);
		classLayout = (LinearLayout) findViewById(R.id.child_detail_class_layout);
		classText = (TextView) findViewById(R.id.child_detail_class_text);
		sexLayout = (LinearLayout) findViewById(R.id.child_detail_sex_layout);
		sexText = (TextView) findViewById(R.id.child_detail_sex_text);
		birthdayLayout = (LinearLayout) findViewById(R.id.child_detail_date_layout);
		birthdayText = (TextView) findViewById(R.id.child_detail_date_text);
		idTypeLayout = (LinearLayout) findViewById(R.id.child_detail_id_type_layout);
		idTypeText = (TextView) findViewById(R.id.child_detail_id_type_text);
		idNumberLayout = (LinearLayout) findViewById(R.id.child_detail_id_name_layout);
		idNumberText = (TextView) findViewById(R.id.child_detail_id_name_text);
		bloodTypeLayout = (LinearLayout) findViewById(R.id.child_detail_blood_type_layout);
		bloodTypeText = (TextView) findViewById(R.id.child_detail_blood_type_text);
		nationalityLayout = (LinearLayout) findViewById(R.id.child_detail_nationality_layout);
		nationalityText = (TextView) findViewById(R.id.child_detail_nationality_text);
		nationLayout = (LinearLayout) findViewById(R.id.child_detail_nation_layout);
		nationText = (TextView) findViewById(R.id.child_detail_nation_text);
		macaoLayout = (LinearLayout) findViewById(R.id.child_detail_macao_layout);
		macaoText = (TextView) findViewById(R.id.child_detail_macao_text);
		bornAddressLayout = (LinearLayout) findViewById(R.id.child_detail_birth_layout);
		bornAddressText = (TextView) findViewById(R.id.child_detail_birth_text);
		nativePlaceLayout = (LinearLayout) findViewById(R.id.child_detail_native_place_layout);
		nativePlaceText = (TextView) findViewById(R.id.child_detail_native_place_text);
		residenceTypeLayout = (LinearLayout) findViewById(R.id.child_detail_residence_type_layout);
		residenceTypeText = (TextView) findViewById(R.id.child_detail_residence_type_text);
		residenceLayout = (LinearLayout) findViewById(R.id.child_detail_residence_layout);
		residenceText = (TextView) findViewById(R.id.child_detail_residence_text);
		hukouLayout = (LinearLayout) findViewById(R.id.child_detail_hukou_layout);
		hukouText = (TextView) findViewById(R.id.child_detail_hukou_text);
		addressLayout = (LinearLayout) findViewById(R.id.child_detail_address_layout);
		addressText = (TextView) findViewById(R.id.child_detail_address_text);
		admissionDateLayout = (LinearLayout) findViewById(R.id.child_detail_date_admission_layout);
		admissionDateText = (TextView) findViewById(R.id.child_detail_date_admission_text);
		studyingLayout = (LinearLayout) findViewById(R.id.child_detail_studying_layout);
		studyingText = (TextView) findViewById(R.id.child_detail_studying_text);
		oneChildLayout = (LinearLayout) findViewById(R.id.child_detail_one_child_layout);
		oneChildText = (TextView) findViewById(R.id.child_detail_one_child_text);
		behindChildrenLayout = (LinearLayout) findViewById(R.id.child_detail_behind_children_layout);
		behindChildrenText = (TextView) findViewById(R.id.child_detail_behind_children_text);
		migratedChildrenLayout = (LinearLayout) findViewById(R.id.child_detail_migrated_children_layout);
		migratedChildrenText = (TextView) findViewById(R.id.child_detail_migrated_children_text);
		healthLayout = (LinearLayout) findViewById(R.id.child_detail_health_layout);
		healthText = (TextView) findViewById(R.id.child_detail_health_text);
		disabledChildLayout = (LinearLayout) findViewById(R.id.child_detail_disabled_children_layout);
		disabledChildText = (TextView) findViewById(R.id.child_detail_disabled_children_text);
		disabledTypeLayout = (LinearLayout) findViewById(R.id.child_detail_disabled_type_layout);
		disabledTypeText = (TextView) findViewById(R.id.child_detail_disabled_type_text);
		orphanLayout = (LinearLayout) findViewById(R.id.child_detail_orphan_layout);
		orphanText = (TextView) findViewById(R.id.child_detail_orphan_text);
		guardianLayout = (LinearLayout) findViewById(R.id.child_detail_guardian_layout);
		guardianText = (TextView) findViewById(R.id.child_detail_guardian_text);
		guardianTypeLayout = (LinearLayout) findViewById(R.id.child_detail_guardian_type_layout);
		guardianTypeText = (TextView) findViewById(R.id.child_detail_guardian_type_text);
		guardianNumberLayout = (LinearLayout) findViewById(R.id.child_detail_guardian_number_layout);
		guardianNumberText = (TextView) findViewById(R.id.child_detail_guardian_number_text);
	}

	@Override
	public void initData() {
		super.initData();
		calendar= Calendar.getInstance();
		// Calendar months count from 0, so set(1990, 1, 1, 1, 1, 1) gives 1 February 1990 at
		// 01:01:01 local time, the earliest moment either date wheel offers.
		calendar.set(1990,1,1,1,1,1);
		// The title-bar button becomes the confirm action; its click reaches onClick through
		// initListeners.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("确定");
		nowMillis = new Date().getTime();
		// Filled before any popup can use it, since EduUnitSelectListener indexes this list.
		eduUnits = teacherData.getUnits();

		titleText.setText("修改学生档案");

		// get child archives
		childArchives = (ChildArchivesBean) getIntent().getSerializableExtra("childArchivesBean");

		// display loading dialog
		loadingDialog.show();
		// Cleared before the two requests below go out, so a stale flag cannot trigger fillForm.
		infoPending = false;

		// Order fixes the codes: picking the first entry stores sex 0, the second stores 1.
		sexOptions.add("女");
		sexOptions.add("男");

		accountNatureOptions.add("农业");
		accountNatureOptions.add("非农业");

		// Index 0 is day student and index 1 boarding, matching the getIsBoarding() == 1 test in
		// fillForm.
		boardingOptions.add("走读");
		boardingOptions.add("住校");

		yesNoOptions.add("否");
		yesNoOptions.add("是");

		// Positions 0, 1 and 2 are the stored left-behind codes.
		behindChildOptions.add("非留守儿童");
		behindChildOptions.add("双亲留守儿童");
		behindChildOptions.add("单亲留守儿童");

		// Both requests run at once and may finish in either order; infoPending lets the later
		// reply trigger fillForm, and only the status reply closes the loading dialog.
		loadSelectData();
		loadStudentInfo();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		nameLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		idNumberLayout.setOnClickListener(this);
		bloodTypeLayout.setOnClickListener(this);
		nationalityLayout.setOnClickListener(this);
		nationLayout.setOnClickListener(this);
		macaoLayout.setOnClickListener(this);
		bornAddressLayout.setOnClickListener(this);
		nativePlaceLayout.setOnClickListener(this);
		residenceTypeLayout.setOnClickListener(this);
		residenceLayout.setOnClickListener(this);
		hukouLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		admissionDateLayout.setOnClickListener(this);
		studyingLayout.setOnClickListener(this);
		oneChildLayout.setOnClickListener(this);
		behindChildrenLayout.setOnClickListener(this);
		migratedChildrenLayout.setOnClickListener(this);
		healthLayout.setOnClickListener(this);
		disabledChildLayout.setOnClickListener(this);
		disabledTypeLayout.setOnClickListener(this);
		orphanLayout.setOnClickListener(this);
		guardianLayout.setOnClickListener(this);
		guardianNumberLayout.setOnClickListener(this);
		// The confirm button shares the row handler; onClick tells them apart by view id.
		rightButton.setOnClickListener(this);
	}

	private void loadStudentInfo() {
		HashMap<String, Object> formParams = new HashMap<>();
		// The archive's user id selects whose record is fetched.
		formParams.put("userId", childArchives.getUserId());
		// Asynchronous; StatusInfoCallback stores the result and decides whether the form can be
		// filled yet.
		retrofit.create(SchoolApi.class).getSchoolStatusInfo(formParams).enqueue(new StatusInfoCallback());
	}
	private void loadSelectData() {
		HashMap<String, Object> formParams = new HashMap<>();
		formParams.put("type", 1);
		// Fetches the option catalogs with the form parameter type set to 1; SelectDataCallback
		// stores them.
		retrofit.create(SchoolApi.class).getSelectData(formParams).enqueue(new SelectDataCallback());
	}
	private class SelectDataCallback extends AppResponseCallback<SelectData> {
		@Override
		public void handleResponse(Call<SelectData> call, Response<SelectData> response) {
			// A missing body or a return code other than 10000 leaves selectData null, so the form
			// stays empty and row taps keep being ignored.
			if (response != null && response.body() != null) {
				SelectData selectData = response.body();
				switch (selectData.getRtnCode()) {
					case 10000:
						StudentFilesEditActivity.this.selectData = selectData;
						// The status record came first and is waiting, so the form is filled here;
						// otherwise StatusInfoCallback fills it later.
						if (StudentFilesEditActivity.this.infoPending) {
							fillForm();
						}
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void handleFailure(Call<SelectData> call, Throwable t) {
			// Only a toast; nothing re-requests the catalog, so selectData stays null for the rest
			// of this screen.
			CommonUtils.showShortToast(activity, "请求失败，请重试");
		}
	}

	private class StatusInfoCallback extends AppResponseCallback<StatusInfoData> {
		@Override
		public void handleResponse(Call<StatusInfoData> call, Response<StatusInfoData> response) {
			// close loading dialog
			loadingDialog.dismiss();

			// check response
			if (response != null && response.body() != null) {
				// The loading dialog is already closed at this point, so any unusable reply below
				// leaves an empty form with no indicator.
				StatusInfoData statusInfoData = response.body();

				switch (statusInfoData.getRtnCode()) {
					case 10000:
						// Only the first entry of the returned list is used; an empty or null list
						// leaves studentInfo null.
						if (statusInfoData.getRtnData() != null && !statusInfoData.getRtnData().isEmpty()) {
							StudentFilesEditActivity.this.studentInfo = statusInfoData.getRtnData().get(0);

							// Catalog not here yet: the flag makes SelectDataCallback call
							// fillForm when it arrives.
							if (StudentFilesEditActivity.this.selectData == null) {
								// select data not loaded
								StudentFilesEditActivity.this.infoPending = true;
							} else {
								// select data loaded, fill out form
								StudentFilesEditActivity.this.infoPending = false;
								// fillForm needs both selectData and studentInfo, which is why the
								// call sits only on the branch where both are set.
								fillForm();
							}
						}
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void handleFailure(Call<StatusInfoData> call, Throwable t) {
			// A failed fetch leaves studentInfo null; once the catalog is present, taps then show
			// the retry toast in onClick.
			loadingDialog.dismiss();
		}
	}

	/**
	 * Requests the child areas of upArea and, when the reply lists some, opens a popup; each pick
	 * recurses one level deeper until the server answers 10001 or 10002. target 0 writes the
	 * birthplace, any other value the household place.
	 */
	private void loadAreas(int upArea, int target) {
		// Zero starts a new chain, so the path and id from an earlier selection are dropped.
		if (upArea == 0) {
			areaId = 0;
			areaPath = "";
		}
		HashMap<String, Object> formParams = new HashMap<>();
		formParams.put("uparea", upArea);
		retrofit.create(SchoolApi.class).getAreaByUpArea(formParams).enqueue(new AreaCallback(target));
	}

	private class AreaCallback extends AppResponseCallback<AreaByUpData> {
		/**
		 * Which field receives the finished path; carried unchanged into each deeper request.
		 */
		private int target;

		public AreaCallback(int target) {
			this.target = target;
		}

		@Override
		public void handleResponse(Call<AreaByUpData> call, Response<AreaByUpData> response) {
			if (response != null && response.body() != null) {
				final AreaByUpData areaData = response.body();
				switch (areaData.getRtnCode()) {
					case 10000:
						// Success with an empty list opens nothing and applies nothing, leaving
						// the earlier value in place.
						if (areaData.getRtnData() != null && areaData.getRtnData().size() > 0) {
							ArrayList<String> areaList = new ArrayList<>();
							for (AreaByUpBean area : areaData.getRtnData()) {
								// Null or empty names become empty strings so list positions still
								// line up with the getRtnData() indexes used in onSelected.
								areaList.add((StringUtil.isEmpty(area.getAreaName()) ? "" : area.getAreaName()));
							}
							StringPopup areaSelector = new StringPopup(activity, areaList);
							areaSelector.showAtLocation(classText, Gravity.BOTTOM, 0, 0);
							areaSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
								@Override
								public void onSelected(ArrayList<String> options, int index) {
									// Names join with no separator: picking a province then a city
									// yields their two names run together, and areaId ends as the
									// city's id.
									areaPath += options.get(index);
									areaId = areaData.getRtnData().get(index).getAreaId();
									// The same target is passed on; the next reply either opens
									// the next level or, with code 10001 or 10002, applies what
									// was gathered.
									loadAreas(areaId, target);
								}
							});
						}
						break;
					case 10001:
					case 10002:
						// no further level below: apply the collected area path
						if (target == 0) {
							bornAddressText.setText(areaPath);
							studentInfo.setBornOrgCode("" + areaId);
							studentInfo.setBornAddress("" + areaPath);
							break;
						}
						// Any target other than 0 lands here and fills the household place.
						hukouText.setText(areaPath);
						studentInfo.setRegisteredOrgCode("" + areaId);
						studentInfo.setRegisteredplace("" + areaPath);
						break;
					default:
						break;
				}
			}
		}

		/**
		 * A failed request shows nothing; the chain stops and the fields keep their old values.
		 */
		@Override
		public void handleFailure(Call<AreaByUpData> call, Throwable t) {

		}
	}

	/**
	 * Copies studentInfo into the rows, using selectData to turn stored indexes into labels;
	 * called only once both are non-null. It also writes defaults and the two fields below back
	 * into the record, so they are submitted even if the user changes nothing.
	 */
	private void fillForm() {

		// The archive user id must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		studentInfo.setUsersid(Integer.parseInt(childArchives.getUserId()));
		// Marks the record with isPerfect 1 before any save can happen.
		studentInfo.setIsPerfect(1);

		nameText.setText(studentInfo.getName());
		classText.setText(studentInfo.getEduunitName());

		// selector
		if (studentInfo.getSex() == 1) {
			// Any code other than 1 shows female, matching sexOptions position 0.
			sexText.setText("男");
		} else {
			sexText.setText("女");
		}

		birthdayText.setText(studentInfo.getBirthdayStr());
		// The ID type is fixed text; the record's value is not read here, and this row gets no
		// click listener.
		idTypeText.setText("身份证");
		idNumberText.setText(studentInfo.getCardid());

		// blood type
		if (selectData.getBloodType() != null && selectData.getBloodType().size() > studentInfo.getbloodType()) {
			// The stored code is a position in the blood-type catalog; the size check skips the
			// label when the code is out of range, e.g. code 4 with a four-entry list.
			bloodTypeText.setText(selectData.getBloodType().get(studentInfo.getbloodType()).getText());
		}

		// nationality
		if (!StringUtil.isEmpty(studentInfo.getCountry())) {
			// An empty country leaves the layout's own text in place.
			nationalityText.setText(studentInfo.getCountry());
		}

		// ethnicity
		if (StringUtil.isEmpty(studentInfo.getEthnic())) {
			// The default is written into the record itself, so it is saved unless the user picks
			// another ethnicity.
			studentInfo.setEthnic("汉族");
		}
		nationText.setText(studentInfo.getEthnic());

		// hong kong, macao and taiwan
		if (StringUtil.isEmpty(studentInfo.getGangaotai())) {
			// Same pattern: a missing value becomes the non-HK/Macao/Taiwan label in the record.
			studentInfo.setGangaotai("非港澳台侨");
		}
		macaoText.setText(studentInfo.getGangaotai());

		// place of birth
		bornAddressText.setText(studentInfo.getBornAddress()); // selector

		nativePlaceText.setText(studentInfo.getOriginplace());

		// A missing residence type defaults to non-agricultural, stored as text.
		if (StringUtil.isEmpty(studentInfo.getAccountNature())) {
			studentInfo.setAccountNature("非农业");
		}
		residenceTypeText.setText(studentInfo.getAccountNature()); // selector
		// contains rather than equals: the agricultural label does not contain the
		// non-agricultural one, so only the latter shows the residence-detail row.
		if (studentInfo.getAccountNature().contains("非农业")) {
			residenceLayout.setVisibility(View.VISIBLE);
			// Same bounds check as blood type; the stored code indexes the non-agricultural
			// catalog.
			if (selectData.getNoAgricultureRegistered() != null && selectData.getNoAgricultureRegistered().size() > studentInfo.getNoAgricultureRegistered()) {
				residenceText.setText(selectData.getNoAgricultureRegistered().get(studentInfo.getNoAgricultureRegistered()).getText());
			}
		} else {
			residenceLayout.setVisibility(View.GONE);
		}

		hukouText.setText(studentInfo.getRegisteredplace());

		addressText.setText(studentInfo.getAddress());

		admissionDateText.setText(studentInfo.getAddTimeStr()); // date

		// Only 1 means boarding; any other code shows day student.
		if (studentInfo.getIsBoarding() == 1) {
			studyingText.setText("住校");
		} else {
			studyingText.setText("走读");
		}
		// These flags must be 0 or 1 here, since they index yesNoOptions directly and a list get
		// outside its size throws IndexOutOfBoundsException; 0 shows no, 1 shows yes.
		oneChildText.setText(yesNoOptions.get(studentInfo.getIsOnlyChild()));
		// The left-behind code must be 0, 1 or 2 for the same reason.
		behindChildrenText.setText(behindChildOptions.get(studentInfo.getIsBehindChild()));
		migratedChildrenText.setText(yesNoOptions.get(studentInfo.getIsRelocation()));

		// The health code is a catalog position and is bounds-checked like blood type.
		if (selectData.getHealthStatus() != null && selectData.getHealthStatus().size() > studentInfo.getHealthStatus()) {
			healthText.setText(selectData.getHealthStatus().get(studentInfo.getHealthStatus()).getText());
		}

		disabledChildText.setText(yesNoOptions.get(studentInfo.getIsDisabledChild()));
		orphanText.setText(yesNoOptions.get(studentInfo.getIsOrphan()));

		// The disability type is shown only when the flag is non-zero; showDisabledChildPicker
		// repeats this rule after a change.
		if (studentInfo.getIsDisabledChild() == 0) {
			disabledTypeLayout.setVisibility(View.GONE);
		} else {
			disabledTypeLayout.setVisibility(View.VISIBLE);
			disabledTypeText.setText(studentInfo.getDisabledType());
		}

		guardianText.setText(studentInfo.getGuardianName());

		// The guardian's ID type is fixed text, like the student's.
		guardianTypeText.setText("身份证");

		guardianNumberText.setText(studentInfo.getGuardianCardId());
	}

	/**
	 * Dispatches taps by view id. Nothing happens until the catalog exists, and with no record a
	 * retry toast appears, so the branches below can use both without null checks.
	 */
	@Override
	public void onClick(View view) {
		if (selectData == null) {
			return;
		}
		if (this.studentInfo == null) {
			CommonUtils.showShortToast(activity, "请求失败，请重试");
			return;
		}

		switch (view.getId()) {
			// Submit path: the checks run in a fixed order and stop at the first failure with its
			// own toast; both ID numbers are format-checked last, then the record is sent.
			case R.id.common_title_tv_btn:
				if (StringUtil.isEmpty(studentInfo.getBirthdayStr())) {
					CommonUtils.showShortToast(activity, "请选择出生日期！");
					return;
				}
				if (StringUtil.isEmpty(studentInfo.getAddTimeStr())) {
					CommonUtils.showShortToast(activity, "请选择入园日期！");
					return;
				}

				if (StringUtil.isEmpty(studentInfo.getCardid())) {
					CommonUtils.showShortToast(activity, "请输入证件号码！");
					return;
				}

				if (StringUtil.isEmpty(studentInfo.getRegisteredplace())) {
					CommonUtils.showShortToast(activity, "请选择户口所在地！");
					return;
				}
				if (StringUtil.isEmpty(studentInfo.getBornAddress())) {
					CommonUtils.showShortToast(activity, "请选择出生地！");
					return;
				}
				if (StringUtil.isEmpty(studentInfo.getAddress())) {
					CommonUtils.showShortToast(activity, "请输入现住址！");
					return;
				}
				if (StringUtil.isEmpty(studentInfo.getOriginplace())) {
					CommonUtils.showShortToast(activity, "请输入籍贯！");
					return;
				}
				if (StringUtil.isEmpty(studentInfo.getGuardianName())) {
					CommonUtils.showShortToast(activity, "请输入监护人姓名！");
					return;
				}
				// Runs after the empty test, so the name is known to be non-empty here; a
				// one-character name fails.
				if (studentInfo.getGuardianName().length() < 2){
					CommonUtils.showShortToast(activity, "监护人姓名至少为2个字！");
					return;
				}

				if (StringUtil.isEmpty(studentInfo.getGuardianCardId())) {
					CommonUtils.showShortToast(activity, "请输入监护人证件号！");
					return;
				}

				// checkIdCard reports a problem as a non-null result; null means the number is
				// accepted.
				if (IdCardChecker.checkIdCard(studentInfo.getCardid()) != null) {
					CommonUtils.showShortToast(activity, "证件号码不正确！");
					return;
				}

				// The same rule applied to the guardian's number.
				if (IdCardChecker.checkIdCard(studentInfo.getGuardianCardId()) != null) {
					CommonUtils.showShortToast(activity, "监护人证件号码不正确！");
					return;
				}

				// Shown before sending; SaveCallback dismisses it on both reply and failure.
				loadingDialog.show();
				submitChanges();
				break;
			case R.id.child_detail_sex_layout:
				showSexPicker();
				break;
			case R.id.child_detail_date_layout:
				showBirthdayPicker();
				break;
			case R.id.child_detail_id_name_layout:
				// Free-text fields open InfoEditActivity with a title, a hint, the current value
				// as nc_tv and font_num; the request code (101 here) tells onActivityResultData
				// which field the returned text belongs to.
				Intent intent1 = new Intent(activity, InfoEditActivity.class);
				intent1.putExtra("font_num", 18);
				intent1.putExtra("title", "证件号码");
				intent1.putExtra("hint", "请输入证件号码");
				intent1.putExtra("nc_tv", studentInfo.getCardid());
				intent1.putExtra("position", 0);
				startActivityForResult(intent1, 101);
				transitionForward();
				break;
			case R.id.child_detail_blood_type_layout:
				showBloodTypePicker();
				break;
			case R.id.child_detail_nation_layout:
				showEthnicPicker();
				break;
			case R.id.child_detail_macao_layout:
				showMacaoPicker();
				break;
			case R.id.child_detail_birth_layout:
				// Starts a fresh area chain from the top level, target 0 meaning birthplace.
				loadAreas(0, 0);
				break;
			case R.id.child_detail_native_place_layout:
				// Request code 102 routes the returned text to the native place.
				Intent intent2 = new Intent(activity, InfoEditActivity.class);
				intent2.putExtra("font_num", 50);
				intent2.putExtra("title", "籍贯");
				intent2.putExtra("hint", "请输入籍贯(如河南省郑州市)");
				intent2.putExtra("nc_tv", studentInfo.getOriginplace());
				intent2.putExtra("position", 0);
				startActivityForResult(intent2, 102);
				transitionForward();
				break;
			case R.id.child_detail_residence_type_layout:
				showResidenceTypePicker();
				break;
			case R.id.child_detail_residence_layout:
				showResidencePicker();
				break;
			case R.id.child_detail_hukou_layout:
				// The same chain with target 1, which AreaCallback writes to the household place.
				loadAreas(0, 1);
				break;
			case R.id.child_detail_address_layout:
				// Request code 103 routes the returned text to the current address.
				Intent intent3 = new Intent(activity, InfoEditActivity.class);
				intent3.putExtra("font_num", 50);
				intent3.putExtra("title", "现住址");
				intent3.putExtra("hint", "请输入现住址");
				intent3.putExtra("nc_tv", studentInfo.getAddress());
				intent3.putExtra("position", 0);
				startActivityForResult(intent3, 103);
				transitionForward();
				break;
			case R.id.child_detail_date_admission_layout:
				showAdmissionDatePicker();
				break;
			case R.id.child_detail_studying_layout:
				showBoardingPicker();
				break;
			case R.id.child_detail_one_child_layout:
				showOnlyChildPicker();
				break;
			case R.id.child_detail_behind_children_layout:
				showBehindChildPicker();
				break;
			case R.id.child_detail_migrated_children_layout:
				showRelocationPicker();
				break;
			case R.id.child_detail_health_layout:
				showHealthPicker();
				break;
			case R.id.child_detail_disabled_children_layout:
				showDisabledChildPicker();
				break;
			case R.id.child_detail_disabled_type_layout:
				showDisabledTypePicker();
				break;
			case R.id.child_detail_orphan_layout:
				showOrphanPicker();
				break;
			case R.id.child_detail_guardian_layout:
				// Request code 104: guardian name, later checked for at least two characters on
				// submit.
				Intent intent4 = new Intent(activity, InfoEditActivity.class);
				intent4.putExtra("font_num", 12);
				intent4.putExtra("title", "监护人姓名");
				intent4.putExtra("hint", "请输入监护人姓名");
				intent4.putExtra("nc_tv", studentInfo.getGuardianName());
				intent4.putExtra("position", 0);
				startActivityForResult(intent4, 104);
				transitionForward();
				break;
			case R.id.child_detail_guardian_number_layout:
				// Request code 105: guardian ID number, checked with IdCardChecker on submit.
				Intent intent5 = new Intent(activity, InfoEditActivity.class);
				intent5.putExtra("font_num", 18);
				intent5.putExtra("title", "证件号码");
				intent5.putExtra("hint", "请输入证件号码");
				intent5.putExtra("nc_tv", studentInfo.getGuardianCardId());
				intent5.putExtra("position", 0);
				startActivityForResult(intent5, 105);
				transitionForward();
			default:
				break;
		}
	}

	/**
	 * Sends the edited record in full; the loading dialog shown by onClick stays up until
	 * SaveCallback answers.
	 */
	private void submitChanges() {
		retrofit.create(SchoolApi.class).updateSchoolStatus(this.studentInfo).enqueue(new SaveCallback());
	}

	/**
	 * The picker methods share one pattern: show a StringPopup and, on a pick, write the choice
	 * into studentInfo and the row. Here the stored sex is the picked index.
	 */
	private void showSexPicker() {
		final StringPopup sexSelector = new StringPopup(activity, sexOptions);
		sexSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		sexSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setSex(index);
				// Reads back through the record, so the label matches the stored code.
				sexText.setText(sexOptions.get(studentInfo.getSex()));
			}
		});
	}

	private void showBloodTypePicker() {
		// Labels are built from the catalog in order, so the picked index is the stored blood-type
		// code that fillForm looks up.
		ArrayList<String> bloodTypeList = new ArrayList<>();
		for (SelectData.SelectEthnicBean bloodType : selectData.getBloodType()) {
			bloodTypeList.add(bloodType.getText());
		}
		final StringPopup bloodTypeSelector = new StringPopup(activity, bloodTypeList);
		bloodTypeSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		bloodTypeSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setbloodType(index);
				bloodTypeText.setText(options.get(studentInfo.getbloodType()));
			}
		});
	}

	private void showEthnicPicker() {
		ArrayList<String> ethnicList = new ArrayList<>();
		// Ethnicity is stored as the picked text, not as an index.
		for (SelectData.SelectEthnicBean ethnic : selectData.getEthnic()) {
			ethnicList.add(ethnic.getText());
		}

		final StringPopup ethnicSelector = new StringPopup(activity, ethnicList);
		ethnicSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		ethnicSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setEthnic(options.get(index));
				nationText.setText(options.get(index));
			}
		});
	}

	private void showMacaoPicker() {
		ArrayList<String> macaoList = new ArrayList<>();
		// As with ethnicity, the label text itself is saved.
		for (SelectData.SelectEthnicBean macao : selectData.getGangaotai()) {
			macaoList.add(macao.getText());
		}

		final StringPopup macaoSelector = new StringPopup(activity, macaoList);
		macaoSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		macaoSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setGangaotai(options.get(index));
				macaoText.setText(options.get(index));
			}
		});
	}

	private void showResidenceTypePicker() {
		// Residence type stores the label; the detail row is shown or hidden by the same contains
		// test fillForm uses.
		final StringPopup residenceTypeSelector = new StringPopup(activity, accountNatureOptions);
		residenceTypeSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		residenceTypeSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setAccountNature(options.get(index));
				residenceTypeText.setText(options.get(index));
				// Switching to non-agricultural redisplays the stored detail label when its code
				// is in range; switching to agricultural hides the row but keeps the stored code.
				if (studentInfo.getAccountNature().contains("非农业")) {
					residenceLayout.setVisibility(View.VISIBLE);
					if (selectData.getNoAgricultureRegistered() != null && selectData.getNoAgricultureRegistered().size() > studentInfo.getNoAgricultureRegistered()) {
						residenceText.setText(selectData.getNoAgricultureRegistered().get(studentInfo.getNoAgricultureRegistered()).getText());
					}
				} else {
					residenceLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private void showResidencePicker() {
		ArrayList<String> residenceList = new ArrayList<>();
		// The picked index becomes the non-agricultural code that fillForm and the residence-type
		// picker look up.
		for (SelectData.SelectEthnicBean residence : selectData.getNoAgricultureRegistered()) {
			residenceList.add(residence.getText());
		}

		final StringPopup residenceSelector = new StringPopup(activity, residenceList);
		residenceSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		residenceSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setNoAgricultureRegistered(index);
				residenceText.setText(options.get(index));
			}
		});
	}

	private void showBoardingPicker() {
		final StringPopup boardingSelector = new StringPopup(activity, boardingOptions);
		boardingSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		boardingSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				// Index 0 is day student and 1 boarding, per boardingOptions.
				studentInfo.setIsBoarding(index);
				studyingText.setText(options.get(index));
			}
		});
	}

	private void showOnlyChildPicker() {
		// The yes/no pickers store the index, so 0 is no and 1 is yes.
		final StringPopup onlyChildSelector = new StringPopup(activity, yesNoOptions);
		onlyChildSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		onlyChildSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setIsOnlyChild(index);
				oneChildText.setText(options.get(index));
			}
		});
	}

	private void showBehindChildPicker() {
		// Stores 0, 1 or 2, the positions in behindChildOptions.
		final StringPopup behindChildSelector = new StringPopup(activity, behindChildOptions);
		behindChildSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		behindChildSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setIsBehindChild(index);
				behindChildrenText.setText(options.get(index));
			}
		});
	}

	private void showRelocationPicker() {
		final StringPopup relocationSelector = new StringPopup(activity, yesNoOptions);
		relocationSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		relocationSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setIsRelocation(index);
				migratedChildrenText.setText(options.get(index));
			}
		});
	}

	private void showHealthPicker() {
		ArrayList<String> healthList = new ArrayList<>();
		// The health code is the position in the catalog list.
		for (SelectData.SelectEthnicBean health : selectData.getHealthStatus()) {
			healthList.add(health.getText());
		}

		final StringPopup healthSelector = new StringPopup(activity, healthList);
		healthSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		healthSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setHealthStatus(index);
				healthText.setText(options.get(index));
			}
		});
	}

	private void showDisabledChildPicker() {
		final StringPopup disabledChildSelector = new StringPopup(activity, yesNoOptions);
		disabledChildSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		disabledChildSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				// A yes reveals the disability-type row with the stored type; a no hides it but
				// keeps the stored type in the record.
				studentInfo.setIsDisabledChild(index);
				disabledChildText.setText(options.get(index));
				if (studentInfo.getIsDisabledChild() == 0) {
					disabledTypeLayout.setVisibility(View.GONE);
				} else {
					disabledTypeLayout.setVisibility(View.VISIBLE);
					disabledTypeText.setText(studentInfo.getDisabledType());
				}
			}
		});
	}

	private void showDisabledTypePicker() {
		ArrayList<String> disabledTypeList = new ArrayList<>();
		// The disability type, unlike health, is saved as the picked text.
		for (SelectData.SelectEthnicBean health : selectData.getDisabledType()) {
			disabledTypeList.add(health.getText());
		}

		final StringPopup disabledTypeSelector = new StringPopup(activity, disabledTypeList);
		disabledTypeSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		disabledTypeSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setDisabledType(options.get(index));
				disabledTypeText.setText(options.get(index));
			}
		});
	}

	private void showOrphanPicker() {
		final StringPopup orphanSelector = new StringPopup(activity, yesNoOptions);
		orphanSelector.showAtLocation(sexText, Gravity.BOTTOM, 0, 0);
		orphanSelector.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> options, int index) {
				studentInfo.setIsOrphan(index);
				orphanText.setText(options.get(index));
			}
		});
	}

	/**
	 * Wheel dialog bounded below by the 1990 calendar and opening at nowMillis. When
	 * DateUtils2.isDateNotAfter accepts the picked day against today, both as yyyy-MM-dd text, the
	 * day becomes the stored birthday; otherwise a toast refuses it.
	 */
	private void showBirthdayPicker() {
		// init date selector
		TimePickerDialog dialog = new TimePickerDialog.Builder()
				.setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timerPicker, long timeStamp) {
						// The dialog's timestamp becomes a Date so both sides can be formatted as
						// yyyy-MM-dd, which drops the time of day from the comparison.
						Date d = new Date();
						d.setTime(timeStamp);
						if (DateUtils2.isDateNotAfter(DateUtils2.formatDate(d, "yyyy-MM-dd"), DateUtils2.formatDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd")) {
							studentInfo.setBirthdayStr(DateUtils2.formatDate(d, "yyyy-MM-dd"));
							birthdayText.setText(studentInfo.getBirthdayStr());
						}else{
							CommonUtils.showShortToast(activity,"出生日期不可大于当前日期");
						}
					}
				})
				.setMinMillseconds(calendar.getTimeInMillis())
				.setCancelStringId("取消")
				.setSureStringId("确定")
				.setTitleStringId("选择日期")
				.setYearText(" 年")
				.setMonthText(" 月")
				.setCyclic(true)
				.setCurrentMillseconds(nowMillis)
				.setThemeColor(getResources().getColor(R.color.green_1))
				.setType(Type.YEAR_MONTH_DAY)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
				.setWheelItemTextSize(14)
				.build();
		// Tag "1" is also used by the admission-date dialog.
		dialog.show(getSupportFragmentManager(), "1");

	}

	/**
	 * Same dialog and same check as the birthday picker, but the accepted day is stored as the
	 * admission date.
	 */
	private void showAdmissionDatePicker() {
		TimePickerDialog dialog = new TimePickerDialog.Builder()
				.setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timerPicker, long timeStamp) {
						Date d = new Date();
						d.setTime(timeStamp);
						if (DateUtils2.isDateNotAfter(DateUtils2.formatDate(d, "yyyy-MM-dd"), DateUtils2.formatDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd")) {
							studentInfo.setAddTimeStr(DateUtils2.formatDate(d, "yyyy-MM-dd"));
							admissionDateText.setText(studentInfo.getAddTimeStr());
						}else{
							CommonUtils.showShortToast(activity,"出生日期不可大于当前日期");
						}
					}
				})
				.setMinMillseconds(calendar.getTimeInMillis())
				.setCancelStringId("取消")
				.setSureStringId("确定")
				.setTitleStringId("选择日期")
				.setYearText(" 年")
				.setMonthText(" 月")
				.setCyclic(true)
				.setCurrentMillseconds(nowMillis)
				.setThemeColor(getResources().getColor(R.color.green_1))
				.setType(Type.YEAR_MONTH_DAY)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
				.setWheelItemTextSize(14)
				.build();
		dialog.show(getSupportFragmentManager(), "1");
	}

	/**
	 * Return code 10000 closes the screen with RESULT_OK so the caller can react; other codes keep
	 * the screen open with a failure toast.
	 */
	private class SaveCallback extends AppResponseCallback<AppData> {
		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			// Closed first, so no outcome below leaves the dialog up, including a reply with no
			// body.
			loadingDialog.dismiss();
			if (response != null && response.body() != null) {

				switch (response.body().getRtnCode()) {
					case 10000:
						CommonUtils.showShortToast(activity, "修改成功");
						Intent intent = new Intent();
						// The result intent carries no extras; only the result code signals
						// success.
						setResult(Activity.RESULT_OK, intent);
						finish();
						transitionBack();
						break;
					default:
						CommonUtils.showShortToast(activity, "修改失败");
						break;
				}

			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			// A network failure keeps the edits in studentInfo, so the user can submit again.
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "修改失败");
		}
	}

	/**
	 * Receives text from InfoEditActivity under the key nc; the request code picks the field. An
	 * empty result changes nothing, so these fields cannot be cleared this way.
	 */
	@Override
	protected void onActivityResultData(int requestCode, Intent data, Bundle extra) {
		super.onActivityResultData(requestCode, data, extra);
		switch (requestCode) {
			case 101:
				// The default "" makes a missing nc extra count as an empty answer.
				String nc1 = extra.getString("nc", "");
				if (!StringUtil.isEmpty(nc1)) {
					idNumberText.setText(nc1);
					studentInfo.setCardid(nc1);
				}
				break;
			case 102:
				String nc2 = extra.getString("nc", "");
				if (!StringUtil.isEmpty(nc2)) {
					nativePlaceText.setText(nc2);
					studentInfo.setOriginplace(nc2);
				}
				break;
			case 103:
				String nc3 = extra.getString("nc", "");
				if (!StringUtil.isEmpty(nc3)) {
					addressText.setText(nc3);
					studentInfo.setAddress(nc3);
				}
				break;
			case 104:
				String nc4 = extra.getString("nc", "");
				if (!StringUtil.isEmpty(nc4)) {
					guardianText.setText(nc4);
					studentInfo.setGuardianName(nc4);
				}
				break;
			case 105:
				String nc5 = extra.getString("nc", "");
				if (!StringUtil.isEmpty(nc5)) {
					guardianNumberText.setText(nc5);
					studentInfo.setGuardianCardId(nc5);
				}
				break;
			default:
				break;
		}
	}
}
