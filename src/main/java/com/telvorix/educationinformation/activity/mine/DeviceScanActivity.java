/*
 * Scans for nearby Bluetooth LE devices, lists the named ones strongest signal first, and opens
 * MyHeathActivity with the MAC address of the device the user taps. onCreate checks for BLE
 * support and the location permission, and wires the back and search buttons. onResume asks for
 * Bluetooth to be turned on, builds a fresh DeviceListAdapter and starts a scan, and onPause stops
 * it. Each scan result is moved to the UI thread and fed into the adapter's two lists: devices,
 * used only to catch repeats, and beans, which pairs a device with its RSSI and is what the rows
 * show.
 */
package com.telvorix.educationinformation.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.BluetoothBean;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.view.ConfirmDialog;

import java.util.ArrayList;

public class DeviceScanActivity extends Activity implements AdapterView.OnItemClickListener {
	protected TextView titleView;
	protected LinearLayout backButton;
	protected TextView rightButtonText;

	private Handler handler;

	private DeviceListAdapter adapter;

	private BluetoothAdapter bluetoothAdapter;
	private boolean scanning;
	private ListView listView;
	private Context context;
	private BluetoothBean currentBean;
	private ConfirmDialog permissionDialog;
	/**
	 * Android 6 and later returns no BLE scan results unless a location permission is granted, so
	 * this one permission is checked and requested.
	 */
	private static final String[] locationPermissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	//Loading动画初始化
	private Dialog loadingDialog;

	/**
	 * finish() does not return from this method, so the steps after a failed check still run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_blue_tooth);

		context = this;
		loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
		backButton = (LinearLayout) this.findViewById(R.id.common_title_btnBack);
		titleView = (TextView) this.findViewById(R.id.common_title_tvTitle);
		rightButtonText = (TextView) this.findViewById(R.id.common_title_tv_btn);
		rightButtonText.setVisibility(View.VISIBLE);
		titleView.setText("连接手环");
		rightButtonText.setText("搜索");

		listView = (ListView) findViewById(R.id.fileListView);
		listView.setOnItemClickListener(this);

		CircularProgressView ivLoad = (CircularProgressView) this.findViewById(R.id.ivLoad);
		ivLoad.setIndeterminate(true);

		handler = new Handler();
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "不支持BLE", Toast.LENGTH_SHORT).show();
			finish();
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		if (bluetoothAdapter == null) {
			Toast.makeText(this, "不支持蓝牙设备", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The explanation dialog appears only while the permission is missing; the back button
			// below is wired up either way.
			requestLocationPermission();
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DeviceScanActivity.this, MyHeathActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.a5, 0);
				}
			});

			// Search wipes both lists and restarts the scan. The list stays hidden until the first
			// named device arrives in scanCallback.
			rightButtonText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adapter.clearDevices();
					adapter.clearBeans();
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.GONE);
					setScanning(true);
				}
			});
		}
	}

	/**
	 * Shows an explanation first. Cancel closes the screen; Confirm raises the system prompt with
	 * request code 1, whose answer arrives in onRequestPermissionsResult.
	 */
	private void requestLocationPermission() {
		if (!hasPermissions(locationPermissions)) {
			permissionDialog = new ConfirmDialog(context, "“示例应用”想访问您的位置权限，为了帮您搜索附近的蓝牙设备。");
			permissionDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
				@Override
				public void onCancel() {
					permissionDialog.dismiss();
					finish();
				}

				@Override
				public void onConfirm() {
					permissionDialog.dismiss();
					ActivityCompat.requestPermissions(DeviceScanActivity.this, locationPermissions, 1);
				}
			});
			permissionDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The enable prompt returns through onActivityResult with request code 1. The scan below
		// starts without waiting for that answer.
		if (!bluetoothAdapter.isEnabled()) { //蓝牙开着为true，关闭为false
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtlntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtlntent, 1);
			}
		}

		// A new adapter on every resume means both lists start empty, and adapter is never null
		// when onPause or the buttons use it.
		adapter = new DeviceListAdapter();
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);
		setScanning(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refusing to turn Bluetooth on closes the screen; every other result goes to the default
		// handling.
		if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
			finish();
			overridePendingTransition(R.anim.a5, 0);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		setScanning(false);
		adapter.clearBeans();
	}

	/**
	 * stopLeScan needs the same callback object that startLeScan was given, so scanCallback must
	 * not be reassigned while a scan runs.
	 */
	private void setScanning(boolean enable) {
		if (enable) {
			scanning = true;
			bluetoothAdapter.startLeScan(scanCallback);
		} else {
			scanning = false;
			bluetoothAdapter.stopLeScan(scanCallback);
		}

		invalidateOptionsMenu();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows come from beans (getCount is beans.size()), so the position indexes the sorted bean
		// list rather than devices.
		final BluetoothDevice device = adapter.getDevice(position);
		if (device == null) return;


		if (scanning) {
			bluetoothAdapter.stopLeScan(scanCallback);
			scanning = false;
		}

		Intent intent = new Intent(DeviceScanActivity.this, MyHeathActivity.class);
		intent.putExtra("mac", device.getAddress());
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.a5, 0);
	}

	static class ViewHolder {
		TextView nameView;
		TextView addressView;
		TextView rssiView;
		ImageView signalView;
	}

	/**
	 * One device can be reported many times during a scan. The work is posted to the UI thread
	 * because it changes views and the adapter's lists.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Devices without a name never reach the list.
					if (device.getName()!=null) {
						currentBean = new BluetoothBean();
						currentBean.setDevice(device);
						currentBean.setRssi(rssi);
						// addBean must run before addDevice, because it skips any device already
						// in devices. For example, device A is first seen at -60 and gets a row; a
						// later report for A at -55 is dropped, so the row keeps -60. Swapping the
						// two calls would drop every bean.
						adapter.addBean(currentBean);
						adapter.addDevice(device);
						listView.setVisibility(View.VISIBLE);
						adapter.sortByRssi();
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	};


	/**
	 * Holds two lists: devices, which is used only for duplicate checks, and beans, which holds
	 * what the rows show.
	 */
	private class DeviceListAdapter extends BaseAdapter {
		private ArrayList<BluetoothDevice> devices;
		private ArrayList<BluetoothBean> beans;
		private LayoutInflater inflater;

		/**
		 * Replaces the list instead of clearing it, so the duplicate check starts over.
		 */
		public void clearDevices(){
			devices = new ArrayList<BluetoothDevice>();
		}
		public DeviceListAdapter() {
			super();
			devices = new ArrayList<BluetoothDevice>();
			beans = new ArrayList<BluetoothBean>();
			inflater = DeviceScanActivity.this.getLayoutInflater();
		}

		public void addDevice(BluetoothDevice device) {
			if (!devices.contains(device)) {
				devices.add(device);
			}
		}

		public void addBean(BluetoothBean mcurrentBean) {
			if (!devices.contains(mcurrentBean.getDevice())) {
				beans.add(mcurrentBean);
			}
		}

		/**
		 * Exchange sort, highest RSSI first, using the activity's currentBean as the swap slot.
		 * Example: [-70, -40, -55] with i=0 becomes [-40, -70, -55], and with i=1 becomes [-40,
		 * -55, -70].
		 */
		public void sortByRssi() {
			for (int i = 0; i < beans.size(); i++) {
				for (int j = i + 1; j < beans.size(); j++) {
					if (beans.get(i).getRssi() < beans.get(j).getRssi()) {
						currentBean = beans.get(i);
						beans.set(i, beans.get(j));
						beans.set(j, currentBean);
					}
				}
			}
		}

		public BluetoothDevice getDevice(int position) {
			return beans.get(position).getDevice();
		}

		public void clearBeans() {
			beans.clear();
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever a sort reorders the beans.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// General ListView optimization code.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_device, null);
				viewHolder = new ViewHolder();
				viewHolder.addressView = (TextView) convertView.findViewById(R.id.device_address);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.device_name);
				viewHolder.rssiView = (TextView) convertView.findViewById(R.id.device_rssi2);
				viewHolder.signalView = (ImageView) convertView.findViewById(R.id.rssi_img);
				// The holder is stored on a new row so that recycled rows skip the findViewById
				// lookups.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BluetoothBean bean = beans.get(position);
			final String deviceName = bean.getDevice().getName();
			// A null or empty name gets the placeholder label.
			if (deviceName != null && deviceName.length() > 0) {
				viewHolder.nameView.setText(deviceName);
			} else {
				viewHolder.nameView.setText("未知设备");
			}
			viewHolder.addressView.setText(bean.getDevice().getAddress());
			int rssi = bean.getRssi();
			viewHolder.rssiView.setText(rssi + "");
			// Signal buckets: -45 shows three bars, -60 shows two, and -80 shows one. An RSSI of 0
			// or above also falls to one bar.
			if (rssi < 0 && rssi >= -50) {
				viewHolder.signalView.setImageResource(R.drawable.signal_three);
			} else if (rssi < -50 && rssi >= -70) {
				viewHolder.signalView.setImageResource(R.drawable.signal_two);
			} else {
				viewHolder.signalView.setImageResource(R.drawable.signal_one);
			}
			return convertView;
		}
	}

	/**
	 * An empty or null array counts as granted. The &= keeps checking every entry and fails if any
	 * one is denied.
	 */
	private boolean hasPermissions(String[] permissions) {
		if (permissions == null || permissions.length == 0) {
			return true;
		}
		boolean hasAllPermissions = true;
		for (String permission : permissions) {
			hasAllPermissions &= ContextCompat.checkSelfPermission(this, permission) ==
					PackageManager.PERMISSION_GRANTED;
		}
		return hasAllPermissions;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults leaves the flag true. A denial only shows a toast asking the user
		// to enable it in settings, and the screen stays open.
		boolean hasAllPermissions = true;
		for (int result : grantResults) {
			hasAllPermissions &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (hasAllPermissions) {
			Log.d("BleScan", "coarse location permission granted");
		} else {
			Toast.makeText(this, "请在设置页面打开位置权限", Toast.LENGTH_SHORT).show();
		}
	}
}
