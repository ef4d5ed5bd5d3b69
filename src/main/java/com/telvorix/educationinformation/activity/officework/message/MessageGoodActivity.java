package com.telvorix.educationinformation.activity.officework.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.find.SchoolDynamicDetailActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.MessageTypeDeatilBean;
import com.telvorix.educationinformation.bean.data.MessageTypeDetailData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 赞我的、评论/回复我的、送我小红花的消息列表
 */
public class MessageGoodActivity extends BaseBussActivity implements XRecyclerView.LoadListener {

    private XRecyclerView recyclerView;

    /**
     * Zero-based page index sent with each request. A refresh resets it to 0 and each load-more
     * raises it by one.
     */
    private int page = 0;
    /**
     * Stays -1 unless the intent carries a "type" extra. The values 14, 18 and 1 choose the list,
     * the title and the type that is marked read.
     */
    private int messageType = -1; //消息类型
    private int likeCount; //赞 未读条数
    private int commentCount; //评论回复 未读条数
    private int flowerCount; // 送我小红花 未读条数
    /**
     * After a successful mark-as-read, this total minus the unread count of the shown type becomes
     * the new badge number.
     */
    private int totalCount; //消息未读总数

    private MessageGoodAdapter adapter = null;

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

        // When there are no extras, every count stays 0 and the type stays -1, so no mark-as-read
        // request is sent.
        if (getIntent() != null) {
            likeCount = getIntent().getIntExtra("zwNum", 0);
            commentCount = getIntent().getIntExtra("plNum", 0);
            flowerCount = getIntent().getIntExtra("sxhhNum", 0);
            totalCount = getIntent().getIntExtra("total", 0);
            messageType = getIntent().getIntExtra("type", -1);
        }
        Map<String, String> eventMap = new HashMap<>();// 统计事件附带的角色
        // Only the first role's name goes into the event map. No role key is added when the role
        // list or its first entry is null.
        if (teacherData.getRoles() != null && teacherData.getRoles().get(0) != null) {
            eventMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
        }
        // 14 赞，18 评论/回复，1 小红花
        switch (messageType) {
            // Any other type, including the default -1, sets no title and records no event.
            case 14:
                titleText.setText("赞我的");
                break;
            case 18:
                titleText.setText("评论/回复我的");
                MobclickAgent.onEvent(activity, "reply_to_my _message_enter", eventMap);
                break;
            case 1:
                titleText.setText("送我小红花的");
                MobclickAgent.onEvent(activity, "send_me_flowers_enter", eventMap);
                break;

        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);

        recyclerView.setFootViewText("正在加载...", "");
        // The list request and the mark-as-read request are sent independently, so their callbacks
        // can arrive in either order.
        showLoading();
        loadMessageList();

        // Only the type on screen is marked read, and only when the caller reported unread items
        // of that type.
        if (likeCount > 0 && messageType == 14) {
            loadUnreadCount(14);
        } else if (commentCount > 0 && messageType == 18) {
            loadUnreadCount(18);
        } else if (flowerCount > 0 && messageType == 1) {
            loadUnreadCount(1);
        }


    }

    /**
     * Requests one page of at most 20 messages of messageType. Here userId carries the teacher id.
     */
    public void loadMessageList() {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("userId", "" + teacherData.getTeacherid());
        maps.put("groupId", "" + teacherData.getGroupid());
        maps.put("type", "" + messageType);
        maps.put("page", "" + page);
        maps.put("limit", "" + 20);
        Call<MessageTypeDetailData> call = retrofit.create(EducationApi.class).getRelatedMessagesByType(maps);
        call.enqueue(new MessageDetailCallback(page));
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadMessageList();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadMessageList();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so the response handler sees the page that
        // was asked for.
        page++;
        loadMessageList();


    }

    /**
     * 将该类型消息标为已读，成功后更新未读总数
     */
    private void loadUnreadCount(int type) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("groupId", teacherData.getGroupid());
        // Types 6 and 17 send the users id as userId. Every other type, including the 14, 18 and 1
        // used on this screen, sends the teacher id.
        if (type != 6 && type != 17) {
            param.put("userId", teacherData.getTeacherid());
        } else {
            param.put("userId", teacherData.getUsersid());
        }
        param.put("teacherId", teacherData.getTeacherid());
        param.put("type", type);

        Call<AppData> call = retrofit.create(MainApi.class).readMessages(param);
        call.enqueue(new RedCountCallback());


    }

    /**
     * Posts the new unread total on the "rednum" topic only when the server answers with code
     * 10000. For example, a total of 9 with 4 unread likes posts 5. A negative difference posts
     * nothing, and a failure leaves the badge as it was.
     */
    private class RedCountCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null && response.body().getRtnCode() == 10000) {
                if ((totalCount - likeCount) >= 0 && messageType == 14) {
                    RxBus.get().post("rednum", totalCount - likeCount);
                } else if ((totalCount - commentCount) >= 0 && messageType == 18) {
                    RxBus.get().post("rednum", totalCount - commentCount);
                } else if ((totalCount - flowerCount) >= 0 && messageType == 1) {
                    RxBus.get().post("rednum", totalCount - flowerCount);
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

        }
    }

    private class MessageDetailCallback extends AppResponseCallback<MessageTypeDetailData> {

        private final int page;

        MessageDetailCallback(int page) {
            this.page = page;
        }

        private void completeLoading() {
            if (page == 0) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
        }

        @Override
        public void handleResponse(Call<MessageTypeDetailData> call, Response<MessageTypeDetailData> response) {
            hideLoading();
            // A missing body ends here; the loading view has already been hidden.
            if (response == null || response.body() == null) {
                completeLoading();
                return;
            }
            MessageTypeDetailData detailData = response.body();
            Log.e("Dev", new Gson().toJson(detailData));
            if (detailData != null) {
                switch (detailData.getRtnCode()) {
                    case 10000:
                        List<MessageTypeDeatilBean> rtnData = detailData.getRtnData();
                        if (CommonUtils.isNotEmpty(rtnData)) {
                            // First page: the adapter is created once, and later refreshes replace
                            // its contents. Fewer than 20 rows, for example 13, marks this as the
                            // last page.
                            if (page == 0) {
                                if (adapter == null) {
                                    adapter = new MessageGoodAdapter(activity, R.layout.adapter_message_detail_item, rtnData);
                                    recyclerView.setAdapter(adapter);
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
                                // Later pages: a full page of 20 allows another load-more, while a
                                // shorter one stops it. New rows are appended after the existing
                                // ones.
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
                        } else {
                            // An empty result shows state 10002 on the first page; on a later page
                            // it ends the load-more.
                            if (page == 0) {
                                showStateView(10002);
                                recyclerView.refreshComplete();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }

                        break;
                    default:
                        // Any code other than 10000 shows state 10002 on the first page. On later
                        // pages it only ends the load-more.
                        if (page == 0) {
                            showStateView(10002);
                            recyclerView.refreshComplete();
                        } else {
                            recyclerView.loadMoreComplete();
                        }
                        break;

                }
            }

        }

        @Override
        public void handleFailure(Call<MessageTypeDetailData> call, Throwable t) {
            // A request failure shows state 10001 whatever the page.
            hideLoading();
            completeLoading();
            showStateView(10001);
        }
    }


    public class MessageGoodAdapter extends BaseRecyclerAdapter<MessageTypeDeatilBean> {


        public MessageGoodAdapter(Context context, int layoutResId, List<MessageTypeDeatilBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder recyclerViewHolder, final MessageTypeDeatilBean bean, int position) {
            recyclerViewHolder.setImageUrl(R.id.fm_main_mine_head, bean.getSenderPath(), false, R.drawable.img_my_head_default, R.drawable.img_my_head_default);
            recyclerViewHolder.setText(R.id.tv_title, bean.getSenderName());
            recyclerViewHolder.setText(R.id.tv_content, bean.getContent());
            recyclerViewHolder.setText(R.id.tv_date, "" + DateUtils.formatTime(bean.getDate()));
            // Exactly one of the cover image and the theme text is visible. The text view shows
            // the theme content when there is no cover.
            if (!StringUtil.isEmpty(bean.getThemecover())) {
                recyclerViewHolder.setVisible(R.id.img_one, true);
                recyclerViewHolder.setVisible(R.id.tv_one, false);
                recyclerViewHolder.setImageUrl(R.id.img_one, bean.getThemecover(), false, R.drawable.img_my_head_default, R.drawable.img_my_head_default);
            } else {
                recyclerViewHolder.setVisible(R.id.img_one, false);
                recyclerViewHolder.setVisible(R.id.tv_one, true);
                recyclerViewHolder.setText(R.id.tv_one, "" + bean.getThemecontent());
            }

            recyclerViewHolder.setOnClickListener(R.id.fm_main_mine_head, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MessageGoodActivity.this, HomePageActivity.class);
                    intent.putExtra("name", bean.getSenderName());
                    intent.putExtra("photo", bean.getSenderPath());
                    intent.putExtra("userid", bean.getSenderid());
                    // A production (theme type 2) is passed to the home page as type 3, together
                    // with its id. Other types pass through unchanged.
                    int themetype = bean.getThemetype();
                    if (themetype == 2) {
                        themetype = 3;
                        intent.putExtra("produceId", bean.getThemeid());
                    }
                    intent.putExtra("type", themetype);
                    MessageGoodActivity.this.startActivity(intent);
                }
            });

            recyclerViewHolder.setOnClickListener(R.id.rel_id, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    int themetype = bean.getThemetype(); //1是动态 2是作品
                    if (1 == themetype) {
                        intent = new Intent(MessageGoodActivity.this, SchoolDynamicDetailActivity.class);
                        intent.putExtra("dynamicId", bean.getThemeid());
                        intent.putExtra("originType  ", 4);
                    } else if (2 == themetype) {
                        intent = new Intent(MessageGoodActivity.this, TopicProductionDetailActivity.class);
                        intent.putExtra("originType  ", 4);

                        // The production id travels in a Bundle under "productionId", while the
                        // dynamic id above is a plain extra.
                        Bundle bundle = new Bundle();
                        bundle.putInt("productionId", bean.getThemeid());
                        intent.putExtras(bundle);

                    }

                    // Theme types other than 1 and 2 leave the intent null, so the click does
                    // nothing.
                    if (intent != null) {
                        MessageGoodActivity.this.startActivity(intent);
                    }
                }
            });


        }
    }


}
