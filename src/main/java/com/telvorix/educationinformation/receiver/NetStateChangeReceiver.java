/*
 * Turns connectivity broadcasts into network-type callbacks. The static methods all act on one
 * shared instance. register and unregister attach it to a Context, and addListener and
 * removeListener edit its listener list. A broadcast is reported only when its type differs from
 * the last one seen.
 */
package com.telvorix.educationinformation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telvorix.educationinformation.common.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络变化
 */

public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Seeded with the type at first use of the instance, so a broadcast reporting the same type as
     * at startup notifies nobody.
     */
    private NetworkType currentNetworkType = NetworkUtils.getNetworkType(MainApplication.getContext());

    /**
     * Created once, when SingletonHolder is first accessed.
     */
    private static class SingletonHolder {
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    }
    private List<NetworkChangeListener> listeners=new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            onNetworkTypeChanged(NetworkUtils.getNetworkType(context));
        }
    }

    /**
     * 注册网络监听
     * @param context
     */
    public static void register(Context context){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(SingletonHolder.INSTANCE,filter);
    }

    /**
     * 解绑监听器
     * @param context
     */
    public static void unregister(Context context){
        // Must follow register; Android throws IllegalArgumentException for a receiver that is not
        // registered.
        context.unregisterReceiver(SingletonHolder.INSTANCE);
    }

    /**
     * 添加监听器
     * @param listener
     */
    public static void addListener(NetworkChangeListener listener){
        // Null and duplicate listeners are ignored, so each listener gets one callback per change.
        if (listener!=null&&!SingletonHolder.INSTANCE.listeners.contains(listener)){
            SingletonHolder.INSTANCE.listeners.add(listener);
        }
    }

    /**
     * 移除
     * @param listener
     */
    public static void removeListener(NetworkChangeListener listener){
        if (listener!=null&&SingletonHolder.INSTANCE.listeners!=null){
            SingletonHolder.INSTANCE.listeners.remove(listener);
        }
    }

    private void onNetworkTypeChanged(NetworkType networkType) {
        // Repeated reports of one type are dropped; only a transition updates the stored type and
        // notifies.
        if (currentNetworkType != networkType) {
            currentNetworkType = networkType;

            // NETWORK_NO goes to onNetworkLost, and any other type goes to onNetworkChanged with
            // the new type.
            if (networkType == NetworkType.NETWORK_NO) {
                for (NetworkChangeListener listener : listeners) {
                    listener.onNetworkLost();
                }
            } else {
                for (NetworkChangeListener listener : listeners) {
                    listener.onNetworkChanged(networkType);
                }
            }
        }
    }
}
