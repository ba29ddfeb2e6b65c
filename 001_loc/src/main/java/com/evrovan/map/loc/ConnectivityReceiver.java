/*
 * Reacts to connectivity broadcasts by refreshing the monitor's active network, then telling the
 * monitor's wifi listener whether wifi is now connected. It writes straight into NetworkMonitor's
 * shared fields, so the isWifiConnected check sees the network read just before it.
 */
package com.evrovan.map.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

final class ConnectivityReceiver extends BroadcastReceiver {
    private NetworkMonitor monitor;

    ConnectivityReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }

            // Re-read on every broadcast so that isWifiConnected below reflects this change, not
            // the snapshot taken in register.
            this.monitor.activeNetwork = monitor.connectivityManager == null ? null
                    : this.monitor.connectivityManager.getActiveNetworkInfo();
            LogUtil.log("Net.CONNECTIVITY_ACTION: " + (this.monitor.activeNetwork == null ? "" : this.monitor.activeNetwork.getTypeName()));

            if (this.monitor.wifiListener == null) {
                return;
            }

            if (this.monitor.isWifiConnected()) {
                LogUtil.log("trigger onWifiConnected");
                this.monitor.wifiListener.onWifiConnected();
            } else {
                LogUtil.log("trigger onWifiDisconnected");
                this.monitor.wifiListener.onWifiDisconnected();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
