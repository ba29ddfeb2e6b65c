/*
 * Supplies Wi-Fi scan results as promises, serving cached results while they are fresh and
 * otherwise running one scan at a time. scan posts a timeout and gets an availability promise from
 * forceScan, and ForceScanCallback then starts the hardware scan. WifiStateReceiver stores results
 * and resolves the pending promise, ScanTimeoutTask settles it at the deadline, and
 * ScanResultCallback cleans up afterwards. These helpers share package-private fields, and
 * scanLock guards the pending promise and the scan timestamps. initWifiState must run first so
 * that the state is seeded and the receiver is registered.
 */
package com.evrovan.map.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class WifiScanner extends BaseCollector {

  public final WifiManager wifiManager;
  /**
   * 已注册的wifi广播接收器
   */
  private BroadcastReceiver scanReceiver = null;

  /**
   * Wifi当前状态.
   */
  int wifiState;
  
  /**
   * Wifi上次状态.
   */
  int previousWifiState;

  /**
   * 緩存的Wifi列表是否可用
   */
  boolean scanResultsValid = false;

  /**
   * 发起扫描的开始时刻
   */
  long scanStartTime = -1;
  /**
   * 获取扫描结果回调的时刻
   */
  volatile long scanResultTime = -1;
  /**
   * 上次获取的Wifi结果
   */
  List scanResults = null;
  /**
   * Shared pre-resolved promises for the enabled, disabled and failed outcomes. The autoboxed true
   * is the canonical Boolean.TRUE, which ForceScanCallback's identity check relies on.
   */
  private SimplePromise /* Object<Bool> */enabledResult = new SimplePromise()
    .resolve(true);
  private SimplePromise /* Object<Bool> */disabledResult = new SimplePromise()
    .resolve(Boolean.FALSE);
  SimplePromise /* Object<Bool> */forceResult = null;

  private SimplePromise /* Object<List<ScanResult>> */failedResult = new SimplePromise()
    .resolve(null);

  final Object scanLock = new Object();
  /**
   * 当前等待扫描结果的 Promise.
   */
  SimplePromise /* Object<List<ScanResult>> */pendingScanResult = null;

  /**
   * forcingWifi marks Wi-Fi as switched on by this class; rescanCount limits empty-result rescans
   * during that period to one.
   */
  boolean forcingWifi = false;
  int rescanCount = 0;
  Set disabledNetworkIds = new HashSet();

  final Runnable scanTimeoutTask = new ScanTimeoutTask(this);  

  private final Callback scanDoneCallback = new ScanResultCallback(this);

  private final Callback forceDoneCallback = new ForceDoneCallback(this);
  private final Callback forceScanCallback = new ForceScanCallback(this);

  /**
   * The change level (1 to 3), the batch time and the BSSID baseline, all written by
   * WifiStateReceiver.
   */
  int scanChangeLevel = 1;
  long lastBatchTime = -1;
  List lastBssids;

  private final BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);

  private static final Method wifiApStateMethod;
  private static final int wifiApEnabled;
  private static final int wifiApEnabling;

  static {
    // Looks up the access-point state method and constants by reflection; a null method makes
    // isWifiApEnabled report false.
    wifiApStateMethod = LocUtils.getNoArgMethod(WifiManager.class, "getWifiApState");
    wifiApEnabled = LocUtils.getStaticIntField(WifiManager.class, "WIFI_AP_STATE_ENABLED");
    wifiApEnabling = LocUtils.getStaticIntField(WifiManager.class, "WIFI_AP_STATE_ENABLING");
  }

  public WifiScanner(ServiceHolder host) {
    super(host);
    wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
  }

  /**
   * 获取当前wifi状态并设置wifi监听回调.
   */
  public synchronized final void initWifiState() {
    wifiState = wifiManager.getWifiState();
    LogUtil.print("init wifistate: " + wifiState);
    // The receiver is registered at most once; later calls only refresh wifiState.
    if (scanReceiver == null) {
      IntentFilter filter = new IntentFilter();
      filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
      filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
      getContext().registerReceiver(wifiReceiver, filter);
      scanReceiver = wifiReceiver;
    }
  }

  /**
   * 根据时间考虑是否使用缓存，或重新扫描.
   * @return  <Object<List<ScanResult>>
   */
  public final SimplePromise /* Object<List<ScanResult>> */scan(long maxAge,
      boolean forceScan) {
    // Cached results younger than maxAge are returned in a new, already-resolved promise; for
    // example, maxAge 5000 with results 3000 old uses the cache.
    LogUtil.log(android.util.Log.INFO, "locate", "tryScan(" 
        + maxAge + ", false" + ")");
    // 缓存
    if (LocUtils.currentTime() - scanResultTime < maxAge && scanResults != null) {
      LogUtil.print("tryScan use cache");
      return new SimplePromise().resolve(LocationUtils.wrapScanResults(scanResults, scanResultTime));
    }

    if (isWifiApEnabled()) {
      LogUtil.print("tryScan fail: ap enabled");
      return failedResult;
    }
    if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
      LogUtil.print("tryScan fail: force disable");
      return failedResult;
    }
    synchronized (scanLock) {
      // 已スキャン中
      if (pendingScanResult != null) {
        LogUtil.print("tryScan use running def");
        return pendingScanResult;
      }
      // Placeholder start time, so ScanTimeoutTask treats no result as current until
      // ForceScanCallback records the real start.
      scanStartTime = Long.MAX_VALUE;
      SimplePromise scanResult = pendingScanResult = new SimplePromise().onResolved(scanDoneCallback);      
      // Overall deadline; it is replaced by a 2500 delay once the scan actually starts.
      postTask(scanTimeoutTask, 8000);
      LogUtil.print("set 8k");
      forceScan(false).onResolved(forceScanCallback);
      return scanResult;
    }
  }

  /**
   * 根据wifi状态决定是否需要强制开启wifi.
   *
   * @return Object<Bool>: wifi是否可用于扫描
   */
  private SimplePromise /* Object<Bool> */forceScan(boolean force) {
    // Enabled or enabling Wi-Fi yields true. Only a disabled state with force set tries to switch
    // Wi-Fi on, reusing a running force promise; every other case yields FALSE.
    LogUtil.print("force: " + wifiState + ", " + force);
    if (wifiState == WifiManager.WIFI_STATE_ENABLED
        || wifiState == WifiManager.WIFI_STATE_ENABLING) {
      return enabledResult;
    }
    if (wifiState == WifiManager.WIFI_STATE_DISABLED && force) {
      assert wifiState == WifiManager.WIFI_STATE_DISABLED && force;
      if (forceResult != null) {
        LogUtil.print("use running force def");
        return forceResult;
      }
      if (!forceWifi(true)) {
        return disabledResult;
      }
      forcingWifi = true;
      rescanCount = 0;
      // The force promise stays open until WifiStateReceiver sees Wi-Fi enabled or failing, or
      // until ScanResultCallback resolves it with FALSE.
      forceResult = new SimplePromise().onResolved(forceDoneCallback);
      return forceResult;
    }
    return disabledResult;
  }

  boolean forceWifi(boolean enable) {
    try {
      LogUtil.log(android.util.Log.INFO, "locate", "force wifi: " + enable);
      return wifiManager.setWifiEnabled(enable);
    } catch (Exception e) {
      return false ; 
    }
  }

  final int getScanChangeLevel() {
    return scanChangeLevel;
  }
  
  /**
   * AP管理が有効か
   * 
   * @return AP管理が有効か
   */
  private boolean isWifiApEnabled() {
    if (wifiApStateMethod == null)
      return false;
    try {
      // An enabled or enabling access point counts as on; any reflection or cast failure counts as
      // off.
      Object state = wifiApStateMethod.invoke(wifiManager);
      int s = ((Integer)state).intValue();
      return s == wifiApEnabled || s == wifiApEnabling;
    } catch (Exception e) {}
    return false;
  }

  /**
   * 获得Wifi信息
   * 
   * @param recordTime 记录开始时间
   * @return Wifi信息
   */
  public final WifiRecord buildWifiInfo(final long recordTime) {
    // Returns null without a WifiManager; otherwise it wraps the list from
    // LocationUtils.collectScanWifis with the record time.
    if (wifiManager == null) {
      return null;
    }
    WifiRecord wifiRecord = new WifiRecord();
    wifiRecord.setRecordTime(recordTime);
    wifiRecord.setScanWifis(LocationUtils.collectScanWifis(wifiManager, recordTime));
    return wifiRecord;
  }

  public final boolean isScanResultsValid () {
    return this.scanResultsValid;
  }
}
