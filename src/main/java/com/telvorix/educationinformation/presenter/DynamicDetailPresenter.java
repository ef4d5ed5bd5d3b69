/*
 * Fetches a single notice for a given id and the logged-in teacher, then hands it to a
 * DynamicDetailView. loadDetail builds the request map and enqueues it. DetailCallback runs when
 * the call completes: it hides the loading state, then chooses between showNotice and
 * showNotFound. Before showing, a leading resource of type 3 is moved out of the resource list
 * into the bean's record slot, so the view gets the list without it.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.SmsNoticeBean;
import com.telvorix.educationinformation.bean.park.SmsNoticeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.view.DynamicDetailView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class DynamicDetailPresenter extends BaseFragmentPresenter<DynamicDetailView> {

    public DynamicDetailPresenter(Context context) {
        super(context);
    }

    /**
     * Sends dynamicId and userid, the latter read from the inherited loginTeacher, which must
     * therefore be set before calling; no loading indicator is shown here, the callback only hides
     * one.
     */
    public void loadDetail(int dynamicId){
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        map.put("userid", loginTeacher.getTeacherid());
        retrofit.create(SchoolApi.class).getNoticeDetail(map).enqueue(new DetailCallback());
    }

    private class DetailCallback extends AppResponseCallback<SmsNoticeData> {

        @Override
        public void handleResponse(Call<SmsNoticeData> call, Response<SmsNoticeData> response) {
            if(getView() != null){
                getView().hideLoading();
                if (response != null && response.body() != null){
                    SmsNoticeData data = response.body();
                    if(data != null){
                        if(data.getRtnCode() == 10000){
                            if(data.getRtnData() != null && !data.getRtnData().isEmpty()){
                                // Only the first element of rtnData is used and later entries are
                                // ignored; with code 10000 and a null or empty list the view
                                // receives hideLoading and nothing else.
                                SmsNoticeBean bean = data.getRtnData().get(0);
                                // 首个资源类型为3时移到record中
                                if(bean.getRes() != null && bean.getRes().size() > 0 && bean.getRes().get(0).getResType() == 3){
                                    // The record is set from index 0 before removal, so res [type
                                    // 3, type 1] becomes record = the type-3 item and res = [type
                                    // 1].
                                    bean.setRecord(bean.getRes().get(0));
                                    bean.getRes().remove(0);
                                }
                                getView().showNotice(bean);
                            }

                        }else if (data.getRtnCode() == 10002){
                            // Code 10002 and every other code except 10000 both end in
                            // showNotFound.
                            getView().showNotFound();
                        }else{
                            getView().showNotFound();
                        }
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<SmsNoticeData> call, Throwable e) {
            if(getView() != null){
                getView().hideLoading();
                // On failure the error is logged and the view shows the not-found state.
                LogUtils.logError("获取该条数据失败" + e.getMessage());
                getView().showNotFound();
            }
        }
    }
}
