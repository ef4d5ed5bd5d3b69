/*
 * Publishes one dynamic record in the background. run() asks for a general upload token, and its
 * callback starts each task of the record: photos are sent through UploadManager with that token,
 * and each video first gets its own token and then goes through a VOD client. Tasks already marked
 * uploaded reuse their stored keys. Each finished task adds its UploadParam to uploadedParams, and
 * checkAllUploaded publishes the dynamic once that list is as long as tasks. Every failure path
 * goes through the synchronized failTask, and PublishCallback reports success through the same
 * refresh event.
 */
package com.telvorix.educationinformation.upload;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.telvorix.educationinformation.util.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.find.UploadActivity;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DynamicRecordBean;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.TaskRecordBean;
import com.telvorix.educationinformation.bean.UploadParam;
import com.telvorix.educationinformation.bean.find.AliyunUptokenBean;
import com.telvorix.educationinformation.bean.find.AliyunUptokenData;
import com.telvorix.educationinformation.bean.requestbean.PhotoBean;
import com.telvorix.educationinformation.bean.requestbean.RelaseDynamicBean;
import com.telvorix.educationinformation.bean.requestbean.VedioBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.dao.UploadDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 1、获取token 2、上传图片或者视频 3、记录上传状态
 */
public class DynamicUploadTask extends Thread {
	/**
	 * One Retrofit instance serves the general token, video token, token refresh and publish
	 * requests.
	 */
	protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
	/**
	 * Acts as the completion counter: callbacks append one entry per finished task, and its size
	 * is compared with tasks.size() to decide when to publish.
	 */
	private volatile ArrayList<UploadParam> uploadedParams;// 已经上传成功的路径
	private DynamicRecordBean record;
	private ArrayList<TaskRecordBean> tasks;
	private UploadDao uploadDao;
	private String token;
	/**
	 * Set once by failTask and never cleared, so a record fails at most once; TokenCallback also
	 * checks it to stop starting further tasks.
	 */
	private boolean cancelled;
	private Context context;
	/**
	 * Overwritten by every video token response and every refresh response; uploadVideo reads it
	 * right after the response that triggered it.
	 */
	private AliyunUptokenBean aliyunToken;
	private VODSVideoUploadClient uploadClient;
	/**
	 * Keyed by task so RefreshTokenCallback can reach the client of the video whose credentials
	 * expired; entries are removed when that upload succeeds or fails.
	 */
	private Map<TaskRecordBean, VODSVideoUploadClient> uploadClients = Collections.synchronizedMap(new HashMap<TaskRecordBean, VODSVideoUploadClient>());

	/**
	 * Only stores state; nothing is requested until the thread runs, and the order of tasks is the
	 * order in which uploads are started.
	 */
	public DynamicUploadTask(Context context, DynamicRecordBean record, ArrayList<TaskRecordBean> tasks) {
		this.context = context;
		this.record = record;
		this.tasks = tasks;
		uploadDao = new UploadDao(context);
		uploadedParams = new ArrayList<UploadParam>();
	}

	/**
	 * Only enqueues the token request, so the thread ends almost at once and the rest of the work
	 * runs in the Retrofit callbacks; an exception while building the request fails the record
	 * with code -1.
	 */
	public void run() {
		try {
			requestUploadToken();
		} catch (Exception e) {
			failTask(-1);
		}

	}

	/**
	 * 请求token
	 */
	private void requestUploadToken() {
		// The token request is sent with an empty parameter map.
		Map<String, Object> params = new HashMap<String, Object>();
		MainApi api = retrofit.create(MainApi.class);
		Call<StringAppData> call = api.getUploadToken(params);
		call.enqueue(new TokenCallback());
	}

	/**
	 * Called after each single task completes. For example, with three tasks the first two calls
	 * do nothing and the third submits. With an empty tasks list nothing calls this method.
	 */
	private void checkAllUploaded() {
		if (uploadedParams.size() == tasks.size()) {
			// 提交申请
			submitDynamic();

		}
	}

	/**
	 * 写入动态（上传图片或视频）
	 * 
	 * @throws Exception
	 */
	private void uploadTask(final TaskRecordBean task, final UploadParam param) throws Exception {
		// updateTask(1, id, 0, key) is written after a successful upload, and state 1 here makes
		// the task reuse its stored key instead of uploading again.
		int uploadState = task.getPathTask();
		int uploadStateThum = task.getThumbPathTask();

		// Type 1 is handled as photos; any other value takes the video branch, and TokenCallback
		// fills size and length for type 2.
		if (record.getUploadType() == 1) // 图片
		{
			if (uploadState == 1) {
				String sourceKey = task.getSourceKey();
				param.setPath(sourceKey);
				param.setName(sourceKey);
				param.setShootTime(task.getShoottime());
				uploadedParams.add(param);
				checkAllUploaded();
			} else {
				File file = new File(task.getPath());
				if (!StringUtil.isEmpty(task.getPath()) && file.exists()) {
					UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
					// The key argument is null, so the name the file was stored under is read back
					// from the response's "key" field.
					uploadManager.put(file, null, token, new UpCompletionHandler() {
						public void complete(String key, ResponseInfo info, JSONObject response) {
							try {
								LogUtils.logInfo("info.isOK(): " + info.isOK());

								if (info.isOK()) {
									String realKey = response.getString("key");
									// The key is saved before the task is counted, so a later
									// retry of this record can skip this photo even if another
									// file fails.
									uploadDao.updateTask(1, task.getId(), 0, realKey);
									param.setPath(realKey);
									param.setName(realKey);
									param.setShootTime(task.getShoottime());
									uploadedParams.add(param);
									checkAllUploaded();
								} else {
									// A single failed photo fails the whole record; no other task
									// is retried.
									failTask(-1);
									LogUtils.logInfo("发布失败1");
								}
							} catch (Exception e) {
								failTask(-1);
								LogUtils.logInfo("发布失败2");
							}
						}
					}, null);
				} else {
					failTask(-1);
					LogUtils.logInfo("发布失败3");
				}
			}
		} else // 视频
		{
			// A video is skipped only when both the video and its thumbnail are marked done;
			// otherwise the pair is uploaded again.
			if (uploadState == 1 && uploadStateThum == 1) {
				// 上传成功
				String sourceKey = task.getSourceKey();
				String thumbKey = task.getThumbKey();
				param.setPath(sourceKey);
				param.setThumbPath(thumbKey);
				param.setName(sourceKey);
				param.setShootTime(task.getShoottime());
				uploadedParams.add(param);
				checkAllUploaded();
			} else {
				File file = new File(task.getPath());
				// A missing or empty local path fails the whole record before any token is
				// requested.
				if (!StringUtil.isEmpty(task.getPath()) && file.exists()) {
					if (!StringUtil.isEmpty(task.getPath()) && file.exists()) {
						// 获取视频上传token
						requestAliyunToken(task, param);
					} else {
						failTask(-1);
					}
				} else {
					failTask(-1);
				}
			}
		}
	}

	/**
	 * 上传前获取token
	 */
	private void requestAliyunToken(TaskRecordBean task, UploadParam param) {
		// One token request is made per video, carrying the record's studentId as userid.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", record.getStudentId());
		ClassCircleApi api = retrofit.create(ClassCircleApi.class);
		Call<AliyunUptokenData> call = api.getAliyunUptoken(params);
		call.enqueue(new UploadTokenCallback(task, param));
	}

	/**
	 * token过期，重新刷新
	 */
	private void refreshToken(TaskRecordBean task, UploadParam param) {
		// The response is handled by RefreshTokenCallback, which passes the new credentials to the
		// client of this same task.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("videoId", record.getStudentId());
		ClassCircleApi api = retrofit.create(ClassCircleApi.class);
		Call<AliyunUptokenData> call = api.refreshAliyunUptoken(params);
		call.enqueue(new RefreshTokenCallback(task, param));
	}

	/**
	 * 上传视频
	 * 
	 * @param task
	 * @param param
	 */
	private void uploadVideo(final TaskRecordBean task, final UploadParam param) {

		// A new client is made for each video, and the field always holds the most recent one. The
		// token refresh acts on the client of the same task.
		uploadClient = new VODSVideoUploadClientImpl(context);
		uploadClient.init();
		uploadClients.put(task, uploadClient);

		// 上传网络配置
		VodHttpClientConfig config = new VodHttpClientConfig.Builder().setMaxRetryCount(2).setConnectionTimeout(15 * 1000).setSocketTimeout(15 * 1000).build();

		// 配置视频信息
		SvideoInfo svideoInfo = new SvideoInfo();
		// The title is the file's last path segment; for example, a path ending in /clip.mp4 gives
		// "clip.mp4".
		svideoInfo.setTitle(new File(task.getPath()).getName());// 设置视频标题
		svideoInfo.setDesc("");// 设置视频描述
		svideoInfo.setCateId(1);// 设置视频分类

		// The video and its thumbnail go up in one session using the credentials just received.
		// Parts are 1048576 bytes, so a 5.5 MiB video is sent in 6 parts. The "3600" expiry string
		// matches the one used on refresh.
		VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder().setImagePath(task.getThumbPath()) // 设置上传图片路径
				.setVideoPath(task.getPath())// 设置上传视频路径
				.setAccessKeyId(aliyunToken.getAccessKey()) // 设置AccessKeyId
				.setAccessKeySecret(aliyunToken.getSecretKey()) // 设置AccessKeySecret
				.setSecurityToken(aliyunToken.getUploadAuth()) // 设置SecurityToken
				.setExpriedTime("3600") // 设置过期时间
				.setIsTranscode(true)// 是否需要转码
				.setSvideoInfo(svideoInfo)// 视频基础信息
				.setPartSize(1048576L)// 视频分块上传大小
				.setVodHttpClientConfig(config).build();

		// 设置上传回调
		uploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
			public void onUploadSucceed(String videoId, String imageUrl) {
				// 上传成功
				LogUtils.logDebug("onUploadSucceed" + "videoId:" + videoId + "imageUrl" + imageUrl);

				// Removing the client first means a refresh that arrives later finds no client and
				// only stores the credentials.
				uploadClients.remove(task);
				task.setSourceKey(videoId);
				// The third argument of updateTask selects the stored field: 0 is written with the
				// video id, and 1 with the thumbnail URL.
				uploadDao.updateTask(1, task.getId(), 0, videoId);
				param.setPath(videoId);
				param.setName(videoId);
				uploadDao.updateTask(1, task.getId(), 1, imageUrl);
				param.setThumbPath(imageUrl);
				param.setShootTime(task.getShoottime());
				uploadedParams.add(param);
				checkAllUploaded();
			}

			public void onUploadFailed(String code, String message) {
				// 上传失败
				Log.i("wen", "上传失败：code" + code + "message" + message);
				LogUtils.logDebug("onUploadFailed" + "code" + code + "message" + message);

				// The client entry is dropped before the whole record is failed, so no refresh
				// targets it afterwards.
				uploadClients.remove(task);
				failTask(-1);
			}

			public void onUploadProgress(long uploadedSize, long totalSize) {
				// 上传进度
				LogUtils.logDebug("onUploadProgress" + (100 * uploadedSize / totalSize));
			}

			public void onSTSTokenExpried() {
				// token过期
				LogUtils.logDebug("onSTSTokenExpried");
				// The refresh is asynchronous; the upload waits in the client until
				// refreshSTSToken is called on it.
				refreshToken(task, param);
			}

			public void onUploadRetry(String code, String message) {
				// 上传重试
				LogUtils.logDebug("onUploadRetry" + "code" + code + "message" + message);
			}

			public void onUploadRetryResume() {
				// 重试恢复
				LogUtils.logDebug("onUploadRetryResume");
			}

		});

	}

	/**
	 * 提交动态，所有图片或视频传完
	 */
	private void submitDynamic() {
		// Passing through a HashSet drops entries that are equal by UploadParam's equals/hashCode.
		// The list then follows the set's iteration order, not the order of tasks.
		List<UploadParam> params = new ArrayList<UploadParam>();
		Set<UploadParam> set = new HashSet<UploadParam>();
		set.addAll(uploadedParams);
		params.addAll(set);
		// 提交服务器请求
		RelaseDynamicBean relaseDynamicBean = new RelaseDynamicBean();

		List<PhotoBean> photoList = new ArrayList<PhotoBean>();
		List<VedioBean> vedioList = new ArrayList<VedioBean>();

		// Photos send only name and shoot time. Videos send the path as the name, plus thumbnail,
		// size, length and shoot time.
		if (record.getUploadType() == 1) // 图片
		{
			if (params != null && !params.isEmpty()) {
				for (UploadParam param : params) {
					PhotoBean photoBean = new PhotoBean();
					photoBean.setName(param.getName());
					photoBean.setShoottime(param.getShootTime());

					photoList.add(photoBean);
				}
			}
		} else {
			if (params != null && !params.isEmpty()) {
				for (UploadParam param : params) {
					VedioBean vedioBean = new VedioBean();
					vedioBean.setName(param.getPath());
					vedioBean.setThumbpath(param.getThumbPath());
					vedioBean.setSize(param.getSize());
					vedioBean.setLength(param.getLength());
					vedioBean.setShoottime(param.getShootTime());
					vedioList.add(vedioBean);
				}
			}
		}
		relaseDynamicBean.setContent(record.getContent());
		relaseDynamicBean.setEduUnitIdStr(record.getEduUnitIdStr());
		relaseDynamicBean.setRoleId(record.getRoleId()); // 发送动态的角色ID
		relaseDynamicBean.setSchoolId(record.getUploadFlag());
		relaseDynamicBean.setUserId(record.getStudentId());
		// MainApplication.loginTeacher must be non-null here, or building the request throws.
		relaseDynamicBean.setLoginId(MainApplication.loginTeacher.getUsersid());
		relaseDynamicBean.setVideos(vedioList);
		relaseDynamicBean.setPhotos(photoList);
		relaseDynamicBean.setReceiverType(record.getEduUnitId());
		relaseDynamicBean.setName(record.getPvtype());
		relaseDynamicBean.setPlatform(17);
		relaseDynamicBean.setEduUnit(record.getEduUnit());

		ClassCircleApi repositoryService = retrofit.create(ClassCircleApi.class);

		Call<AppData> call = repositoryService.publishDynamic(relaseDynamicBean);
		// The outcome is handled by PublishCallback, which either marks the record published or
		// calls failTask.
		call.enqueue(new PublishCallback());

	}

	/**
	 * Synchronized so that concurrent failures from several upload callbacks pass the cancelled
	 * check one at a time. Code 10006 produces status "3"; any other code produces "4". The
	 * record's flag is set to 2 in both cases.
	 */
	private synchronized void failTask(int code) {
		if (cancelled) {
			return;
		}
		cancelled = true;

		uploadDao.updateDynamicFlag(2, record.getId());
		// 传一个消息表示发布失败，更新UI
		Bundle bundle = new Bundle();
		if (code == 10006) {
			bundle.putString("status", "3"); // 包含敏感字
		} else {
			bundle.putString("status", "4"); // 发表失败
		}
		bundle.putSerializable("bean", record);
		RxBus.get().post("UPLOADRECORD_SCHOOLDYNAMIC_REFRESH", bundle);

		// Only the first failure of the record decrements the shared uploading counter.
		UploadActivity.uploadingCount--;

	}

	/**
	 * Success requires rtnCode 10000 and a non-empty rtnData, whose first element becomes the
	 * photo upload token; any other outcome fails the record.
	 */
	private class TokenCallback extends AppResponseCallback<StringAppData> {

		@Override
		public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {

			if (response != null && response.body() != null) {
				StringAppData appData = response.body();
				if (appData != null) {
					if (appData.getRtnCode() == 10000) {
						if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
							token = appData.getRtnData().get(0);

							// Tasks already marked done complete synchronously inside uploadTask,
							// so checkAllUploaded can submit from within this loop. Photo and
							// video uploads only enqueue work, and the loop moves on.
							for (int i = 0; i < tasks.size(); i++) {
								if (cancelled) {
									break;
								}
								TaskRecordBean task = tasks.get(i);
								UploadParam param = new UploadParam();

								// Only type 2 records carry size, length and isCvt "1" into the
								// params that submitDynamic later reads for videos.
								if (record.getUploadType() == 2) {
									param.setSize(task.getSize());
									param.setLength(task.getLength());
									param.setIsCvt("1");
								}

								// An exception from one task fails the record, and the cancelled
								// check stops the loop at the next iteration.
								try {
									uploadTask(task, param);
								} catch (Exception e) {
									e.printStackTrace();
									LogUtils.logException(e.fillInStackTrace());
									failTask(-1);
								}

							}
						} else {
							failTask(-1);
						}
					} else {
						failTask(-1);
						LogUtils.logInfo("获取token失败");
					}
				} else {
					failTask(-1);
					LogUtils.logInfo("获取token失败");
				}
			} else {
				failTask(-1);
			}
		}

		@Override
		public void handleFailure(Call<StringAppData> call, Throwable throwable) {
			failTask(-1);
			LogUtils.logInfo("获取token失败");
		}

	}

	/**
	 * Code 10000 refreshes the class circle, sets the record flag to 1, shows a toast and posts
	 * status "0". Code 10006 and other codes go to failTask.
	 */
	private class PublishCallback extends AppResponseCallback<AppData> {

		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {

			if (response != null && response.body() != null) {

				final AppData appData = response.body();
				if (appData != null && appData.getRtnCode() == 10000) {
					LogUtils.logInfo("发布成功");

					RxBus.get().post("CLASS_CIRCLE_REFRESH", "");

					uploadDao.updateDynamicFlag(1, record.getId());
					((BaseBussActivity) context).runOnUiThread(new Runnable() {
						public void run() {
							// A second rtnData element greater than zero selects the flower toast
							// with that count; for example, rtnData [x, 3] shows 3. Otherwise a
							// plain success toast is shown.
							if (appData.getRtnData() != null && !(appData.getRtnData().size() <= 1) && ((Number) appData.getRtnData().get(1)).intValue() > 0) {
								CommonUtils.showFlowerToast(context, "已发布", ((Number) appData.getRtnData().get(1)).intValue());
							} else {
								if (appData.getRtnData() == null) {
									CommonUtils.showShortToast(context, "发表成功");
								} else {
									CommonUtils.showShortToast(context, "发表成功");
								}
							}
						}
					});

					// 传一个消息表示发布成功，更新UI
					Bundle bundle = new Bundle();
					bundle.putString("status", "0");
					bundle.putSerializable("bean", record);
					RxBus.get().post("UPLOADRECORD_SCHOOLDYNAMIC_REFRESH", bundle);

				} else if (appData != null && appData.getRtnCode() == 10006) {
					// Passing 10006 makes failTask post status "3" rather than "4".
					failTask(10006);
					CommonUtils.showShortToast(context, "您输入的内容包含敏感词，请重新编辑后发送");
				} else {
					failTask(-1);
					LogUtils.logInfo("发布失败4");
				}
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable throwable) {
			failTask(-1);
			LogUtils.logInfo("发布失败5");
		}

	}

	/**
	 * 上传视频前获取token
	 */
	private class UploadTokenCallback extends AppResponseCallback<AliyunUptokenData> {

		private TaskRecordBean task;
		private UploadParam param;

		public UploadTokenCallback(TaskRecordBean task, UploadParam param) {
			this.task = task;
			this.param = param;
		}

		@Override
		public void handleResponse(Call<AliyunUptokenData> call, Response<AliyunUptokenData> response) {

			if (response != null && response.body() != null) {
				AliyunUptokenData appData = response.body();
				if (appData != null) {
					if (appData.getRtnCode() == 10000) {
						if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
							aliyunToken = appData.getRtnData().get(0);

							// Starts the upload right after storing the token, so uploadVideo
							// reads the credentials from this response.
							uploadVideo(task, param);

						} else {
							failTask(-1);
						}
					} else {
						failTask(-1);
					}
				} else {
					failTask(-1);
				}
			} else {
				failTask(-1);
			}
		}

		@Override
		public void handleFailure(Call<AliyunUptokenData> call, Throwable throwable) {
			failTask(-1);
		}

	}

	/**
	 * 上传视频token过期重新获取token
	 */
	private class RefreshTokenCallback extends AppResponseCallback<AliyunUptokenData> {

		private TaskRecordBean task;
		private UploadParam param;

		public RefreshTokenCallback(TaskRecordBean task, UploadParam param) {
			this.task = task;
			this.param = param;
		}

		@Override
		public void handleResponse(Call<AliyunUptokenData> call, Response<AliyunUptokenData> response) {

			if (response != null && response.body() != null) {
				AliyunUptokenData appData = response.body();
				if (appData != null) {
					if (appData.getRtnCode() == 10000) {
						if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
							aliyunToken = appData.getRtnData().get(0);
							VODSVideoUploadClient client = uploadClients.get(task);
							if (client != null) {
								// Passes the same three credentials and the same "3600" expiry
								// used when the session was created.
								client.refreshSTSToken(aliyunToken.getAccessKey(), aliyunToken.getSecretKey(), aliyunToken.getUploadAuth(), "3600");
							}

						} else {
							failTask(-1);
						}
					} else {
						failTask(-1);
					}
				} else {
					failTask(-1);
				}
			} else {
				failTask(-1);
			}
		}

		@Override
		public void handleFailure(Call<AliyunUptokenData> call, Throwable throwable) {
			failTask(-1);
		}

	}

}
