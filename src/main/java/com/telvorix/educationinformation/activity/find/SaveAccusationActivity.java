/*
 * Lets the user report an item by picking one of five reason rows, or for the last row typing a
 * free-text reason, and submits it through ClassCircleApi.saveAccusation. The target id and report
 * type come from the "objectId" and "type" intent extras. selectedIndex is shared by the row click
 * handler, the adapter's tick drawing, the text watcher and the submit handler. The submit label
 * turns green when a submission is possible and grey otherwise. SubmitCallback hides the loading
 * view and closes the screen only on return code 10000.
 */
package com.telvorix.educationinformation.activity.find;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.find.SendSaveAccusationBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SaveAccusationActivity extends BaseBussActivity implements View.OnClickListener {
    private XRecyclerView recyclerView;
    private ReasonAdapter reasonAdapter;
    /**
     * -1 means nothing is chosen; the value is set from the list's click position, so the fifth
     * reason row (其他) is 5.
     */
    private int selectedIndex=-1;
    private EmojiconEditText contentEdit;
    /**
     * objectId and accusationType both stay 0 when the intent carries no such extras, and they are
     * sent unchanged in the request.
     */
    private int objectId=0;
    private int accusationType=0;

    private List<String> reasons = Arrays.asList("违法信息", "人身攻击", "有害信息", "淫秽色情", "其他");

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_save_accusation);
        setShowTitleBar(true);
        setAutoInitToast(true);
        activity = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        recyclerView = (XRecyclerView) findViewById(R.id.fm_sub_contact_level_two_list);
        contentEdit=(EmojiconEditText)findViewById(R.id.save_accusation_edit);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("举报");

        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("提交");
        rightButtonText.setTextColor(getResources().getColor(R.color.small_black));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        Intent intent=getIntent();
        if(intent!=null){
            objectId=intent.getIntExtra("objectId",0);
            accusationType=intent.getIntExtra("type",0);
        }
        reasonAdapter = new ReasonAdapter(activity, R.layout.condition_choose_item, reasons);
        recyclerView.setAdapter(reasonAdapter);
        reasonAdapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Clicking the row that is already selected does nothing, so a repeated tap on row
                // 5 does not clear the typed text.
                if(selectedIndex!=position) {
                    selectedIndex=position;
                    // Redraws every row so the tick moves from the old row to the new one.
                    reasonAdapter.notifyDataSetChanged();
                    if(selectedIndex==5){
                        contentEdit.setVisibility(View.VISIBLE);
                        // Clearing the text fires afterTextChanged with an empty string, which
                        // turns the submit label grey until a reason is typed.
                        contentEdit.setText("");
                    }else{
                        rightButtonText.setTextColor(getResources().getColor(R.color.green_1));
                        contentEdit.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }

        });
        // The reason list is built locally, so the loading view is hidden as soon as the list is
        // set up.
        hideLoading();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(this);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Green means row 5 is selected and has text to send; an empty box, or a text
                // change while another row is selected, sets the label grey.
                if(s.toString().length()>0&&selectedIndex==5){
                    rightButtonText.setTextColor(getResources().getColor(R.color.green_1));
                }else{
                    rightButtonText.setTextColor(getResources().getColor(R.color.small_black));
                }
                // 超过280字时截断为前280字
                if (s.toString().length() > 280) {
                    contentEdit.setText(s.toString().substring(0, 280));
                    CommonUtils.showShortToast(activity, "最多输入280字");
                }
            }
        });
    }


    @Override
    public void onRetry() {
        super.onRetry();
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tv_btn:
                // Rows are counted from 1 (the list's refresh header is 0): rows 1 to 4 send their
                // reason label, and row 5 (其他) needs non-empty text.
                // Any other value, including -1, sends nothing.
                if((selectedIndex >= 0 && selectedIndex < 5)||(selectedIndex ==5&&contentEdit.getText().toString().length() >0)){
                    showLoading();
                    SendSaveAccusationBean bean=new SendSaveAccusationBean();
                    bean.setObjectId(objectId);
                    bean.setType(accusationType);
                    bean.setAccusationUserid(teacherData.getUsersid());
                    // Row 5 sends the typed text, and any lower row n sends reasons.get(n - 1);
                    // for example, selectedIndex 2 sends 人身攻击.
                    if(selectedIndex==5){
                        bean.setContent(""+(contentEdit.getText().toString()));
                    }else{
                        bean.setContent(""+reasons.get(selectedIndex - 1));
                    }
                    // The loading view shown above is hidden by SubmitCallback on both a response
                    // and a failure.
                    retrofit.create(ClassCircleApi.class).saveAccusation(bean).enqueue(new SubmitCallback());
                }
                break;
            default:
                break;
        }
    }

    public class ReasonAdapter extends BaseRecyclerAdapter<String> {

        public ReasonAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, String item, int position) {
            holder.setText(R.id.condition_name, item);

            // Both branches set visibility explicitly, because a recycled holder may still show
            // the tick from a previous row.
            if (selectedIndex == position) {
                holder.setVisible(R.id.is_select_img, true);
            } else {
                holder.setVisible(R.id.is_select_img, false);
            }

        }
    }

    private class SubmitCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            hideLoading();
            // A missing response or body only hides the loading view, with no toast, and leaves
            // the screen open.
            if (response == null || response.body() == null) {
                return;
            }
            AppData data = response.body();
            if (data != null) {
                // 10000 is the only code treated as success; any other code shows the failure
                // toast and keeps the screen open so the user can resubmit.
                if (data.getRtnCode() == 10000) {
                    CommonUtils.showShortToast(activity, "举报成功");
                    finish();
                } else {
                    CommonUtils.showShortToast(activity, "举报失败");
                }
            } else {
                CommonUtils.showShortToast(activity, "举报失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            hideLoading();
            CommonUtils.showShortToast(activity, "举报失败");
        }
    }
}
