package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.bean.data.SchoolDynamicData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.DynamicListView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter for the school dynamic list. Its callback reads the page it was sent for to tell an empty first page
 * from the end of paging.
 */
public class SchoolDynamicPresenter extends BaseFragmentPresenter<DynamicListView> {

    public SchoolDynamicPresenter(Context context) {
        super(context);
    }

    /**
     * 加载学校动态列表
     */
    public void loadDynamics(int page) {
        // Stored before the request. Each callback keeps its own page and is dropped once a second
        // load started before its reply has overwritten this field.
        pageIndex = page;

        HashMap param = new HashMap<>();
        param.put("schoolId", loginTeacher.getSchoolid());
        // userid and senderId both carry the teacher id.
        param.put("userid", loginTeacher.getTeacherid());
        param.put("senderId", loginTeacher.getTeacherid());
        // Page goes as a string, with a fixed page size of 20.
        param.put("page", pageIndex + "");
        param.put("size", "20");

        Call<SchoolDynamicData> call = retrofit.create(ActivityApi.class).getMyDynamics(param);
        call.enqueue(new SchoolDynamicCallback(page));
    }

    private class SchoolDynamicCallback extends AppResponseCallback<SchoolDynamicData> {
        private final int page;

        SchoolDynamicCallback(int page) {
            this.page = page;
        }
        @Override
        public void handleResponse(Call<SchoolDynamicData> call, Response<SchoolDynamicData> response) {
            // The view may be gone by the time the reply arrives, so every view call sits under
            // this check. A reply for a page that a later load has replaced is dropped.
            if (getView() != null && page == pageIndex) {
                getView().hideLoading();
                if (response != null && response.body() != null) {
                    SchoolDynamicData body = response.body();
                    if (body != null) {
                        switch (body.getRtnCode()) {
                            case 10000:
                                // A success with a null or empty list leaves the screen as it is,
                                // apart from hiding loading; on later pages it ends paging.
                                if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                                    getView().showDynamics(body.getRtnData());
                                } else if (page > 0) {
                                    getView().showAllLoaded();
                                }
                                break;
                            case 10002:
                                // On page 0 this shows the empty status. On later pages it only
                                // ends paging.
                                if (page == 0) {
                                    getView().showErrorState(10002);
                                } else {
                                    getView().showAllLoaded();
                                }
                                break;
                            default:
                                // Any other code shows the same status, 10001, as a network
                                // failure.
                                getView().showErrorState(10001);
                                break;
                        }
                    }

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
}
