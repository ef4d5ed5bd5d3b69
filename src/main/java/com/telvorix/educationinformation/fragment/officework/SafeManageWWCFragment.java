/*
 * Lists unfinished hazard tasks for the logged-in teacher in pages of 20, filtered by query type,
 * statistics id and time. The full constructor mirrors its settings into the arguments, and when
 * the system recreates the fragment, onCreate reads them back. initData starts the first load and
 * subscribes to an RxBus topic whose non-empty values switch queryType and reload from page 0, and
 * onDestroyView unregisters that topic. TaskListCallback feeds updateList, which builds or refills
 * TaskListAdapter2 and turns pull-to-load on or off. Tapping a row opens SafeManageDetailActivity.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.SafeManageDetailActivity;
import com.telvorix.educationinformation.adapter.sub.TaskListAdapter2;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.SafeManageTaskListDate;
import com.telvorix.educationinformation.bean.TaskListData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseListFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SafeManageWWCFragment extends BaseListFragment {
	
	private LinearLayout dataToastView;
	private int pageNo = 0;
	private List<TaskListData> taskList;
	private TaskListAdapter2 taskAdapter;
	/**
	 * Starts true and is cleared in onDestroyView; callers read it through isActive.
	 */
	private boolean active = true;
	
	private String queryType = "0";
	private String statisticsOneId = "0";
	private String statisticsTime;
    /**
     * When false, item clicks pass showLeftBtn to the detail screen.
     */
    private boolean hideLeftBtn;

    private Observable<String> queryObservable;

    public SafeManageWWCFragment(Context context, Integer layoutId, String queryType, String statisticsTime, String statisticsOneId, boolean hideLeftBtn) {
        super(context, layoutId);
        this.queryType = queryType;
        this.statisticsTime = statisticsTime;
        this.statisticsOneId = statisticsOneId;
        this.hideLeftBtn = hideLeftBtn;
        // Kept in the arguments too, for a fragment the system recreates after rotation or restore.
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putString("type", queryType);
        args.putString("statisticsTime", statisticsTime);
        args.putString("statisticsOneId", statisticsOneId);
        args.putBoolean("hideLeftBtn", hideLeftBtn);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; onCreate then fills the settings from the
     * arguments.
     */
    public SafeManageWWCFragment() {
        super();
    }

    public SafeManageWWCFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores settings only when no context was passed in and the arguments came from the
        // full constructor, which is the one that stores layoutId.
        if (context == null && getArguments() != null && getArguments().containsKey("layoutId")) {
            context = getActivity();
            layoutId = getArguments().getInt("layoutId");
            queryType = getArguments().getString("type");
            statisticsTime = getArguments().getString("statisticsTime");
            statisticsOneId = getArguments().getString("statisticsOneId");
            hideLeftBtn = getArguments().getBoolean("hideLeftBtn");
        }
    }

    @Override
	protected void initView(View view) {
		super.initView(view);
		dataToastView = (LinearLayout) view.findViewById(R.id.btnDataToastView);
	}
	
	@Override
	protected void initData() {
		super.initData();
        listView.setDivider(null);
		showLoading();
		loadTaskList();

        // Same key string as the unregister call in onDestroyView, so the two must stay identical.
        queryObservable = RxBus.get().register("SAVE_MANAGE_QUERY_ALL_BY_TYPE", String.class);

        queryObservable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String value) throws Exception {
                applyQueryType(value);
            }

            public void applyQueryType(String value) {
               // An empty value is ignored. A non-empty one replaces queryType and reloads
               // starting again from page 0.
               if(!StringUtil.isEmpty(value)){
                   queryType = value;
                   pageNo = 0;
						showLoading();
						loadTaskList();
			   }
        }
    });
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
	}
	
	public void loadTaskList() {
		HashMap<String,String> params = new HashMap<String,String>();
		// loginTeacher and retrofit are inherited from BaseListFragment.
		params.put("userId",""+loginTeacher.getTeacherid());
		params.put("type",""+queryType);
		params.put("statisticsOneId",statisticsOneId);
		params.put("statisticsTime",""+statisticsTime);
		params.put("pageNo",""+pageNo);
		// Same size as the 20-row thresholds in updateList.
		params.put("pageSize","20");
		Call<SafeManageTaskListDate> call = retrofit.create(EducationApi.class).getUnfinishedDangerTasks(params);
		call.enqueue(new TaskListCallback());
    }

    private class TaskListCallback extends AppResponseCallback<SafeManageTaskListDate> {

        @Override
        public void handleResponse(Call<SafeManageTaskListDate> call, Response<SafeManageTaskListDate> response) {
			if (response != null && response.body() != null) {
                SafeManageTaskListDate data = response.body();
                // Replies that arrive after the fragment is detached are dropped before any view
                // is touched.
                if (!isAdded()) {
                    return;
                }
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                    	taskList = data.getRtnData();
						updateList();
                    } else {
                        // On later pages, a return code other than 10000 steps the page back and
                        // stops pull-to-load. On the first page, it shows the empty message.
                        if (pageNo > 0) {
							pageNo--;
							listView.setPullLoadEnable(false);
                        } else {
							showMessage("暂无安全隐患呦!");
							dataToastView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
					showMessage("暂无安全隐患呦!");
					dataToastView.setVisibility(View.VISIBLE);
                }
                // Called after every handled branch, whether the reply succeeded or not.
                refreshListView();
            } else {
                // A response without a body goes through the failure path with a null Throwable.
                handleFailure(call, null);
            }
        }

        @Override
        public void handleFailure(Call<SafeManageTaskListDate> call, Throwable t) {
            if (!isAdded()) {
                return;
            }
            // On later pages a failure steps the page back and keeps the rows already shown.
			if (pageNo > 0) {
				pageNo--;
			} else {
				showMessage("暂无安全隐患呦!");
				dataToastView.setVisibility(View.VISIBLE);
			}
            refreshListView();
        }
    }
    
    public void updateList() {
		// First page: the adapter is made once and later refilled with clear and addItems. A full
		// page of 20 turns pull-to-load on.
		if (pageNo == 0) {
			if (taskList != null && taskList.size() > 0) {

				hideLoading();
				if (taskAdapter == null) {
					taskAdapter = new TaskListAdapter2(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, context, taskList, R.layout.safe_manage_task_list_item,"1");
					listView.setAdapter(taskAdapter);
				} else {
					taskAdapter.clear();
					taskAdapter.addItems(taskList);
				}
				if (taskList.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			} else {
				// An empty first page clears the old rows and shows the empty message.
				if (taskAdapter != null) {
					taskAdapter.clear();
				}
				showMessage("暂无安全隐患呦!");
				dataToastView.setVisibility(View.VISIBLE);
			}
		} else {
			// Later pages are appended. Example: a 20-row page keeps pull-to-load on, while a
			// 7-row page shows the 数据加载完毕 toast and turns it off.
			if (taskList != null && taskList.size() > 0) {
				if (taskList.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					CommonUtils.showShortToast(context, "数据加载完毕");
					listView.setPullLoadEnable(false);
				}
				taskAdapter.addItems(taskList);
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
				listView.setPullLoadEnable(false);
			}
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 0;
		loadTaskList();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request, and the callback steps it back if that page fails.
		pageNo ++;
		loadTaskList();
		
	}

	@Override
	public void onRetry() {
		super.onRetry();
		// A retry always starts again from the first page.
		pageNo = 0;
		loadTaskList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// getItemAtPosition lets the list map the tapped position to its data item.
		TaskListData item = (TaskListData) parent.getItemAtPosition(pos);
		if (item != null) {
			Intent intent = new Intent();
			intent.putExtra("moduleName", "隐患详情");
			intent.putExtra("i_defins_id", ""+item.getI_defins_id());
			intent.putExtra("i_handler_type_id", "3");
            if(!hideLeftBtn){
                intent.putExtra("showLeftBtn",true);
            }
			intent.setClass(getContext(), SafeManageDetailActivity.class);
			startActivity(intent);
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

        RxBus.get().unregister("SAVE_MANAGE_QUERY_ALL_BY_TYPE", queryObservable);

        // Clearing the adapter reference makes the next first-page load build a new adapter for
        // the recreated list view, and pageNo goes back to 0.
        active = false;
		taskAdapter = null;
		pageNo = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public String getQueryType() {
		return queryType;
	}

}
