/*
 * Collects location samples into per-type memory buffers and spills them to capped text files in a
 * fixed directory. start() attaches a gps listener and a wifi-state listener. Each location fix
 * goes to onLocationChanged, which classifies it as 100, 200 or 300 from cell and wifi
 * availability, snapshots both scanners and starts a 2000 ms wifi scan whose callback carries a
 * CollectTask. saveDataIntoMemory buffers sample lists by type, and once a buffer holds 24 entries
 * it is written through putDataIntoFile, which picks a file with buildFileName. stop() detaches
 * the listeners and drops buffered samples; it also runs when no file name can be produced.
 */
package com.evrovan.map.loc;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The collector class.
 */
final class DataCollector extends BaseCollector {
    static boolean enabled = true; // 是否开启碎片采集

    /**
     * Only the list matching a sample's type grows, and each list is cleared after a flush or on
     * stop().
     */
    List data300 = new ArrayList(); // 类型300的数据
    List data200 = new ArrayList(); // 类型200的数据
    List data100 = new ArrayList(); // 类型100的数据

    CellScanner cellScanner = null;
    WifiScanner wifiScanner = null;
    GpsProvider gpsProvider = null;
    private NetworkMonitor networkMonitor = null;
    DataUploader dataUploader=null;
    /**
     * Guards start/stop so that repeated calls neither re-register the listeners nor clear the
     * buffers twice.
     */
    private boolean started = false;

    /**
     * gps定位结果的回调
     */
    private final Callback dataCallback = new FileUtil(this);
    private final WifiStateListener wifiStateListener = new WifiStateListener(this);

    /**
     * 保存文件夹, 初始化后不再变
     */
    File dataDir = new File(Consts.fileDirPath);

    // 正则, 用来匹配文件名, 前三位为分类码, _后为时间戳
    private Pattern filePattern = Pattern.compile("^(100|200|300)_(\\d{1,14}).txt$");

    public DataCollector(ServiceHolder holder, CellScanner cellScanner, WifiScanner wifiScanner,  GpsProvider gpsProvider, NetworkMonitor networkMonitor) {
        super(holder);
        this.cellScanner = cellScanner;
        this.wifiScanner = wifiScanner;
        this.gpsProvider = gpsProvider;
        this.networkMonitor = networkMonitor;
        dataUploader=new DataUploader(holder);
    }

    /**
     * Registers the listeners only on the first call after construction or after stop(); later
     * calls return early.
     */
    public final void start() {
        LogUtil.log("ct.start");
        if (started) {
            return;
        }
        gpsProvider.setListener(this.dataCallback);
        networkMonitor.setWifiListener(this.wifiStateListener);
        started = true;
    }

    /**
     * Undoes start() and discards every buffered sample that has not yet reached a file; returns
     * early if the collector was not started.
     */
    public final void stop() {
        LogUtil.log("ct.stop");
        if (!started) {
            return;
        }
        gpsProvider.setListener(null);
        networkMonitor.setWifiListener(null);
        data300.clear();
        data200.clear();
        data100.clear();
        started = false;
    }

    /**
     * 返回一个新的文件名, 可以是null.
     * type:3位分类 100/200/300
     * timestamp:unix时间戳, 长度不大于14
     * 规则:
     * 1.如果文件夹下有同类文件, 取最新一个, 小于 65536 字节时用来写入
     * 2.否则, 文件夹下匹配的文件数目小于 20 个就创建新文件, 返回 {type}_{currentTime}.txt
     * 3.文件数目大于等于 20 个时, 删除类型码更小的文件中最旧一个, 然后返回 {type}_{currentTime}.txt, 没有可删的则返回null
     *
     * @param type 分类 100/200/300
     *
     * @return 文件名 {type}_{currentTime}.txt, 放在 dataDir 下, 可能是 null
     */
    private String buildFileName(int type) {
        // Unmatched file names still count toward this total, which is only used to short-circuit
        // the empty-directory case.
        int count = 0; // 总数
        List files = FileUtil.listFiles(dataDir);
        if (files != null) { // 非null才继续
            count = files.size();
        }

        // An empty or unreadable directory (null listing) gets a fresh name at once, e.g. type 200
        // at time 123456 gives 200_123456.txt.
        if(count==0){
            return type + "_" + LocUtils.currentTime() + ".txt";
        }

        int matched = 0; // 文件名匹配的数目
        List candidates = new ArrayList();
        List deleteCandidates = new ArrayList();

        Iterator iter = null;
        if (files != null) {
            iter = files.iterator();
        }
        while (iter != null && iter.hasNext()) {
            File f = (File) iter.next();
            String fName = f.getName();
            Matcher m = filePattern.matcher(fName);
            // Names not of the form {100|200|300}_{1 to 14 digits}.txt are ignored for both reuse
            // and deletion.
            if (m.find()) { // 只关注跟文件名能匹配的
                matched++;
                int fType = Integer.parseInt(m.group(1));
                // Same-type files are reuse candidates, and only files with a smaller type code
                // may be deleted, so a request for type 100 can never evict anything.
                if (fType == type) {
                    // 找包含有类型的文件名称
                    candidates.add(fName);
                } else if (fType < type) {
                    // 找可删除的文件名称
                    deleteCandidates.add(fName);
                }
            }
        }
        if (candidates.size() > 0) {
            // The greatest name in string order is taken as the newest; when the timestamps have
            // equal length, that is the latest one.
            String latestName = (String) Collections.max(candidates);
            File latestFile = new File(dataDir, latestName);
            // A file under 65536 bytes is reused; at that size or above, a new file is needed.
            if (latestFile.length() < 65536L) { // 小于 64k
                return latestName;
            }
        }

        // 匹配的文件达到20个时，需要先删除
        if (matched >= 20) {
            // With 20 or more matched files, a new file is allowed only after deleting the
            // smallest-named lower-type file; if there is none, null makes putDataIntoFile stop
            // collection.
            if(deleteCandidates.size()>0){
                //找到可以删除的，先删除
                String candidate =(String) Collections.min(deleteCandidates);
                File eldestFile = new File(dataDir, candidate);
                FileUtil.deleteFile(eldestFile);
                return type + "_" + LocUtils.currentTime() + ".txt";
            }else{
                return null;
            }
        }
        // Under 20 matched files, a new file is started even when same-type files exist but the
        // newest of them is full.
        return type + "_" + LocUtils.currentTime() + ".txt";
    }

    // 收到定位结果后，按扫描数据的情况确定分类，再去扫描wifi收集数据
    void onLocationChanged(LocationFix location) {
        // The fix's own gain time, when present, stamps the scanner snapshots; otherwise the
        // current time is used.
        long time = LocUtils.currentTime();
        if (location != null) {
            time = location.getGainTime();
        }
        int type = 0;
        try {
            int dataType;
            // Example: gps available with a valid cell location but no valid wifi results gives
            // 100, both valid gives 300, and gps unavailable gives 0 whatever the scanners report.
            if (gpsProvider.isProviderAvailable()) {
                // 300 requires both cell data and wifi data; with only one of them the type is
                // 100 or 200, otherwise 0.
                if (gpsProvider.isProviderAvailable() && cellScanner.isLocationValid() && wifiScanner.isScanResultsValid()) {
                    dataType = 300;
                } else if (gpsProvider.isProviderAvailable() && cellScanner.isLocationValid()) {
                    dataType = 100;
                } else if (gpsProvider.isProviderAvailable() && wifiScanner.isScanResultsValid()) {
                    dataType = 200;
                } else {
                    dataType = 0;
                }
            } else {
                dataType = 0;
            }
            type = dataType;
        } catch (Exception e) {
        }
        // A network-sourced fix is forced to 100 after the gps-based choice, which also replaces
        // the 0 left when one of the checks throws.
        if (location != null && location.getType().equals("network")) {
            type = 100;
        }
        // Snapshots are taken before the new scan starts, and the same wifi snapshot goes into
        // both the task and the scan callback.
        WifiRecord wifiSnapshot = wifiScanner.buildWifiInfo(time);
        CellInfo cellSnapshot = cellScanner.getCellInfo(time);
        CollectTask task = new CollectTask(this, wifiSnapshot, location, cellSnapshot, type);
        // The collection task is passed on only through the callback registered on the scan's
        // promise.
        wifiScanner.scan(2000L, false).onResolved(new WifiCollectCallback(this, wifiSnapshot, task));
    }

    // 把数据先存进内存，同类数据满24条时写入文件
    void saveDataIntoMemory(int type, List list) {
        // Null or empty lists and unknown types return without touching any buffer.
        if (list == null || list.size() == 0) {
            return;
        }
        List target;
        switch (type) {
            case 100:
                target = data100;
                break;
            case 200:
                target = data200;
                break;
            case 300:
                target = data300;
                break;
            default:
                return;
        }
        target.addAll(list);
        LogUtil.log(Log.DEBUG, "collecter", "saveDataIntoMemory, size: " + data300.size() + ", " + data200.size() + ", " + data100.size());
        // The flush receives a copy, so clearing the buffer right afterwards does not empty what
        // the file writer gets; e.g. 20 buffered plus 5 new gives 25, all written together.
        if (target.size() >= 24) {
            long start = LocUtils.currentTime();
            putDataIntoFile(type, new ArrayList(target));
            target.clear();
            LogUtil.log(Log.DEBUG, "collecter", "putDataIntoFile_" + type + ":" + (LocUtils.currentTime() - start));
        }
    }

    // 写入文件，拿不到文件名时停止收集
    private void putDataIntoFile(int type, List data) {
        // A null name means the 20-file cap is reached with nothing deletable; stop() then clears
        // all three buffers and undoes start().
        String fileName = buildFileName(type);
        if (fileName == null) {
            stop();
        } else {
            FileUtil.writeLines(new File(dataDir, fileName), data);
            // Clears the caller's copy only; the buffer itself is cleared by saveDataIntoMemory.
            data.clear();
        }
    }

}
