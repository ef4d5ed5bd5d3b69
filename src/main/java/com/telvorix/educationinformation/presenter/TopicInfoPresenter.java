/*
 * Loads one page of twenty topics for the signed-in user and hands them to a ListRefreshView.
 * loadTopics stores the page in the inherited pageIndex. The callback reads it when the reply
 * arrives, to decide whether a 10002 code is an empty first page or the end of paging.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.bean.find.TopicInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.ListRefreshView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class TopicInfoPresenter extends BaseFragmentPresenter<ListRefreshView> {

    public TopicInfoPresenter(Context context) {
        super(context);
    }

    /**
     * 加载话题列表
     */
    public void loadTopics(int page) {
        // Read at reply time, so overlapping loads are all judged against the most recent page.
        pageIndex = page;

        HashMap param = new HashMap<>();
        // The users id is sent both as groupId and as usersId.
        param.put("groupId", loginTeacher.getUsersid());
        param.put("usersId", loginTeacher.getUsersid());
        param.put("page", pageIndex + "");
        param.put("size", "20");

        Call<TopicInfoData> call = retrofit.create(ActivityApi.class).getMyTopics(param);
        call.enqueue(new TopicInfoCallback());
    }

    private class TopicInfoCallback extends AppResponseCallback<TopicInfoData> {
        @Override
        public void handleResponse(Call<TopicInfoData> call, Response<TopicInfoData> response) {
            if (getView() != null) {
                getView().hideLoading();
                // A null response or body only hides loading.
                if (response != null && response.body() != null) {
                    TopicInfoData body = response.body();
                    if (body != null) {
                        switch (body.getRtnCode()) {
                            case 10000:
                                // A success with a null or empty list hides loading and shows
                                // nothing, so it does not end paging.
                                if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                                    getView().showList(body.getRtnData());
                                }
                                break;
                            case 10002:
                                // Page 0 shows error state 10002; a later page calls
                                // showAllLoaded.
                                if (pageIndex == 0) {
                                    getView().showErrorState(10002);
                                } else {
                                    getView().showAllLoaded();
                                }
                                break;
                            default:
                                getView().showErrorState(10001);
                                break;
                        }
                    }

                }
            }
        }

        @Override
        public void handleFailure(Call<TopicInfoData> call, Throwable t) {
            // A failure shows error state 10001 on any page.
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }
    }
}
