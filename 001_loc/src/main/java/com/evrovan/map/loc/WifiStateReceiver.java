/*
 * Handles Wi-Fi state and scan-result broadcasts on behalf of WifiScanner by updating its shared
 * fields. State changes can mark the cache stale, disable configured networks while Wi-Fi is being
 * forced on, and settle or reject the pending force and scan promises. New results are stored with
 * their arrival time, retried once if empty while forcing, and used to resolve the pending scan.
 * When monitoring is on, they also rate how much the visible BSSID set changed. Any exception is
 * swallowed.
 */
package com.evrovan.map.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

final class WifiStateReceiver extends BroadcastReceiver {
  private WifiScanner scanner;

  WifiStateReceiver(WifiScanner scanner) {
    super();
    this.scanner = scanner;
  }

  @SuppressWarnings("unchecked")
  public final void onReceive(Context context, Intent intent) {
    try {
      String action = intent.getAction();
      if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {// wifi状态改变
        scanner.wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        scanner.previousWifiState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE,
            WifiManager.WIFI_STATE_UNKNOWN);
        LogUtil.print("WIFI_STATE_CHANGED_ACTION: " + scanner.previousWifiState + " -> "
            + scanner.wifiState + ", " + scanner.forcingWifi);
        synchronized (scanner.scanLock) {
          // The cache goes stale only when Wi-Fi leaves the enabled state on its own, not while
          // this class is forcing it.
          if (!scanner.forcingWifi && scanner.wifiState != WifiManager.WIFI_STATE_ENABLED
              && scanner.previousWifiState == WifiManager.WIFI_STATE_ENABLED)
            scanner.scanResultsValid = false;
          switch (scanner.wifiState) {
          case WifiManager.WIFI_STATE_ENABLED:
            // Only networks that this loop actually disabled are recorded, so ScanResultCallback
            // re-enables just those.
            if (scanner.forcingWifi) {
              List list = scanner.wifiManager.getConfiguredNetworks();
              if (list != null) {
                for (Object item : list) {
                  WifiConfiguration config = (WifiConfiguration) item;
                  if (config.status != WifiConfiguration.Status.DISABLED 
                      && scanner.wifiManager.disableNetwork(config.networkId))
                    scanner.disabledNetworkIds.add(config.networkId);
                }
              }
            }
            if (scanner.forceResult != null)
              scanner.forceResult.resolve(Boolean.TRUE);
            break;
            // DISABLING falls through to default, so it and every state other than ENABLED and
            // ENABLING reject both promises; ENABLING does nothing.
            case WifiManager.WIFI_STATE_DISABLING:

            default:
              if (scanner.pendingScanResult != null) {
                LogUtil.print("scan reject by wifistate");
                scanner.pendingScanResult.resolve(null);
              }
              if (scanner.forceResult != null)
                scanner.forceResult.resolve(Boolean.FALSE);
              break;
            case WifiManager.WIFI_STATE_ENABLING:
            }
        }
      } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) { // wifi扫描结果
        final long now = LocUtils.currentTime();
        List<ScanResult> results = scanner.wifiManager.getScanResults();
        LogUtil.print("SCAN_RESULTS_AVAILABLE_ACTION"
            + ", size: " + (results == null ? "null" : results.size())
            + ", " + scanner.wifiState);
        // A null list returns early and leaves the cache and the promises untouched.
        if (results == null) {
          return;
        } else {
          synchronized (scanner.scanLock) {
            // Only the validity flag depends on forcingWifi; the two assignments below run in
            // every case.
            if (!scanner.forcingWifi)
              scanner.scanResultsValid = true;
              scanner.scanResults = results;
              scanner.scanResultTime = now;
              // While forcing, the first empty result triggers one rescan and returns before
              // resolving or monitoring; forceScan resets rescanCount to 0.
              if (scanner.forcingWifi && scanner.scanResults.size() == 0
                  && scanner.rescanCount <= 0) {
                scanner.rescanCount++;
                LogUtil.log(android.util.Log.INFO, "locate", "startScan again");
                scanner.wifiManager.startScan();
                return;
              } else if (scanner.pendingScanResult != null) {
                LogUtil.print("scan resolve");
                scanner.pendingScanResult.resolve(LocationUtils.wrapScanResults(scanner.scanResults,
                    scanner.scanResultTime));
              }
          }
           
          if (Consts.monitorWifiChange) {
            // Batches are at least 15000 uptime ms apart; a gap over 45000 discards the old
            // baseline and sets level 1.
            if (scanner.scanResults != null 
                && SystemClock.uptimeMillis() - scanner.lastBatchTime >= 15000) {
              boolean bReset = (SystemClock.uptimeMillis() - scanner.lastBatchTime > 3 * 15000);
              scanner.lastBatchTime = SystemClock.uptimeMillis();
              List bssids = new ArrayList();
              // Each current BSSID is removed from the previous list, so removeSize counts the
              // previous BSSIDs seen again, not those that disappeared.
              if (scanner.lastBssids != null && !bReset) {
                int bssidsSize = scanner.lastBssids.size();
                for (ScanResult res : (List<ScanResult>) scanner.scanResults) {
                  bssids.add(res.BSSID);
                  scanner.lastBssids.remove(res.BSSID);
                }

                int removeSize = bssidsSize - scanner.lastBssids.size();
                // Matches below 40% of the larger list give level 3, below 70% give level 2, and
                // otherwise level 1; for example, 10 previous, 8 current and 3 shared gives 3 < 4,
                // so level 3.
                int size = Math.max(bssidsSize, bssids.size());
                if (removeSize < 0.4 * size) {
                  scanner.scanChangeLevel = 3;
                } else if (removeSize < 0.7 * size) {
                  scanner.scanChangeLevel = 2;
                } else {
                  scanner.scanChangeLevel = 1;
                }           
              } else {
                for (ScanResult res : (List<ScanResult>) scanner.scanResults) {  
                  bssids.add(res.BSSID);
                }
                scanner.scanChangeLevel = 1;
              }         
              // The current BSSIDs become the baseline for the next batch.
              scanner.lastBssids = bssids;
            }
          }
        }
      }
    } catch (Exception e) {
      return;
    }
  }
}
