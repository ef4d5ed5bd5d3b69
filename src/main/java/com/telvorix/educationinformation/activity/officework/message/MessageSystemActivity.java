package com.telvorix.educationinformation.activity.officework.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.MessageSystemBean;
import com.telvorix.educationinformation.bean.data.MessageSystemData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 系统消息列表
 */
public class MessageSystemActivity extends BaseBussActivity implements XRecyclerView.LoadListener {

    private XRecyclerView recyclerView;
    /**
     * Zero-based page index. A refresh resets it to 0 and each load-more raises it by one before
     * the request.
     */
    private int page = 0;
    private MessageSystemAdapter adapter = null;

    private int systemCount; //系统消息 未读条数
    private int totalCount; //消息未读总数

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_message_good);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.msg_recycleview);
    }

    @Override
    public void initData() {
        super.initData();
        // This screen always shows system messages, so the title is fixed.
        titleText.setText("系统消息");

        if (getIntent() != null) {
            systemCount = getIntent().getIntExtra("xtNum", 0);
            totalCount = getIntent().getIntExtra("total", 0);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);

        recyclerView.setFootViewText("正在加载...", "");
        showLoading();
        loadMessageList();

        // 6 为系统消息类型
        if (systemCount > 0) {
            // Marking read is skipped when the caller reported no unread system messages.
            loadUnreadCount(6);
        }

    }

    /**
     * Requests one page of at most 20 system messages. Unlike the like and comment list, no type
     * parameter is sent.
     */
    public void loadMessageList() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("userId", "" + teacherData.getUsersid()); //系统消息的 userId 传 usersid
        maps.put("groupId", "" + teacherData.getGroupid());
        maps.put("page", "" + page);
        maps.put("limit", "" + 20);
        Call<MessageSystemData> call = retrofit.create(EducationApi.class).getSystemMessages(maps);
        call.enqueue(new SystemMessageCallback());

    }


    @Override
    public void onRefresh() {
        page = 0;
        loadMessageList();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadMessageList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadMessageList();
    }

    /**
     * 将该类型消息标为已读，成功后更新未读总数
     */
    private void loadUnreadCount(int type) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("groupId", teacherData.getGroupid());
        // Type 6, the only type sent from this screen, uses the users id as userId, while
        // teacherId still carries the teacher id.
        if (type != 6 && type != 17) {
            param.put("userId", teacherData.getTeacherid());
        } else {
            param.put("userId", teacherData.getUsersid());
        }
        param.put("teacherId", teacherData.getTeacherid());
        param.put("type", type);

        Call<AppData> call = retrofit.create(MainApi.class).readMessages(param);
        call.enqueue(new SystemRedCountCallback());


    }

    /**
     * Posts the remaining unread total on the "rednum" topic after code 10000. For example, a
     * total of 7 with 3 system messages posts 4. A negative difference or a failure posts nothing.
     */
    private class SystemRedCountCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData responseData = response.body();
                if (responseData != null && responseData.getRtnCode() == 10000) {
                    if ((totalCount - systemCount) >= 0) {
                        RxBus.get().post("rednum", totalCount - systemCount);
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

        }
    }

    public class MessageSystemAdapter extends BaseRecyclerAdapter<MessageSystemBean> {


        public MessageSystemAdapter(Context context, int layoutResId, List<MessageSystemBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder recyclerViewHolder, MessageSystemBean bean, int position) {
            recyclerViewHolder.setText(R.id.content_tv, bean.getContent());
            recyclerViewHolder.setText(R.id.date_tv, "" + DateUtils.formatTime(bean.getDate()));
        }
    }

    private class SystemMessageCallback extends AppResponseCallback<MessageSystemData> {

        @Override
        public void handleResponse(Call<MessageSystemData> call, Response<MessageSystemData> response) {
            hideLoading();
            // A missing body ends here; the loading view has already been hidden.
            if (response == null || response.body() == null) {
                return;
            }
            MessageSystemData detailData = response.body();
            if (detailData != null) {
                switch (detailData.getRtnCode()) {
                    case 10000:
                        List<MessageSystemBean> rtnData = detailData.getRtnData();
                        if (CommonUtils.isNotEmpty(rtnData)) {

                            // First page: the adapter is built once and refreshes replace its
                            // rows. Fewer than 20 rows ends paging.
                            if (page == 0) {
                                if (adapter == null) {
                                    adapter = new MessageSystemAdapter(activity, R.layout.adapter_message_system_item, rtnData);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.refreshComplete();
                                } else {
                                    adapter.clear();
                                    adapter.addData(rtnData);
                                    adapter.notifyDataSetChanged();
                                    recyclerView.refreshComplete();
                                }
                                if (rtnData.size() < 20) {
                                    recyclerView.setNoMore(true);
                                }
                            } else {
                                // Later pages: 20 rows allow another load-more and fewer stop it.
                                // Rows are appended.
                                if (rtnData != null && rtnData.size() > 0) {
                                    if (rtnData.size() >= 20) {
                                        recyclerView.loadMoreComplete();
                                    } else {
                                        recyclerView.setNoMore(true);
                                    }
                                    adapter.addData(rtnData);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else if (page == 0) {
                            // An empty result on the first page shows state 10002; on a later
                            // page it ends paging.
                            recyclerView.refreshComplete();
                            showStateView(10002);
                        } else {
                            recyclerView.setNoMore(true);
                        }

                        break;
                    default:
                        // Any other code shows state 10002 on the first page and only ends the
                        // load-more on later pages.
                        if (page == 0) {
                            recyclerView.refreshComplete();
                            showStateView(10002);
                        } else {
                            recyclerView.loadMoreComplete();
                        }
                        break;

                }
            }

        }

        @Override
        public void handleFailure(Call<MessageSystemData> call, Throwable t) {
            // A request failure shows state 10001 on the first page; on a later page it only
            // ends the load-more so the same page can be requested again.
            hideLoading();
            if (page == 0) {
                recyclerView.refreshComplete();
                showStateView(10001);
            } else {
                page--;
                recyclerView.loadMoreComplete();
            }
        }
    }
}
