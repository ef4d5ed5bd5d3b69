/*
 * Requests one page of twenty votes for a production within a topic, scoped to the signed-in
 * teacher's school, and reports the reply to a ProductionVotesView. loadVotes records the page
 * number in a field. The callback reads that field when the reply arrives, to tell an empty first
 * page from the end of paging.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.PorductionVotesData;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.ProductionVotesView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ProductionVotesPresenter extends BaseFragmentPresenter<ProductionVotesView> {

    private int page = 0;
    private boolean enabled = true;

    public ProductionVotesPresenter(Context context) {
        super(context);
    }

    public void loadVotes(TopicInfoBean topicInfoBean, int page) {
        // The callback reads this field at reply time, not the page the request was sent for, so
        // after two overlapping loads both replies are judged by the later page.
        this.page = page;
        Map param = new HashMap<>();
        param.put("topicId", topicInfoBean.getTopicId());
        param.put("productionId", topicInfoBean.getProductionID());
        param.put("schoolId", loginTeacher.getSchoolid());
        // The page goes as a string, and page 0 is treated as the first page by the callback.
        param.put("page", this.page + "");
        param.put("size", "20");
        Call<PorductionVotesData> call = retrofit.create(ClassCircleApi.class).getProductionVotes(param);
        call.enqueue(new ProductionVotesCallback());
    }

    private class ProductionVotesCallback extends AppResponseCallback<PorductionVotesData> {
        @Override
        public void handleResponse(Call<PorductionVotesData> call, Response<PorductionVotesData> response) {
            if (getView() != null) {
                getView().hideLoading();
                // A null response or body hides loading and does nothing else.
                if (response != null && response.body() != null) {
                    PorductionVotesData body = response.body();
                    Log.e("Yere", new Gson().toJson(body));
                    switch (body.getRtnCode()) {
                        case 10000:
                            // A success with a null or empty vote list only hides loading.
                            if (null != body.getRtnData() && !body.getRtnData().isEmpty()) {
                                getView().onDataLoaded(body);
                            }
                            break;
                        case 10002:
                            // 10002 on page 0 is shown as error state 10002; on a later page it
                            // ends paging through showAllLoaded.
                            if (page == 0) {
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

        @Override
        public void handleFailure(Call<PorductionVotesData> call, Throwable t) {
            if (getView() != null) {
                getView().hideLoading();
                // A failure shows error state 10001 on any page, unlike 10002, whose handling
                // depends on the page.
                getView().showErrorState(10001);
            }

        }
    }
}
