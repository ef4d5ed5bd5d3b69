/*
 * A picker for choosing a hidden-danger type. On start it asks the server for the types that match
 * the teacher's school and the caller's "typeId" extra. It shows them as rows that read path plus
 * name, with a check image on the row whose id equals the caller's "yhTypeId". Tapping a row
 * returns that type's id and full label to the caller and closes the screen. A loading dialog
 * covers the request and is dismissed on every response or failure path.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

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
 * 隐患类型选择列表
 */
public class SafeManageTypeListActivity extends BaseBussActivity {

    private RecyclerView recyclerView;
    private Dialog loadingDialog;
    /**
     * Replaced in initData by the caller's extra, which can be null. The adapter compares it as ""
     * + selectedTypeId, so a null here becomes the text "null" and matches no normal id.
     */
    private String selectedTypeId = "";

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_safe_manage_type_list);
    }

    @Override
    public void findViews() {
        super.findViews();
        recyclerView = (RecyclerView) findViewById(R.id.safe_manage_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Created once here, shown in loadTypes, and dismissed by TypeCallback on success, empty
        // body or failure.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
    }

    @Override
    public void initData() {
        super.initData();
        selectedTypeId = getIntent().getStringExtra("yhTypeId");

        loadTypes();
    }

    /**
     * Sends an asynchronous request; TypeCallback receives the result on completion. schoolId is
     * turned into text with "" +, so a numeric id such as 5 is sent as "5".
     */
    public void loadTypes() {
        loadingDialog.show();
        Map<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("schoolId", "" + teacherData.getSchoolid());
        // The caller's "typeId" extra narrows the query; it is put into the map even when it is
        // null.
        requestBodyMap.put("typeId", getIntent().getStringExtra("typeId"));
        retrofit.create(EducationApi.class)
                .getDangerTypes(requestBodyMap)
                .enqueue(new TypeCallback());
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    private class TypeCallback extends AppResponseCallback<SafeManangeTypeData> {


        @Override
        public void handleResponse(Call<SafeManangeTypeData> call, Response<SafeManangeTypeData> response) {

            // The dialog is dismissed before the early return, so a missing body does not leave
            // the spinner showing.
            if (response == null || null == response.body()) {
                loadingDialog.dismiss();
                return;
            }
            SafeManangeTypeData data = response.body();

            loadingDialog.dismiss();

            if (null == data) {
                return;
            }
            // Only return code 10000 fills the list; any other code closes the dialog and shows
            // nothing further.
            switch (data.getRtnCode()) {
                case 10000:
                    List<SafeManageTypeBean> list = data.getRtnData();

                    // A null or empty list leaves the RecyclerView without an adapter, so the
                    // screen stays blank.
                    if (list != null && list.size() > 0) {
                        recyclerView.setAdapter(new TypeAdapter(activity, R.layout.safe_type_list_item_lay, list));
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

                // The label is path followed by name, and only the name part is coloured black.
                // For example, with path "A/B/" and name "C" the text is "A/B/C" and the span
                // covers 4 to 5. The "" + prefix makes a null path count as "null", the same four
                // characters that the concatenation inserts.
                SpannableStringBuilder ssb = new SpannableStringBuilder(item.getTypePath() + item.getTypeName());
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                ssb.setSpan(blackSpan, ("" + item.getTypePath()).length(), ("" + item.getTypePath() + item.getTypeName()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mOneLevelTv = (TextView) holder.getView(R.id.oneLevel_tv);
                mOneLevelTv.setText(ssb);
                // The ids are compared as text, so a numeric id 12 matches an extra of "12".
                if (("" + selectedTypeId).equals(("" + item.getTypeId()))) {
                    holder.setImageResource(R.id.choose_img, R.drawable.flowicon);
                } else {
                    holder.setImageResource(R.id.choose_img, R.drawable.btn_nochecked);
                }
                // Tapping a row returns both the id and the same path-plus-name text shown in the
                // row, then closes the picker.
                holder.setOnClickListener(R.id.lin_id, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectedTypeId = "" + item.getTypeId();
                        Intent intent = new Intent();
                        intent.putExtra("yhTypeId", selectedTypeId);
                        intent.putExtra("yhType", item.getTypePath() + item.getTypeName());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                // The last row shows the end separator instead of the ordinary divider; position
                // is zero-based, so the row is last when position + 1 equals the item count.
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
