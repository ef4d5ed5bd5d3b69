/*
 * Edits a teacher's health-certificate record: whether one is held, its expiry date, and one
 * photo. At startup the screen builds a one-slot image list, then fetches the saved record and
 * fills the tab, date and photo from it. On submit, the "none" state saves at once. Otherwise an
 * upload dialog starts a Handler-driven chain: fetch a token, push each local image through the
 * Qiniu UploadManager one at a time, then join the remote paths with commas and save. imageBeans
 * drives the grid and selectedMediaList drives uploading, and removals from one are mirrored in
 * the other at the same index.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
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
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.FilePhotoBean;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.ReportImageBean;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoBean;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 健康证信息
 */
public class MyselfInfoEdit5Activity extends BaseBussActivity implements OnClickListener {

	/**
	 * Bounds for the date picker, set in initData. Calendar months count from zero, so the month
	 * arguments 1 and 6 mean the second and seventh months.
	 */
	private Calendar minDate;
	private Calendar maxDate;
	/**
	 * Moment the screen opened; the picker's wheels start here.
	 */
	private long currentTime;
	private Button submitButton;

	/**
	 * Besides the button label, this value picks where a successful save goes: 1 starts
	 * MainActivity, any other value finishes with RESULT_OK.
	 */
	private int type = 0; //1:保存后进入首页
	private XRecyclerView imageRecyclerView;
	private ReportImageAdapter imageAdapter;

	/**
	 * Backing list of the image grid. It holds either the add slot alone or photos with
	 * safetyImgsId 1; submit checks element 0 for that id.
	 */
	private List<ReportImageBean> imageBeans;

	private Dialog loadingDialog;
	/**
	 * Comes from the intent extra, then is replaced by the first record the server returns; the
	 * date picker writes the chosen date into it.
	 */
	private TeachStatusInfoBean teachStatusInfo;
	private UploadHandler uploadHandler;
	/**
	 * Token from the token request, passed to every put in uploadNextImage.
	 */
	private String uploadToken;
	private UploadProgressDialog uploadDialog;
	/**
	 * Remote keys of images uploaded in the current submit; rebuilt on each token response and
	 * read when message 5 arrives.
	 */
	private ArrayList<NoticeFileData> uploadedFiles;
	private int uploadedCount = 0; // 已处理图片数
	private int currentUploadIndex = 0; // 当前上传图片的index
	/**
	 * Placeholder row with safetyImgsId 0, which the adapter draws as the upload button. Its
	 * identity matters, because contains and remove look for this exact object.
	 */
	private ReportImageBean addImageBean;
	/**
	 * Media used for uploading, kept parallel to imageBeans. A compressPath containing "http"
	 * marks an image already on the server, which is sent as it is.
	 */
	private List<LocalMedia> selectedMediaList;
	/**
	 * Raw result of the last gallery pick.
	 */
	private List<LocalMedia> selectedMedia;
	private int taskType;

	private TextView textTab, imgTab, healthCodeDateText;
	/**
	 * Tick and circle icons swapped between the two tabs to show which state is selected.
	 */
	private Drawable uncheckedIcon, checkedIcon;
	private LinearLayout dateLayout; //日期布局
	private int healthCodeState = 1; //健康证状态：0：无，1：有

	@Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);
		setShowTitleBar(true);
		setContentView(R.layout.activity_myself_edit5_info);
	}

	@Override
	public void findViews() {
		super.findViews();
		imageRecyclerView = (XRecyclerView) findViewById(R.id.myself_edit4_recyclerview);
		submitButton = (Button) findViewById(R.id.myself_edit4_login_button);
		textTab = (TextView) findViewById(R.id.text_tv);
		imgTab = (TextView) findViewById(R.id.img_tv);

		// Bounds must be set before setCompoundDrawables, which draws with whatever bounds the
		// drawables already have.
		checkedIcon = ContextCompat.getDrawable(activity, R.drawable.add_tick_btn_green);
		uncheckedIcon = ContextCompat.getDrawable(activity, R.drawable.add_circle_btn_gray);
		checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
		uncheckedIcon.setBounds(0, 0, uncheckedIcon.getMinimumWidth(), uncheckedIcon.getMinimumHeight());

		healthCodeDateText = (TextView) findViewById(R.id.myself_edit1_date_text);
		dateLayout = (LinearLayout) findViewById(R.id.myself_edit1_date_layout);
	}

	@Override
	public void initData() {
		super.initData();
		titleText.setText("资质信息");

		currentTime = new Date().getTime();
		minDate = Calendar.getInstance();
		minDate.set(2000, 1, 1, 1, 1, 1);
		maxDate = Calendar.getInstance();
		maxDate.set(2100, 6, 1, 1, 1, 1);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			taskType = intent.getIntExtra("taskType", 0);
			type = intent.getIntExtra("type", 0);
			teachStatusInfo = (TeachStatusInfoBean) intent.getExtras().getSerializable("teachStatusInfoBean");
		}

		// Shown here, dismissed inside initAdapter, then shown again by loadTeachStatus until the
		// record arrives.
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		loadingDialog.show();

		if(type == 1)submitButton.setText("进入首页");

		// Created on the main thread, so its messages are handled there. It must exist before any
		// UploadProgressDialog, whose constructor posts to it.
		uploadHandler = new UploadHandler();
		addImageBean = new ReportImageBean();
		addImageBean.setSafetyImgsId(0);
		// The adapter must be in place before loadTeachStatus, whose callback adds the saved photo
		// to imageBeans and notifies the adapter.
		initAdapter(); // 初始化图片适配器
		loadTeachStatus(); // 加载教师资质信息
	}

	@Override
	public void onClick(View view) {
		// Also called directly by TeachStatusCallback with a tab view, to apply the saved state
		// without a tap.
		switch (view.getId()) {
			case R.id.myself_edit1_date_layout: {
				// The chosen day goes both to teachStatusInfo and to the date text; saving reads
				// the text, not the bean.
				TimePickerDialog.Builder builder = new TimePickerDialog.Builder(); // 选择日期
				builder.setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
							  @Override
							  public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
								  Date currentDate = new Date();
								  currentDate.setTime(millseconds);
								  teachStatusInfo.setEntryTime(DateUtils2.formatDate(currentDate, "yyyy-MM-dd"));
								  healthCodeDateText.setText(teachStatusInfo.getEntryTime());
								  submitButton.setBackgroundResource(R.drawable.btn_login_item);
							  }
						  }).

						setMinMillseconds(minDate.getTimeInMillis()).
						setMaxMillseconds(maxDate.getTimeInMillis()).
						setCancelStringId("取消").
						setSureStringId("确定").
						setTitleStringId("选择日期").
						setYearText(" 年").
						setMonthText(" 月").

						setCyclic(true).
						setCurrentMillseconds(currentTime).
						setThemeColor(getResources().getColor(R.color.green_1)).
						setType(Type.YEAR_MONTH_DAY)
						.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)).
						setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1)).
						setWheelItemTextSize(14).
						build().

						show(getSupportFragmentManager(), "1");
			}
			break;
			case R.id.text_tv: {
				// "Has certificate" shows the date row and the image grid, both of which submit
				// checks.
				healthCodeState = 1;
				textTab.setCompoundDrawables(checkedIcon, null, null, null);
				imgTab.setCompoundDrawables(uncheckedIcon, null, null, null);

				dateLayout.setVisibility(View.VISIBLE);
				imageRecyclerView.setVisibility(View.VISIBLE);
			}
			break;
			case R.id.img_tv: {
				// "No certificate" hides the date row and the grid; submit then skips uploading
				// entirely.
				healthCodeState = 0;
				textTab.setCompoundDrawables(uncheckedIcon, null, null, null);
				imgTab.setCompoundDrawables(checkedIcon, null, null, null);

				dateLayout.setVisibility(View.GONE);
				imageRecyclerView.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// Of this screen's views, only the date row is registered here; the tabs reach onClick
		// when TeachStatusCallback calls it.
		dateLayout.setOnClickListener(this);

		CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(activity);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		imageRecyclerView.setLayoutManager(mLayoutManager);

		// The grid holds one item, so pull-to-refresh and load-more are turned off.
		imageRecyclerView.setPullRefreshEnabled(false);
		imageRecyclerView.setLoadingMoreEnabled(false);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the date first because saveHealthInfo reads it from the text view, so a
				// "none" record is saved with an empty time and an empty photo.
				if(healthCodeState == 0){
					healthCodeDateText.setText("");
					saveHealthInfo("");
				}else{
					// Element 0 has id 1 only when a real photo fills it; the add slot has 0, so
					// finding it there means no photo was chosen.
					if (imageBeans != null && imageBeans.get(0) != null && imageBeans.get(0).getSafetyImgsId() == 1) {
						if(StringUtil.isEmpty(healthCodeDateText.getText() + "")){
							ToastUtil.showToast(activity, "健康证到期日期不能为空");
						}else{
							// Building this dialog starts the upload chain: its constructor shows
							// itself and sends message 2 to uploadHandler.
							uploadDialog = new UploadProgressDialog(activity, 1);
							uploadDialog.show();
						}
					} else {
						ToastUtil.showToast(activity, "图片不能为空");
					}
				}
			}
		});
	}

	/**
	 * 初始化图片列表适配器
	 */
	private void initAdapter() {
		// Starts with only the add slot, so the grid opens as a single upload button.
		imageBeans = new ArrayList<ReportImageBean>();
		selectedMediaList = new ArrayList<LocalMedia>();
		imageBeans.add(addImageBean);
		imageAdapter = new ReportImageAdapter(activity, R.layout.item_report_image_type, imageBeans);
		imageRecyclerView.setAdapter(imageAdapter);
		// Dismisses the dialog shown in initData; loadTeachStatus shows it again right after.
		loadingDialog.dismiss();
	}

	/**
	 * 刷新图片列表
	 */
	private void refreshImages() {
		// Appends the add slot after a removal. For example, deleting the only photo leaves an
		// empty list, and this call turns it back into just the add slot.
		imageBeans.add(addImageBean);
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * 打开相册
	 */
	public void openGallery() {
		// Single selection (max and min 1), seeded with selectedMediaList so a repeat pick shows
		// the current photo as chosen. The result comes back to onActivityResultData under
		// CHOOSE_REQUEST.
		if (CommonUtils2.isExternalStorageMounted()) {
			PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
						   .theme(R.style.picture_default_style) // 设置相册Activity方面样式
						   .maxSelectNum(1)// 最大图片选择数量
						   .minSelectNum(1)// 最小选择数量
						   .imageSpanCount(3)// 每行显示个数
						   .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
						   .previewImage(true) // 是否可预览图片
						   .previewVideo(false)// 是否可预览视频
						   .enablePreviewAudio(false)// 是否可播放音频
						   .isCamera(true)// 是否显示拍照按钮
						   .isZoomAnim(true)// 图片列表点击 缩放效果
						   .enableCrop(false)// 是否裁剪
						   .compress(true)// 是否压缩
						   .glideOverride(160, 160)
						   .isGif(true)// 是否显示gif图片
						   .openClickSound(false)// 是否开启点击声音
						   .selectionMedia(selectedMediaList)// 传入已选图片
						   .forResult(PictureConfig.CHOOSE_REQUEST);
		} else {
			CommonUtils.showShortToast(activity, "未检测到SD卡");
		}
	}

	@Override
	protected void onActivityResultData(int requestCode, Intent data, Bundle intentExtras) {
		super.onActivityResultData(requestCode, data, intentExtras);
		switch (requestCode) {
			case PictureConfig.CHOOSE_REQUEST: { // 相册选择图片
				// A non-empty pick replaces the whole grid and drops the add slot, so the photo
				// sits at element 0. A null or empty result changes nothing.
				selectedMedia = PictureSelector.obtainMultipleResult(data);
				if (selectedMedia != null && selectedMedia.size() > 0) {

					imageBeans.clear();
					selectedMediaList = selectedMedia;
					for (LocalMedia localMedia : selectedMediaList) {
						ReportImageBean imageBean = new ReportImageBean();
						imageBean.setSafetyImgsId(1);
						imageBean.setPhotoPath(localMedia.getPath());
						imageBeans.add(imageBean);
						// Sets compressPath to the picked file's own path; a local path contains
						// no "http", so uploadNextImage uploads it.
						localMedia.setCompressPath(localMedia.getPath());
					}

					imageAdapter.notifyDataSetChanged();
				}
				break;
			}
			// Request 30 carries a cancelList of photos. Each one matched by path is removed from
			// imageBeans and from selectedMediaList at the same index, and the add slot is
			// restored if it is missing.
			case 30:
				if (intentExtras.getSerializable("cancelList") != null) {
					ArrayList<FilePhotoBean> list = (ArrayList<FilePhotoBean>) intentExtras.getSerializable("cancelList");
					if (list.size() > 0) {
						for (FilePhotoBean filePhotoBean : list) {
							for (int index = 0; index < imageBeans.size(); index++) {
								if (imageBeans.get(index).getPhotoPath() != null && imageBeans.get(index).getPhotoPath().equals(filePhotoBean.getPath())) {
									imageBeans.remove(index);
									selectedMediaList.remove(index);
								}
							}
						}
						if (!imageBeans.contains(addImageBean)) {
							refreshImages();
						}
					}

				}
				break;

			default:
				break;
		}
	}

	/**
	 * Draws each ReportImageBean: an id above 0 as a photo with a delete button, id 0 as the
	 * upload button that opens the gallery.
	 */
	private class ReportImageAdapter extends BaseRecyclerAdapter<ReportImageBean> {

		public ReportImageAdapter(Context context, int layoutResId, List<ReportImageBean> data) {
			super(context, layoutResId, data);
		}

		@Override protected void convert(RecyclerViewHolder holder, ReportImageBean item, final int position) {
			if (item.getSafetyImgsId() > 0) {
				holder.setVisible(R.id.report_notice_image_del, true);
				holder.setImageUrl(R.id.report_notice_image, item.getPhotoPath(), false, R.drawable.default_image, R.drawable.default_image);
				holder.setOnClickListener(R.id.report_notice_image_del, new OnClickListener() {
					@Override public void onClick(View v) {
						// Removes index position - 1 from each list, but only if that list holds
						// at least position items. With position 1 and one photo, index 0 goes
						// from both, and refreshImages leaves just the add slot.
						if (imageBeans.size() >= position) imageBeans.remove(position - 1);
						if (selectedMediaList.size() >= position) selectedMediaList.remove(position - 1);
						refreshImages();
					}
				});
			} else {
				holder.setVisible(R.id.report_notice_image_del, false);
				holder.setImageResource(R.id.report_notice_image, R.drawable.btn_upload_pic);
				holder.setOnClickListener(R.id.report_notice_image, new OnClickListener() {

					@Override public void onClick(View v) {
						openGallery();
					}
				});
			}
		}
	}

	/**
	 * Runs the upload steps on the main thread: 1 and 4 end with a failure toast, 2 requests a
	 * token, 5 builds the photo list and saves.
	 */
	private class UploadHandler extends Handler {

		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				uploadDialog.dismiss();
				CommonUtils.showShortToast(activity, "图片处理失败");
			} else if (msg.what == 2) {
				uploadDialog.setMessage("正在上传图片...");
				requestUploadToken();
			} else if (msg.what == 3) {

			} else if (msg.what == 4) {
				uploadDialog.dismiss();
				CommonUtils.showShortToast(activity, "图片上传失败");
			} else if (msg.what == 5) {
				// Remote addresses already in selectedMediaList come first, then the keys uploaded
				// in this run, each followed by a comma. For one kept address and no new upload,
				// the string is that address plus a comma.
				String filesString ="";
				for (LocalMedia localMedia : selectedMediaList) {
					filesString = localMedia.getCompressPath().indexOf("http")>-1 ? filesString+localMedia.getCompressPath()+",":filesString;
				}
				if (uploadedFiles != null && uploadedFiles.size() > 0) {
					for (NoticeFileData uploadedFile : uploadedFiles) {
						filesString += uploadedFile.getFilepath() + ",";
					}
				}
				// With nothing to save, the screen leaves exactly as a successful save would,
				// without sending any request.
				if (StringUtil.isEmpty(filesString)) {
					if (type == 1) {
						Intent intent = new Intent(activity, MainActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					}else{
						Intent mIntent = new Intent();
						setResult(RESULT_OK, mIntent);
						finish();
						transitionBack();
					}
				}else {
					// Strips the trailing comma; for example "k1,k2," becomes "k1,k2".
					saveHealthInfo(filesString.substring(0, filesString.length() - 1));
				}
				// Closes the progress dialog in both branches; the save itself shows loadingDialog
				// instead.
				uploadDialog.dismiss();
			}
		}
	}

	/**
	 * A fixed 190dp square, non-cancellable dialog showing the current upload step; creating it is
	 * what starts the upload.
	 */
	private class UploadProgressDialog extends Dialog {
		private CircularProgressView progressView;
		private TextView messageText;

		public UploadProgressDialog(Context context, int theme) {
			super(context, R.style.custom_window_dialog);
			LayoutInflater inflaterService = LayoutInflater.from(activity);
			View dialogBodyView = inflaterService.inflate(R.layout.task_dialog, null);
			setContentView(dialogBodyView);

			progressView = (CircularProgressView) dialogBodyView.findViewById(R.id.task_dialog_pro);
			messageText = (TextView) dialogBodyView.findViewById(R.id.task_dialog_text);
			progressView.startAnimation();

			Window window = getWindow();
			WindowManager.LayoutParams windowParams = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			windowParams.width = CommonUtils.dpToPx(activity, 190);
			windowParams.height = CommonUtils.dpToPx(activity, 190);
			window.setAttributes(windowParams);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			show();
			// The message is queued, so it is handled only after this constructor returns and the
			// caller has assigned uploadDialog, which the handler then uses.
			uploadHandler.sendEmptyMessage(2);
		}

		public void setMessage(String message) {
			messageText.setText(message);
		}
	}

	/**
	 * 加载教师资质信息
	 */
	private void loadTeachStatus() {
		// Asks the school API for the record of teacherData's teacher id; TeachStatusCallback
		// fills the form from the answer.
		loadingDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", teacherData.getTeacherid());
		retrofit.create(SchoolApi.class).getTeaSchoolStatusInfo(params).enqueue(new TeachStatusCallback());
	}

	/**
	 * 获取教师资质信息回调
	 */
	private class TeachStatusCallback extends AppResponseCallback<TeachStatusInfoData> {

		@Override public void handleResponse(Call<TeachStatusInfoData> call, Response<TeachStatusInfoData> response) {
			loadingDialog.dismiss();
			if (response != null && response.body() != null) {
				TeachStatusInfoData schoolData = response.body();

				// Only 10000 counts as success and other codes show a toast; a null response or
				// body only dismisses the dialog.
				switch (schoolData.getRtnCode()) {
					case 10000:
						if (null != schoolData.getRtnData() && !schoolData.getRtnData().isEmpty()) {
							// Only the first record is used; an empty list leaves the form at its
							// defaults.
							teachStatusInfo = schoolData.getRtnData().get(0);

						//赋值
							if (teachStatusInfo != null) {
								String time = teachStatusInfo.getHealthCodeTime();
								String photo = teachStatusInfo.getHealthCodePhoto();

								// A record saved without a certificate ("0") opens on that tab; any
								// other opens on the "has certificate" tab.
								onClick("0".equals(teachStatusInfo.getIshealthCode()) ? imgTab : textTab);

								// An empty saved time leaves the date text blank, which submit
								// then rejects while the "has certificate" tab is active.
								if (!StringUtil.isEmpty(time)) {
									healthCodeDateText.setText(time);
								}
								// The saved photo goes into both the grid and selectedMediaList.
								// Because the add slot is removed, it ends up at index 0 in each.
								if (!StringUtil.isEmpty(photo)) {
									ReportImageBean imageBean = new ReportImageBean();
									imageBean.setPhotoPath(photo);
									imageBean.setSafetyImgsId(1);
									imageBeans.add(imageBean);
									// The save and the delete button read selectedMediaList, so the kept
									// photo goes there too, its address as compressPath.
									LocalMedia localMedia = new LocalMedia();
									localMedia.setPath(photo);
									localMedia.setCompressPath(photo);
									selectedMediaList.add(localMedia);
									// A photo from the server takes the place of the add slot.
									imageBeans.remove(addImageBean);
									imageAdapter.notifyDataSetChanged();

								}
							}
						}
						break;
					default:
						CommonUtils.showShortToast(activity, "获取数据失败，请退出重试");
						break;
				}
			}
		}

		@Override public void handleFailure(Call<TeachStatusInfoData> call, Throwable error) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "获取数据失败，请退出重试");
		}
	}

	/**
	 * 获取上传图片的Token
	 */
	private void requestUploadToken() {
		// Sends an empty parameter map; the token comes back as the first element of rtnData.
		Map<String, Object> params = new HashMap<String, Object>();
		retrofit.create(MainApi.class).getUploadToken(params).enqueue(new UploadTokenCallback());
	}

	/**
	 * 上传Token回调
	 */
	private class UploadTokenCallback extends AppResponseCallback<StringAppData> {

		@Override public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {

			if (response != null && response.body() != null) {
				StringAppData appData = response.body();

				if (null != appData) {

					switch (appData.getRtnCode()) {
						case 10000:
							uploadToken = appData.getRtnData().get(0);
							// Resets the upload state so each submit starts from the first image
							// with an empty key list.
							uploadedFiles = new ArrayList<NoticeFileData>();
							uploadedCount = 0;
							currentUploadIndex = 0;

							uploadNextImage();
							break;
						default:
							// Any failure here dismisses the upload dialog with a toast and stops
							// the chain, so no save is made.
							uploadDialog.dismiss();
							CommonUtils.showShortToast(activity, "上传图片失败");
							break;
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

		@Override public void handleFailure(Call<StringAppData> call, Throwable error) {
			uploadDialog.dismiss();
			CommonUtils.showShortToast(activity, "上传图片失败");
		}

	}

	/**
	 * Uploads one image per call and calls itself again from the completion handler, so images go
	 * up strictly one after another. uploadedCount marks where the next call resumes, and message
	 * 5 is sent once every item is done.
	 */
	private void uploadNextImage() {
		// Equal counts mean nothing is left, which includes an empty list, so the save step
		// follows at once.
		if (uploadedCount != selectedMediaList.size()) {
			for (int index = uploadedCount; index < selectedMediaList.size(); index++) {
				// Remote items are skipped; when the last item is remote, the loop itself marks
				// everything done and sends 5.
				if (selectedMediaList.get(index).getCompressPath().indexOf("http")<0) {  // 跳过已是网络地址的图片
					LocalMedia selectedImage = selectedMediaList.get(index);
					File imageFile = new File(selectedImage.getCompressPath());
					// A missing local file aborts the chain with message 4.
					if (imageFile == null || !imageFile.exists()) {
						uploadHandler.sendEmptyMessage(4);
						break;
					}
					UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
					currentUploadIndex = index;
					// No key is passed; the key read from the response is stored as both the
					// filename and the path.
					uploadManager.put(imageFile, null, uploadToken, new UpCompletionHandler() {
						@Override public void complete(String key, ResponseInfo info, JSONObject response) {

							if (info.isOK()) {
								try {
									String fileFullPath = response.getString("key");
									NoticeFileData file = new NoticeFileData();
									file.setFilename(fileFullPath);
									file.setFilepath(fileFullPath);
									file.setFiletype(1);
									uploadedFiles.add(file);

									// Resumes after the image just sent. With two local images,
									// success on index 0 sets this to 1 and the next call uploads
									// index 1. After that it becomes 2, equal to the size, so
									// message 5 follows.
									uploadedCount = currentUploadIndex + 1;
									uploadNextImage();
								} catch (JSONException e) {

									// A response without a key counts as a failed upload.
									uploadHandler.sendEmptyMessage(4);
								}
							} else {
								uploadHandler.sendEmptyMessage(4);

							}

						}
					}, null);
					// Returns so only one put is in flight at a time; the remaining images
					// continue from the completion handler.
					return;
				} else {

					// 图片都已传完，发通知
					if (index + 1 == selectedMediaList.size()) {
						uploadedCount = index + 1;
						uploadHandler.sendEmptyMessage(5);
					}
				}
			}
		} else {
			uploadHandler.sendEmptyMessage(5);
		}
	}

	private void saveHealthInfo(String filesString) {
		// ishealthCode is the tab state, 0 or 1, and healthCodeTime is whatever the date text
		// shows.
		loadingDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usersid", teacherData.getTeacherid());
		params.put("ishealthCode", healthCodeState);
		params.put("healthCodeTime", healthCodeDateText.getText() + "");
		// Comma-joined remote photo paths; empty for the "none" state.
		params.put("healthCodePhoto", filesString);
		retrofit.create(SchoolApi.class).updateTeaHealthCode(params).enqueue(new SaveInfoCallback());
	}

	/**
	 * 保存教师信息回调
	 */
	private class SaveInfoCallback extends AppResponseCallback<AppData> {
		@Override public void handleResponse(Call<AppData> call, Response<AppData> response) {
			loadingDialog.dismiss();
			if (response != null && response.body() != null) {
				// On 10000 the screen leaves the same way message 5 does when there is nothing to
				// save. Other codes show a toast and keep the screen open so the user can retry.
				switch (response.body().getRtnCode()) {
					case 10000: {
						if (type == 1) {
							Intent intent = new Intent(activity, MainActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
						}else{
							Intent mIntent = new Intent();
							setResult(RESULT_OK, mIntent);
							finish();
							transitionBack();
						}

					}
					break;
					default:
						CommonUtils.showShortToast(activity, "保存信息失败，请重试");
						break;
				}
			}
		}

		@Override public void handleFailure(Call<AppData> call, Throwable error) {

			// A network failure keeps the form filled, so the user can submit again.
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "保存信息失败，请重试");
		}
	}
}
