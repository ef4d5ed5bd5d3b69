/*
 * Shows the AI class album: it builds a comma-separated list of the teacher's class ids from the
 * local class table, asks the server for face groups per class, and lists them; tapping a face
 * opens that student's time album. The title's right button switches to a remark mode, where
 * picking a face opens a popup of student heads, and confirming sends the chosen source face and
 * target face to the server, then reloads the list. The sync button either opens the phone-photo
 * sync screen or resumes stored unfinished uploads on a background thread. Its label and enabled
 * state then follow strings posted on the "UPLOAD_PHOTO_REFRESH" bus key. initData must fill
 * eduUnitIds before the first request, because both list requests send it.
 */
package com.telvorix.educationinformation.activity.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.util.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.ClassSamplingAdapter;
import com.telvorix.educationinformation.adapter.sub.ClassStudentHeadAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ClassSamplingHeadBean;
import com.telvorix.educationinformation.bean.ClassSamplingHeadData;
import com.telvorix.educationinformation.bean.ClassStudentHeadBean;
import com.telvorix.educationinformation.bean.ClassStudentHeadData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.uploadphoto.UpLoadDynamicPhotoParameter;
import com.telvorix.educationinformation.bean.uploadphoto.UpLoadPhotoBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.FlexiListView;
import com.telvorix.educationinformation.component.NoScrollListView;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.upload.PhotoUploadTask;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ConfirmDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class AIClassPhotoActivity extends BaseBussActivity implements ClassSamplingAdapter.OnSamplingItemClickListener, ClassStudentHeadAdapter.OnHeadClickListener {

	private ImageView titleLeftImage;
	private TextView pageTitleText;
	private TextView titleRightButton;
	private SmartRefreshLayout refreshLayout;
	private TextView syncButton;
	private FlexiListView photoListView;
	private LinearLayout noDataLayout;

	private Dialog recognizeDialog;
	private ArrayList<EduunitData> eduUnits;
	private ClassDao eduUnitManager;
	private ClassSamplingAdapter samplingAdapter;
	/**
	 * Comma-joined class ids built in initData; stays empty when the local class table has no
	 * rows, and is sent as is in that case.
	 */
	private String eduUnitIds = "";
	private Observable<String> uploadRefreshObservable;
	/**
	 * Upload records read from uploadStore; on resume, entries already marked successful are
	 * dropped before the rest are handed to the upload task.
	 */
	private List<UpLoadDynamicPhotoParameter> pendingUploads;
	private PhotoUploadTask.UploadStore uploadStore = new PhotoUploadTask.UploadStore(this);
	/**
	 * Photo count over all pending records, passed to PhotoUploadTask and shown as the denominator
	 * of the progress label.
	 */
	private int uploadTotal = 0;
	private static final String[] storagePermissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	private ConfirmDialog syncTipDialog;
	/**
	 * True in browse mode, where a face tap opens the album; false in remark mode, where a face
	 * tap starts a name transfer.
	 */
	private boolean selectMode = true;
	private List<ClassStudentHeadBean> studentHeads;
	private AIClassPhotoActivity.RemarkStudentPopup remarkPopup;
	private ClassStudentHeadAdapter studentAdapter;
	private TextView popupSureButton;
	private NoScrollListView classListView;
	/**
	 * Source ids are set by onItemClick in remark mode and target ids by onHeadClick;
	 * submitFaceTransfer sends whatever values they hold at that moment.
	 */
	private int sourceEduId, sourceFaceId, targetEduId, targetFaceId;
	/**
	 * Set by SamplingHeadCallback when any row with eduunitid 0 has faces; decides whether the
	 * remark button is shown after a load or a finished upload.
	 */
	private boolean hasFaceGroups = false;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_aiclass_photo);
		setShowTitleBar(false);
		// The activity field is the Context used by every dialog, adapter, intent and request
		// helper in this class.
		activity = this;
	}

	@Override
	public void initListeners() {
		super.initListeners();
		titleLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// finishRefresh runs right after the request is queued, so the spinner closes before the
		// response arrives; the list is updated later by SamplingHeadCallback.
		refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout layout) {
				loadSamplingHeads();
				refreshLayout.finishRefresh();
			}
		});

		syncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own label serves as its state: it reads "继续上传" when stored uploads
				// remain at startup or after the bus posts an empty string, and any other label
				// leads to the sync screen.
				if ("继续上传".equals(syncButton.getText().toString())) {
					pendingUploads = uploadStore.getUploadList();
					if (pendingUploads != null && pendingUploads.size() > 0) {
						// Removing by index inside the loop needs i-- so the next element, which
						// shifts into the freed slot, is not skipped; e.g. [done, pending] removes
						// index 0, i goes back to -1, and the next pass checks pending at 0.
						for (int i = 0; i < pendingUploads.size(); i++) {
							UpLoadDynamicPhotoParameter parameter = pendingUploads.get(i);
							if (parameter.isUploadSuccess()) {
								pendingUploads.remove(parameter);
								i--;
							}
						}
						uploadTotal = 0;
						// 统计所有待上传照片
						for (int j = 0; j < pendingUploads.size(); j++) {
							List<UpLoadPhotoBean> photos = pendingUploads.get(j).getPhotos();
							if (photos != null && photos.size() > 0) {
								uploadTotal += photos.size();
							}
						}
						// The task runs on its own thread, so the label set below may be replaced
						// at any moment by progress strings arriving through the bus subscriber in
						// initData.
						uploadPhotos(pendingUploads);
						// 设置按钮状态
						syncButton.setText("照片正在上传中（0/" + uploadTotal + "）");
						syncButton.setEnabled(false);
						titleRightButton.setVisibility(View.GONE);
					}
				} else {
					// Without read-storage permission, a rationale dialog appears first, and its
					// confirm button opens the same sync screen as the granted branch.
					if (hasPermissions(storagePermissions)) {
						startActivity(new Intent(activity, SyncPhotosActivity.class));
					} else {
						syncTipDialog = new ConfirmDialog(activity, "“童忆园”想访问您的照片，用于班级通知、作业、食谱、关怀、动态、直播、隐患上报从本地导入相册或视频。");
						syncTipDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
							@Override
							public void onConfirm() {
								syncTipDialog.dismiss();
								startActivity(new Intent(activity, SyncPhotosActivity.class));
							}

							@Override
							public void onCancel() {
								syncTipDialog.dismiss();
							}
						});
						syncTipDialog.show();
					}
				}
			}
		});

		titleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips between the two modes and sets the page title, the button text
				// and the adapter's remark flag to match; the adapter is null until the first
				// successful list load.
				if (selectMode) {
					selectMode = false;
					pageTitleText.setText("选择学生");
					titleRightButton.setText("取消");
					if (samplingAdapter != null) {
						samplingAdapter.setRemarkMode(true);
					}
				} else {
					selectMode = true;
					pageTitleText.setText("AI班级册");
					titleRightButton.setText("标记姓名");
					if (samplingAdapter != null) {
						samplingAdapter.setRemarkMode(false);
					}
				}
			}
		});
	}

	@Override
	public void findViews() {
		super.findViews();
		titleLeftImage = (ImageView) findViewById(R.id.common_title_left_img);
		pageTitleText = (TextView) findViewById(R.id.common_title_tvTitle);
		titleRightButton = (TextView) findViewById(R.id.common_title_right_btn);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.aiclass_photo_srl_refresh);
		photoListView = (FlexiListView) findViewById(R.id.aiclass_photo_flv_list);
		noDataLayout = (LinearLayout) findViewById(R.id.aiclass_photo_ll_noData);
		syncButton = (TextView) findViewById(R.id.aiclass_photo_tv_synchro);
	}

	@Override
	public void initData() {
		super.initData();
		// 数据库班级信息
		eduUnitManager = new ClassDao(activity);
		// 获取班级信息
		eduUnits = eduUnitManager.getClassList();
		if (eduUnits != null && eduUnits.size() > 0) {
			StringBuffer buff = new StringBuffer();
			for (EduunitData eduunitData : eduUnits) {
				// The first id is written without a leading comma, so ids 12 and 15 become
				// "12,15".
				if (buff.length() == 0) {
					buff.append(eduunitData.getEduunitid());
				} else {
					buff.append("," + eduunitData.getEduunitid());
				}
			}
			eduUnitIds = buff.toString();
		}
		// The subscription is tied to this key and observable and is removed in onDestroy with the
		// same pair.
		uploadRefreshObservable = RxBus.get().register("UPLOAD_PHOTO_REFRESH", String.class);
		// observeOn moves each posted string to the main thread, because handleUploadStatus
		// changes views.
		uploadRefreshObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
			@Override
			public void accept(Object o) throws Exception {
				String data = (String) o;
				handleUploadStatus(data);
			}

			// An empty string restores the resume label, "success" resets the button, restores the
			// remark button from hasFaceGroups and shows a grouping notice, and any other string
			// is shown as progress text with the button disabled.
			public void handleUploadStatus(String data) {
				if (StringUtil.isEmpty(data)) {
					syncButton.setText("继续上传");
					syncButton.setEnabled(true);
					titleRightButton.setVisibility(View.GONE);
				} else if ("success".equals(data)) {
					syncButton.setText("一键同步手机照片");
					syncButton.setEnabled(true);
					if (hasFaceGroups) {
						titleRightButton.setVisibility(View.VISIBLE);
					} else {
						titleRightButton.setVisibility(View.GONE);
					}
					recognizeDialog = CommonUtils.createMoreDialog(activity, null, "照片正在人脸识别分组中，此过程可能稍长，请耐心等候！", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							recognizeDialog.dismiss();
						}
					}, false, false, false, "知道了", null);
				} else {
					syncButton.setText(data);
					syncButton.setEnabled(false);
					titleRightButton.setVisibility(View.GONE);
				}
			}
		});

		// Leftover upload records from an earlier session switch the label to resume, so the next
		// tap continues them instead of opening the sync screen.
		pendingUploads = uploadStore.getUploadList();
		if (pendingUploads != null && pendingUploads.size() > 0) {
			syncButton.setText("继续上传");
		}

		loadSamplingHeads();
	}

	/**
	 * Grants are combined with AND, so one missing permission gives false; a null or empty array
	 * counts as granted.
	 */
	private boolean hasPermissions(String[] permissions) {
		boolean has = true;
		if (permissions != null && permissions.length != 0) {
			int length = permissions.length;
			for (int i = 0; i < length; ++i) {
				String aPermission = permissions[i];
				has &= ContextCompat.checkSelfPermission(this, aPermission) == PackageManager.PERMISSION_GRANTED;
			}
			return has;
		} else {
			return true;
		}
	}

	/**
	 * Sends the teacher id and class ids; SamplingHeadCallback rebuilds the list and resets the
	 * screen to browse mode on success.
	 */
	private void loadSamplingHeads() {
		hideInputMethod(activity);
		Map<String, Object> params = new HashMap<>();
		params.put("teacherId", teacherData.getTeacherid());
		params.put("eduUnitIds", eduUnitIds);
		Log.e("aiclass", new Gson().toJson(params));
		retrofit.create(EducationApi.class).getCollectionHeader(params).enqueue(new SamplingHeadCallback());
	}

	/**
	 * Called only from the popup's constructor; StudentHeadCallback fills the popup's class list
	 * with the result.
	 */
	private void loadStudentHeads() {
		hideInputMethod(activity);
		Map<String, Object> params = new HashMap<>();
		params.put("eduUnitIds", eduUnitIds);
		retrofit.create(EducationApi.class).getStudentHeader(params).enqueue(new StudentHeadCallback());
	}

	@Override
	public void onItemClick(ClassSamplingHeadBean data, int position) {
		if (selectMode) {
			if (data != null) {
				int eduunitid = data.getEduunitid();
				List<ClassSamplingHeadBean.FacesBean> faces = data.getFaces();
				if (faces != null && faces.size() > 0) {
					// position indexes into this row's faces list, not into the outer list of
					// class rows.
					ClassSamplingHeadBean.FacesBean facesBean = faces.get(position);
					int faceId = facesBean.getFaceId();
					String studentName = facesBean.getFaceName();
					// Browse mode passes the class id, face id and face name to TimeAlbumActivity
					// through the intent extras.
					Intent intent = new Intent(activity, TimeAlbumActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("eduunitid", eduunitid);
					bundle.putInt("faceId", faceId);
					bundle.putString("studentName", studentName);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else {
			if (data.isRemark() && data != null) {
				List<ClassSamplingHeadBean.FacesBean> faces = data.getFaces();
				if (faces != null && faces.size() > 0) {
					// Only the tapped face stays selected in this row, and its class and face ids
					// become the transfer source.
					for (int i = 0; i < faces.size(); i++) {
						ClassSamplingHeadBean.FacesBean facesBean = faces.get(i);
						if (position == i) {
							facesBean.setSelect(true);
							sourceEduId = data.getEduunitid();
							sourceFaceId = facesBean.getFaceId();
						} else {
							facesBean.setSelect(false);
						}
					}
					if (samplingAdapter != null) {
						samplingAdapter.notifyDataSetChanged();
					}
					// 显示学生标记姓名弹窗
					remarkPopup = new AIClassPhotoActivity.RemarkStudentPopup();
					remarkPopup.showAtLocation(photoListView, Gravity.BOTTOM, 0, 0);
				}
			}
		}
	}

	@Override
	public void onHeadClick(ClassStudentHeadBean data, int position) {
		if (data != null) {
			List<ClassStudentHeadBean.FacesBean> faces = data.getFaces();
			if (faces != null && faces.size() > 0) {
				// Selection is cleared across every class first, so only one target face is
				// selected in the whole popup.
				clearStudentSelection();
				for (int i = 0; i < faces.size(); i++) {
					ClassStudentHeadBean.FacesBean facesBean = faces.get(i);
					if (position == i) {
						facesBean.setSelect(true);
						targetEduId = data.getEduunitid();
						targetFaceId = facesBean.getFaceId();
					} else {
						facesBean.setSelect(false);
					}
				}
				// The confirm button turns active only once a target has been chosen here.
				popupSureButton.setTextColor(getResources().getColor(R.color.color_13d761));
				popupSureButton.setEnabled(true);
				if (studentAdapter != null) {
					studentAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Walks every class group and face and clears its select flag, skipping null groups and faces;
	 * it reads studentHeads as filled by StudentHeadCallback.
	 */
	public void clearStudentSelection() {
		for (int i = 0; i < studentHeads.size(); i++) {
			ClassStudentHeadBean classStudentHeadBean = studentHeads.get(i);
			if (classStudentHeadBean != null) {
				List<ClassStudentHeadBean.FacesBean> faces = classStudentHeadBean.getFaces();
				if (faces != null && faces.size() > 0) {
					for (int j = 0; j < faces.size(); j++) {
						ClassStudentHeadBean.FacesBean facesBean = faces.get(j);
						if (facesBean != null) {
							facesBean.setSelect(false);
						}
					}
				}
			}
		}
	}

	/**
	 * A return code of 10000 with a non-empty list shows the list; any other code, an empty list
	 * or a failure shows the empty view and hides the remark button.
	 */
	private class SamplingHeadCallback extends AppResponseCallback<ClassSamplingHeadData> {

		@Override
		public void handleResponse(Call<ClassSamplingHeadData> call, Response<ClassSamplingHeadData> response) {
			hideLoading();
			if (response == null || response.body() == null) {
				return;
			}
			ClassSamplingHeadData body = response.body();
			Log.e("aiclass", new Gson().toJson(body) + "**");
			if (body == null) {
				return;
			}
			if (body.getRtnCode() == 10000) {
				List<ClassSamplingHeadBean> heads = body.getRtnData();
				if (heads != null && heads.size() > 0) {
					photoListView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					hasFaceGroups = false;
					for (int i = 0; i < heads.size(); i++) {
						ClassSamplingHeadBean classSamplingHeadBean = heads.get(i);
						// Only rows whose eduunitid is 0 and that have faces set hasFaceGroups and
						// are shown expanded.
						if (classSamplingHeadBean != null && classSamplingHeadBean.getEduunitid() == 0) {
							List<ClassSamplingHeadBean.FacesBean> faces = classSamplingHeadBean.getFaces();
							if (faces != null && faces.size() > 0) {
								hasFaceGroups = true;
								classSamplingHeadBean.setOpen(true);
							}
						}
					}
					// A new adapter is made for every load, so old selection flags and the remark
					// flag do not carry over; the mode is reset to browse just below.
					samplingAdapter = new ClassSamplingAdapter(activity, heads, R.layout.item_ai_class_list);
					photoListView.setAdapter(samplingAdapter);
					samplingAdapter.setOnItemClickListener(AIClassPhotoActivity.this);
					if (hasFaceGroups) {
						titleRightButton.setVisibility(View.VISIBLE);
						titleRightButton.setText("标记姓名");
					} else {
						titleRightButton.setVisibility(View.GONE);
					}
					selectMode = true;
					pageTitleText.setText("AI班级册");
					if (samplingAdapter != null) {
						samplingAdapter.setRemarkMode(false);
					}
				} else {
					photoListView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					titleRightButton.setVisibility(View.GONE);
				}
			} else {
				photoListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				titleRightButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void handleFailure(Call<ClassSamplingHeadData> call, Throwable throwable) {
			hideLoading();
			photoListView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			titleRightButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the school and teacher ids with the source pair chosen in onItemClick and the target
	 * pair chosen in onHeadClick.
	 */
	private void submitFaceTransfer() {
		hideInputMethod(activity);
		Map<String, Object> params = new HashMap<>();
		params.put("schoolId", teacherData.getSchoolid());
		params.put("teacherId", teacherData.getTeacherid());
		params.put("sourceEduId", sourceEduId);
		params.put("sourceFaceId", sourceFaceId);
		params.put("targetEduId", targetEduId);
		params.put("targetFaceId", targetFaceId);
		retrofit.create(EducationApi.class).signFaceHeader(params).enqueue(new TransferCallback());
	}

	/**
	 * On return code 10000 the face list is reloaded; other codes and failures only hide the
	 * loading state and leave the list unchanged.
	 */
	private class TransferCallback extends AppResponseCallback<AppData> {

		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			hideLoading();
			if (response == null || response.body() == null) {
				return;
			}
			AppData body = response.body();
			if (body == null) {
				return;
			}
			if (body.getRtnCode() == 10000) {
				loadSamplingHeads();
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable throwable) {
			hideLoading();
		}
	}

	/**
	 * On success it keeps the groups in studentHeads for clearStudentSelection, opens the first
	 * group, and binds the popup's list with this activity as click listener.
	 */
	private class StudentHeadCallback extends AppResponseCallback<ClassStudentHeadData> {

		@Override
		public void handleResponse(Call<ClassStudentHeadData> call, Response<ClassStudentHeadData> response) {
			hideLoading();
			if (response == null || response.body() == null) {
				return;
			}
			ClassStudentHeadData body = response.body();
			if (body == null) {
				return;
			}
			if (body.getRtnCode() == 10000) {
				studentHeads = body.getRtnData();
				if (studentHeads != null && studentHeads.size() > 0) {
					ClassStudentHeadBean classStudentHeadBean = studentHeads.get(0);
					classStudentHeadBean.setOpen(true);
					studentAdapter = new ClassStudentHeadAdapter(activity, studentHeads, R.layout.item_remark_class_list);
					classListView.setAdapter(studentAdapter);
					studentAdapter.setOnHeadClickListener(AIClassPhotoActivity.this);
				}
			}
		}

		@Override
		public void handleFailure(Call<ClassStudentHeadData> call, Throwable throwable) {
			hideLoading();
		}
	}

	/**
	 * The constructor inflates the popup, wires its confirm button to dismiss and then submit the
	 * transfer, stores its views in the activity's fields, and sets it to full screen, focusable
	 * and a translucent dark background before fetching student heads.
	 */
	public class RemarkStudentPopup extends PopupWindow {

		public RemarkStudentPopup() {
			super();
			View view = View.inflate(activity, R.layout.pop_remark_student_layout, null);
			popupSureButton = (TextView) view.findViewById(R.id.pop_remark_student_layout_tv_sure);
			popupSureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RemarkStudentPopup.this.dismiss();
					submitFaceTransfer();
				}
			});
			classListView = (NoScrollListView) view.findViewById(R.id.pop_remark_student_layout_nslv_class_list);
			setContentView(view);
			setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setAnimationStyle(R.style.AnimBottom_pop);
			setBackgroundDrawable(new ColorDrawable(0xb0000000));
			loadStudentHeads();
		}
	}

	/**
	 * Unregisters before the parent's teardown, so the bus stops sending strings to views of a
	 * destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		RxBus.get().unregister("UPLOAD_PHOTO_REFRESH", uploadRefreshObservable);
		super.onDestroy();
	}

	/**
	 * A new single-thread executor is made for each call; shutdown lets the queued task finish and
	 * then ends the thread. uploadTotal must be counted before this call, because it is read here.
	 */
	private void uploadPhotos(List<UpLoadDynamicPhotoParameter> pendingUploads) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new PhotoUploadTask(activity, pendingUploads, uploadTotal));
		executor.shutdown();
	}
}
