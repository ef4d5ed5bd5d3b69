/*
 * Shows the receivers of one notice in a pull-to-refresh grid; the notice id arrives as the intent
 * extra noticeid and is 0 when absent. toastType serves as the page number: refresh and retry
 * reset it to 0, load-more increments it, and a failed request steps it back so the same page is
 * requested again. Each request asks for 60 items. ReceiverListCallback either passes the data to
 * showReceivers or shows a state view, and showReceivers replaces the grid on page 0, appends on
 * later pages and turns load-more off once a page comes back short.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussPullRefreshActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NotifyReceiveObjectActivity extends BaseBussPullRefreshActivity {

    private NoScrollGridView receiverGrid;
    private ReceiverAdapter receiverAdapter;
    private int noticeId;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(true);
    }

    @Override
    protected void initScrollView() {
        contentView = LayoutInflater.from(this).inflate(R.layout.sub_notify_receive_object, null);
        scrollView.setView(contentView);
        // The inflated layout's root is itself the grid, so this cast requires that root to be a
        // NoScrollGridView.
        receiverGrid = (NoScrollGridView) contentView;
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("发送范围");
        if (getIntent() != null) {
            noticeId = getIntent().getIntExtra("noticeid",0);
        }
        showLoading();
        loadReceivers();
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onRefresh() {
        toastType = 0;
        loadReceivers();
    }

    @Override
    public void onLoadMore() {
        toastType++;
        loadReceivers();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        toastType = 0;
        loadReceivers();
    }

    /**
     * pageNo comes from toastType, so the second load-more sends pageNo 2. The page size of 60
     * matches the full-page threshold in showReceivers.
     */
    public void loadReceivers() {
        HashMap<String, String> params = new HashMap<>();
        params.put("noticeid", noticeId + "");
        params.put("pageNo", toastType + "");
        params.put("pageSize", "60");
        retrofit.create(EducationApi.class).getReceiveObjects(params).enqueue(new ReceiverListCallback());
    }

    private class ReceiverListCallback extends AppResponseCallback<AddressListAppData> {

        /**
         * Code 10000 shows the data, and 10002 and 10003 get their own state views. Any other
         * code, a null body or a missing response shows 10001. pullRefresh runs after every
         * outcome.
         */
        @Override
        public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
            if (response != null && response.body() != null) {
                AddressListAppData data = response.body();
                if (data != null) {

                    switch (data.getRtnCode()) {
                        case 10000:
                            showReceivers(data.getRtnData());
                            break;
                        case 10002:
                            showStateView(10002);
                            break;
                        case 10003:
                            showStateView(10003);
                            break;
                        default:
                            showStateView(10001);
                    }
                } else {
                    showStateView(10001);
                }
                pullRefresh();

            } else {
                showStateView(10001);
                pullRefresh();
            }
        }

        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable t) {
            // Undoes the increment from onLoadMore so the next attempt asks for the same page;
            // page 0 stays at 0.
            if (toastType > 0) {
                toastType--;
            }
            showStateView(10001);
            pullRefresh();
        }
    }

    /**
     * On page 0, an empty list shows state 10002 instead of the grid; otherwise the adapter is
     * created once and refilled on later refreshes. A full page of 60 keeps load-more on. For
     * example, 130 receivers arrive as 60, 60 and 10; the third page appends its 10, shows a toast
     * that loading is complete and turns load-more off.
     */
    public void showReceivers(List<AddressListItemData> data) {
        if (toastType == 0) {
            if (data != null && data.size() > 0) {
                hideLoading();
                if (receiverAdapter == null) {
                    receiverAdapter = new ReceiverAdapter(activity, data, R.layout.sub_notify_receive_object_gridview_item);
                    receiverGrid.setAdapter(receiverAdapter);
                } else {
                    receiverAdapter.clear();
                    receiverAdapter.addItems(data);
                }
                if (data.size() >= 60) {
                    scrollView.setPullLoadEnable(true);
                } else {
                    scrollView.setPullLoadEnable(false);
                }
            } else {
                showStateView(10002);
            }
        } else {
            if (data != null && data.size() > 0) {
                if (data.size() >= 60) {
                    scrollView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                    scrollView.setPullLoadEnable(false);
                }
                receiverAdapter.addItems(data);
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
                scrollView.setPullLoadEnable(false);
            }
        }

    }

    private class ReceiverAdapter extends BaseListAdapter<AddressListItemData> {

        public ReceiverAdapter(Context context, List<AddressListItemData> items, int itemLayoutId) {
            super(context, items, itemLayoutId);
        }

        @Override
        public View bindItemView(Context context, List<AddressListItemData> items, int layoutId, int position, View convertView) {
            ReceiverViewHolder mHolder = null;
            if (convertView == null) {
                mHolder = new ReceiverViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutId, null);
                mHolder.bindViews(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ReceiverViewHolder) convertView.getTag();
            }
            AddressListItemData receiver = getItem(position);
            String nameTxt = receiver.getName();
            GlideImageLoader.loadCenterCropImage(context, mHolder.headImage, receiver.getPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            mHolder.setName(new String[]{nameTxt});
            return convertView;
        }

        private class ReceiverViewHolder {

            private TextView nameText;
            private ImageView headImage;

            public void bindViews(View view) {
                nameText = (TextView) view.findViewById(R.id.sub_notify_receive_object_gridview_item_name);
                headImage = (ImageView) view.findViewById(R.id.sub_notify_receive_object_gridview_item_head);
            }

            /**
             * An empty name is shown as 无.
             */
            public void setName(String[] names) {
                if (!StringUtil.isEmpty(names[0])) {
                    nameText.setText(names[0]);
                } else {
                    nameText.setText("无");
                }
            }
        }
    }

}
