/*
 * View contract for the purifier device list; its one callback hands the screen the loaded
 * devices.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.data.PureHouseBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * 净化器设备列表
 */
public interface DeviceView extends FragmentView {

    void onDevicesLoaded(List<PureHouseBean> devices);
}
