/*
 * Drives the red-flower screens: the contribution ranking for one class-circle post, sending a
 * flower to a post's author, and the signed-in teacher's own flower list. Ranking and own-list
 * loads store the requested page in the inherited pageIndex. Their callbacks read it at reply time
 * to tell an empty first page from the end of paging. Sending is guarded by the sending flag,
 * which is cleared before the request and set again in the send callback, so a second tap while a
 * send is out does nothing. The own-list path casts the attached view to RedFlowerView, so that
 * view must implement RedFlowerView as well as ContributionView.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.find.MyRedFlowerAndroidData;
import com.telvorix.educationinformation.bean.find.RedFlowerContributationAppData;
import com.telvorix.educationinformation.bean.requestbean.SendRedFlowerBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.view.ContributionView;
import com.telvorix.educationinformation.view.RedFlowerView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RedFlowerPresenter extends BaseFragmentPresenter<ContributionView> {

    /**
     * The flag is cleared only after the self and already-sent checks pass, so those toasts never
     * block a later send.
     */
    private boolean sending = true;//是否可以发送小红花（没有正在发送的请求）

    public RedFlowerPresenter(Context context) {
        super(context);
    }

    /**
     * 加载贡献榜
     */
    public void loadContributions(ClassCircleContentBean contentBean, int page) {
        pageIndex = page;

        Map<String, Object> param = new HashMap<>();
        param.put("dynamicid", contentBean.getDynamicid());
        // The page goes as a number here, while the size goes as a string.
        param.put("page", page);
        param.put("size", "20");

        Call<RedFlowerContributationAppData> call = retrofit.create(ClassCircleApi.class).selectFlowerRank(param);
        call.enqueue(new RedFlowerListCallback());
    }

    /**
     * 加载贡献榜回调
     */
    private class RedFlowerListCallback extends AppResponseCallback<RedFlowerContributationAppData> {
        @Override
        public void handleResponse(Call<RedFlowerContributationAppData> call, Response<RedFlowerContributationAppData> response) {
            if (getView() != null) {
                getView().hideLoading();
                if (response != null && response.body() != null) {
                    RedFlowerContributationAppData body = response.body();
                    switch (body.getRtnCode()) {
                        case 10000:
                            // A success with a null or empty ranking only hides loading, on any
                            // page.
                            if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                                getView().showContributionData(body);
                            }
                            break;
                        case 10002:
                            if (pageIndex == 0) {
                                getView().showErrorState(10002);
                            } else {
                                getView().showAllLoaded();
                            }
                            break;
                        default:
                            getView().showErrorState(10001);
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<RedFlowerContributationAppData> call, Throwable t) {
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }
    }

    /**
     * 发送小红花
     */
    public void sendRedFlower(ClassCircleContentBean contentBean) {
        if (sending) {
            // Checks run in this order: first whether the post's sender is the teacher, then
            // whether the post is already marked as sent. Either check shows a toast and sends
            // nothing.
            if (contentBean.getSenderId() == loginTeacher.getTeacherid()) {
                CommonUtils.showShortToast(context, "不能送给自己小红花哦！");
            } else {
                if (contentBean.getSend() == 1) {
                    CommonUtils.showShortToast(context, "已经送过小红花啦！");
                } else {
                    sending = false;
                    SendRedFlowerBean sendRedFlowerBean = new SendRedFlowerBean();
                    sendRedFlowerBean.setDynamicid(contentBean.getDynamicid());
                    sendRedFlowerBean.setReceiverid(contentBean.getSenderId());
                    sendRedFlowerBean.setUsersid(loginTeacher.getTeacherid());
                    sendRedFlowerBean.setLoginId(loginTeacher.getUsersid());
                    sendRedFlowerBean.setSchoolId(loginTeacher.getSchoolid());
                    sendRedFlowerBean.setUsertype(contentBean.getSenderUserType());
                    sendRedFlowerBean.setStudentId(contentBean.getSenderRefId());
                    sendRedFlowerBean.setDynContent(contentBean.getContent() == null ? "" : contentBean.getContent());
                    // The cover is the thumbnail of the first resource, or null when the post has
                    // no resources. Null content is sent as an empty string.
                    sendRedFlowerBean.setDynCover((contentBean.getRes() == null || contentBean.getRes().isEmpty()) ? null : (!contentBean.getRes().isEmpty() && contentBean.getRes().size() > 0) ? contentBean.getRes().get(0).getThumbpath() : null);
                    Call<AppData> call = retrofit.create(ClassCircleApi.class).insertFlowerDynamic(sendRedFlowerBean);
                    call.enqueue(new SendRedFlowerCallback(contentBean));
                }
            }
        }
    }

    /**
     * 发送小红花回调
     */
    private class SendRedFlowerCallback extends AppResponseCallback<AppData> {
        /**
         * The post being rewarded, kept so that a successful send can mark it as sent in place. A
         * later sendRedFlower on the same post then stops at the already-sent check.
         */
        private ClassCircleContentBean bean;

        public SendRedFlowerCallback(ClassCircleContentBean bean) {
            this.bean = bean;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (getView() != null) {
                if (response != null && response.body() != null) {
                    AppData body = response.body();
                    if (body != null) {
                        switch (body.getRtnCode()) {
                            case 10000:
                                // The reply data is read by position. A negative second element
                                // gives the out-of-flowers-for-today toast. A zero first element
                                // gives the already-sent toast. Otherwise the send counts as done
                                // and the second element goes to the view. Example: [1, 3] marks
                                // the post sent and calls onFlowerSent(3), while [0, 3] and [1,
                                // -1] only show toasts.
                                if (((Number) body.getRtnData().get(1)).intValue() >= 0) {
                                    if (((Number) body.getRtnData().get(0)).intValue() == 0) {
                                        CommonUtils.showShortToast(context, "已经送过小红花啦！");
                                    } else {
                                        CommonUtils.showShortToast(context, "赠送成功");
                                        bean.setSend(1);
                                        getView().onFlowerSent(((Number) body.getRtnData().get(1)).intValue());
                                    }
                                } else {
                                    CommonUtils.showShortToast(context, "今日小红花已送完，请明天再来");
                                }
                                break;
                            default:
                                CommonUtils.showShortToast(context, "赠送小红花失败");
                                break;
                        }
                    } else {
                        CommonUtils.showShortToast(context, "赠送小红花失败");
                    }
                }
                // The flag is restored only when a view is attached; a reply with no body restores
                // it without showing a toast.
                sending = true;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // A failure restores the flag whether or not a view is attached.
            sending = true;
            CommonUtils.showShortToast(context, "赠送小红花失败");
        }
    }

    /** The signed-in teacher, whose photo and name head "my red flowers". */
    public LoginTeacherData getUserInfo() {
        return loginTeacher;
    }

    /**
     * 我的红花: one page of 20 of the signed-in teacher's flower records (all kinds), handed to a
     * RedFlowerView with the total as the header figure.
     */
    public void loadRedFlowerList(int page) {
        pageIndex = page;
        Map<String, String> params = new HashMap<>();
        params.put("usersid", loginTeacher.getUsersid() + "");
        params.put("type", "0");
        params.put("pageNo", page + "");
        params.put("pageSize", "20");
        // Type 0 and a page size of 20 are fixed; pageNo is the caller's page sent as a string.
        retrofit.create(ClassCircleApi.class).queryPersonalFlowers(params).enqueue(new MyFlowersCallback());
    }

    private class MyFlowersCallback extends AppResponseCallback<MyRedFlowerAndroidData> {

        @Override
        public void handleResponse(Call<MyRedFlowerAndroidData> call, Response<MyRedFlowerAndroidData> response) {
            if (getView() == null) {
                return;
            }
            // Throws ClassCastException if the attached view does not implement RedFlowerView.
            RedFlowerView view = (RedFlowerView) getView();
            view.hideLoading();
            // Unlike the other callbacks here, a missing body shows error state 10001 rather than
            // doing nothing.
            if (response == null || response.body() == null) {
                view.showErrorState(10001);
                return;
            }
            MyRedFlowerAndroidData data = response.body();
            switch (data.getRtnCode()) {
                case 10000:
                    // The total is passed as a string for the header, and the list is passed even
                    // when it is empty.
                    view.showRedFlowerList(data.getRtnData(), data.getTotal() + "");
                    break;
                case 10002:
                    if (pageIndex == 0) {
                        view.showErrorState(10002);
                    } else {
                        // 10002 on a later page calls onLoadFailed rather than showAllLoaded.
                        view.onLoadFailed();
                    }
                    break;
                default:
                    view.showErrorState(10001);
                    break;
            }
        }

        @Override
        public void handleFailure(Call<MyRedFlowerAndroidData> call, Throwable t) {
            // A failure calls onLoadFailed instead of showing an error state, even on page 0.
            if (getView() != null) {
                ((RedFlowerView) getView()).hideLoading();
                ((RedFlowerView) getView()).onLoadFailed();
            }
        }
    }
}
