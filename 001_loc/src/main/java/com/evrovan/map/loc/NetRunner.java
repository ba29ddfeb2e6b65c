/*
 * Owns the wifi, cell, gps and network-state components shared by the service and the collector,
 * together with request settings (key, coordinate type, strategy) and a persistent device id.
 * start() brings all four components up once. NetLocateTask drives one network fix: run() starts a
 * wifi scan, callNetTask wraps the scan result in an UploadRequest and runs it on the executor,
 * and onNetResult filters the answer and then resolves or rejects the task's promise.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import java.util.UUID;

/**
 * 网络定位入口类
 * 持有wifi、gps的扫描器和网络状态监控
 */
final class NetRunner {
    final ServiceHolder holder;
    final WifiScanner wifiScanner;//wifi扫描
    final CellScanner cellScanner;//基站扫描
    final GpsProvider gpsProvider;//gps定位
    final NetworkMonitor networkMonitor;//负责监控网络状态
    final LocationFilter locationFilter = new LocationFilter();
    String key;
    CoordType coordType = CoordType.SG;//默认使用搜狗坐标
    byte strategy = 0;
    final byte[] uuid;
    String versionName;//版本
    String packageName;//包名

    //启动标志，只启动一次
    private boolean started = false;
    static String serverState = "";

    public NetRunner(ServiceHolder holder) {
        this.holder = holder;
        this.wifiScanner = new WifiScanner(holder);
        this.cellScanner = new CellScanner(holder);
        this.gpsProvider = new GpsProvider(holder);
        this.networkMonitor = new NetworkMonitor(holder.getContext());

        this.uuid = getUuid();

        // versionName and packageName stay null if the package lookup throws.
        try {
            PackageManager pm = holder.getContext().getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(holder.getContext().getPackageName(), 0);
            this.versionName = pinfo.versionName;
            this.packageName = pinfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到包信息时保持为空
        }
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setCoordType(CoordType coordType) {
        this.coordType = coordType;
    }

    public final void setStrategy(byte strategy) {
        this.strategy = strategy;
    }

    /**
     * Synchronized with the started flag, so concurrent or repeated calls start the components
     * only once.
     */
    public final synchronized void start() {
        if (started) {
            return;
        }

        wifiScanner.initWifiState();
        cellScanner.startListening();
        gpsProvider.start();
        networkMonitor.register();
        started = true;
    }

    //gps是否启用
    public final boolean isGpsEnabled() {
        return gpsProvider.isGpsEnabled();
    }

    //第一个gps定位点拿到的时间
    public final long getFirstFixTime() {
        return gpsProvider.getFirstFixTime();
    }

    //网络定位总是视为可用
    public final boolean isReady() {
        // Always reports ready, so callers take their network branches whenever they check this.
        return true;
    }

    /**
     * Reads the id stored under SDKUUID, creating and committing a random UUID on first use. It
     * then strips the hyphens and parses each hex pair into a byte: a 36-character UUID becomes 32
     * hex digits and 16 bytes, e.g. the pair "0a" gives 10. Any exception yields an empty array.
     */
    private byte[] getUuid() {
        try {
            SharedPreferences sp = holder.getContext().getSharedPreferences("SGLocSDK", Context.MODE_PRIVATE);
            String uuid = sp.getString("SDKUUID", "");
            if (uuid == null || "".equals(uuid)) {
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("SDKUUID", uuid);
                editor.commit();
            }
            LogUtil.log("getUUID: " + uuid);
            uuid = uuid.replaceAll("[-]", "");
            byte[] result = new byte[uuid.length() / 2];
            for (int i = 0; i < result.length; i++) {
                result[i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
            }
            return result;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * 网络定位任务
     */
    public class NetLocateTask implements Runnable {
        /**
         * Volatile so that abort() from another thread is seen by run(), which checks it only
         * before the scan starts.
         */
        volatile boolean aborted;//是否取消这个任务

        private volatile NetLocateRunnable runnable;

        private final Callback callback;//wifi扫描结果的回调

        final Promise promise;//把结果发回给client
        /**
         * Taken from elapsedRealtime at construction, so the logged cost spans the scan plus the
         * network request and is unaffected by wall-clock changes.
         */
        long startTime;

        public NetLocateTask(Promise promise) {
            aborted = false;
            runnable = null;
            this.callback = new NetLocateCallback(this);
            this.promise = promise;

            startTime = SystemClock.elapsedRealtime();
        }

        public void abort() {
            aborted = true;
        }

        @Override
        public void run() {
            if (aborted) {
                LogUtil.log("aborted: A");
                return;
            }
            // Starts a wifi scan with a 500 ms argument and hands the outcome to this task's
            // callback.
            wifiScanner.scan(500L, false).onResolved(callback);
        }

        //拿到扫描结果后，提交网络定位请求
        void callNetTask(WifiScanList scanResult) {
            // A null scan result still produces a request, so network location proceeds without
            // wifi data.
            LogUtil.log("callNetTask" + (scanResult == null ? " with no scan result" : ""));
            UploadRequest request = new UploadRequest();
            request.setScanResult(scanResult);
            holder.getExecutor().execute(new NetLocateRunnable(NetRunner.this, this, request));
        }

        //网络定位返回后，过滤结果并交给promise
        void onNetResult(UploadRequest request, LocResult result) {
            LogUtil.log(Log.INFO, "upload", "&mid=8&cost=" + (SystemClock.elapsedRealtime() - startTime));
            // Only a filtered result with CODE_OK resolves the promise; any other code rejects it
            // with the same filtered result.
            LocResult filtered = locationFilter.filter(result);
            if (filtered.getCode() == SGLocation.CODE_OK) {
                promise.resolve(filtered);
                return;
            }
            promise.reject(filtered);
        }
    }
}
