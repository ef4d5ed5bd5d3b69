/*
 * A filter screen for narrowing a list by hidden-danger type. It fetches every type for the
 * teacher's school and shows each one as a path-plus-name row. It highlights either the "all" tab
 * or the row matching the caller's "typeId" extra. A tap does not return an activity result. It
 * posts the choice on RxBus under the "SAVE_MANAGE_QUERY_ALL_BY_TYPE" key, with "0" for all or the
 * chosen type id, and then finishes. The loading dialog is shown for the request and dismissed on
 * every callback path.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.SafeManageTypeBean;
import com.telvorix.educationinformation.bean.SafeManangeTypeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 按隐患类型筛选
 */
public class SafeManageTypeOrderActivity extends BaseBussActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private Dialog loadingDialog;
    private TextView allTab;

    @Override
    public void initLayout() {
        super.initLayout();
        // This screen has no base title bar; onClick finishes the activity when the close_img_id
        // view is clicked.
        setShowTitleBar(false);
        setAutoInitToast(false);
        setContentView(R.layout.activity_safe_manage_type_order);
    }

    @Override
    public void findViews() {
        super.findViews();
        recyclerView = (RecyclerView) findViewById(R.id.safe_manage_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        allTab = (TextView) findViewById(R.id.all_tv);
    }

    @Override
    public void initData() {
        super.initData();
        // The "all" choice posts "0", the same value convert checks for to highlight allTab as the
        // current selection.
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.get().post("SAVE_MANAGE_QUERY_ALL_BY_TYPE", "0");
                finish();
            }
        });
        loadTypes();
    }

    /**
     * Unlike the type list picker, this request sends only schoolId, so every type for the school
     * is listed.
     */
    public void loadTypes() {
        loadingDialog.show();
        Map<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("schoolId", "" + teacherData.getSchoolid());
        retrofit.create(EducationApi.class)
                .getDangerTypes(requestBodyMap)
                .enqueue(new TypeCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img_id:
                finish();
                break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    private class TypeCallback extends AppResponseCallback<SafeManangeTypeData> {


        @Override
        public void handleResponse(Call<SafeManangeTypeData> call, Response<SafeManangeTypeData> response) {

            if (response == null || null == response.body()) {
                loadingDialog.dismiss();
                return;
            }
            SafeManangeTypeData data = response.body();

            loadingDialog.dismiss();

            if (null == data) {
                return;
            }
            // Only return code 10000 builds the adapter; other codes and empty lists leave the
            // list blank once the dialog is closed.
            switch (data.getRtnCode()) {
                case 10000:
                    List<SafeManageTypeBean> list = data.getRtnData();

                    if (list != null && list.size() > 0) {
                        recyclerView.setAdapter(new TypeAdapter(activity, R.layout.safe_type_order_item_lay, list));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleFailure(Call<SafeManangeTypeData> call, Throwable t) {
            loadingDialog.dismiss();
        }
    }

    class TypeAdapter extends BaseRecyclerAdapter<SafeManageTypeBean> {

        public TypeAdapter(Context context, int resourceId, List<SafeManageTypeBean> items) {
            super(context, resourceId, items);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final SafeManageTypeBean item, int position) {
            if (item != null) {
                TextView mOneLevelTv;
                // allTab's colour depends only on the caller's extra, so it is set again on every
                // row bind with the same result. When the extra is "0", this branch does not set
                // the twoLevel_tv colour of any row.
                if ("0".equals(getIntent().getStringExtra("typeId"))) {
                    allTab.setTextColor(ContextCompat.getColor(activity, R.color.green_1));
                } else {
                    allTab.setTextColor(ContextCompat.getColor(activity, R.color.black_1));
                    // A row turns green only when its id, as text, equals the extra. A null or
                    // absent extra matches no row, so allTab and every row get black_1.
                    if (("" + item.getTypeId()).equals(getIntent().getStringExtra("typeId"))) {
                        holder.setTextColor(R.id.twoLevel_tv, ContextCompat.getColor(activity, R.color.green_1));
                    } else {
                        holder.setTextColor(R.id.twoLevel_tv, ContextCompat.getColor(activity, R.color.black_1));
                    }
                }

                SpannableStringBuilder ssb = new SpannableStringBuilder(item.getTypePath() + item.getTypeName());
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                // This span uses the same path-plus-name layout as the type list picker: the name
                // part, from the path length to the full length, is drawn black.
                ssb.setSpan(blackSpan, ("" + item.getTypePath()).length(), ("" + item.getTypePath() + item.getTypeName()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mOneLevelTv = (TextView) holder.getView(R.id.oneLevel_tv);
                mOneLevelTv.setText(ssb);
                holder.setOnClickListener(R.id.lin_id, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The type id is sent as text, for example 12 becomes "12", so that
                        // subscribers receive the same kind of value as the "0" posted for all.
                        RxBus.get().post("SAVE_MANAGE_QUERY_ALL_BY_TYPE", "" + item.getTypeId());
                        finish();
                    }
                });
                // The last row (position + 1 equals the item count) swaps the ordinary divider for
                // the end separator.
                if (position + 1 == this.getItemCount()) {
                    holder.setVisible(R.id.my_view_last_line, true);
                    holder.setVisible(R.id.my_view_line_id, false);
                } else {
                    holder.setVisible(R.id.my_view_last_line, false);
                    holder.setVisible(R.id.my_view_line_id, true);
                }
            }
        }
    }
}
