/*
 * Runs when a pending scan promise resolves. It clears that promise so the next scan starts fresh,
 * resolves any open force promise with FALSE and cancels the timeout. If Wi-Fi was forced on, it
 * re-enables the networks disabled then and switches Wi-Fi off.
 */
package com.evrovan.map.loc;

final class ScanResultCallback implements Callback {
  private WifiScanner scanner;

  ScanResultCallback(WifiScanner scanner) {
    this.scanner = scanner;
  }

  public final void onResult(Object result) {
    scanner.pendingScanResult = null;
    if (scanner.forceResult != null)
      scanner.forceResult.resolve(Boolean.FALSE);
    scanner.removeTask(scanner.scanTimeoutTask);
    if (scanner.forcingWifi) {
      for (Object id : scanner.disabledNetworkIds) {
        scanner.wifiManager.enableNetwork((Integer) id, false);
      }
      scanner.disabledNetworkIds.clear();
      scanner.forceWifi(false);
      scanner.forcingWifi = false;
    }
  }
}
