/*
 * Loads pages of the production ranking for a topic and passes the whole response to the RankView.
 * loadTopicRank records the page in the inherited pageIndex, and the callback reads it to decide
 * whether an empty or 10002 result means an empty first page or the end of paging. Loading is
 * hidden as soon as a view is attached, before the body is checked, and failures or unknown codes
 * show error state 10001.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.TopicRankData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.RankView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 排行榜Presenter
 */

public class TopicRankPresenter extends BaseFragmentPresenter<RankView> {

    public TopicRankPresenter(Context context) {
        super(context);
    }

    /**
     * topicType is sent as given, alongside the topic id and the users id of the logged-in
     * teacher; page is sent as an Integer and size as the string "20".
     */
    public void loadTopicRank(final int topicId, final int topicType, final Integer pageIndex) {
        this.pageIndex = pageIndex;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("topicId", topicId);
        parmas.put("userId", loginTeacher.getUsersid());
        parmas.put("topicType", topicType);
        parmas.put("page", pageIndex);
        parmas.put("size", "20");
        ClassCircleApi servieApi = retrofit.create(ClassCircleApi.class);
        Call<TopicRankData> call = servieApi.getTopicProductionRank(parmas);
        call.enqueue(new TopicRankCallback());
    }

    private class TopicRankCallback extends AppResponseCallback<TopicRankData> {
        @Override
        public void handleResponse(Call<TopicRankData> call, Response<TopicRankData> response) {
            if (getView() == null) return;
            getView().hideLoading();
            if (response == null || response.body() == null)
                return;
            TopicRankData topicRankData = response.body();
            if (topicRankData != null) {
                if (topicRankData.getRtnCode() == 10000) {
                    // Code 10000 with an empty list leaves the view unchanged on the first page and
                    // ends loading more on a later page. The whole response, not just the list,
                    // goes to the view.
                    if (topicRankData.getRtnData() != null && !topicRankData.getRtnData().isEmpty()) {
                        getView().onRankLoaded(topicRankData);
                    } else if (pageIndex > 0) {
                        getView().showAllLoaded();
                    }
                } else if (topicRankData.getRtnCode() == 10002) {
                    if (pageIndex == 0) {
                        getView().showErrorState(10002);
                    } else {
                        getView().showAllLoaded();
                    }
                } else {
                    getView().showErrorState(10001);
                }
            }
        }

        @Override
        public void handleFailure(Call<TopicRankData> call, Throwable t) {
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }
    }
}
