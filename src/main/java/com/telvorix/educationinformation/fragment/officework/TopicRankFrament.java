/*
 * Lists the users taking part in a topic, ranked, with paging. Rank pages are requested through
 * TopicRankPresenter with the topic id, type and page index, and arrive in onRankLoaded. Page 0
 * replaces the list and may first insert the first entry of rankData.getList(); later pages are
 * appended. showErrorState and onRankLoaded together manage the page counter, the list's
 * visibility and the activity's floating button. Both the floating button and the empty-state
 * button open the release page only when the topic's getIsGq() is 0.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.ReleaseTopicVideoActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.bean.find.TopicRankBean;
import com.telvorix.educationinformation.bean.find.TopicRankData;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.TopicRankPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.view.RankView;

import java.util.ArrayList;
import java.util.List;

/**
 * func:参与话题（点赞风云榜）
 */

public class TopicRankFrament extends BaseListMvpFrament implements RankView {

    private RankAdapter adapter;
    /**
     * Zero-based page index sent with every request; onRefresh and onRetry reset it to 0,
     * onLoadMore raises it, and showErrorState may step it back.
     */
    private int page = 0;
    /**
     * loadData sends its request only while this is false, and sets it to true when it does.
     */
    private boolean loading = false;
    private TopicDetailsBean topic;
    /**
     * The button belongs to the host activity's layout, not to this fragment's views.
     */
    private FloatingActionButton fab;

    /**
     * topic and fab (by its id) are kept in the arguments too, so a fragment the system recreates
     * after rotation or restore reads them back in initData; the click handlers and initListener
     * dereference them.
     */
    public static TopicRankFrament newInstance(TopicDetailsBean topic,FloatingActionButton fab) {
        Bundle args = new Bundle();
        TopicRankFrament fragment = new TopicRankFrament();
        fragment.topic=topic;
        fragment.fab=fab;
        args.putSerializable("topic", topic);
        args.putInt("fabId", fab.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TopicRankPresenter createPresenter() {
        return new TopicRankPresenter(context);
    }

    @Override
    protected void initData() {
        // After a restore, fab is looked up by id in the activity's views, so the activity must
        // already hold a view with that id when initData runs.
        if (fab == null && getArguments() != null) {
            topic = (TopicDetailsBean) getArguments().getSerializable("topic");
            fab = (FloatingActionButton) getActivity().findViewById(getArguments().getInt("fabId"));
        }
        super.initData();
        setEmptyInfo(null,"暂无人参与话题，快来参与话题吧！",0,true);
        setButton("参与话题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when getIsGq() is 0 is the topic sent to the release page under the key
                // "topicbean"; any other value shows a toast instead.
                if (topic.getIsGq()==0) {
                    Intent intent = new Intent(context, ReleaseTopicVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topicbean", topic);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context,"话题已过期");
                }
            }
        });

    }

    public void loadData() {
        if (!loading) {
            loading = true;
            if (topic != null){
                // With a null topic, no request is sent and no loading indicator is shown.
                showLoading();
                ((TopicRankPresenter) getPresenter()).loadTopicRank(topic.getTopicId(),topic.getType(),page);
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic.getIsGq()==0) {
                    Intent intent = new Intent(context, ReleaseTopicVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topicbean", topic);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context,"该话题已截止");
                }
            }
        });
        // Ties the floating button to scrolling of the list, through the fab library's recycler
        // view support.
        fab.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onRankLoaded(TopicRankData rankData) {
        List<TopicRankBean> data=rankData.getRtnData();
        // Any result shows the button again; showErrorState hides it.
        fab.setVisibility(View.VISIBLE);
        // Page 0 rebuilds the whole list, while later pages only append.
        if (page == 0) {
            if (data != null && data.size() > 0) {
                boolean flag = false;
                List<TopicRankBean> list = new ArrayList<TopicRankBean>();
                if (page == 0) {
                    // When present, the first entry of getList() is put ahead of the ranked rows
                    // and flag becomes true; with 20 ranked rows the adapter then holds 21 items.
                    if (rankData.getList() != null && rankData.getList().size() > 0) {
                        list.add(rankData.getList().get(0));
                        flag = true;
                    }
                    for (TopicRankBean rank : data) {
                        list.add(rank);
                    }
                }
                if (adapter == null) {
                    adapter = new RankAdapter(context, R.layout.item_my_redflower_rank, list, flag);
                    recyclerView.setAdapter(adapter);
                } else {
                    // An existing adapter is cleared and then filled again through refresh, which
                    // also updates the divider flag.
                    adapter.clear();
                    adapter.refresh(list, flag);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // Pages hold 20 rows, and fewer means no more pages. Only the ranked rows are
                // counted, not the prepended entry.
                if (data.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context,"数据加载完毕");
                }
            } else {
                // An empty first page is reported as code 10002, which hides the list.
                showErrorState(10002);
            }
        } else {
            if (data != null && data.size() > 0) {
                // Later pages are appended as they come, with no extra leading entry.
                adapter.addData(data);
                adapter.notifyDataSetChanged();
                if (data.size() < 20) {
                    recyclerView.setNoMore(true);
                 CommonUtils.showShortToast(context,"数据加载完毕");
                } else {
                    recyclerView.loadMoreComplete();
                }
            } else {
                // An empty later page ends loading more and shows a toast.
                recyclerView.setNoMore(true);
                CommonUtils.showShortToast(context,"数据加载完毕");
            }
        }
    }

    /**
     * Binds rank rows; the divider flag tells whether position 0 is an extra leading entry and not
     * a ranked row.
     */
    public class RankAdapter extends BaseRecyclerAdapter<TopicRankBean> {
        private boolean showFirstDivider;

        public RankAdapter(Context context, int layoutResId, List<TopicRankBean> data, boolean showFirstDivider) {
            super(context, layoutResId, data);
            this.showFirstDivider = showFirstDivider;
        }

        public void refresh(List<TopicRankBean> data, boolean showFirstDivider) {
            // Adds rows without clearing, so the caller clears the adapter first.
            addData(data);
            this.showFirstDivider = showFirstDivider;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final TopicRankBean item, int position) {
            // Ranks 1 to 3 show an icon and a coloured head background; any other rank shows its
            // number as text on a white background.
            switch (item.getRank()){
                case 1:
                    holder.setVisible(R.id.iv_trank_redflower,true);
                    holder.setVisible(R.id.tv_trank_redflower,false);
                    holder.setImageResource(R.id.iv_trank_redflower,R.drawable.rank_1_icon);
                    holder.setBackgroundRes(R.id.fl_rank_head_bg,R.drawable.rank_head_first_50);
                    break;
                case 2:
                    holder.setVisible(R.id.iv_trank_redflower,true);
                    holder.setVisible(R.id.tv_trank_redflower,false);
                    holder.setImageResource(R.id.iv_trank_redflower,R.drawable.rank_2_icon);
                    holder.setBackgroundRes(R.id.fl_rank_head_bg,R.drawable.rank_head_second_50);
                    break;
                case 3:
                    holder.setVisible(R.id.iv_trank_redflower,true);
                    holder.setVisible(R.id.tv_trank_redflower,false);
                    holder.setImageResource(R.id.iv_trank_redflower,R.drawable.rank_3_icon);
                    holder.setBackgroundRes(R.id.fl_rank_head_bg,R.drawable.rank_head_third_50);
                    break;
                default:
                    holder.setVisible(R.id.iv_trank_redflower,false);
                    holder.setVisible(R.id.tv_trank_redflower,true);
                    holder.setText(R.id.tv_trank_redflower,item.getRank()+"");
                    holder.setBackgroundRes(R.id.fl_rank_head_bg,R.color.white);
                    break;
            }
            holder.setImageUrl(R.id.civ_rank_headview,item.getUserPhotoPath(),true, R.drawable.img_my_head_default, R.drawable.img_my_head_default);
            holder.setText(R.id.tv_redflower_senername, item.getUserName() == null ? "" : item.getUserName());
            // Topic type 1 shows the count as likes, and any other type shows it as days kept up.
            if (topic.getType()==1) {
                holder.setText(R.id.tv_redflower_sendnum, item.getVoteCount()+"个点赞");
            }else {
                holder.setText(R.id.tv_redflower_sendnum, "坚持了"+item.getVoteCount()+"天");
            }
            // The divider under the extra leading entry appears only at position 1 and only when
            // that entry was added.
            if (position == 1 && showFirstDivider)
                holder.setVisible(R.id.item_my_redflower_view, true);
            else
                holder.setVisible(R.id.item_my_redflower_view, false);

            holder.setText(R.id.tv_helpRank,"点赞");
            holder.setOnClickListener(R.id.tv_helpRank, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The like button opens the production detail page for this row's production
                    // within the current topic.
                    Intent intent = new Intent(TopicRankFrament.this.context, TopicProductionDetailActivity.class);
                    intent.putExtra("productionId",item.getProductionId());
                    intent.putExtra("topicId", topic.getTopicId());
                    startActivity(intent);
                }
            });
            holder.setOnClickListener(R.id.civ_rank_headview, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar opens the user's home page, with type 3 and the current
                    // topic id.
                    Intent intent = new Intent(TopicRankFrament.this.context, HomePageActivity.class);
                    intent.putExtra("name",item.getUserName());
                    intent.putExtra("photo",item.getUserPhotoPath());
                    intent.putExtra("type",3);
                    intent.putExtra("topicId", topic.getTopicId());
                    intent.putExtra("userid", item.getUserId());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Page 0 makes onRankLoaded clear and refill the adapter; the loading flag is not changed
        // here.
        page = 0;
        ((TopicRankPresenter) getPresenter()).loadTopicRank(topic.getTopicId(),topic.getType(),page);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request. showErrorState steps it back if the request fails.
        page++;
        ((TopicRankPresenter) getPresenter()).loadTopicRank(topic.getTopicId(),topic.getType(),page);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry restarts from the first page after the base class handles its own retry step.
        page = 0;
        ((TopicRankPresenter) getPresenter()).loadTopicRank(topic.getTopicId(),topic.getType(),page);
    }

    @Override
    public void showErrorState(int errorCode) {
        super.showErrorState(errorCode);
        // 10002 (empty) hides the list. 10001 and 10003 keep it visible and show a toast. The
        // button is hidden for every code. A failed later page is stepped back and load-more
        // completes, so the next load-more asks for that page again.
        if (page > 0 && (errorCode == 10001 || errorCode == 10003)) {
            page--;
            recyclerView.loadMoreComplete();
        }
        switch (errorCode){
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
               CommonUtils.showShortToast(context,"请求失败");
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context,"接口响应失败");
                break;
        }
        // The floating button is hidden for every error code, including an empty first page.
        fab.setVisibility(View.GONE);
    }
}
