/*
 * Lists the scenes of the signed-in teacher's school and switches one scene's status for a
 * PureHouseSceneView. loadScenes and setSceneStatus run independently, each with its own callback.
 * The status callback keeps the requested status and the scene bean, so the view learns which
 * scene changed and to what. Only the list path hides loading and uses error states; the status
 * path reports only through onSceneStatusChanged or onSceneStatusFailed.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.PureHouseSceneBean;
import com.telvorix.educationinformation.bean.data.PureHouseSceneData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.PureHouseSceneView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class ScenePresenter  extends BaseFragmentPresenter<PureHouseSceneView> {

    public ScenePresenter(Context context) {
        super(context);
    }

    /**
     * The school comes from the signed-in teacher here, but from the scene bean in setSceneStatus.
     */
    public void loadScenes() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("schoolId", loginTeacher.getSchoolid());
        Call<PureHouseSceneData> call = retrofit.create(EducationApi.class).getScenes(param);
        call.enqueue(new SceneListCallback());
    }

    /**
     * sceneStatus must not be null. The map accepts null, but passing it to the callback's int
     * parameter unboxes it, which throws NullPointerException after the call is created and before
     * it is enqueued.
     */
    public void setSceneStatus(PureHouseSceneBean bean, Integer sceneStatus) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("schoolId", bean.getSchoolid());
        param.put("sceneid", bean.getSceneid());
        param.put("status", sceneStatus);
        Call<AppData> call = retrofit.create(EducationApi.class).changeSceneStatus(param);
        call.enqueue(new SceneStatusCallback(sceneStatus, bean));
    }

    private class SceneStatusCallback extends AppResponseCallback<AppData> {
        int status;
        PureHouseSceneBean scene;

        public SceneStatusCallback(int sceneStatus, PureHouseSceneBean bean) {
            this.status = sceneStatus;
            this.scene =bean;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // A reply with no body, or one that arrives after the view is gone, reports nothing.
            // Any code other than 10000 counts as a failure.
            if (response != null && response.body() != null && getView() != null) {
                if (response.body().getRtnCode() == 10000) {
                    // The view gets the status that was requested, not one read back from the
                    // reply.
                    getView().onSceneStatusChanged(status ,scene);
                } else {
                    getView().onSceneStatusFailed();
                }
            }

        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            if (getView() != null) {
                getView().onSceneStatusFailed();
            }
        }
    }

    private class SceneListCallback extends AppResponseCallback<PureHouseSceneData> {
        @Override
        public void handleResponse(Call<PureHouseSceneData> call, Response<PureHouseSceneData> response) {
            if (getView() != null) {
                getView().hideLoading();
                if (response != null && response.body() != null) {
                    PureHouseSceneData body = response.body();
                    if (body != null) {
                        // 10002 and 10003 pass through as their own error states; every other
                        // code, and a failed call, become 10001.
                        switch (body.getRtnCode()) {
                            case 10000:
                                getView().onScenesLoaded(body.getRtnData());
                                break;
                            case 10002:
                                getView().showErrorState(10002);
                                break;
                            case 10003:
                                getView().showErrorState(10003);
                                break;
                            default:
                                getView().showErrorState(10001);
                                break;
                        }
                    } else {
                        getView().showErrorState(10001);
                    }

                }
            }
        }

        @Override
        public void handleFailure(Call<PureHouseSceneData> call, Throwable t) {
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }
    }

}
