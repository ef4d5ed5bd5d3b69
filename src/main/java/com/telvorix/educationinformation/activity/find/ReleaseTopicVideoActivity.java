/*
 * Lets a user write a post for a topic, attach either photos or one recorded video, upload the
 * media and then publish the post. Pressing publish validates the input and builds a
 * ProgressDialog2, whose constructor sends message 2 to UploadHandler. Message 2 either fetches an
 * image token and uploads each compressed photo, or fetches video credentials and uploads the
 * video with its cover. Both paths end in message 5, which calls publishTopic to send a
 * RelaseTopicBean built from uploadedFiles; failures end in messages 1, 4 or 6. The fields
 * mediaType, selectedMedia, uploadedFiles, videoPath, thumbPath and uptokenBean carry state
 * between these steps, and handler must exist before any ProgressDialog2 is built.
 */
package com.telvorix.educationinformation.activity.find;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.util.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.VideoPlayingActivity;
import com.telvorix.educationinformation.adapter.sub.PhotoGridAdapter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.find.AliyunUptokenBean;
import com.telvorix.educationinformation.bean.find.AliyunUptokenData;
import com.telvorix.educationinformation.bean.find.RelaseTopicBean;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.bean.requestbean.PhotoBean;
import com.telvorix.educationinformation.bean.requestbean.VedioBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.component.functionboard.CommendKeyboard;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.dao.UploadDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.FileUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ConfirmDialog;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also receives emoji clicks from the emoji fragment, which insert into or delete from the post
 * text.
 */
public class ReleaseTopicVideoActivity extends BaseBussActivity implements View.OnClickListener, View.OnTouchListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	/**
	 * Checked before the photo picker opens; if it is missing, a confirm dialog is shown first.
	 */
	private static final String[] storagePermissions = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE };

	/**
	 * hasPermissions ANDs every entry, so recording starts directly only when all four are
	 * granted.
	 */
	private static final String[] cameraPermissions = new String[] { Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private NoScrollGridView gridView;
	private EditText contentEdit;
	/**
	 * 添加照片及GridView
	 */
	private PhotoGridAdapter gridAdapter;
	/**
	 * Starts as a single null. openGallery rebuilds it from the grid's non-null items, and a
	 * picker result replaces it. Image upload iterates it and compares its size with uploadedFiles
	 * to know when every photo is done.
	 */
	private List<LocalMedia> selectedMedia;

	private ImageView uploadImg;
	private ImageView uploadVideoBtn;
	private ImageView deleteVideoBtn;

	private RelativeLayout chooseClassLayout;
	private TextView topicText;
	private TextView topicIcon;
	private LinearLayout operateBoard;

	private TextView publishBtn;
	private TextView chooseTitleText;
	private TextView textNum;
	/** 参与的话题 */
	private TopicDetailsBean topicDetails;

	// 0 图片 1 视频
	private int mediaType;

	String[] filterPaths;//视频滤镜
	private boolean isInitialized = false;
	private VODSVideoUploadClient uploadClient;//上传视频需要用

	// 已上传的文件
	private ArrayList<NoticeFileData> uploadedFiles;

	/**
	 * A non-empty videoPath means a video is attached. It decides whether the video button plays
	 * or records, and it counts toward enabling publish and toward the exit confirmation.
	 */
	private String videoPath, thumbPath;
	private String videoFileName, thumbFileName;
	/**
	 * publishTopic divides it by 1000 for the length it sends, so 15300 becomes 15.
	 */
	private long videoDuration;

	private boolean thumbError = false;

	/**
	 * Shown by message 5 just before publishing and dismissed by PublishCallback on either
	 * outcome.
	 */
	private KProgressHUD progressHud;
	/**
	 * Built when publish is pressed; building it starts the upload.
	 */
	private ProgressDialog2 uploadDialog;
	/**
	 * Holds the first credential entry from the latest token response. startVideoUpload reads it,
	 * and StsTokenCallback replaces it when the credentials expire.
	 */
	private AliyunUptokenBean uptokenBean;
	private UploadDao uploadDao;
	private ConfirmDialog permissionDialog;

	private String pendingText = "";
	/**
	 * 是否可以选择话题
	 */
	private boolean topicSelectable = false;
	/**
	 * 0 means no topic. When the topic is selectable, publish is refused until the topic list
	 * returns an id above 0.
	 */
	private int topicId = 0;
	private String topicTitle = "";

	/**
	 * Emoji panel. Its open state is checked by the back key, and its height sets where a tap
	 * closes inputBoard.
	 */
	private CommendKeyboard keyboard;
	private RelativeLayout inputBoard;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_releasestatus_with_vedio);
		setShowTitleBar(true);
		setAutoInitToast(false);
		// Sets the base-class field that dialogs, toasts and the nested classes use as their
		// context.
		activity = this;
	}

	@Override
	public void findViews() {
		super.findViews();
		textNum = (TextView) findViewById(R.id.tv_text_num);
		publishBtn = (TextView) findViewById(R.id.right_publish_dynamic);
		chooseTitleText = (TextView) findViewById(R.id.tv_person_chooseclass_title);
		contentEdit = (EditText) findViewById(R.id.et_releasest_status);
		gridView = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
		chooseClassLayout = (RelativeLayout) findViewById(R.id.release_status_chooseclass);
		topicIcon = (TextView) findViewById(R.id.tv_person_chooseclass_icon);
		topicText = (TextView) findViewById(R.id.tv_person_chooseclass);
		uploadImg = (ImageView) findViewById(R.id.up_load_img);
		uploadVideoBtn = (ImageView) findViewById(R.id.up_load_vedio);
		deleteVideoBtn = (ImageView) findViewById(R.id.up_load_vedio_delate);
		operateBoard = (LinearLayout) findViewById(R.id.operate_board);

		keyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);
		inputBoard = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
	}

	@Override
	public void initData() {
		super.initData();
		uploadDao = new UploadDao(activity);
		leftImage.setVisibility(View.GONE);
		leftButtonText.setText("取消");
		leftButtonText.setTextColor(getResources().getColor(R.color.black_1));
		leftButtonText.setVisibility(View.VISIBLE);
		publishBtn.setText("发布");
		publishBtn.setVisibility(View.VISIBLE);
		publishBtn.setBackgroundResource(R.drawable.btn_publish_bg);
		titleText.setText("参与话题");
		contentEdit.setHint("说点儿什么吧...");
		chooseTitleText.setText("选择话题");

		progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
		deleteVideoBtn.setVisibility(View.GONE);
		topicIcon.setVisibility(View.INVISIBLE);

		// Must run before any ProgressDialog2 is built, because that dialog's constructor posts
		// message 2 through this handler.
		handler = new UploadHandler();

		
		// A topic passed in under "topicbean" fixes the topic, so topicSelectable stays false and
		// the choose row does nothing.
		if (getIntent() != null && getIntent().getExtras()!=null && getIntent().getExtras().getSerializable("topicbean")!=null) {
			topicDetails = (TopicDetailsBean) getIntent().getExtras().getSerializable(
					"topicbean");
			topicText.setText("#" + topicDetails.getTitle() + "#");
			topicId = topicDetails.getTopicId();
		}

		// With no topic passed in, the icon is shown and tapping the row opens TopicListActivity
		// for request 101.
		if (topicDetails == null) {
			topicIcon.setVisibility(View.VISIBLE);
			topicText.setText("");
			topicId = 0;
			topicTitle = "";
			topicSelectable = true;
		}

		selectedMedia = new ArrayList<>();
		// The trailing null is the grid's add-photo slot, so a grid size of 1 means no photos are
		// chosen.
		selectedMedia.add(null);

		gridAdapter = new PhotoGridAdapter(activity, selectedMedia, R.layout.sub_notify_publish_grid_item);
		gridView.setAdapter(gridAdapter);

		gridAdapter.setListener(new PhotoGridAdapter.PhotoActionListener() {

			// 添加图片
			@Override
			public void onAddClick() {
				openGallery();
			}

			// 删除图片
			@Override
			public void onDeleteClick(int position) {
				// The item is read by position before the grid entry at that position is removed.
				// Swapping these two calls would remove a different photo from selectedMedia.
				selectedMedia.remove(gridAdapter.getItems().get(position));
				gridAdapter.getItems().remove(position);
				// Puts the add slot back if it had been dropped when the grid held 30 photos.
				if (!gridAdapter.getItems().contains(null)) {
					gridAdapter.getItems().add(null);
				}
				// Only the add slot is left, so the grid is hidden and the photo and video buttons
				// return.
				if (gridAdapter.getItems().size() == 1
						&& gridAdapter.getItems().contains(null)) {
					showUploadButtons();
				}
				gridAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void initListeners() {
		super.initListeners();
		leftButtonText.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		contentEdit.setOnTouchListener(this);
		contentEdit.setOnClickListener(this);
		titleText.setOnClickListener(this);
		chooseClassLayout.setOnClickListener(this);
		uploadImg.setOnClickListener(this);
		uploadVideoBtn.setOnClickListener(this);
		deleteVideoBtn.setOnClickListener(this);

		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The publish button is highlighted only when there is text, at least one photo
				// (grid size above 1, since the add slot counts) or a video, and a topic id above
				// 0.
				if (!(s.toString()).isEmpty() && (gridAdapter.getItems().size() > 1 || !StringUtil.isEmpty(videoPath)) && topicId > 0) {
					publishBtn.setBackgroundResource(R.drawable.btn_pre_publish_bg);
				}else{
					publishBtn.setBackgroundResource(R.drawable.btn_publish_bg);
				}

				// At 500 characters a toast warns. The counter below shows 500 minus the length,
				// so 480 characters shows 20.
				if (s.toString().length() >= 500) {
					CommonUtils.showShortToast(activity, "最多输入500字");
				}
				// 显示剩余可输入字数
				textNum.setText(String.valueOf(500 - s.toString().length()));
			}
		});

		// A tap above the emoji panel closes it. The limit is screen height minus panel height
		// minus 50dp, so with a screen of 1920, a panel of 600 and 50dp of 150 pixels, touches
		// with y below 1170 close it. Returning false lets the touch continue.
		inputBoard.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int editHeight = DateUtils.getScreenHeight(activity) - keyboard.getKeyboardhight()
						- CommonUtils.dpToPx(activity,50);
				if (event.getY() < editHeight) {
					inputBoard.setVisibility(View.GONE);
					keyboard.hideKeyboard(activity);
				}
				return false;
			}
		});

	}

	/**
	 * 隐藏键盘
	 */
	@Override
	public void hideInputMethod(Context mContext) {
		// Hides the soft keyboard only when the system input manager is active and a view has
		// focus, since the focused view's window token is needed.
		Activity activity = (Activity) mContext;
		if (activity != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager.isActive() && activity.getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel asks for confirmation when text, photos or a video would be lost; otherwise it
		// closes at once.
		case R.id.common_title_left_btn:
			if (contentEdit.getText().toString().trim().length() > 0
					|| gridAdapter.getItems().size() > 1
					|| !StringUtil.isEmpty(videoPath)) {
				CommonUtils.createMoreDialog(activity, null, "你有未发布完成的内容，退出此次编辑？", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}, true, false, false, null, null);
			} else {
				finish();
			}
			break;
		case R.id.release_status_chooseclass:
			if(topicSelectable){
				Intent intent = new Intent(activity,TopicListActivity.class);
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.et_releasest_status:
			// 显示键盘表情符号
			inputBoard.setVisibility(View.VISIBLE);
			break;
		case R.id.up_load_img:
			// If permission is missing, a dialog explains the request, and confirming it calls
			// openGallery through permissionListener.
			if (hasPermissions(storagePermissions)) {
				openGallery();
			} else {
				permissionDialog = new ConfirmDialog(activity, "“晨光学堂”想访问您的照片，用于班级通知、作业、食谱、关怀、动态、直播、隐患上报从本地导入相册或视频。");
				permissionDialog.setPermissionDialogListener(permissionListener);
				permissionDialog.show();
			}
			break;
		case R.id.up_load_vedio:
			// With no video the recorder is launched through the permission check; with one, the
			// video is played in VideoPlayingActivity.
			if (StringUtil.isEmpty(videoPath)) {
				try {
					requestCameraPermission();
				} catch (Exception e) {
					CommonUtils.showShortToast(activity, "开启相机失败，请重试");
				}
			} else {
				Bundle b = new Bundle();
				Intent aIntent = new Intent(activity,VideoPlayingActivity.class);
				aIntent.setData(Uri.parse(videoPath));
				b.putBoolean("toast", true);
				aIntent.putExtras(b);
				startActivity(aIntent);
			}
			break;
		// Clears videoPath so publish and the exit check treat the post as having no video, and
		// brings back the photo button.
		case R.id.up_load_vedio_delate:// 删除视频
			deleteVideoBtn.setVisibility(View.GONE);
			uploadImg.setVisibility(View.VISIBLE);
			uploadVideoBtn.setImageResource(R.drawable.rel_add_video_btn);
			gridView.setVisibility(View.GONE);
			videoPath = null;
			break;
		case R.id.right_publish_dynamic:
			// isFastClick drops rapid repeat presses so one tap cannot start two uploads. The
			// checks that follow run in order: topic, text, a body of only "€", then media.
			if (!CommonUtils.isFastClick()) {
				if(topicSelectable && topicId == 0){
					publishBtn.setBackgroundResource(R.drawable.btn_publish_bg);
					CommonUtils.showShortToast(activity,"请选择话题");
					return;
				}
				if (StringUtil.isEmpty(contentEdit.getText().toString())) {
					publishBtn.setBackgroundResource(R.drawable.btn_publish_bg);
					CommonUtils.showShortToast(activity,"请输入发布内容");
					return;
				} 
				if (contentEdit.getText().toString().trim().equals("€")) {
					CommonUtils.showShortToast(activity,"请不要输入€符号");
					return;
				}
				if (gridAdapter.getItems().size() <= 1 && StringUtil.isEmpty(videoPath)) {
					publishBtn.setBackgroundResource(R.drawable.btn_publish_bg);
					CommonUtils.showShortToast(activity,"请选择照片或者视频");
					return;
				}
				// Building this dialog posts message 2, so uploading begins here. The dialog
				// cannot be cancelled and is dismissed only by an upload or publish outcome.
				uploadDialog = new ProgressDialog2(activity, 1);
				uploadDialog.show();
			}
			break;
		}
	}

	/**
	 * Runs from message 5 after uploads finish. It copies the text, topic, school or group, user
	 * ids and the uploaded media into one request and sends it to the server.
	 */
	public void publishTopic() {
		List<PhotoBean> photoList = new ArrayList<>();
		List<VedioBean> vedioList = new ArrayList<>();

		RelaseTopicBean rsBean = new RelaseTopicBean();
		
		if (!StringUtil.isEmpty(contentEdit.getText().toString())) {
			rsBean.setDnamicInfo(contentEdit.getText().toString());
		}
		// A topic picked from the list supplies topicId and topicTitle; a topic passed in supplies
		// them through topicDetails.
		if(topicSelectable){//直接选取
			rsBean.setTopicId(topicId);
			rsBean.setTopicTitle(topicTitle);
		}else{//参与话题
			rsBean.setTopicId(topicDetails.getTopicId());
			rsBean.setTopicTitle(topicDetails.getTitle());
		}

		// A teacher with a school id above 0 posts with group 0 and the school's id and name;
		// otherwise only group 1 is set.
		if (teacherData.getSchoolid() > 0) {
			rsBean.setGroupId(0);
			rsBean.setSchoolId(teacherData.getSchoolid());
			rsBean.setSchoolName(teacherData.getSchoolname());
		} else {
			rsBean.setGroupId(1);
		}
		rsBean.setUserId(teacherData.getUsersid());
		rsBean.setLoginId(teacherData.getUsersid());
		rsBean.setStudentId(0);
		rsBean.setUserType(1);
		// For photos, each uploadedFiles entry holds the upload key as its name and the local
		// photo path as its path, so size and time are read from the device file.
		if (mediaType == 0) {
			if (uploadedFiles != null && !uploadedFiles.isEmpty()) {
				for (NoticeFileData timg : uploadedFiles) {
					PhotoBean photo = new PhotoBean();
					String photoPath = timg.getFilepath();

					// 设置照片宽度高度
					int imgWidth = 480;
					// 480 by 800 is used when CommonUtils.getImageSize returns null.
					int imgHeight = 800;
					Pair<Integer, Integer> sizes = CommonUtils.getImageSize(photoPath);
					if (sizes != null) {
						imgWidth = sizes.first;
						imgHeight = sizes.second;
					}
					photo.setWidth(imgWidth);
					photo.setHeight(imgHeight);

					// 设置照片拍摄时间
					File photoFile = new File(photoPath);
					if (photoFile.exists()) {
						Uri photoUri = Uri.fromFile(photoFile);
						if (photoUri.getScheme().contains("file")) {
							String absolutePath = photoUri.getPath();
							Long lastModified = new File(absolutePath).lastModified();
							if (lastModified != 0) {
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String time = format.format(lastModified);
								photo.setShoottime(time);
							}
						}
					}
					photo.setName(timg.getFilename());
					photoList.add(photo);
				}
				rsBean.setPhotoList(photoList);
			}
		}

		/*
		 * 视频
		 */
		if (!StringUtil.isEmpty(videoPath)) {
			// For video, entry 0 of uploadedFiles holds the video id as its name and the cover URL
			// as its path, as set by onUploadSucceed.
			VedioBean vBean = new VedioBean();
			File video = new File(videoPath);
			if (uploadedFiles != null && !uploadedFiles.isEmpty()) {
				vBean.setName(uploadedFiles.get(0).getFilename());
				vBean.setThumbpath(uploadedFiles.get(0).getFilepath());
				vBean.setLength((int) videoDuration / 1000);
				// The file size is sent in KB: 5,242,880 bytes gives 5120.
				vBean.setSize((int) video.length() / 1024);
				vBean.setUploadSource(2);

				// 设置视频的拍摄时间
				File videoFile = new File(videoPath);
				if (videoFile.exists()) {
					Uri videoUri = Uri.fromFile(videoFile);
					if (videoUri.getScheme().contains("file")) {
						String absolutePath = videoUri.getPath();
						Long lastModified = new File(absolutePath).lastModified();
						if (lastModified != 0) {
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String time = format.format(lastModified);
							vBean.setShoottime(time);
						}
					}
				}
			}
			vedioList.add(vBean);
			rsBean.setVideoList(vedioList);
		}
		
		// The request is enqueued, and PublishCallback handles the reply.
		ClassCircleApi api = retrofit.create(ClassCircleApi.class);
		api.publishProduction(rsBean).enqueue(new PublishCallback());
	}
	/**
	 * Return code 10000 means published, 10006 means the text was rejected for sensitive words,
	 * and anything else shows a failure toast. Both dialogs are dismissed first in every case.
	 */
	private class PublishCallback extends AppResponseCallback<AppData>{
		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			progressHud.dismiss();
			uploadDialog.dismiss();
			if(response != null && response.body() != null){
				AppData appData = response.body();
				if (appData != null && appData.getRtnCode() == 10000) {
					if (mediaType == 0) {
						try {
							for (LocalMedia file : selectedMedia) {
								// Only compressed copies whose folder path contains
								// "luban_disk_cache" are deleted, so picked originals stay. A
								// missing compress path throws, and the catch only logs it.
								File mFile = new File(file.getCompressPath());
								if (mFile.getParent().indexOf("luban_disk_cache") != -1) {
									mFile.delete();
								}
							}
						} catch (Exception e) {
							LogUtils.logInfo("mFile.delete() catch");
						}
					}
					// Posts two RxBus events so listening screens can refresh their lists before
					// this screen closes.
					RxBus.get().post("PUBLIC_PRODUCTION_REFRESH", "");
					RxBus.get().post("HOME_PUBLIC_PRODUCTION_REFRESH", "");

					CommonUtils.showShortToast(activity, "发布成功");
					finish();
				} else if (appData != null && appData.getRtnCode() == 10006) {
					CommonUtils.showShortToast(activity, "您输入的内容包含敏感词，请重新编辑后发送");
				} else { CommonUtils.showShortToast(activity, "发布失败");}
			}

		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "发布失败");
			progressHud.dismiss();
			uploadDialog.dismiss();
		}


	}

	/**
	 * 进入相册
	 */
	public void openGallery() {
		// selectedMedia is rebuilt from the grid without the add slot so the picker opens with the
		// current photos preselected. The picker allows 1 to 30 images, compresses them, and
		// returns under PictureConfig.CHOOSE_REQUEST.
		if (CommonUtils2.isExternalStorageMounted()) {
			selectedMedia.clear();
			for (LocalMedia media : gridAdapter.getItems()) {
				if (media != null) {
					selectedMedia.add(media);
				}
			}

			PictureSelector.create(ReleaseTopicVideoActivity.this)
					.openGallery(PictureMimeType.ofImage())
					.theme(R.style.picture_default_style)
					.maxSelectNum(30)
					.minSelectNum(1)
					.imageSpanCount(3)
					.selectionMode(PictureConfig.MULTIPLE)
					.previewImage(true)
					.previewVideo(false)
					.enablePreviewAudio(false)
					.isCamera(true)
					.isZoomAnim(true)
					.enableCrop(false)
					.compress(true)
					.glideOverride(160, 160)
					.isGif(true)
					.openClickSound(false)
					.selectionMedia(selectedMedia)
					.forResult(PictureConfig.CHOOSE_REQUEST);
		} else {
			CommonUtils.showShortToast(activity, "未检测到SD卡");
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// While a scrollable post text is touched, the parent is stopped from taking the gesture
		// so the text can scroll. The block is lifted on ACTION_UP, and returning false keeps
		// normal EditText handling.
		if (view.getId() == R.id.et_releasest_status) {
			if (isScrollable(contentEdit)) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					view.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return false;
	}

	private boolean isScrollable(EditText editText) {
		// The scroll range is the text layout height minus the visible content height. With a
		// layout of 600, a view of 300 and paddings of 20 each, the range is 340, so any scrollY
		// from 0 to 338 counts as scrollable. Short text gives a negative range such as -100, and
		// scrollY 0 then returns false.
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight()
				- (editText.getHeight() - editText.getCompoundPaddingTop() - editText
						.getCompoundPaddingBottom());
		if (scrollRange != 0) {
			if ((scrollY > 0) || (scrollY < scrollRange - 1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResultData(int requestCode, Intent data, Bundle extra) {
		super.onActivityResultData(requestCode, data, extra);
		switch (requestCode) {
			// The topic list's result. A topic id above 0 shows "#title#" and rechecks the publish
			// highlight with the same rule as the text watcher.
			case 101:
				topicTitle = data.getStringExtra("topic_title");
				topicId = data.getIntExtra("topic_id", 0);
				if(topicId > 0){
					topicText.setText("#"+ topicTitle+"#");
					if ((gridAdapter.getItems().size() > 1 || !StringUtil.isEmpty(videoPath)) && !StringUtil.isEmpty(contentEdit.getText().toString()) && topicId > 0) {
						publishBtn.setBackgroundResource(R.drawable.btn_pre_publish_bg);
					}else{
						publishBtn.setBackgroundResource(R.drawable.btn_publish_bg);
					}
				}
				break;
			// Request 30 carries a "cancelList" of photos to drop. They are removed from both
			// lists, the add slot is restored, and the empty state returns when only the add slot
			// is left.
			case 30:// 取消照片
				if (extra.getSerializable("cancelList")!=null) {
					ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) extra.getSerializable("cancelList");
					if (cancelList.size() > 0) {
						selectedMedia.removeAll(cancelList);
						gridAdapter.getItems().removeAll(cancelList);
						if (gridAdapter.getItems().indexOf(null) == -1) {
							gridAdapter.getItems().add(null);
						}
						operateBoard.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
						if (gridAdapter.getItems().size() == 1) {
							showUploadButtons();
						}
						gridAdapter.notifyDataSetChanged();
					} else {
						if (gridAdapter.getItems().size() <= 1) {
							showUploadButtons();
						}
					}
					if (gridAdapter.getItems().size() <= 1 && StringUtil.isEmpty(videoPath) ||
							StringUtil.isEmpty(contentEdit.getText().toString()) || topicId <= 0) {
						publishBtn.setBackgroundResource(R.drawable.btn_publish_bg);
					}else{
						publishBtn.setBackgroundResource(R.drawable.btn_pre_publish_bg);
					}
				}
				break;
			case PictureConfig.CHOOSE_REQUEST: //相册返回图片
				// The picker result replaces the selection. addAll at index 0 places the photos
				// before the null, so the add slot stays last. A size of 31 means the 30-photo
				// limit, so the slot is removed.
				selectedMedia = PictureSelector.obtainMultipleResult(data);
				gridAdapter.getItems().clear();
				gridAdapter.getItems().add(null);
				gridAdapter.getItems().addAll(0, selectedMedia);
				if (gridAdapter.getItems().size() == 31) {
					gridAdapter.getItems().remove(null);
				}
				operateBoard.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				gridAdapter.notifyDataSetChanged();
				mediaType = 0;

				if (gridAdapter.getItems().size() <= 1 && StringUtil.isEmpty(videoPath) ||  
						StringUtil.isEmpty(contentEdit.getText().toString()) || topicId <= 0) {
					publishBtn.setBackgroundResource(R.drawable.btn_publish_bg);
				}else{
					publishBtn.setBackgroundResource(R.drawable.btn_pre_publish_bg);
				}

				break;
			// Request 2001 is the recorder. Result type 4001 reads the edited clip's path and
			// duration, and 4002 reads the recorded clip's path and length. mediaType then becomes
			// 1.
			case 2001:
				if (data!=null) {
					int resultType = data.getIntExtra("result_type", 0);
					if (resultType == 4001) {
						// 获取编辑之后的视频地址
						videoPath = data.getStringExtra("crop_path");
						// 编辑后的视频时长
						videoDuration = data.getLongExtra("duration", 0);
					} else if (resultType == 4002) {
						// 录制后的视频地址
						videoPath = data.getStringExtra("output_path");
						// 录制后的视频时长
						videoDuration = data.getIntExtra("video_length", 0);
					}
					if ((gridAdapter.getItems().size() <= 1 && StringUtil.isEmpty(videoPath)) ||  StringUtil.isEmpty(contentEdit.getText().toString()) || topicId <= 0) {
						publishBtn.setBackgroundResource(R.drawable.btn_publish_bg);
					}else{
						publishBtn.setBackgroundResource(R.drawable.btn_pre_publish_bg);
					}
					try {
						// mkdir creates one folder level only. thumbPath is always thumb.jpg in
						// the thumb folder, so each new video overwrites the previous cover.
						File path = new File(AppConfig.externalRoot + File.separator + "eduinformation" + File.separator);
						if (!(path.exists() && path.isDirectory())) {
							path.mkdir();
						}
						File thumbDirFile = new File(AppConfig.thumbDir);
						if (!(thumbDirFile.exists() && thumbDirFile.isDirectory())) {
							thumbDirFile.mkdir();
						}
						thumbPath = AppConfig.thumbDir + "thumb.jpg";
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The teacher id and the current milliseconds are joined with no separator, so
					// id 12 at 1000 ms gives "videoPath_121000".
					videoFileName = "videoPath_" + teacherData.getTeacherid() + System.currentTimeMillis();
					thumbFileName = "videoThumb_" + teacherData.getTeacherid() + System.currentTimeMillis();

					//显示视频缩略图
					mediaType = 1;
					deleteVideoBtn.setVisibility(View.VISIBLE);
					uploadImg.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);

					Bitmap bitmap = null;
					// A 200 by 200 thumbnail is tried first. If it is null or throws, a frame is
					// taken at 1000 microseconds, using the nearest sync frame, and the retriever
					// is released in finally.
					try {
						bitmap = CommonUtils.getVideoThumbnail(videoPath, 200, 200, 1);
					}catch (Exception e){
						// 失败时下面改用 MediaMetadataRetriever 取帧
					}

					FileOutputStream fos = null;
					ByteArrayOutputStream baos = null;
					try {
						if(bitmap == null) {
							MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
							try {
								mediaMetadataRetriever.setDataSource(videoPath);
								bitmap = mediaMetadataRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
							} finally {
								mediaMetadataRetriever.release();
							}
						}

						// The cover is written as JPEG at quality 100 to thumbPath for the upload.
						// Any failure, including a null bitmap, sends message 3, which writes the
						// default image to the same path instead.
						fos = new FileOutputStream(thumbPath);
						baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						fos.write(baos.toByteArray());
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					} finally {
						try {
							if (fos != null) {
								fos.flush();
								fos.close();
							}
							if (baos != null) {
								baos.close();
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(3);
						}
					}

					GlideImageLoader.loadImageNoAnimate(activity,uploadVideoBtn,
							"file://" + thumbPath, R.drawable.default_image,
							R.drawable.default_image);

				}

				break;
			default:
				break;

		}
	}

	/**
	 * Returns the screen to its empty state: both upload buttons are visible and the photo grid is
	 * hidden.
	 */
	private void showUploadButtons() {
		uploadImg.setVisibility(View.VISIBLE);
		uploadVideoBtn.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		operateBoard.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/***
	 * EmojiconsFragment
	 * @param emojicon
	 */
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(contentEdit, emojicon);

	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentEdit);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：表情面板显示时先收起，否则确认是否退出编辑
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboard.isIssmallfaceshow()) {
				keyboard.setVisibility(View.GONE);
				keyboard.setIssmallfaceshow(false);
				return true;
			}
			if (contentEdit.getText().toString().trim().length() > 0
					|| gridAdapter.getItems().size() > 1
					|| !StringUtil.isEmpty(videoPath)) {
				CommonUtils.createMoreDialog(activity, null, "你有未发布完成的内容，退出此次编辑？",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						}, true, false, false, null, null);
			}
			else finish();
			// The back key is always consumed here, so the base class never handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean hasPermissions(String[] permissions) {
		// A null or empty list counts as granted; otherwise each permission must be granted for
		// the result to stay true.
		if (null == permissions || permissions.length == 0) {
			return true;
		}

		boolean result = true;
		for (String perm : permissions) {
			result &= ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
		}

		return result;
	}

	/**
	 * Confirming the storage dialog goes straight to the picker; cancelling only closes the
	 * dialog.
	 */
	ConfirmDialog.PermissionDialogListener permissionListener = new ConfirmDialog.PermissionDialogListener() {
		@Override
		public void onCancel() {
			permissionDialog.dismiss();
		}

		@Override
		public void onConfirm() {
			permissionDialog.dismiss();
			openGallery();
		}
	};

	ConfirmDialog.PermissionDialogListener cameraPermissionListener = new ConfirmDialog.PermissionDialogListener() {
		@Override
		public void onCancel() {
			permissionDialog.dismiss();
		}

		@Override
		public void onConfirm() {
			permissionDialog.dismiss();
			// On API 18 and above, missing permissions are requested through EasyPermissions with
			// request code 1, and the answers come back through onRequestPermissionsResult. Lower
			// versions only get a toast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				String[] perms = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
				if (EasyPermissions.hasPermissions(ReleaseTopicVideoActivity.this, perms)) {
					startVideoRecording();
				} else {
					EasyPermissions.requestPermissions(ReleaseTopicVideoActivity.this, getResources().getString(R.string.permissions_tips_camera_audio), 1, perms);
				}
			} else {
				CommonUtils.showShortToast(activity, "当前系统版本不支持拍摄小视频！");
			}
		}
	};


	public void requestCameraPermission() {
		// Records at once when every camera permission is held; otherwise the explanation dialog
		// runs first.
		if (hasPermissions(cameraPermissions)) {
			startVideoRecording();
		} else {
			permissionDialog = new ConfirmDialog(activity, "“晨光学堂”想访问您的视频权限 ，用于班级动态、话题录制视频。");
			permissionDialog.setPermissionDialogListener(cameraPermissionListener);
			permissionDialog.show();
		}
	}

	private void initFilterPaths(){
		// Index 0 is null, which is the no-filter entry. The other entries are folders under the
		// app cache directory.
		String cachePath = StorageUtils.getCacheDirectory(this).getAbsolutePath() + File.separator + "AliyunDemo" + File.separator;
		filterPaths = new String[]{null,
				cachePath + "filter/chihuang",
				cachePath + "filter/fentao",
				cachePath + "filter/hailan",
				cachePath + "filter/hongrun",
				cachePath + "filter/huibai",
				cachePath + "filter/jingdian",
				cachePath + "filter/maicha",
				cachePath + "filter/nonglie",
				cachePath + "filter/rourou",
				cachePath + "filter/shanyao",
				cachePath + "filter/xianguo",
				cachePath + "filter/xueli",
				cachePath + "filter/yangguang",
				cachePath + "filter/youya",
				cachePath + "filter/zhaoyang"};
	}

	/**
	 * 开始录制视频
	 */
	private void startVideoRecording() {
		// Recording needs mounted storage and at least 30 * 1024 = 30720 free, in the units
		// FileUtils reports. The recorder's result returns as request 2001, with duration limits
		// set to 1000 and 300001.
		if (CommonUtils2.isExternalStorageMounted()) {
			if (FileUtils.getExternalAvailableSize() < 30 * 1024) {
				CommonUtils.showShortToast(activity, "您的空间不足，请清理后再来拍摄喔~");
			} else {
				initFilterPaths();
				AliyunVideoRecorder.startRecordForResult(this, 2001,
						new AliyunSnapVideoParam.Builder()
								.setResulutionMode(1)
								.setRatioMode(2)
								.setRecordMode(2)
								.setFilterList(filterPaths)
								.setBeautyLevel(50)
								.setBeautyStatus(true)
								.setCameraType(CameraType.FRONT)
								.setFlashType(FlashType.OFF)
								.setNeedClip(true)
								.setMaxDuration(300001)
								.setMinDuration(1000)
								.setMinVideoDuration(1000)
								.setMaxVideoDuration(300001)
								.setVideQuality(VideoQuality.SD)
								.setGop(10)
								.setVideoBitrate(2000)
								.setSortMode(0)
								.build());
				return;
			}
		} else {
			CommonUtils.showShortToast(activity, "未检测到SD卡，无法拍视频喔~");
		}


	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the answers to EasyPermissions, which reports them for the request made in
		// cameraPermissionListener.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * 保存默认的图片
	 */
	private void saveDefaultThumb() {
		// Writes the bundled default image as a JPEG to thumbPath, so the upload still has a cover
		// after thumbnail extraction fails. It does nothing while thumbPath is unset.
		if (!StringUtil.isEmpty(thumbPath)) {
			FileOutputStream fos = null;
			ByteArrayOutputStream baos = null;
			try {
				Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.default_image)).getBitmap();
				fos = new FileOutputStream(thumbPath);
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				fos.write(baos.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fos.flush();
					fos.close();
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	// 获取上传视频上传token
	private void requestVideoUptoken() {
		// Sends the teacher id as "userid". VideoTokenCallback stores the credentials and starts
		// the upload.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", teacherData.getTeacherid());
		ClassCircleApi api = retrofit.create(ClassCircleApi.class);
		api.getAliyunUptoken(params).enqueue(new VideoTokenCallback());
	}

	// 刷新上传视频上传token
	private void refreshUptoken() {
		// Called when the upload client reports expired credentials. StsTokenCallback passes the
		// new ones to the running client.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("videoId", teacherData.getTeacherid());
		ClassCircleApi api = retrofit.create(ClassCircleApi.class);
		api.refreshAliyunUptoken(params).enqueue(new StsTokenCallback());
	}

	private void startVideoUpload() {
		// A new client is created for each upload. Message 6 releases it on failure and message 5
		// after a successful video upload.
		uploadClient = new VODSVideoUploadClientImpl(getApplicationContext());
			/*
			 * 初始化上传模块
			 */
		uploadClient.init();

			/*
			 * 可选配置项 maxRetryCount 是sdk内部重试机制的最多重试次数
			 * connectionTimeout 是每次网络交互的请求建立连接的超时时间 socketTimeout
			 * 是通过已打开的连接读取数据的超时时间
			 */
		VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
				.setMaxRetryCount(2).setConnectionTimeout(15 * 1000).setSocketTimeout(15 * 1000)
				.build();

        /*
         * 必选配置 videoPath 本地视频的路径
         * thumbPath 本次视频的缩略图路径
         * AccessKeyId 阿里账号AccessKeyId
         * AccessKeySecret 阿里账号AccessKeySecret
         * SecurityToken 从STS服务获取的临时token
         */
		SvideoInfo svideoInfo = new SvideoInfo();
		// The title is the video's file name, with an empty description and category 1.
		svideoInfo.setTitle(new File(videoPath).getName());
		svideoInfo.setDesc("");
		svideoInfo.setCateId(1);
		// The credentials come from uptokenBean, so a token must be stored before this runs. Parts
		// are 1 MiB (1,048,576 bytes), transcoding is off, and the configuration allows 2 retries
		// and 15-second timeouts.
		VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
				.setImagePath(thumbPath)
				.setVideoPath(videoPath)
				.setAccessKeyId(uptokenBean.getAccessKey())
				.setAccessKeySecret(uptokenBean.getSecretKey())
				.setSecurityToken(uptokenBean.getUploadAuth()).setExpriedTime("3600")
				.setIsTranscode(false).setSvideoInfo(svideoInfo).setPartSize(1 * 1048576L)
				.setVodHttpClientConfig(vodHttpClientConfig).build();

			/*
			 * 开始上传视频和封面图，结果通过回调返回
			 */
		uploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
					/*
					 * 成功的回调方法 vid 视频id imageUrl 封面图地址
					 */
			@Override
			public void onUploadSucceed(String vid, String imageUrl) {
				LogUtils.logDebug("onUploadSucceedvideoId:" + vid + "imageUrl" + imageUrl);

				// Replaces uploadedFiles with one type-2 entry holding the video id and cover URL,
				// which publishTopic reads as entry 0. Publishing continues through message 5 on
				// the handler.
				uploadedFiles = new ArrayList<>();
				NoticeFileData img = new NoticeFileData();
				img.setFilename(vid);
				img.setFilepath(imageUrl);
				img.setFiletype(2);
				uploadedFiles.add(img);

				handler.sendEmptyMessage(5);
				CommonUtils.showShortToast(activity, "上传成功 " + imageUrl);
			}

				/*
				 * 失败的回调方法
				 */
			@Override
			public void onUploadFailed(String code, String message) {
				Log.i("upload", "上传失败：" + "code" + code + "message" + message);
				handler.sendEmptyMessage(6);
			}

				/*
				 * 当前上传的进度 uploadedSize 已经上传大小 totalSize 总大小
				 */
			@Override
			public void onUploadProgress(long uploadedSize, long totalSize) {
				// Logs a whole-number percentage: 512 of 2048 bytes logs 25.
				Log.i("upload", "上传进度：" + ((uploadedSize * 100) / totalSize));
			}

				/*
				 * sts 服务Token过期的回调，接收到该回调后，再调用refreshSTSToken(...)方法更新sts凭证
				 */
			@Override
			public void onSTSTokenExpried() {
				Log.i("upload", "上传过期刷新token：");
				// Requests fresh credentials; the upload continues once StsTokenCallback calls
				// refreshSTSToken.
				refreshUptoken();
			}

				/*
				 * 上传重试的回调
				 */
			@Override
			public void onUploadRetry(String code, String message) {
				Log.i("upload", "上传重试的提醒：" + "code" + code + "message" + message);
			}

				/*
				 * 在上传因网络环境重试后做为结果回调
				 */
			@Override
			public void onUploadRetryResume() {
				Log.i("upload", "上传重试的成功");
			}
		});
	}

	/**
	 * Takes the first entry of the returned list. A code other than 10000 fails the upload with
	 * message 6, while an empty list changes nothing.
	 */
	private class StsTokenCallback extends AppResponseCallback<AliyunUptokenData> {
		@Override
		public void handleResponse(Call<AliyunUptokenData> call, Response<AliyunUptokenData> response) {
			if (response != null && response.body() != null) {
				AliyunUptokenData appData = response.body();
				if (appData != null && appData.getRtnCode() == 10000) {
					if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
						uptokenBean = appData.getRtnData().get(0);
						uploadClient.refreshSTSToken(uptokenBean.getAccessKey(), uptokenBean
								.getSecretKey(), uptokenBean.getUploadAuth(), "3600");
					}
				} else {
					handler.sendEmptyMessage(6);
				}
			}
		}

		@Override
		public void handleFailure(Call<AliyunUptokenData> call, Throwable t) {
			handler.sendEmptyMessage(6);
		}
	}



	/**
	 * Starts the upload only when code 10000 comes with a non-empty list. Other codes and network
	 * failures send message 6.
	 */
	private class VideoTokenCallback extends AppResponseCallback<AliyunUptokenData> {
		@Override
		public void handleResponse(Call<AliyunUptokenData> call, Response<AliyunUptokenData> response) {
			if (response != null && response.body() != null) {
				AliyunUptokenData appData = response.body();
				if (appData != null && appData.getRtnCode() == 10000) {
					if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
						uptokenBean = appData.getRtnData().get(0);
						startVideoUpload();
					}
				} else {
					handler.sendEmptyMessage(6);
				}
			}
		}

		@Override
		public void handleFailure(Call<AliyunUptokenData> call, Throwable t) {
			handler.sendEmptyMessage(6);
		}

	}
	/**
	 * Created in initData. The no-argument Handler constructor binds it to the creating thread's
	 * looper, which here is the main thread.
	 */
	private UploadHandler handler;

	/**
	 * Message codes: 1 image processing failed; 2 start uploading, images or video by mediaType; 3
	 * thumbnail failed, so a default image is written instead; 4 image upload failed, so
	 * compressed copies are cleared; 5 all files uploaded, so the video upload client is released
	 * and the post is published; 6 video upload or token failed, so the upload client is released.
	 */
	private class UploadHandler extends Handler {
		public UploadHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				uploadDialog.dismiss();
				CommonUtils.showShortToast(activity,"图片处理失败");
			} else if (msg.what == 2) {
				if (mediaType == 0) {
					uploadDialog.setMessage("正在上传图片...");
					requestImageUptoken();
				} else {
					uploadDialog.setMessage("正在上传视频...");
					requestVideoUptoken();
				}
			} else if (msg.what == 3) {
				thumbError = true;
				saveDefaultThumb();
				GlideImageLoader.loadImageNoAnimate(activity, uploadVideoBtn,
						"file://" + thumbPath, R.drawable.default_image,
						R.drawable.default_image);
				CommonUtils.showShortToast(activity,"获取缩略图失败");
			} else if (msg.what == 4) {

				// 清除本地压缩图片
				try {
					// Clears the compressed copies under "luban_disk_cache", the same cleanup a
					// successful publish runs.
					for (LocalMedia file : selectedMedia) {
						File mFile = new File(file.getCompressPath());
						if (mFile.getParent().indexOf("luban_disk_cache") != -1) {
							mFile.delete();
						}
					}
				} catch (Exception e) {
					LogUtils.logInfo("mFile.delete() catch");
				}

				uploadDialog.dismiss();
				CommonUtils.showShortToast(activity,"图片上传失败");
			} else if (msg.what == 5) {
				uploadDialog.setMessage("正在发布...");
				progressHud.show();
				// Only the video path has a client to release before publishing.
				if (mediaType == 1 && uploadClient != null) {
					uploadClient.release();
				}
				publishTopic();
			} else if (msg.what == 6) {
				uploadDialog.dismiss();
				if (uploadClient != null) {
					uploadClient.release();
				}
				CommonUtils.showShortToast(activity,"上传视频失败");
			}
		}
	}

	/**
	 * A centred 190dp square that cannot be cancelled and shows a spinner and a status line. Its
	 * constructor shows it and posts message 2, so building it starts the upload.
	 */
	private class ProgressDialog2 extends Dialog {

		private CircularProgressView progressView;
		private TextView messageText;

		public ProgressDialog2(Context context, int dialogType) {
			super(context, R.style.custom_window_dialog);
			View view = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
			setContentView(view);
			progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
			messageText = (TextView) view.findViewById(R.id.task_dialog_text);

			progressView.startAnimation();

			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = CommonUtils.dpToPx(activity, 190);
			lp.height = CommonUtils.dpToPx(activity, 190);

			dialogWindow.setAttributes(lp);
			setCancelable(false);// 不可取消，点击外部也不关闭
			setCanceledOnTouchOutside(false);
			show();
			handler.sendEmptyMessage(2);
		}

		public void setMessage(String message) {
			messageText.setText(message);
		}
	}

	// 获取图片上传token
	private void requestImageUptoken() {
		// Sends an empty parameter map. ImageTokenCallback uploads the photos with the returned
		// token.
		HashMap<String, Object> params = new HashMap<String, Object>();
		MainApi api = retrofit.create(MainApi.class);
		api.getUploadToken(params).enqueue(new ImageTokenCallback());
	}

	private class ImageTokenCallback extends AppResponseCallback<StringAppData> {
		@Override
		public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
			if (response != null && response.body() != null) {
				StringAppData tokenData = response.body();
				if (tokenData != null) {
					if (tokenData.getRtnCode() == 10000) {
						// One token serves every image. Uploads run in parallel and append to
						// uploadedFiles as each one completes. A null key leaves the stored name
						// to the upload service. The returned key is kept as the name and the
						// local photo path as the path.
						String uptoken = tokenData.getRtnData().get(0);
						uploadedFiles = new ArrayList<>();
						for (final LocalMedia file : selectedMedia) {// 图片
							// Each photo's compressed copy is uploaded. If one is missing, message
							// 4 is sent and the loop stops starting more uploads.
							File mFile = new File(file.getCompressPath());
							if (mFile != null && mFile.exists()) {// 正常
								UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
								uploadManager.put(mFile, null, uptoken, new UpCompletionHandler() {

									@Override
									public void complete(String key, ResponseInfo info, JSONObject response) {
										// A successful upload records the returned key and the
										// local path; a failed upload or a reply without "key"
										// sends message 4.
										if (info.isOK()) {
											try {
												String qn = response.getString("key");
												NoticeFileData img = new NoticeFileData();
												img.setFilename(qn);
												img.setFilepath(file.getPath());
												img.setFiletype(1);
												uploadedFiles.add(img);
												checkAllUploaded();
											} catch (JSONException e) {
												handler.sendEmptyMessage(4);
											}
										} else {
											handler.sendEmptyMessage(4);
										}
									}
								}, null);
							} else {
								handler.sendEmptyMessage(4);
								break;
							}
						}
					} else {
						uploadDialog.dismiss();
						CommonUtils.showShortToast(activity,"上传图片失败");
					}
				} else {
					uploadDialog.dismiss();
					CommonUtils.showShortToast(activity,"上传图片失败");
				}
			} else {
				uploadDialog.dismiss();
				CommonUtils.showShortToast(activity,"上传图片失败");
			}
		}

		@Override
		public void handleFailure(Call<StringAppData> call, Throwable t) {
			uploadDialog.dismiss();
			CommonUtils.showShortToast(activity,"上传图片失败");
		}

	}

	private void checkAllUploaded() {
		// Publishing starts once the number of finished uploads equals the number of selected
		// photos: with 3 photos, the third completion sends message 5.
		if (selectedMedia.size() == uploadedFiles.size()) {
			// 全部图片上传完成后发布
			handler.sendEmptyMessage(5);
		}

	}
}
