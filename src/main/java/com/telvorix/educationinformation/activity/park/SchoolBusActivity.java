/*
 * Lists the school's buses from getBusList, using the teacher's school id, teacher id and first
 * role. Tapping an idle bus offers 上学 or 放学 in a StringPopup, and the chosen index plus one is
 * sent to addBusScene as the trip scene. On success the bus id is remembered and the list
 * reloaded, so BusListCallback can open that bus's detail from fresh data that now carries its
 * scene. The detail opens for result with request code 101, and its return reloads the list again.
 * Load failures and empty lists go to the base class state views, whose retry also reloads.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.SchoolBusBean;
import com.telvorix.educationinformation.bean.park.SchoolBusData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 智能校车: the school's buses. A bus not on a trip starts one (上学 or 放学) and opens its sign-in
 * detail; a bus on a trip opens the detail directly. The title button shows where the buses are.
 */
public class SchoolBusActivity extends BaseBussActivity {

    private ListView busList;
    private BusAdapter adapter;
    private Dialog loadingDialog;
    // The bus whose trip was just started: its detail opens once the reloaded list carries the trip.
    private int startedBusId;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setContentView(R.layout.activity_school_bus);
    }

    @Override
    public void findViews() {
        super.findViews();
        busList = (ListView) findViewById(R.id.school_bus_list);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("智能校车");
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("校车位置");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadBuses();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SchoolBusPositionActivity.class));
                transitionForward();
            }
        });
        busList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SchoolBusBean bus = (SchoolBusBean) parent.getItemAtPosition(position);
                // A bus on a trip (scene 1 to school, 2 home) opens its detail; an idle one first
                // starts a trip.
                if (bus.getScene() > 0) {
                    openDetail(bus);
                    return;
                }
                // The order of this list fixes the scene numbers: index 0 (上学) becomes scene 1 and
                // index 1 (放学) becomes scene 2. These match the labels the adapter prints for
                // those scenes.
                final ArrayList<String> scenes = new ArrayList<>();
                scenes.add("上学");
                scenes.add("放学");
                StringPopup popup = new StringPopup(activity, scenes);
                popup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
                popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<String> list, int value) {
                        // Example: choosing 放学 gives value 1, so scene 2 is sent.
                        startTrip(bus, value + 1);
                    }
                });
            }
        });
    }

    public void loadBuses() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("teacherId", teacherData.getTeacherid());
        // Requires the teacher to have at least one role, because get(0) on an empty role list
        // throws.
        params.put("roleId", teacherData.getRoles().get(0).getRoleid());
        // The concatenation sends the role name as text, so a null name is sent as the four
        // letters null.
        params.put("roleName", "" + teacherData.getRoles().get(0).getRolename());
        retrofit.create(SchoolApi.class).getBusList(params).enqueue(new BusListCallback());
    }

    private void startTrip(final SchoolBusBean bus, final int scene) {
        // The dialog is shown here and dismissed in both callbacks. The reload that follows a
        // success runs without a dialog.
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("busId", bus.getBusID());
        params.put("scene", scene);
        params.put("schoolId", teacherData.getSchoolid());
        params.put("teacherId", teacherData.getTeacherid());
        retrofit.create(SchoolApi.class).addBusScene(params).enqueue(new AppResponseCallback<AppData>() {
            @Override
            public void handleResponse(Call<AppData> call, Response<AppData> response) {
                loadingDialog.dismiss();
                if (response != null && response.body() != null && response.body().getRtnCode() == 10000) {
                    // The id is stored before the reload so that the list callback can match it. A
                    // value of 0 means no trip is waiting to be opened.
                    startedBusId = bus.getBusID();
                    loadBuses();
                } else {
                    CommonUtils.showShortToast(activity, "发车失败");
                }
            }

            @Override
            public void handleFailure(Call<AppData> call, Throwable t) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "发车失败");
            }
        });
    }

    private void openDetail(SchoolBusBean bus) {
        Intent intent = new Intent(activity, SchoolBusDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SchoolBusBean", bus);
        intent.putExtras(bundle);
        // Request code 101 ties the result back to onActivityResultData, which reloads the list
        // whatever the detail screen did.
        startActivityForResult(intent, 101);
        transitionForward();
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle extras) {
        super.onActivityResultData(requestCode, data, extras);
        // The trip ended (or went on): the buses are read again.
        if (requestCode == 101) {
            loadBuses();
        }
    }

    @Override
    public void onRetry() {
        // A retry from the base state view reruns the list load.
        super.onRetry();
        loadBuses();
    }

    private class BusListCallback extends AppResponseCallback<SchoolBusData> {
        @Override
        public void handleResponse(Call<SchoolBusData> call, Response<SchoolBusData> response) {
            SchoolBusData data = response == null ? null : response.body();
            if (data == null) {
                showStateView(STATE_FAILURE);
                return;
            }
            List<SchoolBusBean> buses = data.getRtnData();
            // Example: code 10000 with a null or empty list shows STATE_NULL, while any other code
            // is passed to showStateView as the state itself.
            if (data.getRtnCode() != 10000 || buses == null || buses.isEmpty()) {
                showStateView(data.getRtnCode() == 10000 ? STATE_NULL : data.getRtnCode());
                return;
            }
            // hideLoading is reached only with a non-empty list, so the state view stays up for
            // every error or empty reply.
            hideLoading();
            // The adapter is created on the first good load and refilled in place afterwards, so
            // the ListView keeps one adapter across reloads.
            if (adapter == null) {
                adapter = new BusAdapter(activity, buses);
                busList.setAdapter(adapter);
            } else {
                adapter.clear();
                adapter.addItems(buses);
                adapter.notifyDataSetChanged();
            }
            // After a trip starts, the reloaded list is searched for that bus. The id is reset to
            // 0 before opening, so a later reload does not open the detail again. If the bus is
            // absent from the list, the id stays set for the next load.
            for (SchoolBusBean bus : buses) {
                if (startedBusId != 0 && bus.getBusID() == startedBusId) {
                    startedBusId = 0;
                    openDetail(bus);
                }
            }
        }

        @Override
        public void handleFailure(Call<SchoolBusData> call, Throwable t) {
            showStateView(STATE_FAILURE);
        }
    }

    private class BusAdapter extends BaseListAdapter<SchoolBusBean> {
        BusAdapter(Context context, List<SchoolBusBean> items) {
            super(context, items, R.layout.school_bus_list_item);
        }

        @Override
        public View bindItemView(Context context, List<SchoolBusBean> items, int layoutId, int position, View view) {
            // Only a null view is inflated. A recycled row is rebound in full below.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layoutId, null);
            }
            // Scene 1 shows 上学途中 and scene 2 shows 放学途中. Any other value, including the 0 or less
            // that onItemClick treats as idle, shows 未发车.
            SchoolBusBean bus = items.get(position);
            ((TextView) view.findViewById(R.id.school_bus_item_line)).setText(bus.getLineName());
            ((TextView) view.findViewById(R.id.school_bus_item_license)).setText(bus.getBusLicense());
            ((TextView) view.findViewById(R.id.school_bus_item_driver)).setText("司机: " + bus.getDriver() + "  老师: " + bus.getTeacherName());
            ((TextView) view.findViewById(R.id.school_bus_item_state)).setText(bus.getScene() == 1 ? "上学途中" : bus.getScene() == 2 ? "放学途中" : "未发车");
            return view;
        }
    }
}
