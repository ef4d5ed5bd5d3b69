/*
 * Shows running school buses on an AMap map. On start it sets up the map and the device-location
 * dot, then posts the teacher's school and user IDs through Retrofit; BusPositionCallback draws a
 * school marker plus one marker for the selected bus and moves the camera to it. The selected bus,
 * the last fetched list and the latest device fix are shared fields that the callback, the
 * title-bar bus-list popup and the map buttons all read. The requesting flag stops refresh clicks
 * from starting a second request until the callback clears it. A failed location fix raises a
 * dialog that can ask for the fine-location permission, and the phone button calls the selected
 * bus's teacher.
 */
package com.telvorix.educationinformation.activity.park;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.park.SchoolBusPositionBean;
import com.telvorix.educationinformation.bean.park.SchoolBusPositionData;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class SchoolBusPositionActivity extends BaseBussActivity implements OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, LocationSource {

    private MapView mapView;
    private AMap aMap;
    private CameraUpdate cameraUpdate;
    private ImageView busImage, locationImage, updateImage, phoneImage;
    private View phoneLayout;

    /**
     * Each school and bus marker added to the map is also appended here.
     */
    private List<Marker> markers;
    private UiSettings uiSettings;

    private MyLocationStyle locationStyle;
    /**
     * busLatLng comes from the first position entry of the selected bus; currentLatLng is the
     * latest device fix and stays null until a fix with a positive latitude arrives.
     */
    private LatLng busLatLng, currentLatLng;

    /**
     * Set only by a response with code 10000; while it is null, the bus-list button in the title
     * bar does nothing.
     */
    private SchoolBusPositionData schoolBusData = null;

    private List<SchoolBusPositionBean> busList = null;
    /**
     * Drives which bus marker is drawn and whose teacher is called; the bus button keeps it across
     * a reload so it is matched again by ID, while the update button clears it so the first bus is
     * picked.
     */
    private SchoolBusPositionBean selectedBus = null;

    /**
     * True from loadBusPositions until the callback finishes; the refresh and phone buttons ignore
     * clicks while it is set.
     */
    private boolean requesting = false;
    /**
     * Lets only the first good fix recenter the camera; later fixes just update currentLatLng.
     */
    private boolean firstLocate = true;
    private Dialog permissionDialog = null;

    /**
     * 是否获取定位失败
     */
    private boolean locationFailed = false;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_school_bus_position);
    }

    @Override
    public void findViews() {
        super.findViews();
        mapView = (MapView) this.findViewById(R.id.bus_position_map);
        busImage = (ImageView) findViewById(R.id.bus_position_bus_image);
        locationImage = (ImageView) findViewById(R.id.bus_position_location_image);
        updateImage = (ImageView) findViewById(R.id.bus_position_update_image);
        phoneImage = (ImageView) findViewById(R.id.bus_position_phone_image);
        phoneLayout = findViewById(R.id.bus_position_phone_layout);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(this);
        busImage.setOnClickListener(this);
        locationImage.setOnClickListener(this);
        updateImage.setOnClickListener(this);
        phoneImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("校车位置");
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("校车列表");
        // The MapView must receive onCreate before getMap is used; the lifecycle overrides below
        // forward the remaining host callbacks to it.
        mapView.onCreate(savedState);
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        HashMap<String, String> map = new HashMap<>();
        // Reads the first role, so the teacher must have at least one.
        map.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "gartenbus_busplace_enter", map);
        firstLocate = true;
        markers = new ArrayList<>();

        //设置显示定位蓝点
        locationStyle = new MyLocationStyle();
        // A new fix every 2000 ms, each delivered to onMyLocationChange.
        locationStyle.interval(2000);
        locationStyle.myLocationType(5);

        aMap.setMyLocationStyle(locationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);

        // The built-in location button is off because locationImage recenters the camera instead.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        aMap.setMyLocationEnabled(true);
        // Only the zoom is set here; later camera moves use changeLatLng, which keeps this zoom
        // level.
        cameraUpdate = CameraUpdateFactory.zoomTo(13);
        aMap.moveCamera(cameraUpdate);
        phoneLayout.setVisibility(View.GONE);
        // Starts empty so the bus-list check sees size 0 before any response.
        busList = new ArrayList<>();
        loadBusPositions();
    }

    public void loadBusPositions() {
        // Set before enqueueing; only BusPositionCallback clears it again.
        requesting = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolId", teacherData.getSchoolid());
        map.put("userId", teacherData.getTeacherid());

        SchoolApi api = retrofit.create(SchoolApi.class);
        api.getBusPosition(map).enqueue(new BusPositionCallback());
    }

    /**
     * 学校位置格式为 "经度,纬度"
     */
    private void addSchoolMarker(String string) {
        try {
            String[] strings = string.split(",");
            if (strings.length == 2) {
                // The string is longitude first, so "116.3,39.9" gives LatLng(39.9, 116.3); any
                // other count of parts adds nothing.
                LatLng latLng = new LatLng(Double.valueOf(strings[1]), Double.valueOf(strings[0]));

                MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_school_btn))
                        .position(latLng).title("学校位置").snippet(teacherData.getSchoolname()).draggable(false);
                Marker marker = aMap.addMarker(options);
                marker.showInfoWindow();
                markers.add(marker);
            }
        } catch (Exception e) {
        }
    }

    private void addBusMarker(SchoolBusPositionBean schoolBusBean) {
        // Uses only the first entry of positions, so callers check that the list is not empty;
        // latitude and longitude must parse as numbers.
        LatLng latLng = new LatLng(Double.valueOf(schoolBusBean.getPositions().get(0).getLatitude())
                , Double.valueOf(schoolBusBean.getPositions().get(0).getLongitude()));

        MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_bus_btn))
                .position(latLng).title(schoolBusBean.getLineName() + "").snippet(schoolBusBean.getBusLicense() + "").draggable(false);
        Marker marker = aMap.addMarker(options);
        marker.showInfoWindow();
        markers.add(marker);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_tv_btn:
                // Works only after a successful response; with an empty list it shows a toast
                // instead of the popup.
                if (schoolBusData != null) {
                    if (busList != null && busList.size() > 0) {
                        ArrayList<String> busStrings = new ArrayList<>();
                        for (SchoolBusPositionBean bean : busList) {
                            busStrings.add(bean.getLineName() + "  " + bean.getBusLicense());
                        }
                        StringPopup popup = new StringPopup(activity, busStrings);
                        popup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
                        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                            @Override
                            public void onSelected(ArrayList<String> string, int position) {
                                // The popup strings were built from busList in the same order, so
                                // the chosen index maps straight back to its bus.
                                selectedBus = busList.get(position);
                                // Removes all markers (the true argument keeps the location dot),
                                // then redraws the school and only the chosen bus.
                                aMap.clear(true);
                                if (!StringUtil.isEmpty(schoolBusData.getSchoolPosition())) {
                                    addSchoolMarker(schoolBusData.getSchoolPosition());
                                }
                                if (!StringUtil.isListEmpty(selectedBus.getPositions())) {
                                    addBusMarker(selectedBus);
                                    busLatLng = new LatLng(Double.parseDouble(selectedBus.getPositions().get(0).getLatitude()),
                                            Double.parseDouble(selectedBus.getPositions().get(0).getLongitude()));

                                    if (busLatLng != null) {
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(busLatLng));
                                    }
                                } else {
                                    // A bus with no positions gets no marker, and the camera falls
                                    // back to the device position if one is known.
                                    if (currentLatLng != null) {
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                                    }
                                }
                            }
                        });
                    } else {
                        CommonUtils.showShortToast(activity, "暂无运行中的校车哦！");
                    }
                }
                break;
            case R.id.bus_position_bus_image:
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Reloads but keeps selectedBus, so the callback looks for the same bus by ID.
                if (!requesting) {
                    aMap.clear(true);
                    requesting = true;
                    schoolBusData = null;
                    phoneLayout.setVisibility(View.GONE);
                    loadBusPositions();
                }
                break;
            case R.id.bus_position_location_image:
                if (CommonUtils.isFastClick()) {
                    return;
                }

                if (currentLatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                } else {
                    // locationFailed is set only after a failed fix, so with no fix and no failure
                    // yet the button does nothing.
                    if (locationFailed) {
                        permissionDialog = CommonUtils.createMoreDialog(activity,
                                "定位服务未开启",
                                "“童忆园”想访问您的位置权限，为了帮您查看校车当前位置功能。",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (permissionDialog != null) {
                                            permissionDialog.dismiss();
                                        }
                                        // Request code 1; the answer arrives in
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(SchoolBusPositionActivity.this, LOCATION_PERMISSIONS, 1);
                                    }
                                }, true, true, false, "同意", "不同意");
                    }
                }
                break;
            case R.id.bus_position_update_image:
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if (!requesting) {
                    aMap.clear(true);
                    requesting = true;
                    schoolBusData = null;
                    // Unlike the bus button, this drops the selection, so the callback selects the
                    // first bus in the new list.
                    selectedBus = null;
                    phoneLayout.setVisibility(View.GONE);
                    loadBusPositions();
                }
                break;
            case R.id.bus_position_phone_image:
                // Checks run in order: a bus must be selected, the click must not be a rapid
                // repeat, and no request may be in flight.
                if (selectedBus == null) {
                    return;
                }

                if (CommonUtils.isFastClick()) {
                    return;
                }

                if (requesting) {
                    return;
                }

                // From API 23 CALL_PHONE is a runtime permission; without it the method returns
                // and no call is placed.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] callPermisson = new String[]{
                            Manifest.permission.CALL_PHONE
                    };

                    if (!EasyPermissions.hasPermissions(activity, callPermisson)) {
                        return;
                    }
                }
                // ACTION_CALL dials at once instead of opening the dialer, which is why CALL_PHONE
                // is needed.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + selectedBus.getTeacherPhone()));
                activity.startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs each host lifecycle callback forwarded to it; the same holds for
        // onDestroy, onResume and onSaveInstanceState below.
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only a fix with latitude above zero counts; a latitude of 0 or a negative one goes to
        // the failure branch like a null location.
        if (location != null && location.getLatitude() > 0) {
            LogUtils.logError("onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: "
                    + location.getLongitude());

            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (firstLocate) {
                firstLocate = false;
                // changeLatLng keeps the zoom set in initData.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));

            }
        } else {
            Log.e("amap", "定位失败");

            // The dialog is built only on the first failure.
            if (!locationFailed) {
                locationFailed = true;
                permissionDialog = CommonUtils.createMoreDialog(activity,
                        "定位服务未开启",
                        "“童忆园”想访问您的位置权限，为了帮您查看校车当前位置功能。",
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (permissionDialog != null) {
                                    permissionDialog.dismiss();
                                }
                                ActivityCompat.requestPermissions(SchoolBusPositionActivity.this, LOCATION_PERMISSIONS, 1);
                            }
                        }, true, true, false, "同意", "不同意");
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's own marker-click handling in place.
        return false;
    }

    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        for (int i : grantResults) {
            // ANDs every result, so [PERMISSION_GRANTED, PERMISSION_DENIED] gives false and the
            // toast; an empty array leaves granted true.
            granted = granted & (i == PackageManager.PERMISSION_GRANTED);
        }

        if (!granted) {
            //申请失败，可以继续向用户解释。
            Toast.makeText(this, "请在设置页面打开位置权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Retrofit callback for loadBusPositions; it redraws markers and clears the requesting flag.
     */
    private class BusPositionCallback extends AppResponseCallback<SchoolBusPositionData> {

        @Override
        public void handleResponse(Call<SchoolBusPositionData> call, Response<SchoolBusPositionData> responseData) {
            if (responseData != null && responseData.body() != null) {
                SchoolBusPositionData data = responseData.body();
                if (data != null) {
                    // 10000 draws buses, 10002 draws only the school, and any other code shows a
                    // failure toast.
                    switch (data.getRtnCode()) {
                        case 10000:
                            schoolBusData = data;
                            // busList is replaced even when the new list is empty.
                            busList = data.getRtnData();
                            if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                                if (!StringUtil.isEmpty(data.getSchoolPosition())) {
                                    addSchoolMarker(data.getSchoolPosition());
                                }
                                // Finds the earlier selection in the new list by bus ID, so the
                                // marker moves to the bus's new position.
                                if (selectedBus != null) {
                                    boolean found = false;
                                    for (SchoolBusPositionBean bean : busList) {
                                        if (bean.getBusID() == selectedBus.getBusID()) {
                                            found = true;
                                            selectedBus = bean;
                                        }
                                    }
                                    // The bus is gone from the list: the school marker stays, the
                                    // camera moves to the device position, and the flag is cleared
                                    // here because the return skips the final reset.
                                    if (!found) {
                                        CommonUtils.showShortToast(activity, "车牌号" +
                                                "+" + selectedBus.getBusLicense() + "校车已结束运行！");
                                        if (currentLatLng != null) {
                                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                                        }
                                        requesting = false;
                                        return;
                                    }
                                } else {
                                    // With no earlier selection the first bus is chosen.
                                    selectedBus = busList.get(0);
                                }
                                if (!StringUtil.isListEmpty(selectedBus.getPositions())) {
                                    // The phone button becomes visible only here, for a selected
                                    // bus that has positions.
                                    phoneLayout.setVisibility(View.VISIBLE);
                                    addBusMarker(selectedBus);
                                    busLatLng = new LatLng(Double.parseDouble(selectedBus.getPositions().get(0).getLatitude()),
                                            Double.parseDouble(selectedBus.getPositions().get(0).getLongitude()));

                                    if (busLatLng != null) {
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(busLatLng));
                                    }
                                } else {
                                    if (currentLatLng != null) {
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                                    }
                                }

                            } else {
                                // The list is empty or null: only the school marker is drawn and
                                // the camera goes to the device position.
                                if (!StringUtil.isEmpty(data.getSchoolPosition())) {
                                    addSchoolMarker(data.getSchoolPosition());
                                }
                                if (currentLatLng != null) {
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                                }
                            }
                            break;
                        case 10002:
                            // schoolBusData stays null on this path, so the bus-list button keeps
                            // doing nothing.
                            if (!StringUtil.isEmpty(data.getSchoolPosition())) {
                                addSchoolMarker(data.getSchoolPosition());
                            }
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "获取校车位置失败,请重试！");
                            break;
                    }
                }
            }
            // Runs on every path except the not-found early return, including a null body.
            requesting = false;
        }

        @Override
        public void handleFailure(Call<SchoolBusPositionData> call, Throwable t) {
            // Clears the flag so the refresh buttons work again after a network failure.
            requesting = false;
            CommonUtils.showShortToast(activity, "获取校车位置失败,请重试");
        }
    }
}
