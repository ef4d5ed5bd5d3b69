/*
 * Bound service that holds at most one GATT connection to a bracelet. A client binds, gets the
 * instance through LocalBinder, calls initialize to fetch the adapter, and then calls connect with
 * the device address. The result of the connection arrives later in gattCallback, which reports
 * each change and starts service discovery once connected. Unbinding closes and drops the
 * connection.
 */
package com.telvorix.educationinformation.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.telvorix.educationinformation.util.BaseEvent;

import de.greenrobot.event.EventBus;

/**
 * Connects to a bracelet over Bluetooth LE. A change of the connection is posted as a BaseEvent on
 * the EventBus and broadcast locally as ACTION_GATT_CONNECTED / ACTION_GATT_DISCONNECTED.
 */
public class BluetoothLeService extends Service {
    /**
     * Actions of the broadcasts sent on each connection change; they go through
     * LocalBroadcastManager, so only receivers registered there in this app get them.
     */
    public static final String ACTION_GATT_CONNECTED = "co.megachps.chignonmonitor.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED";

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The one live connection; connect replaces it and onUnbind closes it.
     */
    private BluetoothGatt bluetoothGatt;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * False when the device has no Bluetooth adapter.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            bluetoothAdapter = manager.getAdapter();
        }
        return bluetoothAdapter != null;
    }

    /**
     * Returns false when there is no adapter (initialize not called or failed) or no address. True
     * only means an attempt began; the outcome comes through gattCallback.
     */
    public boolean connect(String address, boolean autoConnect) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // The earlier connection is closed before a new one is made, so only one client stays
        // open.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothGatt = device.connectGatt(this, autoConnect, gattCallback);
        return bluetoothGatt != null;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LocalBroadcastManager.getInstance(BluetoothLeService.this).sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.BLUETOOTH_CONNECTED));
                // Service discovery begins right after the link comes up; nothing is discovered
                // while disconnected.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LocalBroadcastManager.getInstance(BluetoothLeService.this).sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
                EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.BLUETOOTH_DISCONNECTED));
            }
        }
    };
}
