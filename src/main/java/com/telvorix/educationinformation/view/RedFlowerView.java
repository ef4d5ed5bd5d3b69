package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.MyRedFlowerContentBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * My red flowers: one page of flower records with the figure shown in the header, or a failed
 * load.
 */
public interface RedFlowerView extends FragmentView {

    void showRedFlowerList(List<MyRedFlowerContentBean> list, String rank);

    void onLoadFailed();
}
