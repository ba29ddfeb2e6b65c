/*
 * Forwards telephony cell-location callbacks to CellScanner.recordCellLocation and prints any
 * exception instead of letting it escape the callback; signal strength updates are received but
 * ignored.
 */
package com.evrovan.map.loc;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class CellStateListener extends PhoneStateListener {
  private CellScanner scanner;

  CellStateListener(final CellScanner scanner) {
    super();
    this.scanner = scanner;
  }

  public final void onCellLocationChanged(final CellLocation location) {
    try {
      scanner.recordCellLocation(location);
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  public final void onSignalStrengthsChanged(final SignalStrength signalStrength) {
  }
}
