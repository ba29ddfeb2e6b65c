/*
 * Settles a still-pending scan when its deadline passes: with the cached results if a result
 * broadcast arrived at or after the scan start, otherwise with null.
 */
package com.evrovan.map.loc;

final class ScanTimeoutTask implements Runnable {
  private WifiScanner scanner;

  ScanTimeoutTask(WifiScanner scanner) {
    this.scanner = scanner;
  }

  public final void run() {
    LogUtil.log(android.util.Log.INFO, "locate", "scan timeout");
    synchronized (scanner.scanLock) {
      if (scanner.pendingScanResult != null) {
        // scan sets scanStartTime to Long.MAX_VALUE until the scan really starts, so a timeout
        // that fires earlier resolves with null.
        if (scanner.scanResultTime >= scanner.scanStartTime) {
          if (scanner.pendingScanResult != null) {
            LogUtil.print("scan resolve");
            scanner.pendingScanResult.resolve(LocationUtils.wrapScanResults(scanner.scanResults,
                scanner.scanResultTime));
          }
        } else {
          scanner.pendingScanResult.resolve(null);
        }
      }
    }
  }
}
