/*
 * Loads the school dynamics feed for the logged-in teacher and maps the reply to view states. A
 * 10000 reply is passed to showSchoolDynamic; 10002 maps to showErrorState(10002); any other code
 * or an empty body maps to 10001; a network failure maps to 10003.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.data.SchoolDynamicData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.SchoolDynamicView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class SchoolDynamicPresenter2 extends BaseFragmentPresenter<SchoolDynamicView> {

    public SchoolDynamicPresenter2(Context context) {
        super(context);
    }

    /**
     * eduunitid 1 is sent as 0, values above 1 are sent unchanged, and 0 or negative values leave
     * the key out. For example, 1 sends 0, 7 sends 7 and 0 sends nothing. photopath is added only
     * when non-empty, and size is always the string "0".
     */
    public void loadSchoolDynamics(int eduunitid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolId", loginTeacher.getSchoolid());
        map.put("usersid", loginTeacher.getTeacherid());
        map.put("name", loginTeacher.getName());
        if (eduunitid == 1) {
            map.put("eduunitid", 0);
        } else if (eduunitid > 1) {
            map.put("eduunitid", eduunitid);
        }
        if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
            map.put("photopath", loginTeacher.getPhotopath());
        }
        map.put("size", "0");
        retrofit.create(ClassCircleApi.class).getSchoolDynamics(map).enqueue(new SchoolDynamicCallback());
    }


    private class SchoolDynamicCallback extends AppResponseCallback<SchoolDynamicData> {
        @Override
        public void handleResponse(Call<SchoolDynamicData> call, Response<SchoolDynamicData> response) {
            if (getView() == null)
                return;
            getView().hideLoading();

            if (response == null || response.body() == null) {
                getView().showErrorState(10001);
                return;
            }
            SchoolDynamicData data = response.body();

            switch (data.getRtnCode()) {
                case 10000:
                    if (data != null) {
                        getView().showSchoolDynamic(data);
                    }
                    break;
                case 10002:
                    //班级动态暂无数据
                    getView().showErrorState(10002);
                    break;
                default:
                    getView().showErrorState(10001);
            }

        }

        @Override
        public void handleFailure(Call<SchoolDynamicData> call, Throwable t) {
            if (getView() == null)
                return;
            getView().hideLoading();
            //网络请求失败
            getView().showErrorState(10003);

        }
    }
}
