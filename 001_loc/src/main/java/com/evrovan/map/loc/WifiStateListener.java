package com.evrovan.map.loc;

class WifiStateListener {

    final DataCollector manager;

    public void onWifiConnected() {
        LogUtil.log("wifi connected");
        this.manager.dataCollector2.setEnabled(true);
    }

    public void onWifiDisconnected() {
        LogUtil.log("wifi disconnected");
        this.manager.dataCollector2.setEnabled(false);
    }

    WifiStateListener(DataCollector manager) {
        this.manager = manager;
    }

}
