/*
 * Fetches the air devices of the classes held by the data helper and turns them into a per-class
 * list for a DeviceView. The constructor reads the class list once and joins its ids into a
 * comma-separated string. loadDevices sends that string as eduUnitIds, and the callback passes the
 * reply through buildDeviceList. That method regroups the flat device list in class order and
 * labels each class's devices. The class list read at construction is kept in eduUnits and reused
 * at reply time, so the grouping follows the classes known when the presenter was built.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.data.PureHouseBean;
import com.telvorix.educationinformation.bean.data.PureHouseData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.view.DeviceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists air devices for the classes kept by the class dao (getClassList), grouped by class.
 */
public class DevicePresenter extends BaseFragmentPresenter<DeviceView> {

    /**
     * Stays empty when the class list is null or empty, and loadDevices then sends an empty
     * eduUnitIds value.
     */
    private String classIds = "";
    private ArrayList<EduunitData> eduUnits;

    public DevicePresenter(Context context) {
        super(context);
        eduUnits = dataHelper.getClassList();
        if (eduUnits != null && eduUnits.size() > 0) {
            StringBuffer classBf = new StringBuffer();
            // The first id goes in without a comma and each later one is prefixed, so ids 3, 7 and
            // 9 give "3,7,9" with no trailing separator.
            classBf.append(eduUnits.get(0).getEduunitid() + "");
            for (int i = 1; i < eduUnits.size(); i++) {
                classBf.append("," + eduUnits.get(i).getEduunitid());
            }
            classIds = classBf.toString();
            LogUtils.logDebug("mClassId : " + classIds);
        } else {
            if (isViewAttached()) {
                getView().showErrorState(10002);
            }
        }
    }

    public void loadDevices() {
        // Without an attached view no request is sent.
        if (getView() != null) {
            getView().showLoading();
            HashMap<String, Object> param = new HashMap<>();
            param.put("eduUnitIds", classIds);
            // Loading is shown before the call and hidden only inside DeviceCallback, on both its
            // response and failure paths.
            Call<PureHouseData> call = retrofit.create(EducationApi.class).getAirDevices(param);
            call.enqueue(new DeviceCallback());
        }
    }

    private class DeviceCallback extends AppResponseCallback<PureHouseData> {
        @Override
        public void handleResponse(Call<PureHouseData> call, Response<PureHouseData> response) {
            if (getView() != null) {
                getView().hideLoading();
                if (response != null && response.body() != null) {
                    PureHouseData body = response.body();
                    if (body != null) {
                        // Every code other than 10000 ends in error state 10002, while a response
                        // with no body only hides the loading indicator.
                        switch (body.getRtnCode()) {
                            case 10000:
                                getView().onDevicesLoaded(buildDeviceList(body.getRtnData()));
                                break;
                            case 10002:
                                getView().showErrorState(10002);
                                break;
                            default:
                                getView().showErrorState(10002);
                                break;
                        }
                    } else {
                        getView().showErrorState(10002);
                    }

                }
            }

        }

        @Override
        public void handleFailure(Call<PureHouseData> call, Throwable t) {
            if (getView() != null) {
                getView().hideLoading();
                // A failed call uses error state 10001, the only place this presenter shows a code
                // other than 10002.
                getView().showErrorState(10001);
            }

        }
    }

    /**
     * 数据处理：按班级整理设备列表，每个班级的前四个设备依次命名为设备一至设备四
     */
    private List<PureHouseBean> buildDeviceList(List<PureHouseBean> rtnData) {
        // Classes form the outer loop and all devices the inner one, so output follows the class
        // list order and, within a class, the reply order. Devices whose class id matches no class
        // are left out.
        List<PureHouseBean> list = new ArrayList<>();
        for (EduunitData data : eduUnits) {
            int count = 0;
            for (PureHouseBean house : rtnData) {
                if (house.getClassid() == data.getEduunitid()) {
                    PureHouseBean bean = new PureHouseBean();
                    // Only the first four devices of a class get a name. A fifth or later match is
                    // still added, but with no device name set. Example: a class with five devices
                    // yields names one to four and a fifth entry without a name.
                    if (count == 0) {
                        bean.setDevice("设备一");
                    } else if (count == 1) {
                        bean.setDevice("设备二");
                    } else if (count == 2) {
                        bean.setDevice("设备三");
                    } else if (count == 3) {
                        bean.setDevice("设备四");
                    }
                    bean.setDeviceid(house.getDeviceid());
                    bean.setWeathercode(house.getWeathercode());
                    // The class name comes from the local class list rather than from the device
                    // record.
                    bean.setClassname(data.getEduunitname());
                    bean.setOpen(house.getOpen());
                    bean.setLoginname(house.getLoginname());
                    bean.setSecret(house.getSecret());
                    bean.setDevicemodel(house.getDevicemodel());
                    bean.setAreaName(house.getAreaName());
                    bean.setClassid(house.getClassid());
                    list.add(bean);
                    count++;
                }
            }
        }
        return list;
    }
}
