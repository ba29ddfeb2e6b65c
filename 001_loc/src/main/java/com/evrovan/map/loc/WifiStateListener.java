/*
 * Turns wifi connectivity changes into the collector's upload switch: connecting enables the data
 * uploader and disconnecting disables it.
 */
package com.evrovan.map.loc;

class WifiStateListener {

    final DataCollector manager;

    public void onWifiConnected() {
        LogUtil.log("wifi connected");
        this.manager.dataUploader.setEnabled(true);
    }

    public void onWifiDisconnected() {
        LogUtil.log("wifi disconnected");
        this.manager.dataUploader.setEnabled(false);
    }

    WifiStateListener(DataCollector manager) {
        this.manager = manager;
    }

}
