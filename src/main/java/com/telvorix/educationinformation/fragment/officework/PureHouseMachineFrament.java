/*
 * Shows the teacher's purifier devices in a recycler list that a DevicePresenter loads and returns
 * through onDevicesLoaded. If the logged-in teacher's air device model is "169", each device's
 * power status is first fetched from a separate service and matched to the devices by index before
 * the list is shown; otherwise the list is shown as loaded. Each row shows an on or off state and
 * opens one of two detail screens, chosen by that device's own model. Only the non-"169" screen is
 * started for a result, which onActivityResult uses to update one row's open flag. Load-more is
 * off, so refresh and retry reload the whole list.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.PureHouseDetailActivity;
import com.telvorix.educationinformation.activity.park.PureHouseDetail2Activity;
import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.data.PureHouseBean;
import com.telvorix.educationinformation.bean.park.PureOpenData;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.DevicePresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.DeviceView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PureHouseMachineFrament extends BaseListMvpFrament implements DeviceView {

    /**
     * Created on the first display and nulled in onDestroyView; showDevices uses null to decide
     * whether to create the adapter or refill it.
     */
    private DeviceAdapter adapter;

    public DevicePresenter createPresenter() {
        return new DevicePresenter(context);
    }
    /**
     * Returns a DevicePresenter bound to the fragment's context.
     */
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public static PureHouseMachineFrament newInstance() {
        Bundle args = new Bundle();
        PureHouseMachineFrament fragment = new PureHouseMachineFrament();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();


        // The device list comes back whole, so paging is off and onLoadMore does nothing.
        recyclerView.setLoadingMoreEnabled(false);


        Map<String, String> map = new HashMap<>();
        // Requires the logged-in teacher to have at least one role; the first role's name tags the
        // analytics event.
        map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());

        MobclickAgent.onEvent(context, "cleaner_first_enter", map);

        ((DevicePresenter) getPresenter()).loadDevices();
    }

    @Override
    public void onDevicesLoaded(List<PureHouseBean> devices) {
        // A null or empty list sets error state 10002.
        if (devices != null && devices.size() > 0) {
            if (devices != null && devices.size() > 0) {
                // The logged-in teacher's model decides whether status is queried; each row's own
                // model later decides which detail screen opens.
                if (!StringUtil.isEmpty(loginTeacher.getAirDeviceModel()) && loginTeacher.getAirDeviceModel().equals("169")) {
                    queryDeviceStatus(devices);
                } else {
                    showDevices(devices);
                }
            } else {
                showErrorState(10002);
            }
        } else {
            showErrorState(10002);
        }
    }

    // 查询设备状态
    private void queryDeviceStatus(List<PureHouseBean> devices) {
        // Builds a comma-separated id list: for ids A, B, C the loop produces "A,B," and the last
        // id is appended without a comma. Needs a non-empty list, which onDevicesLoaded checks
        // before calling.
        String deviceIds = "";
        for (int i = 0; i < devices.size() - 1; i++) {
            deviceIds = deviceIds + devices.get(i).getDeviceid() + ",";
        }
        deviceIds = deviceIds + devices.get(devices.size() - 1).getDeviceid();
        Map<String, Object> params = new HashMap<>();
        params.put("sns", deviceIds);
        // Status comes from a separate service with its own Retrofit instance, not the fragment's
        // default one.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.purifier.example");
        ActivityApi activityApi = retrofit.create(ActivityApi.class);
        Call<List<PureOpenData>> call = activityApi.getPmDataMore(params);
        // The callback keeps the device list so it can set the open flags before the list is
        // shown.
        call.enqueue(new StatusCallback(devices));
    }

    private class StatusCallback implements Callback<List<PureOpenData>> {
        private List<PureHouseBean> devices;

        public StatusCallback(List<PureHouseBean> devices) {
            this.devices = devices;
        }

        @Override
        public void onResponse(Call<List<PureOpenData>> call, Response<List<PureOpenData>> response) {
            // With no body, nothing is shown and no toast appears.
            if (response == null || response.body() == null) {
                return;
            }
            List<PureOpenData> datas = response.body();
            // Statuses are matched to devices by index, so they must come back in the order the
            // ids were sent. Power "1" gives open 1, and any other value or null gives 0. If 2
            // statuses return for 3 devices, the third keeps its current open value.
            for (int i = 0; i < devices.size(); i++) {
                if (datas.size() > i) {
                    if (datas.get(i).getPower() != null && datas.get(i).getPower().equals("1")) {
                        devices.get(i).setOpen(1);
                    } else {
                        devices.get(i).setOpen(0);
                    }
                }
            }
            showDevices(devices);
        }

        @Override
        public void onFailure(Call<List<PureOpenData>> call, Throwable t) {
            // On failure the list is not shown; only a toast appears.
            CommonUtils.showShortToast(context, "操作失败，请重试");
        }
    }

    // 显示设备列表
    private void showDevices(List<PureHouseBean> devices) {
        // The first load creates and binds the adapter; later loads refill it in place and end the
        // refresh indicator.
        if (null == adapter) {
            adapter = new DeviceAdapter(context, R.layout.club_pure_house_list_item, devices);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.clear();
            adapter.addData(devices);
            adapter.notifyDataSetChanged();
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        ((DevicePresenter) getPresenter()).loadDevices();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRetry() {
        super.onRetry();
        ((DevicePresenter) getPresenter()).loadDevices();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;

    }

    public class DeviceAdapter extends BaseRecyclerAdapter<PureHouseBean> {

        public DeviceAdapter(Context context, int layoutId, List<PureHouseBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final PureHouseBean bean, final int position) {
            holder.setText(R.id.pure_house_item_class_name, bean.getClassname());
            holder.setText(R.id.pure_house_item_device, bean.getDevice());

            // Only open == 1 counts as on; every other value is drawn as off.
            if (bean.getOpen() == 1) {
                holder.setImageResource(R.id.pure_house_item_image, R.drawable.icon_pure_boot);
                holder.setImageResource(R.id.pure_house_item_state_image, R.drawable.box_green_bg);
                holder.setText(R.id.pure_house_item_state_name, "已开机");
            }else{
                holder.setImageResource(R.id.pure_house_item_image, R.drawable.icon_pure_shutdown);
                holder.setImageResource(R.id.pure_house_item_state_image, R.drawable.box_black_bg);
                holder.setText(R.id.pure_house_item_state_name, "已关机");
            }


            holder.setOnClickListener(R.id.pure_house_item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Map<String, String> map = new HashMap<>();
                    map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                    MobclickAgent.onEvent(context, "cleaner_detail_enter", map);


                    // Model "169" rows open the second detail screen without a result; other rows
                    // use request code 100 so onActivityResult can update the row.
                    if (!StringUtil.isEmpty(bean.getDevicemodel()) && bean.getDevicemodel().equals("169")){
                        Intent intent = new Intent(context, PureHouseDetail2Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("purehouse", bean);
                        // The row position is sent so the result can say which row changed.
                        intent.putExtra("position",position);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, PureHouseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("purehouse", bean);
                        intent.putExtra("position",position);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,100);
                    }


                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100){
            if (data != null){
                int position = data.getIntExtra("position", -1);
                int open = data.getIntExtra("open", -1);
                // The -1 defaults make a missing extra skip the update.
                if (position >= 0 && open >= 0){
                    List<PureHouseBean> list = adapter.getData();
                    // The index used is position - 1: a returned position of 3 updates list entry
                    // 2.
                    list.get(position - 1).setOpen(open);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }
}
