package com.evrovan.map.loc;

class WifiStateListener {

    final DataCollector manager;

    public void onWifiConnected() {
        LogUtil.log("wifi connected");
        this.manager.wifiState.setConnected(true);
    }

    public void onWifiDisconnected() {
        LogUtil.log("wifi disconnected");
        this.manager.wifiState.setConnected(false);
    }

    WifiStateListener(DataCollector manager) {
        this.manager = manager;
    }

}
