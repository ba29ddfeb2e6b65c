/*
 * Continues a scan once the Wi-Fi availability promise resolves. Only the canonical Boolean.TRUE,
 * compared by identity, starts a hardware scan; any other value rejects the pending scan with
 * null.
 */
package com.evrovan.map.loc;

final class ForceScanCallback implements Callback {
  private WifiScanner scanner;

  ForceScanCallback(WifiScanner scanner) {
    this.scanner = scanner;
  }

  public final void onResult(Object result)  {
    Boolean success = (Boolean) result;
    if (Boolean.TRUE == success) {
      synchronized (scanner.scanLock) {
        boolean scanstart = scanner.wifiManager.startScan();
        LogUtil.log(android.util.Log.INFO, "locate", 
            "startScan() " + scanstart + (scanstart || scanner.pendingScanResult == null ? "" : ", scan reject"));
        if (!scanstart) {
          if (scanner.pendingScanResult != null) {
            scanner.pendingScanResult.resolve(null);
          }
        } else {
          scanner.scanStartTime = LocUtils.currentTime();
          // postTask replaces the 8000 timeout posted by scan, so the deadline becomes 2500 after
          // the real start, and the recorded scanStartTime lets later results count.
          scanner.postTask(scanner.scanTimeoutTask, 2500);
        }
      }
    } else if (scanner.pendingScanResult != null) {
      LogUtil.print("force fail, scan reject");
      scanner.pendingScanResult.resolve(null);
    }
  }
}
