/*
 * Shows the topics the current teacher has joined and opens the topic-video publishing screen for
 * the one tapped. Each time the activity resumes, loadTopics sends the teacher's ids through
 * Retrofit. JoinTopicsCallback then either builds a new JoinTopicsAdapter with a click listener or
 * switches to the empty layout. The status bar is tinted when a request starts and made
 * transparent again in both callback paths.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.find.ReleaseTopicVideoActivity;
import com.telvorix.educationinformation.adapter.JoinTopicsAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.JoinTopicsBean;
import com.telvorix.educationinformation.bean.JoinTopicsData;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择参与话题界面
 */
public class ChooseJoinTopicActivity extends BaseBussActivity {

    private RecyclerView topicList;//话题列表
    private JoinTopicsAdapter topicAdapter;//话题适配器
    private LinearLayout noDataLayout;//空布局

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_choose_join_topic);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();

    }

    @Override
    public void findViews() {
        super.findViews();
        topicList = findViewById(R.id.choose_join_topic_rv_list);//话题列表
        // The layout manager is attached here, before any response arrives, so the adapter set
        // later in the callback can lay out its rows immediately.
        topicList.setLayoutManager(new LinearLayoutManager(activity));

        noDataLayout = findViewById(R.id.choose_join_topic_ll_noData);//空布局
    }

    @Override
    public void initData() {
        super.initData();
        //设置标题
        titleText.setText("选择参与话题");
    }

    /**
     * Reloading in onResume rather than initData means the list is fetched again, and a fresh
     * adapter built, whenever the user comes back from the publishing screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        //加载话题
        loadTopics();
    }

    /**
     * 加载话题列表
     */
    private void loadTopics() {
        //设置状态栏颜色
        setStatusBarColor(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("schoolType", teacherData.getSchoolType());
        params.put("userId", teacherData.getUsersid());
        params.put("teacherId", teacherData.getTeacherid());
        // The request carries four ids taken from teacherData: school, school type, user and teacher.
        Call<JoinTopicsData> call = retrofit.create(EducationApi.class).getJoinedTopics(params);
        // enqueue is asynchronous, so the views are only changed later inside JoinTopicsCallback.
        call.enqueue(new JoinTopicsCallback());
    }

    /**
     * Maps the server reply onto the two views. It is the only place the adapter is created, and a
     * new adapter replaces the previous one on every successful load.
     */
    private class JoinTopicsCallback extends AppResponseCallback<JoinTopicsData> {

        @Override
        public void handleResponse(Call<JoinTopicsData> call, Response<JoinTopicsData> response) {
            //设置状态栏颜色
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null) {
                JoinTopicsData joinTopicsData = response.body();
                if (joinTopicsData != null) {
                    // Only return code 10000 with a non-empty rtnData makes the list visible. If
                    // the code is 10000 but the data is empty, neither view's visibility is
                    // changed.
                    if (joinTopicsData.getRtnCode() == 10000) {
                        if (joinTopicsData.getRtnData() != null && !joinTopicsData.getRtnData().isEmpty()) {
                            topicList.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            //适配
                            topicAdapter = new JoinTopicsAdapter(activity,R.layout.item_choose_join_topic_list,joinTopicsData.getRtnData());
                            // A new adapter is attached each time, so its click listener below
                            // must be registered again on every load.
                            topicList.setAdapter(topicAdapter);

                            //item点击事件
                            topicAdapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                    //跳转到发布话题视频界面
                                    List topics = topicAdapter.getData();
                                    if ((topics != null) && (topics.size() > 0)) {
                                        // The click position is used directly as the index into
                                        // the adapter's data.
                                        JoinTopicsBean joinTopicsBean = (JoinTopicsBean) topics.get(position);
                                        String topicName = joinTopicsBean.getTitle();
                                        int topicId = joinTopicsBean.getTopicId();
                                        // Only the title and topic id are copied into a new
                                        // TopicDetailsBean. That bean travels as a Serializable
                                        // under the key "topicbean", which the publishing screen
                                        // reads back.
                                        TopicDetailsBean mTopicDetailsBean=new TopicDetailsBean();
                                        mTopicDetailsBean.setTitle(topicName);
                                        mTopicDetailsBean.setTopicId(topicId);
                                        //跳转发布界面
                                        Intent intent =new Intent(activity, ReleaseTopicVideoActivity.class);
                                        Bundle bundle =new Bundle();
                                        bundle.putSerializable("topicbean",mTopicDetailsBean);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                    // Returning false leaves long presses unconsumed.
                                    return false;
                                }
                            });
                        }
                    } else {
                        // Any return code other than 10000 hides the list and shows the empty
                        // layout.
                        topicList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<JoinTopicsData> call, Throwable t) {
            //设置状态栏颜色
            setStatusBarTransparent(activity);
            // A transport failure is treated the same as a non-success code: the list is hidden
            // and the empty layout is shown.
            topicList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
