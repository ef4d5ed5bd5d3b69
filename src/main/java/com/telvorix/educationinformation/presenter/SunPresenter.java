/*
 * Loads monthly SMS statistics for the logged-in teacher's school and forwards them to an
 * SmsSumView. loadSunData shows the loading state, then sends schoolId and the month argument.
 * SunCallback later hides loading and picks showList, showAllLoaded or an error state from the
 * return code. A failed call always becomes error state 10001.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.SmsSunData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.SmsSumView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class SunPresenter extends BaseFragmentPresenter<SmsSumView> {

    /**
     * The loadSunData parameter of the same name hides this field, so requests use the argument,
     * not this value.
     */
    private String month = "";

    public SunPresenter(Context context) {
        super(context);
    }

    public void loadSunData(String month){
        // getView() is called here without a null check, unlike in the callbacks, so a view must
        // be attached before this method runs.
        getView().showLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolId", loginTeacher.getSchoolid());
        // The month string is sent exactly as the caller passes it; its format is not checked
        // here.
        map.put("month", month);
        retrofit.create(SchoolApi.class).getSmsStats(map).enqueue(new SunCallback());
    }

    private class SunCallback extends AppResponseCallback<SmsSunData>{

        @Override
        public void handleResponse(Call<SmsSunData> call, Response<SmsSunData> response) {
            // The view check comes first here, so hideLoading runs even when the response or body
            // is null, and no further view call follows in that case.
            if(getView() != null){
                getView().hideLoading();
                if(response != null && response.body() != null){
                    SmsSunData data = response.body();
                    if(data != null){
                        switch (data.getRtnCode()){
                            case 10000:
                                // rtnData goes to showList without a null or empty check.
                                getView().showList(data.getRtnData());
                                break;
                            case 10002:
                                // This class never assigns pageIndex, so the branch depends on
                                // whatever value BaseFragmentPresenter holds.
                                if (pageIndex == 0) {
                                    getView().showErrorState(10002);
                                } else {
                                    getView().showAllLoaded();
                                }
                                break;
                            case 10003:
                                // Code 10003 is passed through as is, and every other unlisted
                                // code maps to 10001.
                                getView().showErrorState(10003);
                                break;
                            default:
                                getView().showErrorState(10001);
                                break;
                        }
                    }else {
                        getView().showErrorState(10001);
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<SmsSunData> call, Throwable e) {
            if(getView() != null){
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }
    }
}
