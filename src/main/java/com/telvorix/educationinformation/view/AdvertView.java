/*
 * Fragment callbacks through which the workbench receives advert lists, the top adverts and the
 * unit's information lines.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.data.AdvertBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * 工作台的广告与班级信息
 */
public interface AdvertView extends FragmentView {

    void showAdverts(List<AdvertBean> adverts);

    void showTopAdverts(List<AdvertBean> adverts);

    void showUnitInfo(List<String> unitInfo);
}
