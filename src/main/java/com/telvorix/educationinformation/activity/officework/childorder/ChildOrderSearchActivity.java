/*
 * Lets a user look up students of the teacher's school by name and open a detail screen for one of
 * them. Pressing the keyboard's search action with non-blank text shows a loading dialog and sends
 * the school id and the trimmed name through Retrofit. The callback dismisses the dialog and, on
 * return code 10000, replaces the shared children list and shows it in the recycler view. The
 * adapter is built on the first successful result and bound to that same list, so later searches
 * only refresh it. Tapping a row maps its position back into children and passes that bean to
 * ChildOrderDetailActivity.
 */
package com.telvorix.educationinformation.activity.officework.childorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.bean.data.ChildArchivesData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener.OnItemClickListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChildOrderSearchActivity extends BaseBussActivity implements View.OnClickListener, OnItemClickListener {

    private EditText searchEt;
    private ImageView deleteSearchIcon;
    private TextView cancelTv;
    private XRecyclerView childNameRecycleView;
    /**
     * Null until the first successful search; afterwards it keeps reading the children list, which
     * is why that list is cleared and refilled rather than replaced.
     */
    private ChildArchivesAdapter adapter;

    private Dialog loadingDialog;

    /**
     * Backing list shared with the adapter; it holds only the latest search result.
     */
    private List<ChildArchivesBean> children = new ArrayList<>();

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(false);
        setAutoInitToast(false);
        setContentView(R.layout.child_archives_search);
    }

    @Override
    public void findViews() {
        super.findViews();
        searchEt = (EditText) findViewById(R.id.center_search_et);
        deleteSearchIcon = (ImageView) findViewById(R.id.delete_search_icon);
        cancelTv = (TextView) findViewById(R.id.search_cancle);
        childNameRecycleView = (XRecyclerView) findViewById(R.id.child_name_recycleview);
        // Created once here and reused for every search.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
    }

    @Override
    public void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        childNameRecycleView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh and load-more are both off, so the list only changes when a search
        // result arrives.
        childNameRecycleView.setPullRefreshEnabled(false);
        childNameRecycleView.setLoadingMoreEnabled(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        cancelTv.setOnClickListener(this);
        deleteSearchIcon.setOnClickListener(this);

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action triggers a query; other editor actions do
                // nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Blank or whitespace-only input shows a prompt instead of a request, so this
                    // path never sends an empty name.
                    if (StringUtil.isEmpty(searchEt.getText().toString().trim()))
                    {
                        CommonUtils.showShortToast(ChildOrderSearchActivity.this, "输入学生姓名");
                    }
                    else
                    {
                        // The dialog is closed in the callback, either when a response
                        // arrives or when the request fails.
                        loadingDialog.show();
                        searchChildren();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon is visible only while the field has text; INVISIBLE keeps its
                // space in the layout.
                if (!TextUtils.isEmpty(s.toString())) {
                    deleteSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteSearchIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancle:
                finish();
                break;

            case R.id.delete_search_icon:
                // Clearing the text also hides the clear icon through the text watcher; the
                // current results stay on screen.
                searchEt.setText("");
                break;

            default:
                break;
        }

    }

    public void searchChildren(){
        Map<String, String> params = new HashMap<>();
        // schoolId comes from the inherited teacherData, and the name is sent trimmed to match the
        // blank check made before the call.
        params.put("schoolId", teacherData.getSchoolid() + "");
        params.put("name", (searchEt.getText() + "").trim());
        // The request is asynchronous and its result is handled in ChildArchivesCallback.
        retrofit.create(EducationApi.class).getStudentBaseInfo(params).enqueue(new ChildArchivesCallback());
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
        // The code treats position pos as children index pos - 1: pos 0 is ignored and pos 1 opens
        // children.get(0).
        if(CommonUtils.isNotEmpty(children) && pos - 1 >= 0){
            ChildArchivesBean child = children.get(pos - 1);
            if(child != null){
                Intent intent = new Intent();
                intent.putExtra("childArchivesBean", child);
                intent.setClass(this, ChildOrderDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
        return false;
    }

    public class ChildArchivesAdapter extends BaseRecyclerAdapter<ChildArchivesBean>{

        public ChildArchivesAdapter(Context context, int layoutId, List<ChildArchivesBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ChildArchivesBean childOrderBean, int pos) {

            // Appending an empty string turns a null name or unit into the text "null" instead of
            // passing null.
            holder.setText(R.id.fm_name_tv, childOrderBean.getName() + "");
            holder.setText(R.id.fm_class_name_tv, childOrderBean.getEduUnitName() + "");
            CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.fm_main_mine_head);
            // The photo is loaded center-cropped into the circular view, with the default head
            // image passed for both fallback images.
            GlideImageLoader.loadCenterCropImage(ChildOrderSearchActivity.this, circleImageView,
                    childOrderBean.getPhotoPath(), R.drawable.img_my_head_default, R.drawable.img_my_head_default);
        }
    }

    private class ChildArchivesCallback extends AppResponseCallback<ChildArchivesData> {

        @Override
        public void handleResponse(Call<ChildArchivesData> call, Response<ChildArchivesData> response) {
            // Every exit from this method dismisses the dialog, including the empty-body case.
            if (null == response || null == response.body()) {
                loadingDialog.dismiss();
                return;
            }

            ChildArchivesData data = response.body();
            loadingDialog.dismiss();
            if (data == null) {
                return;
            }

            int rtnCode = data.getRtnCode();
            // Only 10000 updates the list; any other code keeps the previous results and shows no
            // message.
            switch (rtnCode) {
                case 10000: {
                    List<ChildArchivesBean> rtnData = data.getRtnData();
                    // Clearing and refilling in place keeps the adapter bound to the same list
                    // object.
                    children.clear();
                    children.addAll(rtnData);

                    // The first result creates the adapter and attaches the click listener; later
                    // results only notify it of the changed data.
                    if(adapter == null) {
                        adapter = new ChildArchivesAdapter(activity, R.layout.adapter_childarchives_search, children);
                        childNameRecycleView.setAdapter(adapter);
                        adapter.setOnItemClickListener(ChildOrderSearchActivity.this);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

                default:
                    break;
            }
        }

        @Override
        public void handleFailure(Call<ChildArchivesData> call, Throwable t) {
            // A failed request closes the dialog and shows a generic error toast; the list keeps
            // its earlier contents.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(ChildOrderSearchActivity.this.activity, "请求出错");
        }
    }
}
