/*
 * Lists locally stored dynamic records waiting to upload and runs their uploads. initData loads
 * the records and their task records from UploadDao, shows the list or the empty layout, stores
 * the pending count in the static uploadingCount, and queues every record whose task is 0. Uploads
 * run one after another on a single background thread. Results come back through RxBus under
 * "UPLOADRECORD_SCHOOLDYNAMIC_REFRESH", and onUploadResult changes the matching row's task state.
 * onDestroy unregisters that listener and shuts down the executor.
 */
package com.telvorix.educationinformation.activity.find;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.DynamicRecordUploadAdapter;
import com.telvorix.educationinformation.bean.DynamicRecordBean;
import com.telvorix.educationinformation.bean.TaskRecordBean;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.dao.UploadDao;
import com.telvorix.educationinformation.upload.DynamicUploadTask;
import com.telvorix.educationinformation.util.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传动态记录
 */
public class UploadActivity extends BaseBussActivity {
	/** 原始数据 */
	private LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> recordMap;
	/** 数据库 */
	private UploadDao recordDao;
	/** 进度提示 */
	private KProgressHUD progressHud;
	/** 空提示 */
	private LinearLayout noDataLayout;
	/**
	 * One worker thread, so uploads run one at a time in the order they were submitted.
	 */
	private ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
	/** 正在上传的数量 */
	public static volatile int uploadingCount = 0;
	/** 列表 */
	private ListView listView;
	private DynamicRecordUploadAdapter adapter;
	private io.reactivex.Observable<Bundle> refreshSubscription;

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
		rightButtonText.setText("返回");

		recordDao = new UploadDao(activity);
		progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
		// Each key is a record and its value is that record's task list; DynamicUploadTask
		// receives both.
		recordMap = recordDao.getUploadObject();
		if (recordMap == null || recordMap.isEmpty()) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			adapter = new DynamicRecordUploadAdapter(activity, recordMap,
					R.layout.club_sub_upload_list_item, teacherData.getTeacherid());
			listView.setAdapter(adapter);
		}
		// Taken from the database for the current teacher after the list is built, and computed
		// before the loop below changes any flags.
		uploadingCount = recordDao.countPendingTasks(teacherData.getTeacherid());
		// Records are queued, then the progress HUD is dismissed: each row shows its own upload
		// state.
		submitPendingRecords();
		progressHud.dismiss();

		refreshSubscription = RxBus.get().register("UPLOADRECORD_SCHOOLDYNAMIC_REFRESH", Bundle.class);
		// Results are handled on the main thread because the handler changes adapter data and
		// shows toasts.
		refreshSubscription.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer() {
					@Override
					public void accept(Object o) throws Exception {
						handleUpload((Bundle) o);
					}

					public void handleUpload(Bundle getBundle) throws Exception {
						onUploadResult(getBundle);
					}
				});
	}

	/**
	 * 提交等待的上传记录
	 */
	private void submitPendingRecords() {
		DynamicUploadTask task;
		if (recordMap == null) {
			return;
		}
		for (DynamicRecordBean record : recordMap.keySet()) {
			// Only records with task 0 are queued here; each one's database flag is set to 3 right
			// after it is submitted.
			if (record.getTask() == 0) {
				task = new DynamicUploadTask(activity, record,
						recordMap.get(record));
				uploadExecutor.execute(task);
				recordDao.updateDynamicFlag(3, record.getId());
			}
		}
	}

	/**
	 * Reloads the map from the database but leaves the adapter unchanged; it only shows the empty
	 * layout when no records remain.
	 */
	public void reloadRecords() {
		recordMap = recordDao.getUploadObject();
		if (recordMap == null || recordMap.isEmpty()) {
			noDataLayout.setVisibility(View.VISIBLE);
		} 
	}

	@Override
	public void findViews() {
		super.findViews();
		listView = (ListView) findViewById(R.id.club_sub_upload_list);
		noDataLayout = (LinearLayout) findViewById(R.id.nodata);
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	/**
	 * 更新条目状态
	 * 
	 * @param position
	 */
	public void updateItemUploading(int position) {
		// A ListView child index is the adapter position minus the first visible position; for
		// example, position 7 with the first visible row at 5 is child 2. Rows that are off screen
		// are skipped.
		int firstItem = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(position - firstItem);
		if (position - firstItem >= 0 && view != null) {
			// Depends on the adapter storing an UploadRecordViewHolder as each row view's tag.
			DynamicRecordUploadAdapter.UploadRecordViewHolder holder = (DynamicRecordUploadAdapter.UploadRecordViewHolder) view
					.getTag();
			holder.toastText.setText("上传中");
			holder.reloadButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 上传记录
	 */
	public void uploadRecord(DynamicRecordBean record) {
		// Queues one record on demand, marks its flag as 3, then counts the pending tasks again.
		DynamicUploadTask task = new DynamicUploadTask(activity, record,
				recordMap.get(record));
		uploadExecutor.execute(task);
		recordDao.updateDynamicFlag(3, record.getId());
		uploadingCount = recordDao.countPendingTasks(teacherData.getTeacherid());
	}

	/**
	 * 上传结果
	 */
	private void onUploadResult(Bundle getBundle) {
		if (getBundle != null && !getBundle.isEmpty()) {
			String status = getBundle.getString("status");
			DynamicRecordBean getBean = (DynamicRecordBean) getBundle
					.getSerializable("bean");
			// The bean is taken from the bundle, so finding its row depends on DynamicRecordBean's
			// equals rather than on it being the same object.
			int index = adapter.getRecords().indexOf(getBean);
			if (index != -1) {
				// Status "0" sets task 1; status "3" shows the sensitive-word toast and sets task
				// 2; any other status sets task 2.
				if (status.equals("0")) {
					adapter.getRecords().get(index).setTask(1);
					adapter.notifyDataSetChanged();
				} else if (status.equals("3")) {
					CommonUtils.showShortToast(activity, "您输入的内容包含敏感词，请重新编辑后发送");
					adapter.getRecords().get(index).setTask(2);
					adapter.notifyDataSetChanged();
				} else {
					adapter.getRecords().get(index).setTask(2);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same observable that was registered, so no more events reach this
		// finished activity.
		RxBus.get().unregister("UPLOADRECORD_SCHOOLDYNAMIC_REFRESH", refreshSubscription);
		// shutdown refuses new tasks but still runs the uploads already queued.
		uploadExecutor.shutdown();
	}
}
