/*
 * Loads one page of approval items for the logged-in teacher and drives the ApprovalListView's
 * loading, list and error states. getApprovalList stores the page index in the inherited pageIndex
 * field before enqueueing, and the callback reads that field when the response arrives, so it
 * reflects the most recently requested page. Return codes map to view calls: 10000 shows the list,
 * 10002 means an empty first page or the end of paging, 10003 is passed through, and any other
 * code is shown as 10001.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.data.ApprovalAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.ApprovalListView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 审批presenter
 */

public class ApprovalPresenter extends BaseFragmentPresenter<ApprovalListView> {


    public ApprovalPresenter(Context context) {
        super(context);
    }

    /**
     * Only page 0 shows the loading indicator, so loading further pages leaves the existing list
     * on screen; ids and paging values are sent as strings with a fixed page size of 20.
     */
    public void getApprovalList(final int pageIndex, int type) {
        this.pageIndex = pageIndex;
        if (pageIndex == 0) {
            getView().showLoading();
        }
        EducationApi servieApi = retrofit.create(EducationApi.class);
        Call<ApprovalAppData> call = null;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("userId", loginTeacher.getTeacherid() + "");
        parmas.put("pageNo", pageIndex + "");
        parmas.put("pageSize", "20");
        // Type selects the endpoint: 0 is the pending-for-me list, 1 is my own applications, and 2
        // is pending items through a separate endpoint.
        switch (type) {
            case 0:
                call = servieApi.getAppliesPendingMeList(parmas);
                break;
            case 1:
                call = servieApi.getMyApplies(parmas);
                break;
            case 2:
                call = servieApi.getAppliesPendingMe(parmas);
                break;
            default:
                break;
        }
        call.enqueue(new ApprovalCallback());
    }

    private class ApprovalCallback extends AppResponseCallback<ApprovalAppData> {
        @Override
        public void handleResponse(Call<ApprovalAppData> call, Response<ApprovalAppData> response) {
            // A response without a body returns before hideLoading, whereas handleFailure below
            // always hides the indicator.
            if (response == null || response.body() == null || getView() == null) {
                return;
            }
            getView().hideLoading();
            ApprovalAppData approvalAppData = response.body();
            if (approvalAppData != null) {
                switch (approvalAppData.getRtnCode()) {
                    case 10000:
                        getView().showList(approvalAppData.getRtnData());
                        break;
                    case 10002:
                        if (pageIndex == 0) {
                            getView().showErrorState(10002);
                        } else {
                            getView().showAllLoaded();
                        }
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

        @Override
        public void handleFailure(Call<ApprovalAppData> call, Throwable t) {
            if (getView() != null) {
                getView().hideLoading();
                getView().showErrorState(10001);
            }
        }
    }
}
