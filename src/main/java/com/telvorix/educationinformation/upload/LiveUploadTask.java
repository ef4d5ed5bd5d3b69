/*
 * Uploads one recorded live video and links it to its live. It fetches an upload token for the
 * live and user, stores the file in cloud storage, sends the resulting key back as the live's play
 * URL, and marks the record done. Each state change is written to the local record through
 * LiveUploadDao and announced on RxBus with the task id or the whole bean. Any failed step,
 * including a thrown exception, ends in fail. The network calls in run block, so it belongs on a
 * background thread.
 */
package com.telvorix.educationinformation.upload;

import android.content.Context;
import android.os.Bundle;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.qiniu.android.storage.UploadOptions;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.LiveUploadBean;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.dao.LiveUploadDao;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.RxBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * 直播视频上传：1、获取上传token 2、上传视频 3、把播放地址写回直播 4、记录上传状态
 * (i_state: 3 上传中, 1 完成, 2 失败)
 */
public class LiveUploadTask implements Runnable {

    /**
     * One Retrofit per task; both server calls below go through it.
     */
    private Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
    private LiveUploadBean task;
    private int userId;
    private LiveUploadDao dao;

    public LiveUploadTask(Context context, LiveUploadBean task, int userId) {
        this.task = task;
        this.userId = userId;
        dao = new LiveUploadDao(context);
    }

    @Override
    public void run() {
        // Posted first, so listeners learn of the task before any network call.
        RxBus.get().post("UPLOADRECORD_LIVE_START", task.getId() + "");
        try {
            SchoolApi api = retrofit.create(SchoolApi.class);
            Map<String, Object> params = new HashMap<>();
            params.put("liveId", task.getId());
            params.put("userId", userId);
            StringAppData token = api.getUploadToken(params).execute().body();
            // A missing body, a return code other than 10000 or an empty list all count as
            // failure.
            if (token == null || token.getRtnCode() != 10000 || token.getRtnData() == null || token.getRtnData().isEmpty()) {
                fail("token");
                return;
            }
            task.setV_token(token.getRtnData().get(0));
            // The token is written to the stored record before the upload starts.
            dao.updateTask(task, task.getId());

            // No key is passed, so the stored name is read back from the response afterwards.
            ResponseInfo info = new UploadManager(AppConfig.uploadConfig).syncPut(new File(task.getV_path()), null, task.getV_token(),
                    new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            task.setI_state(3);
                            // The fraction 0.0 to 1.0 becomes a whole percent, e.g. 0.376 gives
                            // 37.
                            task.setProcess((int) (percent * 100));
                            postState();
                        }
                    }, null));
            if (!info.isOK()) {
                fail(info.error);
                return;
            }
            // getString throws when the response has no key; the catch below turns that into a
            // failure.
            task.setV_object(info.response.getString("key"));

            params = new HashMap<>();
            params.put("liveId", task.getId());
            params.put("livePlayUrl", task.getV_object());
            StringAppData saved = api.updateLiveTaskUrl(params).execute().body();
            // The server must accept the play URL too; an upload that is not linked is reported as
            // failed.
            if (saved == null || saved.getRtnCode() != 10000) {
                fail("url");
                return;
            }
            // Final order: state 1 is saved, the refreshed bean is posted, then the finish tag
            // with the id.
            task.setI_state(1);
            dao.updateTask(task, task.getId());
            postState();
            RxBus.get().post("UPLOADRECORD_LIVE_OVER", task.getId() + "");
        } catch (Exception e) {
            fail(e.getMessage());
        }
    }

    /**
     * Stores state 2 and posts it, so a listener sees the same end state as the database.
     */
    private void fail(String reason) {
        LogUtils.logError("直播上传失败: " + reason);
        task.setI_state(2);
        dao.updateTask(task, task.getId());
        postState();
        RxBus.get().post("UPLOADRECORD_LIVE_FAILE", task.getId() + "");
    }

    /**
     * Sends the whole bean, so receivers get state and percent in one object.
     */
    private void postState() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", task);
        RxBus.get().post("UPLOADRECORD_LIVE_REFRESH", bundle);
    }
}
