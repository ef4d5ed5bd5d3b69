/*
 * Lists the logged-in teacher's live upload records from the local store and drives their uploads.
 * On start it shows the records or an empty view, counts the pending ones, and queues every record
 * in state 0 on a single-thread executor, so uploads run one at a time in queue order. State 3 is
 * written to a record before its task is queued. Progress arrives as Bundles on the
 * UPLOADRECORD_LIVE_REFRESH RxBus channel, is passed to the main-thread handler, and is applied to
 * the matching row of the adapter.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.LiveUploadAdapter;
import com.telvorix.educationinformation.bean.park.LiveUploadBean;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.dao.LiveUploadDao;
import com.telvorix.educationinformation.upload.LiveUploadTask;
import com.telvorix.educationinformation.util.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName UploadLiveActivity
 * @Description 直播上传记录 <br/>
 */
public class UploadLiveActivity extends BaseBussActivity {

    private ListView listView;

    private LinearLayout emptyView;

    private LiveUploadDao dao;

    private List<LiveUploadBean> liveRecords;

    private LiveUploadAdapter adapter;

    private UploadHandler handler;
    private Observable<Bundle> refreshSubscription;

    /**
     * A single worker thread, so queued LiveUploadTasks run one after another and never in
     * parallel.
     */
    private ExecutorService uploadExecutor= Executors.newSingleThreadExecutor();

    private KProgressHUD progressHud;

    /**
     * Static and volatile so the count is shared across instances and visible across threads; it
     * is recomputed from the database after loading and after each startUpload.
     */
    public static volatile int pendingCount = 0;

    // 更新上传进度对象
    private LiveUploadBean pendingBean;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.club_sub_upload);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("上传记录");
        dao = new LiveUploadDao(activity);
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
        liveRecords = dao.getUploadTasks(teacherData.getTeacherid());
        // With no records the adapter is never created; updateItemState then finds no matching
        // row, so it never touches the missing adapter.
        if (liveRecords == null || liveRecords.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter = new LiveUploadAdapter(activity, liveRecords, R.layout.club_live_upload_list_item, teacherData.getTeacherid());
            listView.setAdapter(adapter);
        }
        pendingCount = dao.countPending(teacherData.getTeacherid());

        // 初始化更新进度handler
        handler = new UploadHandler();

        // 启动等待中的上传任务
        startPendingUploads();

        progressHud.dismiss();

        // The Observable is kept so onDestroy can unregister the same one, and observeOn moves
        // delivery to the main thread, where the adapter may be updated.
        refreshSubscription = RxBus.get().register("UPLOADRECORD_LIVE_REFRESH", Bundle.class);
        refreshSubscription.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleBundle((Bundle) o);
            }

            public void handleBundle(Bundle bundle) throws Exception {
                // Null or empty bundles are ignored.
                if (bundle == null || bundle.isEmpty()) return;
                if (handler != null) {
                    // The bean is posted with the message, so the handler applies that same bean.
                    handler.obtainMessage(1, bundle.getSerializable("bean")).sendToTarget();
                }
            }
        });
    }

    /**
     * 启动等待中的上传任务
     */
    private void startPendingUploads() {
        for (LiveUploadBean record : liveRecords) {
            // Only records in state 0 are started; each is set to state 3 and written back before
            // being queued, so the stored state no longer reads as 0.
            if (record.getI_state() == 0) {
                LiveUploadTask liveUploadTask = new LiveUploadTask(activity, record, teacherData.getTeacherid());
                record.setI_state(3);
                dao.updateTask(record, record.getId());
                uploadExecutor.execute(liveUploadTask);
            }
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        listView = (ListView) findViewById(R.id.club_sub_upload_list);
        emptyView = (LinearLayout) findViewById(R.id.nodata);
    }

    @Override
    public void initListeners() {
        super.initListeners();

    }

    public void showItemUploading(int position) {
        // Converts an adapter position to a child index among the visible rows: position 7 with
        // first visible 5 gives child 2, and rows off screen have no child view and are skipped.
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int positionView = position - firstVisiblePosition;
        View item = listView.getChildAt(positionView);
        if (item != null && (positionView >= 0)) {
            LiveUploadAdapter.LiveUploadViewHolder holder = (LiveUploadAdapter.LiveUploadViewHolder) item.getTag();
            holder.stateText.setText("正在上传");
            holder.reloadButton.setVisibility(View.GONE);
        }
    }

    // 启动一个上传任务
    public void startUpload(LiveUploadBean bean) {
        if (dao != null) {
            // 从数据库中查询该任务的最新数据
            LiveUploadBean realTask = dao.getUploadTask(teacherData.getTeacherid(), bean.getId());
            // The stored row is used when it is found; an id of 0 counts as not found, and then
            // the passed bean is used as is.
            if (realTask != null && (realTask.getId() != 0)) {
                bean = realTask;
            }
            LiveUploadTask liveUploadTask = new LiveUploadTask(activity, bean, teacherData.getTeacherid());
            bean.setI_state(3);
            dao.updateTask(bean, bean.getId());
            uploadExecutor.execute(liveUploadTask);
            // Recounted from the database after the new state has been written.
            pendingCount = dao.countPending(teacherData.getTeacherid());
        }
    }

    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 carries an upload update, and its obj is the LiveUploadBean taken from
            // the RxBus bundle.
            if (msg.what == 1) {
                pendingBean = (LiveUploadBean) msg.obj;
                updateItemState();
            }
        }
    }

    private void updateItemState() {
        int index = -1;
        // Matches by id over the whole list and keeps the last match; the index is then used on
        // the adapter's list, so both lists must keep the same order.
        for (int i = 0; i < liveRecords.size(); i++) {
            if (liveRecords.get(i).getId() == pendingBean.getId()) {
                index = i;
            }
        }
        if (index > -1) {
            // Java matches case 3 by value even though it comes after default; states 1 and 3 are
            // kept, 3 also copies the progress, and any other state is shown as 2.
            switch (pendingBean.getI_state()) {
                case 1:
                    adapter.getLiveUploads().get(index).setI_state(1);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    adapter.getLiveUploads().get(index).setI_state(2);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    adapter.getLiveUploads().get(index).setI_state(3);
                    adapter.getLiveUploads().get(index).setProcess(pendingBean.getProcess());
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finish() {
        // However the screen is left, the caller gets RESULT_OK with an intent that carries no
        // extras.
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same Observable saved in initData, so no more bundles reach this
        // activity's handler.
        RxBus.get().unregister("UPLOADRECORD_LIVE_REFRESH", refreshSubscription);
    }
}
