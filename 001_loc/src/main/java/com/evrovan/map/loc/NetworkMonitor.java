/*
 * Tracks the active network and forwards wifi connect and disconnect changes to a
 * WifiStateListener. register snapshots the current network and subscribes a ConnectivityReceiver,
 * which then refreshes activeNetwork and calls the listener on each broadcast.
 */
package com.evrovan.map.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkMonitor {

	private final Context context;
	final ConnectivityManager connectivityManager;
	/**
	 * Volatile so that writes from the receiver are visible to readers on other threads.
	 */
	volatile NetworkInfo activeNetwork;
    WifiStateListener wifiListener;

    /**
	 * 已注册的接收器，用作标志位，避免重复注册
	 */
    private BroadcastReceiver registeredReceiver;
    private final BroadcastReceiver receiver = new ConnectivityReceiver(this);

    public NetworkMonitor(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * True only for a non-null, wifi-type network that reports connected; a null snapshot reads as
	 * false.
	 */
	public final boolean isWifiConnected() {
		return this.activeNetwork != null
				&& this.activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
				&& this.activeNetwork.isConnected();
	}
	
	public final void register() {
		// Taken before the receiver is registered, so the state is current even before the first
		// broadcast arrives.
		this.activeNetwork = connectivityManager == null ? null : this.connectivityManager.getActiveNetworkInfo();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // Repeat calls still refresh activeNetwork but register the receiver only once.
        if (registeredReceiver == null) {
            this.context.registerReceiver(this.receiver, filter);
            this.registeredReceiver = this.receiver;
        }
	}

    public final void setWifiListener(WifiStateListener listener) {
        this.wifiListener = listener;
    }
}
