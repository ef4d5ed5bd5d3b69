/*
 * Requests adverts and per-module unit counts from the main API and hands non-empty results to the
 * attached AdvertView. Each load builds a parameter map, creates a MainApi proxy from the
 * inherited retrofit instance, and enqueues the call with its own callback. The callbacks run
 * later, check that a view is still attached, and act only on return code 10000 with a non-empty
 * list. Failures, other codes and empty lists leave the view untouched, so it keeps whatever it
 * showed before.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.data.AdvertData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.AdvertView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 广告Presenter
 */

public class AdvertPresenter extends BaseFragmentPresenter<AdvertView> {

    public AdvertPresenter(Context context) {
        super(context);
    }

    /**
     * The position is sent to the server and also captured in the callback, so each response is
     * routed by the position it was requested with, even when several loads overlap; moduleType is
     * always 1 here.
     */
    public void loadAdverts(final int imgPosition) {
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("moduleType", 1);
        parmas.put("imgPosition", imgPosition);
        MainApi servieApi = retrofit.create(MainApi.class);
        Call<AdvertData> call = servieApi.queryAdvert(parmas);
        call.enqueue(new AdvertCallback(imgPosition));
    }

    /**
     * School, department and teacher ids come from the inherited loginTeacher, which must be set
     * before this is called; eduUnitIds is sent only when non-empty, so a null or empty filter
     * leaves the key out entirely.
     */
    public void loadUnits(String eduUnitIds) {
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("schoolId", loginTeacher.getSchoolid());
        parmas.put("deptId", loginTeacher.getDeptId());
        parmas.put("teacherid", loginTeacher.getTeacherid());
        if (!StringUtil.isEmpty(eduUnitIds)) {
            parmas.put("eduUnitIds", eduUnitIds);
        }
        MainApi servieApi = retrofit.create(MainApi.class);
        Call<StringAppData> call = servieApi.selectModuleMessageCount(parmas);
        call.enqueue(new UnitsCallback());
    }

    private class UnitsCallback extends AppResponseCallback<StringAppData> {
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (getView() == null) return;
            if (response == null || response.body() == null) return;
            StringAppData appData = response.body();
            if (appData != null) {
                switch (appData.getRtnCode()) {
                    case 10000:
                        if (appData.getRtnData() != null && appData.getRtnData().size() > 0) {
                            getView().showUnitInfo(appData.getRtnData());
                        }
                        break;
                    default:
                        break;

                }
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
        }
    }

    private class AdvertCallback extends AppResponseCallback<AdvertData> {
        private int imgPosition;

        public AdvertCallback(int imgPosition) {
            this.imgPosition = imgPosition;
        }

        @Override
        public void handleResponse(Call<AdvertData> call, Response<AdvertData> response) {
            if (getView() == null) return;
            if (response == null || response.body() == null) return;
            AdvertData advertData = response.body();
            Log.e("yinddds", new Gson().toJson(advertData));
            if (advertData != null) {
                switch (advertData.getRtnCode()) {
                    case 10000:
                        if (advertData.getRtnData() != null && advertData.getRtnData().size() > 0) {
                            // Position 1 goes to the top advert area; every other value, including
                            // 0 or a negative number, goes to the general advert list.
                            if (imgPosition == 1) {
                                getView().showTopAdverts(advertData.getRtnData());
                            } else {
                                getView().showAdverts(advertData.getRtnData());
                            }
                        }
                        break;
                    default:
                        break;

                }
            }
        }

        @Override
        public void handleFailure(Call<AdvertData> call, Throwable t) {
        }
    }
}
