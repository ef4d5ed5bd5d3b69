/*
 * Lets a teacher look up students of their school by name and open one student's archive record.
 * The base activity's hooks build the screen in turn: layout, views, data, then listeners. A
 * keyboard search with non-blank text shows the loading dialog and sends the trimmed name with the
 * school id. The callback refills the shared result list, creating the adapter on the first
 * success and only refreshing it after that. Tapping a row opens the detail screen with the
 * matching record.
 */
package com.telvorix.educationinformation.activity.officework.childarchives;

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
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChildArchivesSearchActivity extends BaseBussActivity implements View.OnClickListener, ItemEventListener.OnItemClickListener {

    private EditText searchEdit;
    private ImageView clearIcon;
    private TextView cancelButton;
    private XRecyclerView recyclerView;
    private Dialog loadingDialog;
    /**
     * This one list instance is passed to the adapter constructor once; later searches clear and
     * refill it in place and then only call notifyDataSetChanged.
     */
    private List<ChildArchivesBean> searchResults = new ArrayList<ChildArchivesBean>();
    /**
     * Stays null until the first successful search, and the item click listener is attached only
     * when it is created.
     */
    private ChildArchivesAdapter adapter;

    @Override
    public void initLayout() {
        super.initLayout();
        // Turns off the base activity's title bar and automatic state views, before the content
        // view is set.
        setShowTitleBar(false);
        setAutoInitToast(false);
        setContentView(R.layout.child_archives_search);
    }

    @Override
    public void findViews() {
        super.findViews();
        searchEdit = (EditText) findViewById(R.id.center_search_et);
        clearIcon = (ImageView) findViewById(R.id.delete_search_icon);
        cancelButton = (TextView) findViewById(R.id.search_cancle);
        recyclerView = (XRecyclerView) findViewById(R.id.child_name_recycleview);
        // Created once and reused for every search: shown in the editor action and dismissed in
        // SearchCallback.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
    }

    @Override
    public void initData() {
        super.initData();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        Map<String, String> map = new HashMap<>();
        // Expects the teacher to have at least one role, since only the first role's name is sent
        // with the analytics event.
        map.put("role", teacherData.getRoles().get(0).getRolename()+"");
        MobclickAgent.onEvent(activity, "child_file_search_continue",map);
        // Paging and pull-to-refresh are off, so each search shows one complete result list.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        cancelButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a request. Returning false leaves the
                // event unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input counts as empty. For example, "  " trims to "" and
                    // shows the prompt instead of sending a request.
                    if (StringUtil.isEmpty(searchEdit.getText().toString().trim())) {
                        CommonUtils.showShortToast(ChildArchivesSearchActivity.this, "输入学生姓名");
                    } else {
                        loadingDialog.show();
                        searchChildren();
                    }
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is on the untrimmed text, so a field holding only spaces still shows
                // the clear icon. INVISIBLE keeps the icon's space in the layout.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_search_icon:
                // Clearing the text fires afterTextChanged, which hides the icon. The results
                // already shown stay in the list.
                searchEdit.setText("");
                break;
            case R.id.search_cancle:
                finish();

                break;

        }
    }

    public void searchChildren() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolId", teacherData.getSchoolid() + "");
        // Concatenating with "" turns the Editable into a String, and the name is trimmed so
        // surrounding spaces are not sent.
        String userName = searchEdit.getText() + "";
        params.put("name", userName.trim());

        // The call is asynchronous; the dialog shown by the caller is closed in SearchCallback.
        retrofit.create(EducationApi.class)
                .getStudentBaseInfo(params)
                .enqueue(new SearchCallback());
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // position 0 is taken by the list header
        if (CommonUtils.isNotEmpty(searchResults) && position - 1 >= 0) {
            // Rows are shifted by one against the list. For example, tapping position 1 opens
            // searchResults.get(0).
            ChildArchivesBean entity = searchResults.get(position - 1);
            if (entity != null) {
                Intent data = new Intent();
                data.putExtra("childArchivesBean", entity);
                data.setClass(this, ChildArchivesDetailActivity.class);
                startActivity(data);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    private class SearchCallback extends AppResponseCallback<ChildArchivesData> {
        @Override
        public void handleResponse(Call<ChildArchivesData> call, Response<ChildArchivesData> response) {
            // The dialog is dismissed only inside this check, once a body is present.
            if (response != null && response.body() != null) {
                ChildArchivesData data = response.body();
                loadingDialog.dismiss();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        // Only return code 10000 replaces the results. Any other code leaves the
                        // previous list on screen with no message.
                        case 10000:
                            List<ChildArchivesBean> models = data.getRtnData();
                            searchResults.clear();
                            searchResults.addAll(models);
                            // The first success creates the adapter, sets it on the view and
                            // registers this activity for item clicks. Later successes only notify
                            // the existing adapter.
                            if (adapter == null) {
                                adapter = new ChildArchivesAdapter(activity, R.layout.adapter_childarchives_search, searchResults);
                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(ChildArchivesSearchActivity.this);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }

                }
            }

        }

        @Override
        public void handleFailure(Call<ChildArchivesData> call, Throwable t) {
            loadingDialog.dismiss();
            // Reached on a network or conversion failure; the previous results stay as they were.
            CommonUtils.showShortToast(activity, "请求出错");
        }

    }

    public class ChildArchivesAdapter extends BaseRecyclerAdapter<ChildArchivesBean> {

        public ChildArchivesAdapter(Context context, int layoutResId, List<ChildArchivesBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder viewHolder, ChildArchivesBean item, int position) {
            viewHolder.setText(R.id.fm_name_tv, item.getName() + "");
            viewHolder.setText(R.id.fm_class_name_tv, item.getEduUnitName() + "");
            CircleImageView headIv = (CircleImageView) viewHolder.getView(R.id.fm_main_mine_head);
           // Loads the photo path center-cropped into the circular view, passing the default head
           // drawable for both image arguments.
           GlideImageLoader.loadCenterCropImage(ChildArchivesSearchActivity.this,headIv,item.getPhotoPath(),R.drawable.img_my_head_default,R.drawable.img_my_head_default);
        }
    }


}
