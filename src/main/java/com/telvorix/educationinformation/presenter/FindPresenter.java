/*
 * Fetches the discovery tag list from ClassCircleApi and passes it to the FindView when the return
 * code is 10000; failures and other codes are ignored.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;

import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.FindData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.view.FindView;

import retrofit2.Call;
import retrofit2.Response;

public class FindPresenter extends BaseFragmentPresenter<FindView> {
    public FindPresenter(Context context) {
        super(context);
    }

    /**
     * Takes no parameters and does not touch pageIndex, so each call reloads the whole tag list.
     */
    public void loadFind() {
        ClassCircleApi servieApi = retrofit.create(ClassCircleApi.class);
        Call<FindData> call = servieApi.queryTags();
        call.enqueue(new FindCallback());
    }

    private class FindCallback extends AppResponseCallback<FindData> {
        @Override
        public void handleResponse(Call<FindData> call, Response<FindData> response) {
            if (getView() == null) return;
            if (response == null || response.body() == null)
                return;
            FindData findData = response.body();
            if (findData != null) {
                switch (findData.getRtnCode()) {
                    case 10000:
                        // The data is passed on without a null or empty check, so the view
                        // receives whatever the body holds for code 10000.
                        getView().updateFindItems(findData.getRtnData());
                        break;
                    default:
                        break;

                }
            }
        }

        @Override
        public void handleFailure(Call<FindData> call, Throwable t) {
        }
    }
}
