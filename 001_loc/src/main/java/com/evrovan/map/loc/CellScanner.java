/*
 * Tracks the serving cell through the telephony service and keeps GSM and CDMA cells in separate
 * newest-first histories of at most ten entries. The cell-location listener and each history or
 * info getter pass the current cell to recordCellLocation, which also sets the phone type and a
 * validity flag. Without a telephony service no listener is registered, the history getters return
 * the stored lists unchanged and getCellInfo returns null.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class CellScanner extends BaseCollector {
  private final PhoneStateListener stateListener = new CellStateListener(
      this);

  private final TelephonyManager telephonyManager;

  /**
   * 基站相关历史信息
   */
  private LinkedList /* CoarseCell */gsmHistory = new LinkedList();
  private LinkedList /* CellRecord */cdmaHistory = new LinkedList();
  /**
   * Set to 1 after a GSM cell, 2 after a CDMA cell, and 0 for any other location, including null.
   */
  private int phoneType = 0;
  /**
   * True only when the last recorded cell had none of its identifiers equal to -1; it is
   * recomputed on every record call, even when the history does not change.
   */
  private boolean locationValid = false;

  public CellScanner(ServiceHolder host) {
    super(host);
    telephonyManager = loadTelephonyManager();
  }

  private TelephonyManager loadTelephonyManager() {
    try {
      return (TelephonyManager) getContext().getSystemService(
          Context.TELEPHONY_SERVICE);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * 开始监听基站信息, 主要用于记录历史基站信息
   */
  public final void startListening() {
    if (telephonyManager == null)
      return;

    try {
      // Subscribes to cell location and signal strength changes. A failure is ignored, so the
      // histories then refresh only when a getter polls the current cell.
      telephonyManager.listen(stateListener,
          PhoneStateListener.LISTEN_CELL_LOCATION
              | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    } catch (Exception e) {
    }
  }

  /**
   * 获得TelephonyManager
   * 
   * @return TelephonyManager
   */
  public final TelephonyManager getTelephonyManager() {
    return telephonyManager;
  }

  /**
   * 获得当前电话制式
   * 
   * @return GSM/CDMA
   */
  public final int getPhoneType() {
    return phoneType;
  }

  public final boolean isLocationValid() {
    return locationValid;
  }

  /**
   * 获取当前的gsm历史基站信息
   *
   * @return gsm历史基站信息
   */
  public final List getGsmHistory() {
    // The current cell is polled first so the returned history includes it even if no listener
    // callback has arrived.
    if (telephonyManager != null)
      recordCellLocation(telephonyManager.getCellLocation());
    return Collections.unmodifiableList(gsmHistory);
  }

  /**
   * 获取当前的cdma历史基站信息
   * 
   * @return cdma历史基站信息
   */
  public final List getCdmaHistory() {
    if (telephonyManager != null)
      recordCellLocation(telephonyManager.getCellLocation());
    return Collections.unmodifiableList(cdmaHistory);
  }

  /**
   * 记录基站信息
   * @param location 基站
   * @return 基站是否发现变化
   */
  boolean recordCellLocation(CellLocation location) {
    if (location instanceof GsmCellLocation) {
      phoneType = 1;
      CoarseCell prev = gsmHistory.size() > 0 ? (CoarseCell) gsmHistory
          .getFirst() : null;
      CoarseCell curr = LocationUtils.toCoarseCell((GsmCellLocation) location);
      locationValid = curr != null && curr.lac != -1 && curr.cid != -1;
      // An entry is added only when it differs from the newest one, so the sequence A, A, B gives
      // [B, A] while A, B, A gives [A, B, A].
      if (curr != null && (prev == null || prev.lac != curr.lac || prev.cid != curr.cid)) {
        // The old list is never changed, because earlier unmodifiableList views may wrap it; the
        // copy is trimmed to its ten newest entries and then replaces the field.
        LinkedList copy = new LinkedList(gsmHistory);
        copy.addFirst(curr);
        while (copy.size() > 10) {
          copy.removeLast();
        }
        gsmHistory = copy;
        LogUtil.print("history gsm: " + gsmHistory);
        return true;
      }
    } else if (location instanceof CdmaCellLocation) {
      phoneType = 2;
      CellRecord prev = cdmaHistory.size() > 0 ? (CellRecord) cdmaHistory
          .getFirst() : null;
      CellRecord curr = LocationUtils.toCellRecord((CdmaCellLocation)location);
      locationValid = curr != null && curr.cellId != -1 && curr.lac != -1 && curr.psc != -1;
      if (curr != null && (prev == null || prev.cellId != curr.cellId 
              || prev.lac != curr.lac || prev.psc != curr.psc)) {
        LinkedList copy = new LinkedList(cdmaHistory);
        copy.addFirst(curr);
        while (copy.size() > 10) {
          copy.removeLast();
        }
        cdmaHistory = copy;
        LogUtil.print("history cdma: " + cdmaHistory);
        return true;
      }
    } else {
      // A null or unknown location type resets the phone type and the validity flag but keeps both
      // histories.
      phoneType = 0;
      locationValid = false;
    }
    return false;
  }

  /**
   * 获得基站信息
   * @param recordTime 记录开始时间
   * @return 基站信息
   */
  public final CellInfo getCellInfo(final long recordTime) {
    if (telephonyManager == null)
      return null;
    final CellLocation location = telephonyManager.getCellLocation();
    if (location == null) {
      return null;
    }
    // Any exception while recording or building the info gives null; the histories may already
    // have been updated by then.
    try {
      recordCellLocation(location);

      final CellInfo cellInfo = new CellInfo();
      cellInfo.setRecordTime(recordTime);
      cellInfo.setNetworkCode(telephonyManager.getNetworkOperator());
      return cellInfo;
    } catch (final Exception e) {
      return null;
    }
  }
}
