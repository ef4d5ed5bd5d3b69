/*
 * Uploads the photos of several publish groups with one token, then publishes each group once all
 * of its photos are up. The photo and group done flags are saved as soon as they change, so a
 * later run over the stored list skips finished work. The network calls in run block, so it
 * belongs on a background thread.
 */
package com.telvorix.educationinformation.upload;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.uploadphoto.UpLoadDynamicPhotoParameter;
import com.telvorix.educationinformation.bean.uploadphoto.UpLoadPhotoBean;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.RxBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 同步照片上传：1、获取token 2、逐张上传照片 3、按天发布照片（publishDynamicPhoto）并记录上传状态。
 * Progress goes out on RxBus "UPLOAD_PHOTO_REFRESH": "照片正在上传中（n/total）" after each photo,
 * "success" when all are published, "" when it stopped with photos left; the unfinished list stays
 * stored (UploadStore) so that the AI class album can resume it.
 */
public class PhotoUploadTask implements Runnable {
	private final Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
	private final Context context;
	private final List<UpLoadDynamicPhotoParameter> params;
	/**
	 * Denominator of the progress messages as the caller gives it; it is not computed from params.
	 */
	private final int total;
	/**
	 * Counts every photo passed, whether uploaded now or earlier. If the first two of five were
	 * done before, the first new upload reports 3/5.
	 */
	private int uploadedCount;

	public PhotoUploadTask(Context context, List<UpLoadDynamicPhotoParameter> params, int total) {
		// The application context is kept, so the task never holds the caller's activity.
		this.context = context.getApplicationContext();
		this.params = params;
		this.total = total;
	}

	@Override
	public void run() {
		UploadStore store = new UploadStore(context);
		// The whole list is stored before any network call, so a failure at any later point leaves
		// it ready to resume.
		store.save(params);
		try {
			Response<StringAppData> tokenResponse = retrofit.create(MainApi.class).getUploadToken(new HashMap<String, Object>()).execute();
			StringAppData tokenData = tokenResponse.body();
			if (tokenData == null || tokenData.getRtnCode() != 10000 || tokenData.getRtnData() == null || tokenData.getRtnData().isEmpty()) {
				RxBus.get().post("UPLOAD_PHOTO_REFRESH", "");
				return;
			}
			String token = tokenData.getRtnData().get(0);
			UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
			for (UpLoadDynamicPhotoParameter param : params) {
				for (UpLoadPhotoBean photo : param.getPhotos()) {
					if (!photo.isUploaded()) {
						// No key is passed; the photo's name is taken from the key in the
						// response.
						ResponseInfo info = uploadManager.syncPut(new File(photo.getPath()), null, token, null);
						if (!info.isOK()) {
							LogUtils.logInfo("照片上传失败: " + info.error);
							RxBus.get().post("UPLOAD_PHOTO_REFRESH", "");
							return;
						}
						photo.setName(info.response.getString("key"));
						photo.setUploaded(true);
						// Saved after each photo, so an interruption loses at most the photo in
						// flight.
						store.save(params);
					}
					uploadedCount += 1;
					RxBus.get().post("UPLOAD_PHOTO_REFRESH", "照片正在上传中（" + uploadedCount + "/" + total + "）");
				}
				// A group published in an earlier run has its photos counted but is not published
				// again.
				if (param.isUploadSuccess()) {
					continue;
				}
				// Reached only when every photo of the group has uploaded, since a failed upload
				// returns earlier.
				Response<AppData> published = retrofit.create(ClassCircleApi.class).publishDynamicPhoto(param).execute();
				if (published.body() == null || published.body().getRtnCode() != 10000) {
					RxBus.get().post("UPLOAD_PHOTO_REFRESH", "");
					return;
				}
				param.setUploadSuccess(true);
				store.save(params);
				// The published group is appended to the separate success list by reading it,
				// adding and writing it back.
				List<UpLoadDynamicPhotoParameter> succeeded = CommonUtils.getList(context, "&_&uploadSuccess", UpLoadDynamicPhotoParameter.class);
				succeeded.add(param);
				CommonUtils.putList(context, "&_&uploadSuccess", succeeded);
			}
			// Once every group is published, null replaces the stored pending list.
			store.save(null);
			RxBus.get().post("UPLOAD_PHOTO_REFRESH", "success");
		} catch (Exception e) {
			// Also covers a response without a key, since getString then throws.
			LogUtils.logInfo("照片上传失败: " + e.getMessage());
			RxBus.get().post("UPLOAD_PHOTO_REFRESH", "");
		}
	}

	/**
	 * The uploads not yet finished, kept between sessions.
	 */
	public static class UploadStore {
		/**
		 * Both methods use one key, so every save replaces the whole stored list.
		 */
		private final Context context;

		public UploadStore(Context context) {
			this.context = context;
		}

		public List<UpLoadDynamicPhotoParameter> getUploadList() {
			return CommonUtils.getList(context, "&_&uploadList", UpLoadDynamicPhotoParameter.class);
		}

		public void save(List<UpLoadDynamicPhotoParameter> list) {
			CommonUtils.putList(context, "&_&uploadList", list);
		}
	}
}
