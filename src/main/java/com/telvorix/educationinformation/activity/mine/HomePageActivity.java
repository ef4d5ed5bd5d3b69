/*
 * Shows one user's personal page: a header with the photo and name passed in the intent, then a
 * paged list that holds either that user's dynamics or their topic productions, depending on the
 * intent's type. readIntent sets up the list and requests page 0 through TopicPresenter. The view
 * callbacks showClassCircles, showTopics and showEnd receive the results, and they read the shared
 * pageIndex field to decide whether to replace the list or append to it. Refresh and reload reset
 * pageIndex to 0, and load-more advances it. Two RxBus channels remove deleted items by their
 * 1-based position, and onDestroy unregisters both channels.
 */
package com.telvorix.educationinformation.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseMvpBussActivity;
import com.telvorix.educationinformation.activity.find.SchoolDynamicDetailActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.adapter.sub.ClassCircleAdapter;
import com.telvorix.educationinformation.adapter.sub.TopicInfoMultiAdapter;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.xrecycleview.AppBarStateChangeListener;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.presenter.TopicPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.view.HomePageView;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;

/**
 * 【个人主页】个人主页
 */
public class HomePageActivity extends BaseMvpBussActivity implements TopicInfoMultiAdapter.TopicActionListener,
        ClassCircleAdapter.ClassCircleActionListener, XRecyclerView.LoadListener, HomePageView {

    /**
     * The one list view serves both content types, and it gets whichever adapter the first loaded
     * page creates.
     */
    private XRecyclerView recyclerView;

    private TopicInfoMultiAdapter topicAdapter;

    private ClassCircleAdapter classCircleAdapter;

    private MyRectangleView headImage;

    private ImageView backButton, titleImage;

    private TextView nameText, titleNameText;

    private String userName;

    private String photoUrl;

    /**
     * readIntent overwrites this with the intent's "type" extra, which is 0 when the extra is
     * absent. loadContent sends any value other than 1 or 3 to error state 10002.
     */
    private int contentType = 1; //内容类型,1、个人动态   3、话题

    private AppBarLayout appBarLayout;

    private int userId = 0;

    /**
     * When this is above 0, readIntent zeroes productionId, so topicId 7 with produceId 4 is sent
     * as 7 and 0.
     */
    private int topicId = 0;

    private int productionId = 0;

    /**
     * This 0-based page counter is shared by the load calls and the show callbacks. A value of 0
     * means the response replaces the list, and any higher value means it is appended.
     */
    private int pageIndex = 0;

    /**
     * The bus observables are kept in fields so that onDestroy can unregister the same instances.
     */
    private Observable<Integer> deleteDynamicSubscription;

    private Observable<Integer> deleteProductionSubscription;



    /**
     * loadContent and the adapter constructors cast getPresenter() to TopicPresenter, which relies
     * on this return type.
     */
    @NonNull
    public TopicPresenter createPresenter() {
        return new TopicPresenter(activity);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.mine_home_page_info);
        // The adapters, the layout manager, image loading and the toasts all use this field as
        // their Context.
        activity = this;
        setTitleEnabled(false);
        setDateTitleEnabled(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        initDataToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.xr_show_comment);
        headImage = (MyRectangleView) findViewById(R.id.home_page_head_img);
        backButton = (ImageView) findViewById(R.id.home_pag_back_img);
        nameText = (TextView) findViewById(R.id.home_page_name);
        titleNameText = (TextView) findViewById(R.id.sub_personal_home_title_name);
        titleImage = (ImageView) findViewById(R.id.sub_personal_home_title_image);
        appBarLayout = (AppBarLayout) findViewById(R.id.sub_personal_home_barlayout);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        recyclerView.setLoadingListener(this);

        // Both back controls close the page with the same left-slide transition.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                slideInFromLeft();
            }
        });

        titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                slideInFromLeft();
            }
        });

        // The title row follows the header's collapse state, so the user's name only shows in the
        // bar once the large header has scrolled away.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) { //展开状态
                    titleImage.setBackgroundResource(R.drawable.btn_back_sel);
                    titleNameText.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {  //折叠状态
                    titleImage.setBackgroundResource(R.drawable.btn_back_nor);
                    titleImage.setVisibility(View.VISIBLE);
                    titleNameText.setVisibility(View.VISIBLE);
                } else {
                    // Any state between expanded and collapsed hides the name and uses the
                    // expanded back icon.
                    titleNameText.setVisibility(View.GONE);
                    titleImage.setBackgroundResource(R.drawable.btn_back_sel);
                }
            }
        });

    }

    @Override
    public void readIntent() {
        super.readIntent();
        Intent intent = getIntent();
        // Without an intent the field defaults stay in place, so contentType stays 1 and every id
        // stays 0.
        if (intent != null) {
            userName = intent.getStringExtra("name");
            photoUrl = intent.getStringExtra("photo");
            contentType = intent.getIntExtra("type", 0);
            userId = intent.getIntExtra("userid", 0);
            topicId = intent.getIntExtra("topicId", 0);
            productionId = intent.getIntExtra("produceId", 0);
        }
        // The layout manager is attached here, before the first load, because initViews only looks
        // up the views.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        GlideImageLoader.loadCenterCropImage(activity, headImage, photoUrl, R.drawable.default_image, R.drawable.default_image);
        nameText.setText(userName);

        if(topicId>0){
            productionId=0;
        }
        // Resetting to 0 before the first request makes the show callbacks treat the response as
        // the first page.
        pageIndex = 0;
        setToastMessage("","暂无内容",0,true);
        titleNameText.setText(userName+"");
        showLoading();
        loadContent(pageIndex);

        //删除动态后刷新
        deleteDynamicSubscription = RxBus.get().register("MY_DY_DELETE_REFRESH", Integer.class);
        // Each event carries the 1-based list position of a deleted dynamic.
        deleteDynamicSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object s) throws Exception {
                removeItem((Integer) s);
            }

            public void removeItem(Integer data) {
                // Out-of-range positions are ignored. For example, with 5 items, data 3 removes
                // index 2, while null, 0 or 6 changes nothing.
                if (data != null && data > 0) {
                    if (classCircleAdapter != null && classCircleAdapter.getData().size() >= data) {
                        classCircleAdapter.getData().remove(data - 1);
                        classCircleAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        //删除作品后刷新
        deleteProductionSubscription = RxBus.get().register("PAGE_PRODUCTION_DELETE_REFRESH", Integer.class);
        // This is the same removal logic, applied to the topic adapter when a production is
        // deleted.
        deleteProductionSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object s) throws Exception {
                removeItem((Integer) s);
            }

            public void removeItem(Integer data) {
                if (data != null && data > 0) {
                    if (topicAdapter != null && topicAdapter.getData().size() >= data) {
                        topicAdapter.getData().remove(data - 1);
                        topicAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * The pageIndex parameter shadows the field. Callers pass the field's current value, and the
     * callbacks later read the field, not this argument.
     */
    private void loadContent(int pageIndex) {
        if (contentType == 1) { //我的动态
            ((TopicPresenter) getPresenter()).loadMyDynamics(userId, pageIndex);
        } else if (contentType == 3) {  //我的话题
            ((TopicPresenter) getPresenter()).loadTopicInfo(userId, topicId, productionId, pageIndex);
        }else{
            // Unknown content types show the same error state as an empty first page.
            showErrorState(10002);
        }
    }

    /**
     * 20 is treated as the page size. A page with fewer than 20 items marks the end of the list.
     * An empty later page shows a toast and disables load-more.
     */
    @Override
    public void showClassCircles(List<ClassCircleContentBean> circleList) {
        // On the first page the adapter is created once and attached. After that, a refresh
        // replaces its contents and ends the pull-to-refresh indicator.
        if (pageIndex == 0) {
            if (circleList != null && circleList.size() > 0) {
                if (classCircleAdapter == null) {
                    classCircleAdapter = new ClassCircleAdapter(activity, circleList, 4, 1,
                            ((TopicPresenter) getPresenter()).getLoginTeacher().getTeacherid());
                    recyclerView.setAdapter(classCircleAdapter);
                } else {
                    classCircleAdapter.clear();
                    classCircleAdapter.addData(circleList);
                    classCircleAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // For example, a first page of 12 items turns load-more off straight away and
                // shows the end toast.
                if(circleList.size()<20){
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                // A null or empty first page shows error state 10002 instead of a list.
                showErrorState(10002);
            }
        } else {
            if (circleList != null && circleList.size() > 0) {
                // A later page of exactly 20 items only ends the load-more spinner, while 7 items
                // end paging. Both pages are still appended.
                if(circleList.size()>=20){
                    recyclerView.loadMoreComplete();
                }else{
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                classCircleAdapter.addData(circleList);
                classCircleAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setNoMore(true);
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
        // The listener is set again after every response because the adapter may have just been
        // created above.
        if (classCircleAdapter != null) {
            classCircleAdapter.setActionListener(this);
        }
    }

    /**
     * Same page rules as showClassCircles.
     */
    @Override
    public void showTopics(List<TopicInfoBean> topicList) {
        if (pageIndex == 0) {
            if (topicList != null && topicList.size() > 0) {
                // The topic adapter is built with the same extra arguments as the dynamic adapter,
                // including the logged-in teacher's id.
                if (topicAdapter == null) {
                    topicAdapter = new TopicInfoMultiAdapter(activity, topicList, 4, 1,
                            ((TopicPresenter) getPresenter()).getLoginTeacher().getTeacherid());
                    recyclerView.setAdapter(topicAdapter);
                } else {
                    topicAdapter.clear();
                    topicAdapter.addData(topicList);
                    topicAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if(topicList.size()<20){
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                showErrorState(10002);
            }
        } else {
            if (topicList != null && topicList.size() > 0) {
                if(topicList.size()>=20){
                    recyclerView.loadMoreComplete();
                }else{
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                topicAdapter.addData(topicList);
                topicAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setNoMore(true);
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
        // As with the dynamic list, this rebinding covers an adapter created by this call.
        if (topicAdapter != null) {
            topicAdapter.setListener(this);
        }
    }

    @Override
    public void showEnd() {
        // This marks the list as complete with the same toast used when a short page arrives.
        recyclerView.setNoMore(true);
        CommonUtils.showShortToast(activity, "数据加载完毕");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 0, so the callback replaces the list rather than
        // appending.
        pageIndex = 0;
        loadContent(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request, so the callback sees a page index above 0 and
        // appends.
        pageIndex += 1;
        loadContent(pageIndex);
    }

    @Override
    public void onReload() {
        super.onReload();
        // Retrying from the error state restarts at page 0, the same way a refresh does.
        pageIndex = 0;
        loadContent(pageIndex);
    }

    @Override
    public void onFlowerClick(View v, ClassCircleContentBean circleBean, int position) {

    }

    @Override
    public void onHeadClick(ClassCircleContentBean circleBean) {

    }

    @Override
    public void onShareClick(ClassCircleContentBean circleBean) {

    }

    @Override
    public void onItemClick(ClassCircleContentBean circleBean, int position) {
        // The dynamic id, origin 5 and the adapter position are passed in a Bundle.
        Intent intent = new Intent(activity, SchoolDynamicDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicId", circleBean.getDynamicid());
        bundle.putInt("originType", 5);//从个人主页跳转
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onContentLongClick(ClassCircleContentBean circleBean) {

    }

    @Override
    public void onMoreClick(ClassCircleContentBean circleBean, int position) {

    }

    @Override
    public void onLinkClick(ClassCircleContentBean circleBean, int position) {
        // The dynamic's refId is used as the production id, and topicId is sent as -1.
        Intent intent = new Intent(activity, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", circleBean.getRefId());
        intent.putExtra("topicId", -1);
        intent.putExtra("originType", 3);//3、点击链接进入
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onCommentClick(ClassCircleContentBean circleBean, int position) {

    }

    @Override
    public void onPraiseClick(View v, TopicInfoBean topicInfoBean, int position) {

    }

    @Override
    public void onHeadClick(TopicInfoBean topicInfoBean) {

    }

    @Override
    public void onShareClick(TopicInfoBean topicInfoBean) {

    }

    @Override
    public void onItemClick2(TopicInfoBean topicInfoBean,int position) {
        // The production id, topic id, origin 5, position and cream flag are passed as plain
        // extras.
        Intent intent = new Intent(activity, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", topicInfoBean.getProductionID());
        intent.putExtra("topicId", topicInfoBean.getTopicId());
        intent.putExtra("originType", 5);//我的个人主页
        intent.putExtra("position", position);
        intent.putExtra("isCream", topicInfoBean.getIsCream());
        startActivity(intent);
    }

    @Override
    public void onContentLongClick(TopicInfoBean topicInfoBean) {

    }

    @Override
    public void onMoreClick(TopicInfoBean topicInfoBean, int position) {

    }

    @Override
    public void onCommentClick(TopicInfoBean topicInfoBean, int position) {

    }

    @Override
    public void onTitleClick(TopicInfoBean topicInfoBean) {

    }

    @Override
    public void onPraiseListClick(TopicInfoBean topicInfoBean, int position) {

    }

    @Override
    public void onFlowerLayoutClick(ClassCircleContentBean circleContent, int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bus channels are unregistered here, after super.onDestroy(), using the observables
        // kept in the fields.
        RxBus.get().unregister("MY_DY_DELETE_REFRESH", deleteDynamicSubscription);
        RxBus.get().unregister("PAGE_PRODUCTION_DELETE_REFRESH", deleteProductionSubscription);
    }

}
