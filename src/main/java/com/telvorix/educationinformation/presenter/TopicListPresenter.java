package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.find.TopicInfoData;
import com.telvorix.educationinformation.callback.ListCallback;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A topic's productions, 20 a page: the newest ("public", origin 0) or the most liked ("school",
 * origin 1), as TopicPresenter2 loads them for the newest and hot lists.
 */
public class TopicListPresenter extends BaseFragmentPresenter<ListCallback> {

    public TopicListPresenter(Context context) {
        super(context);
    }

    /** The signed-in teacher. */
    public LoginTeacherData getUser() {
        return loginTeacher;
    }

    public void requestPublic(Integer page, int topicId) {
        pageIndex = page;
        retrofit.create(ClassCircleApi.class).getNewTopicProductions(params(page, topicId))
                .enqueue(new ProductionsCallback());
    }

    public void requestSchool(Integer page, int topicId) {
        pageIndex = page;
        retrofit.create(ClassCircleApi.class).getHotTopicProductions(params(page, topicId))
                .enqueue(new ProductionsCallback());
    }

    private HashMap params(int page, int topicId) {
        HashMap map = new HashMap();
        map.put("topicId", topicId);
        map.put("userId", loginTeacher.getUsersid());
        map.put("schoolId", loginTeacher.getSchoolid());
        map.put("page", page + "");
        map.put("size", "20");
        return map;
    }

    private class ProductionsCallback extends AppResponseCallback<TopicInfoData> {

        @Override
        public void handleResponse(Call<TopicInfoData> call, Response<TopicInfoData> response) {
            if (getView() == null) {
                return;
            }
            getView().hideLoading();
            if (response == null || response.body() == null) {
                getView().onStatusChanged(10001);
                return;
            }
            TopicInfoData data = response.body();
            if (data.getRtnCode() == 10000) {
                getView().showTopicList(data.getRtnData());
            } else if (data.getRtnCode() == 10002) {
                if (pageIndex == 0) {
                    getView().onStatusChanged(10002);
                } else {
                    getView().showLoadFailed();
                }
            } else {
                getView().onStatusChanged(10001);
            }
        }

        @Override
        public void handleFailure(Call<TopicInfoData> call, Throwable t) {
            if (getView() != null) {
                getView().hideLoading();
                getView().onStatusChanged(10001);
            }
        }
    }
}
