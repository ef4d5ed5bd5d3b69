/*
 * Lists notices with the sender's photo, name, content and send time, and lets the user clear a
 * notice's device-show flag on the server. bindItemView shows a cancel link only when the item's
 * deviceShow flag is non-zero. Tapping the link opens a confirmation dialog, and its confirm
 * button shows a progress dialog and calls cancelNotice. cancelNotice posts the notice id through
 * the Retrofit client built in the constructor. CancelNoticeCallback closes the shared progress
 * dialog; on success it sets the item's flag to 0 and refreshes the list, so the link disappears.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.NoticeItemData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @file NoticeDeviceAdapter.java
 * @package com.telvorix.educationinformation.adapter.sub
 */
public class NoticeDeviceAdapter extends BaseListAdapter<NoticeItemData> {

    /**
     * Built once per adapter and reused for every cancel request.
     */
    private Retrofit retrofit;
    /**
     * Kept in a field so the confirm button's listener can dismiss it. That listener is created
     * before the dialog is returned, but it only runs after the field has been assigned.
     */
    private Dialog confirmDialog;
    /**
     * Shown when a cancel request starts and dismissed by CancelNoticeCallback on both a response
     * and a failure. Only one reference is held, so starting a second request replaces it.
     */
    private Dialog progressDialog;

    public NoticeDeviceAdapter(Context context, List<NoticeItemData> list,
                               int layoutid) {
        super(context, list, layoutid);
        retrofit = RetrofitFactory.createDefaultRetrofit();
    }

    @Override
    public View bindItemView(Context context, List<NoticeItemData> list,
                             int layoutid, final int position, View view) {
        // Reuses the holder stored in a recycled view's tag, so findViewById runs only when a row
        // is first inflated.
        NoticeDeviceViewHolder holder = null;
        if (view == null) {
            holder = new NoticeDeviceViewHolder();
            view = LayoutInflater.from(context).inflate(layoutid, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (NoticeDeviceViewHolder) view.getTag();
        }
        final NoticeItemData item = getItem(position);
        String title = item.getTitle();
        String desc = item.getContent();
        String name = item.getSenderName();
        String date = item.getSendtime();
        String photo = item.getSenderPhoto();
        // A null flag is treated like 0 and hides the cancel link; any non-zero value shows it.
        Integer deviceShow = item.getDeviceShow();
        if(deviceShow != null) {
            if(deviceShow == 0) { // 0 ẩn, 1 hien thi
                holder.showText.setVisibility(View.GONE);
            } else {
                holder.showText.setVisibility(View.VISIBLE);

            }
        } else {
            holder.showText.setVisibility(View.GONE);
        }
        // The listener is set again on every bind so it captures this row's item and position, not
        // those of the view's earlier occupant.
        holder.showText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog = CommonUtils.createMoreDialog(context, null,
                        "取消后刷卡设备上将不再显示该通告！确定取消显示？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                                // The progress dialog stays up until CancelNoticeCallback
                                // dismisses it, whatever the outcome.
                                progressDialog = CommonUtils.createTaskDialog(context, "请稍候...");
                                progressDialog.show();
                                // gọi interface cancelDeviceShow

                                cancelNotice(item.getNoticeid(), position);
                            }
                        }, true, false,  false, null, null);
            }
        });

        // The default head image is used as both the placeholder and the error image.
        GlideImageLoader.loadCenterCropImage(context, holder.headImage, photo, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.bindData(new String[]{title, desc, name, date});
        return view;
    }

    // interface canceldeviceshow
    public void cancelNotice(int noticeid, int position) {
        // Sends the notice id as a string form value, so noticeid 42 is sent as "42", and runs the
        // call asynchronously. The position is handed to the callback so it can update the
        // matching list item when the reply arrives.
        HashMap<String, String> params = new HashMap<>();
        params.put("noticeid", noticeid + "");

        EducationApi api = retrofit.create(EducationApi.class);
        Call<AppData> call = api.cancelDeviceShow(params);
        call.enqueue(new CancelNoticeCallback(position));
    }

    /**
     * Every outcome dismisses the progress dialog first, so the screen is released whether the
     * call succeeds, returns another code or fails.
     */
    private class CancelNoticeCallback extends AppResponseCallback<AppData> {

        /**
         * Index into the adapter's items, captured when the request was sent.
         */
        private int noticeIndex;

        public CancelNoticeCallback(int noticeIndex) {
            this.noticeIndex = noticeIndex;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            progressDialog.dismiss();
            // A missing response or body is otherwise ignored.
            if (response == null || response.body() == null)
                return;
            AppData result = response.body();
            if (result != null) {
                // Only return code 10000 is handled as success; any other code shows a short
                // failure toast.
                if (result.getRtnCode() == 10000) {
                    NoticeItemData item = getItems().get(noticeIndex);
                    // Setting the flag to 0 and refreshing makes the next bind hide this row's
                    // cancel link, matching the server-side change.
                    item.setDeviceShow(0);
                    notifyDataSetChanged();
                } else {
                    CommonUtils.showShortToast(context, "请求失败");
                }
            } else {
                CommonUtils.showShortToast(context, "请求失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // Transport failures end the same way as a rejected code: the dialog is closed and a
            // failure toast is shown.
            progressDialog.dismiss();
            CommonUtils.showShortToast(context, "请求失败");
        }
    }



    /**
     * Caches a row's child views; one instance lives in the tag of each inflated row.
     */
    private class NoticeDeviceViewHolder {
        private TextView titleText;
        private TextView descText;
        private TextView nameText;
        private TextView dateText;
        private TextView showText;
        private CircleImageView headImage;

        public void bindViews(View view) {
            titleText = (TextView) view.findViewById(R.id.sub_notify_list_item_title);
            descText = (TextView) view.findViewById(R.id.sub_notify_list_item_desc);
            nameText = (TextView) view.findViewById(R.id.sub_notify_list_item_name);
            dateText = (TextView) view.findViewById(R.id.sub_notify_list_item_date);
            showText = (TextView) view.findViewById(R.id.sub_notify_list_item_show);
            headImage = (CircleImageView) view.findViewById(R.id.sub_notify_list_item_head);
        }

        /**
         * @param data title, content, sender name, send time
         */
        public void bindData(String[] data) {
            // An empty title or content is replaced by placeholder text. An empty sender name or
            // send time is not set, so that view keeps whatever text it already has.
            if (!StringUtil.isEmpty(data[0])) {
                titleText.setText(data[0]);
            } else {
                titleText.setText("无");
            }
            if (!StringUtil.isEmpty(data[1])) {
                descText.setText(data[1]);
            } else {
                descText.setText("无");
            }
            if (!StringUtil.isEmpty(data[2])) {
                nameText.setText(data[2]);
            }
            if (!StringUtil.isEmpty(data[3])) {
                dateText.setText(data[3]);
            }
        }
    }
}
