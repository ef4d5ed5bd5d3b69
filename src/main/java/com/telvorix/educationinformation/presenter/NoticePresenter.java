/*
 * Loads pages of SMS notices for a NoticeView from three endpoints, all answered by the same
 * NoticeCallback. Each load method records the requested page in the inherited pageIndex and
 * builds a query map from loginTeacher plus its arguments. It then enqueues the call with a page
 * size of 20. NoticeCallback maps the return code to showList, showAllLoaded or an error state,
 * and reads pageIndex to decide how a 10002 reply is shown. loadAppInfo sends a readMessages
 * request whose callback makes no view calls.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.SmsNoticeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.NoticeView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class NoticePresenter extends BaseFragmentPresenter<NoticeView> {

    public NoticePresenter(Context context) {
        super(context);
    }

    /**
     * 获取公告
     *
     * @param page 当前页
     */
    public void loadNotices(int page, int type) {
        // Store the page before enqueueing, because NoticeCallback reads pageIndex to tell an
        // empty first page from the end of the list. If loads overlap, the last call's page wins.
        pageIndex = page;
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolid", loginTeacher.getSchoolid());
        map.put("userid", loginTeacher.getTeacherid());
        map.put("type", type);
        map.put("page", page);
        // Size goes out as the string "20" while page stays an int in the same map.
        map.put("size", "20");
        retrofit.create(SchoolApi.class).getMySmsNotices(map).enqueue(new NoticeCallback());
    }

    public void loadNoticesByUnit(int page, String eduUnitIds, int type) {
        pageIndex = page;
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolId", loginTeacher.getSchoolid());
        if (!StringUtil.isEmpty(eduUnitIds))
            map.put("eduunitids", eduUnitIds);
        map.put("type", type);
        map.put("deptId", loginTeacher.getDeptId());
        map.put("userid", loginTeacher.getTeacherid());
        map.put("page", page);
        map.put("size", "20");
        retrofit.create(SchoolApi.class).getReceiveSmsNotices(map).enqueue(new NoticeCallback());
    }

    /**
     * No userid is sent, so the request depends only on the school, type and page, not on which
     * teacher is logged in.
     */
    public void loadSchoolNotices(int page, int type) {
        pageIndex = page;
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolid", loginTeacher.getSchoolid());
        map.put("type", type);
        map.put("page", page);
        map.put("size", "20");
        retrofit.create(SchoolApi.class).getSchoolSmsNotices(map).enqueue(new NoticeCallback());
    }


    private class NoticeCallback extends AppResponseCallback<SmsNoticeData> {

        @Override
        public void handleResponse(Call<SmsNoticeData> call, Response<SmsNoticeData> response) {
            // The view check is combined with the response check, so a null response or body
            // produces no view call at all, not even hideLoading.
            if (response != null && response.body() != null && getView() != null) {
                getView().hideLoading();
                SmsNoticeData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            // The list is passed on as received, with no null or empty check.
                            getView().showList(data.getRtnData());
                            break;
                        case 10002:
                            // Example: loadNotices(0, t) answered with 10002 shows error state
                            // 10002, while loadNotices(3, t) answered with 10002 calls
                            // showAllLoaded.
                            if (pageIndex == 0) {
                                getView().showErrorState(10002);
                            } else {
                                getView().showAllLoaded();
                            }
                            break;
                        case 10003:
                            getView().showErrorState(10003);
                            break;
                        // Code 10003 is passed through to the view, and any other code becomes
                        // 10001, the same value the failure handler uses.
                        default:
                            getView().showErrorState(10001);
                            break;
                    }
                } else {
                    getView().showErrorState(10001);
                }
            }
        }

        @Override
        public void handleFailure(Call<SmsNoticeData> call, Throwable e) {
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }
    }

    public void loadAppInfo(){
        HashMap map = new HashMap();
        // Ids are concatenated with "" so they are sent as strings; type is fixed at "15".
        map.put("userId", "" + loginTeacher.getTeacherid());
        map.put("groupId", "" + loginTeacher.getGroupid());
        map.put("type", "15");
        retrofit.create(MainApi.class).readMessages(map).enqueue(new AppInfoCallback());
    }
    /**
     * Both handlers are empty, so the readMessages outcome reaches neither the view nor any field.
     */
    private class AppInfoCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable e) {
        }
    }
}
