/*
 * Clears the scanner's forceResult once that promise resolves, so a later forceScan creates a new
 * promise instead of reusing it.
 */
package com.evrovan.map.loc;

final class ForceDoneCallback implements Callback {
  private WifiScanner scanner;

  ForceDoneCallback(WifiScanner scanner) {
    this.scanner = scanner;
  }

  public final void onResult(Object result) {
    scanner.forceResult = null;
  }
}
