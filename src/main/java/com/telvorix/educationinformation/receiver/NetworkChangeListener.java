/*
 * Callbacks for a change of network type and for losing the network.
 */
package com.telvorix.educationinformation.receiver;

public interface NetworkChangeListener {

    void onNetworkChanged(NetworkType networkType);

    void onNetworkLost();
}
