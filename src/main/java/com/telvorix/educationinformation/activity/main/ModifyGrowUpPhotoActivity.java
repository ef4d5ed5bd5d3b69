/*
 * Lets the user review a growth photo album's groups and act on each one: load the album detail,
 * toggle a group between deleted and restored, or open an editor for one group. loadDetail
 * requests the album by albumId and builds a non-scrolling RecyclerView of groups, registering
 * this activity as the adapter's action listener. onDealClick sends a status change whose callback
 * updates that group's status in place. onModifyClick fetches the group's content and launches
 * EditGrowUpPhotoActivity for a result. When the editor finishes with result code 200, the album
 * is reloaded from scratch.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.GrowUpPhotoGroupAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.GrowUpPhotoDetailBean;
import com.telvorix.educationinformation.bean.GrowUpPhotoDetailData;
import com.telvorix.educationinformation.bean.LookGrowUpPhotoBean;
import com.telvorix.educationinformation.bean.LookGrowUpPhotoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 成长相册编辑页面
 */

public class ModifyGrowUpPhotoActivity extends BaseBussActivity implements GrowUpPhotoGroupAdapter.GroupActionListener {

    private TextView tvTime;
    private RecyclerView rvList;

    private GrowUpPhotoGroupAdapter adapter;

    /**
     * Set from the launching intent and sent with every request on this page.
     */
    private String albumId = "";
    /**
     * Filled from the album detail response and forwarded to the editor; it stays empty until the
     * detail has loaded.
     */
    private String studentId = "";
    /**
     * These fields hold the group last tapped. The detail callback reads them when the response
     * arrives, not when the request was sent.
     */
    private int groupIndex;
    /**
     * status is the tapped group's current status and newStatus the one requested: 1 becomes 0,
     * any other value becomes 1.
     */
    private int status;
    private int newStatus;
    /**
     * Set by onModifyClick and used both as the group detail request parameter and as the extra
     * passed to the editor.
     */
    private int sourceId;
    private LookGrowUpPhotoBean.GroupBean group;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_modify_grow_up_photo);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        tvTime = (TextView) findViewById(R.id.modify_grow_up_photo_tv_time);
        rvList = (RecyclerView) findViewById(R.id.modify_grow_up_photo_rv_list);
    }

    @Override
    public void initData() {
        super.initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }  //使RecyclerView失去滑动特性
        };
        rvList.setLayoutManager(layoutManager);
        albumId = getIntent().getStringExtra("albumId");
        loadDetail();
    }

    private void loadDetail() {
        setStatusBarColor(activity);
        Map<String, Object> map = new HashMap<>();
        map.put("albumId", albumId);
        map.put("tag", 2);
        // Retrofit queues the call asynchronously; LookPhotoCallback handles the result.
        retrofit.create(EducationApi.class).searchGrowUpById(map).enqueue(new LookPhotoCallback());
    }

    @Override
    public void onDealClick(LookGrowUpPhotoBean.GroupBean group) {
        this.group = group;
        // The group's groupIndex, not its sourceId, is what updateGroupStatus sends under the
        // sourceId key.
        groupIndex = group.getGroupIndex();
        status = group.getStatus();
        // Example: a group with status 1 yields newStatus 0, a delete; status 0 or any other value
        // yields newStatus 1, a restore.
        if (status == 1) {
            newStatus = 0;
        } else {
            newStatus = 1;
        }
        updateGroupStatus();
    }

    @Override
    public void onModifyClick(LookGrowUpPhotoBean.GroupBean group) {
        // The group is stored as well, and sourceId is kept for both the detail request and the
        // extras passed to the editor.
        this.group = group;
        sourceId = group.getSourceId();
        loadGroupDetail();
    }

    private class LookPhotoCallback extends AppResponseCallback<LookGrowUpPhotoData> {
        @Override
        public void handleFailure(Call<LookGrowUpPhotoData> call, Throwable t) {
            setStatusBarTransparent(activity);
        }

        @Override
        public void handleResponse(Call<LookGrowUpPhotoData> call, Response<LookGrowUpPhotoData> response) {
            setStatusBarTransparent(activity);
            // A missing body, a return code other than 10000 or an empty list leaves the page
            // unchanged apart from the status bar; only the first element of rtnData is used.
            if (response != null && response.body() != null) {
                LookGrowUpPhotoData data = response.body();
                Log.e("Yussaa", new Gson().toJson(data));
                if (data != null && data.getRtnCode() == 10000) {
                    List<LookGrowUpPhotoBean> rtnData = data.getRtnData();
                    if (rtnData != null && rtnData.size() > 0) {
                        LookGrowUpPhotoBean lookGrowUpPhotoBean = rtnData.get(0);
                        if (lookGrowUpPhotoBean != null) {
                            LookGrowUpPhotoBean.DetailBean detail = lookGrowUpPhotoBean.getDetail();
                            if (detail != null) {
                                studentId = detail.getStudentId();
                                String title = detail.getTitle();
                                titleText.setText(title);
                                String rangTime = detail.getRangTime();
                                tvTime.setText(rangTime);
                            }
                            List<LookGrowUpPhotoBean.GroupBean> groupList = lookGrowUpPhotoBean.getGroup();
                            if (groupList != null && groupList.size() > 0) {
                                // A new adapter is created on every successful load, which is how
                                // the reload after editing replaces the old groups; the listener
                                // is attached after setAdapter.
                                adapter = new GrowUpPhotoGroupAdapter(activity, R.layout.item_grow_up_photo_detail, groupList);
                                rvList.setAdapter(adapter);
                                adapter.setListener(ModifyGrowUpPhotoActivity.this);
                            }
                        }
                    }
                }
            }
        }
    }

    private class StatusUpdateCallback extends AppResponseCallback<AppData> {
        /**
         * status and group are captured when the request is sent, so the toast and status change
         * apply to the group tapped for this request even if another is tapped before it returns.
         */
        private final int status;
        private final LookGrowUpPhotoBean.GroupBean group;

        StatusUpdateCallback(int status, LookGrowUpPhotoBean.GroupBean group) {
            this.status = status;
            this.group = group;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            setStatusBarTransparent(activity);
            // status 1 means the request was a delete, so the failure toast reads delete failed;
            // otherwise it reads restore failed.
            if(status == 1){
                CommonUtils.showCustomToast(activity, "删除失败");
            }else{
                CommonUtils.showCustomToast(activity, "恢复失败");
            }
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // On return code 10000 the local group is flipped to match the request, 1
                        // to 0 after a delete, otherwise to 1 after a restore, and the list is
                        // redrawn to show it.
                        if(status == 1){
                            CommonUtils.showCustomToast(activity, "删除成功");
                            group.setStatus(0);
                        }else{
                            CommonUtils.showCustomToast(activity, "恢复成功");
                            group.setStatus(1);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if(status == 1){
                            CommonUtils.showCustomToast(activity, "删除失败");
                        }else{
                            CommonUtils.showCustomToast(activity, "恢复失败");
                        }
                    }
                }
            }
        }
    }

    private void updateGroupStatus() {
        setStatusBarColor(activity);
        Map<String, Object> map = new HashMap<>();
        map.put("albumId", albumId);
        map.put("sourceId", groupIndex);
        map.put("status", newStatus);
        retrofit.create(EducationApi.class).editGrowContentStatus(map).enqueue(new StatusUpdateCallback(status, group));
    }

    private class GroupDetailCallback extends AppResponseCallback<GrowUpPhotoDetailData> {
        @Override
        public void handleFailure(Call<GrowUpPhotoDetailData> call, Throwable t) {
            setStatusBarTransparent(activity);
        }

        @Override
        public void handleResponse(Call<GrowUpPhotoDetailData> call, Response<GrowUpPhotoDetailData> response) {
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null) {
                GrowUpPhotoDetailData data = response.body();
                if (data != null && data.getRtnCode() == 10000) {
                    // The full detail list is passed to the editor as a Serializable, along with
                    // the tapped sourceId and the studentId from the album detail.
                    List<GrowUpPhotoDetailBean> growUpPhotoDetailBeanList = data.getRtnData();
                    Intent intent = new Intent(activity, EditGrowUpPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("growUpPhotoList", (Serializable) growUpPhotoDetailBeanList);
                    bundle.putInt("sourceId", sourceId);   //点击那条记录编辑传过去
                    bundle.putString("studentId", studentId);
                    intent.putExtras(bundle);
                    // Request code 200 is the one matched in onActivityResult.
                    startActivityForResult(intent, 200);
                }
            }
        }
    }

    private void loadGroupDetail() {
        setStatusBarColor(activity);
        Map<String, Object> map = new HashMap<>();
        map.put("albumId", albumId);
        map.put("sourceId", sourceId);
        retrofit.create(EducationApi.class).searchGrowContentById(map).enqueue(new GroupDetailCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album is reloaded only when the editor returns result code 200 for request 200; a
        // back press or any other result leaves the current list.
        if(requestCode == 200 && resultCode == 200){
            loadDetail();
        }
    }
}
