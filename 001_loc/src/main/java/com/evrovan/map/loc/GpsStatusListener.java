/*
 * Watches GPS status events and, on the first-fix event only, stamps the provider's firstFixTime
 * with the current time; every other event is ignored.
 */
package com.evrovan.map.loc;

import android.location.GpsStatus;

final class GpsStatusListener implements GpsStatus.Listener {
    private GpsProvider provider;

    GpsStatusListener(GpsProvider provider) {
        this.provider = provider;
    }

    /**
     * 响应GPS当前状态变化
     *
     * @param event 状态代码
     */
    public final void onGpsStatusChanged(int event) {
        switch (event) {
            // Each later first-fix event overwrites the earlier stamp.
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                // 记录首次定位的时刻
                provider.firstFixTime = LocUtils.currentTime();
                break;
            default:
                break;
        }
    }
}
