package com.telvorix.educationinformation.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A bluetooth device found by a scan and its signal strength.
 */
public class BluetoothBean {
    private BluetoothDevice device;
    private int rssi;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
