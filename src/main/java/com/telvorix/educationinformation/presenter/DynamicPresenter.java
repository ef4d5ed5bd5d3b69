/*
 * Loads pages of school dynamics, optionally filtered by class, and passes them to the
 * DynamicListView. loadSchoolDynamics records the requested page in the inherited pageIndex, and
 * the callback later uses it to tell an empty first page from the end of paging. The callback
 * hides the loading indicator as soon as a view is attached, before it looks at the body, so even
 * a response with no body stops the spinner.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.data.SchoolDynamicData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.DynamicListView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 班级圈Presenter
 */

public class DynamicPresenter extends BaseFragmentPresenter<DynamicListView> {

    public DynamicPresenter(Context context) {
        super(context);
    }

    public void loadSchoolDynamics(final Integer pageIndex, int classId) {
        this.pageIndex = pageIndex;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("schoolId", loginTeacher.getSchoolid());
        parmas.put("userid", loginTeacher.getTeacherid());

        // classId 1 sends eduunitid 0, and a value above 1 is sent as is, so 5 gives eduunitid 5;
        // 0 or a negative value leaves the key out.
        if (classId == 1) {
            parmas.put("eduunitid", 0);
        } else if (classId > 1) {
            parmas.put("eduunitid", classId);
        }
        parmas.put("page", pageIndex);
        parmas.put("size", "20");
        ClassCircleApi servieApi = retrofit.create(ClassCircleApi.class);
        Call<SchoolDynamicData> call = servieApi.getSchoolDynamics(parmas);
        call.enqueue(new DynamicCallback());
    }

    private class DynamicCallback extends AppResponseCallback<SchoolDynamicData> {
        @Override
        public void handleResponse(Call<SchoolDynamicData> call, Response<SchoolDynamicData> response) {
            if (getView() == null) return;
            getView().hideLoading();
            if (response == null || response.body() == null)
                return;
            SchoolDynamicData schoolDynamicData = response.body();
            Log.e("Yusdds", new Gson().toJson(schoolDynamicData));
            if (schoolDynamicData != null) {
                switch (schoolDynamicData.getRtnCode()) {
                    case 10000:
                        getView().showDynamics(schoolDynamicData.getRtnData());
                        break;
                    // With pageIndex 0 the view gets error state 10002; with pageIndex 2, for
                    // example, it is told that everything has loaded instead.
                    case 10002:
                        if (pageIndex == 0) {
                            getView().showErrorState(10002);
                        } else {
                            getView().showAllLoaded();
                        }
                        break;
                    case 10003:
                        getView().showErrorState(10003);
                        break;
                    // Any code other than 10000, 10002 and 10003 is reported to the view as 10001,
                    // the same value handleFailure uses.
                    default:
                        getView().showErrorState(10001);
                        break;
                }
            } else {
                getView().showErrorState(10001);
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
