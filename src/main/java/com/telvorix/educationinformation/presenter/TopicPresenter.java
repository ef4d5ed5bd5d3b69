/*
 * Loads pages of another user's dynamics and of a user's topic entries, and feeds each to the
 * HomePageView. Both loaders store the requested page in the inherited pageIndex before
 * enqueueing, and both callbacks read that single field, so if the two loads overlap each callback
 * sees the page most recently requested by either. The callbacks follow one pattern: hide loading
 * once a view is attached, show non-empty data for code 10000, treat 10002 as an empty first page
 * or the end of paging, and report any other code as 10001.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.bean.data.SchoolDynamicData;
import com.telvorix.educationinformation.bean.find.TopicInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.HomePageView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class TopicPresenter extends BaseFragmentPresenter<HomePageView> {

    public TopicPresenter(Context context) {
        super(context);
    }

    /**
     * myId is the teacher id here, while loadTopicInfo sends the users id as myId; the page is
     * sent as a string and the page size is fixed at 20.
     */
    public void loadMyDynamics(final int userId, final int pageIndex) {
        this.pageIndex = pageIndex;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("myId", loginTeacher.getTeacherid());
        parmas.put("userid", userId);
        parmas.put("schoolId", loginTeacher.getSchoolid());
        parmas.put("page", pageIndex + "");
        parmas.put("size", "20");
        ActivityApi servieApi = retrofit.create(ActivityApi.class);
        Call<SchoolDynamicData> call = servieApi.getOthersDynamics(parmas);
        call.enqueue(new SchoolDynamicCallback());
    }

    /**
     * topicId and produceId are always sent, including 0 values; no key is left out.
     */
    public void loadTopicInfo(final int userId, final int topicId, final int produceId, final int pageIndex) {
        this.pageIndex = pageIndex;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("myId", loginTeacher.getUsersid());
        parmas.put("userid", userId);
        parmas.put("topicId", topicId);
        parmas.put("produceId", produceId);
        parmas.put("page", pageIndex + "");
        parmas.put("size", "20");
        ActivityApi servieApi = retrofit.create(ActivityApi.class);
        Call<TopicInfoData> call = servieApi.getOthersTopics(parmas);
        call.enqueue(new TopicInfoCallback());
    }

    private class SchoolDynamicCallback extends AppResponseCallback<SchoolDynamicData> {
        @Override
        public void handleResponse(Call<SchoolDynamicData> call, Response<SchoolDynamicData> response) {
            if (getView() == null) return;
            getView().hideLoading();
            if (response == null || response.body() == null)
                return;
            SchoolDynamicData data = response.body();
            if (data != null) {
                // A 10000 response with a null or empty list changes nothing beyond the loading
                // that is already hidden, so the current items stay on screen.
                if (data.getRtnCode() == 10000) {
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        getView().showClassCircles(data.getRtnData());
                    }
                } else if (data.getRtnCode() == 10002) {
                    // On page 0 the view shows error 10002; on any later page it shows the end
                    // marker through showEnd.
                    if (pageIndex == 0) {
                        getView().showErrorState(10002);
                    } else {
                        getView().showEnd();
                    }
                } else {
                    getView().showErrorState(10001);
                }
            }
        }

        @Override
        public void handleFailure(Call<SchoolDynamicData> call, Throwable t) {
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }
    }

    private class TopicInfoCallback extends AppResponseCallback<TopicInfoData> {
        @Override
        public void handleResponse(Call<TopicInfoData> call, Response<TopicInfoData> response) {
            if (getView() == null) return;
            getView().hideLoading();
            if (response == null || response.body() == null)
                return;
            TopicInfoData data = response.body();
            if (data != null) {
                if (data.getRtnCode() == 10000) {
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        getView().showTopics(data.getRtnData());
                    }
                } else if (data.getRtnCode() == 10002) {
                    if (pageIndex == 0) {
                        getView().showErrorState(10002);
                    } else {
                        getView().showEnd();
                    }
                } else {
                    // Codes such as 10003, which some other presenters pass through, are folded
                    // into 10001 here.
                    getView().showErrorState(10001);
                }
            }
        }

        @Override
        public void handleFailure(Call<TopicInfoData> call, Throwable t) {
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }
    }
}
