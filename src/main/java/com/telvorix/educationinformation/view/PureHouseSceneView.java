/*
 * View contract for purifier scenes: it gets the loaded scene list, then, for a status change,
 * either the new status with its scene or a failure callback.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.data.PureHouseSceneBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * 净化器场景列表
 */
public interface PureHouseSceneView extends FragmentView {

    void onScenesLoaded(List<PureHouseSceneBean> scenes);

    void onSceneStatusChanged(int sceneStatus, PureHouseSceneBean scene);

    void onSceneStatusFailed();
}
