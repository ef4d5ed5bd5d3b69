/*
 * Loads paged topic data for a ListRefreshView: a topic list by type, and two per-topic lists
 * fetched through ClassCircleApi. Each load method stores its page in this class's pageIndex and
 * builds a query from loginTeacher fields and the arguments. It enqueues with a page size of 20.
 * The list call is answered by TopicPageCallback and both per-topic calls by TopicReplyCallback,
 * which apply the same rules. Since pageIndex is one shared field, the newest load decides how any
 * pending response is read.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.find.TopicInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.ListRefreshView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 话题相关页面presenter
 */
public class TopicPresenter2 extends BaseFragmentPresenter<ListRefreshView> {

    /**
     * Declaring pageIndex here hides the one inherited from BaseFragmentPresenter, and both inner
     * callbacks resolve the name to this field.
     */
    private int pageIndex;

    public TopicPresenter2(Context context) {
        super(context);

    }

    /**
     * 获取话题列表
     *
     * @param page 当前页
     */
    public void loadTopics(int page, int type) {
        // Written before enqueue so the callback sees this request's page; loadTopics(2, t) with
        // an empty 10000 reply therefore calls showAllLoaded.
        pageIndex = page;
        HashMap map = new HashMap();
        map.put("type", type);
        map.put("userId", loginTeacher.getUsersid());
        map.put("teacherId", loginTeacher.getTeacherid());
        map.put("schoolId", loginTeacher.getSchoolid());
        map.put("schoolType", loginTeacher.getSchoolType());
        // Page goes out as a string, while type and topicId stay numeric values in the same raw
        // map.
        map.put("page", page + "");
        map.put("size", "20");
        retrofit.create(EducationApi.class).getOngoingProductions(map)
                .enqueue(new TopicPageCallback());
    }

    /**
     * 某个话题的评论
     */
    public void loadTopicComments(Integer page, int topicId) {
        // page is an Integer that is unboxed on assignment, so passing null throws
        // NullPointerException before any request is built.
        pageIndex = page;
        HashMap map = new HashMap();
        map.put("topicId", topicId);
        map.put("userId", loginTeacher.getUsersid());
        map.put("schoolId", loginTeacher.getSchoolid());
        map.put("page", page + "");
        map.put("size", "20");
        retrofit.create(ClassCircleApi.class).getNewTopicProductions(map)
                .enqueue(new TopicReplyCallback());
    }

    /**
     * 某个话题的点赞人列表
     */
    public void loadTopicLikes(Integer page, int topicId) {
        // The same unboxing rule applies as in loadTopicComments.
        pageIndex = page;
        HashMap map = new HashMap();
        map.put("topicId", topicId);
        map.put("userId", loginTeacher.getUsersid());
        map.put("schoolId", loginTeacher.getSchoolid());
        map.put("page", page + "");
        map.put("size", "20");
        // Uses TopicReplyCallback as loadTopicComments does, so both per-topic lists are shown by
        // the same rules.
        retrofit.create(ClassCircleApi.class).getHotTopicProductions(map)
                .enqueue(new TopicReplyCallback());
    }


    private class TopicPageCallback extends AppResponseCallback<TopicInfoData> {

        @Override
        public void handleResponse(Call<TopicInfoData> call,
                                   Response<TopicInfoData> response) {
            if (getView() != null) {
                getView().hideLoading();
                if (response != null && response.body() != null) {
                    TopicInfoData data = response.body();
                    if (data != null) {
                        if (data.getRtnCode() == 10000) {
                            // If code 10000 comes with a null or empty list, the view gets only
                            // hideLoading on page 0, and the end-of-list signal on later pages.
                            if (data.getRtnData() != null
                                    && !data.getRtnData().isEmpty()) {
                                getView().showList(data.getRtnData());
                            } else if (pageIndex > 0) {
                                getView().showAllLoaded();
                            }
                        } else if (data.getRtnCode() == 10002) {
                            // Example: page 0 with 10002 shows error state 10002, while page 2
                            // with 10002 calls showAllLoaded, the same result as an empty 10000
                            // reply on page 2.
                            if (pageIndex == 0) {
                                getView().showErrorState(10002);
                            } else {
                                getView().showAllLoaded();
                            }
                        } else {
                            // Every code other than 10000 and 10002, including 10003, becomes
                            // error state 10001 here.
                            getView().showErrorState(10001);
                        }
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TopicInfoData> call, Throwable e) {
            // A failed call hides loading and shows 10001 whatever the current page is.
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }

    }


    /**
     * Its decision rules match TopicPageCallback line for line; it is created only by
     * loadTopicComments and loadTopicLikes.
     */
    private class TopicReplyCallback extends AppResponseCallback<TopicInfoData> {

        @Override
        public void handleResponse(Call<TopicInfoData> call,
                                   Response<TopicInfoData> response) {
            if (getView() != null) {
                getView().hideLoading();
                if (response != null && response.body() != null) {
                    TopicInfoData data = response.body();
                    if (data != null) {
                        if (data.getRtnCode() == 10000) {
                            if (data.getRtnData() != null
                                    && !data.getRtnData().isEmpty()) {
                                getView().showList(data.getRtnData());
                            } else if (pageIndex > 0) {
                                getView().showAllLoaded();
                            }
                        } else if (data.getRtnCode() == 10002) {
                            // As above, pageIndex separates an empty first page, which gets error
                            // state 10002, from the end of later pages.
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
            }
        }

        @Override
        public void handleFailure(Call<TopicInfoData> call, Throwable e) {
            // A transport failure gives the same 10001 state on every page, so the view cannot
            // tell a failed later page from a failed first load.
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }

    }
}
